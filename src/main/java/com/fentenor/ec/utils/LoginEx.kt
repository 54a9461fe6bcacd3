/*
 * Wraps each login method as an RxJava Observable that posts a form to one token endpoint and
 * parses the returned string with fastjson into LoginInfoBean, the type bindLogin caches. All four
 * requests share the Authorization header and the loginChannel, grant_type, scope and password
 * fields from LoginParamsUtil. They differ in Client-Type and in which credential fields they add.
 * weChatLogin first runs the private weChatAuth, which turns UMeng's callback-based WeChat
 * authorization into an Observable emitting the openid, then chains the token request onto it.
 */
package com.fentenor.ec.utils

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.fentenor.app.live.bean.ApiException
import com.fentenor.core.app.LatteToast
import com.fentenor.core.rxhttp.RxHttp
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.ec.sign.LoginParamsUtil
import com.fentenor.ec.sign.bean.LoginInfoBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

object LoginEx {


    /**
     * Sends the one-tap token as loginToken under the verify Client-Type; no username or code is
     * added.
     */
    fun oneKeyLogin(autoLoginToken: String?):Observable<LoginInfoBean>{
       return  RxHttp.postForm("/blade-auth/oauth/token")
                .addHeader("Authorization",LoginParamsUtil.getAuthorization())
                .addHeader("Client-Type",LoginParamsUtil.getClientType_verify())
                .add("loginToken",autoLoginToken)
                .add("loginChannel", LoginParamsUtil.getloginChannel())
                .add("grant_type", LoginParamsUtil.getGrant_type())
                .add("scope",LoginParamsUtil.getScope())
                .add("password",LoginParamsUtil.getPassword())
                .asString()
                .map<LoginInfoBean> {
                    // A parse exception thrown here reaches subscribers through onError, as does a
                    // null result, which RxJava 2 rejects in map.
                    JSON.parseObject(it, LoginInfoBean::class.java)
                }
    }

    /**
     * The phone number goes out as username, alongside the SMS code, under the SMS Client-Type.
     */
    fun codeLogin(phone:String,code:String):Observable<LoginInfoBean>{
        return  RxHttp.postForm("/blade-auth/oauth/token")
            .addHeader("Authorization",LoginParamsUtil.getAuthorization())
            .addHeader("Client-Type",LoginParamsUtil.getClientType_sms())
            .add("username",phone)
            .add("code",code)
            .add("loginChannel", LoginParamsUtil.getloginChannel())
            .add("grant_type", LoginParamsUtil.getGrant_type())
            .add("scope",LoginParamsUtil.getScope())
            .add("password",LoginParamsUtil.getPassword())
            .asString()
            .map<LoginInfoBean> {
                JSON.parseObject(it, LoginInfoBean::class.java)
            }
    }


    /**
     * Same fields as codeLogin plus weixinToken carrying openId, still under the SMS Client-Type.
     */
    fun weChatLoginBindPhone(openId:String,phone:String,code:String): Observable<LoginInfoBean>{

        return  RxHttp.postForm("/blade-auth/oauth/token")
                .addHeader("Authorization",LoginParamsUtil.getAuthorization())
                .addHeader("Client-Type",LoginParamsUtil.getClientType_sms())
                .add("username",phone)
                .add("code",code)
                .add("loginChannel", LoginParamsUtil.getloginChannel())
                .add("weixinToken", openId)
                .add("grant_type", LoginParamsUtil.getGrant_type())
                .add("scope",LoginParamsUtil.getScope())
                .add("password",LoginParamsUtil.getPassword())
                .asString()
                .map<LoginInfoBean> {
                    JSON.parseObject(it, LoginInfoBean::class.java)
                }

    }

    fun weChatLogin(context: Context,openIdCall:(openId:String)->Unit): Observable<LoginInfoBean>{
       return  weChatAuth(context)
                .flatMap { openId ->  openIdCall.invoke(openId)
                    RxHttp.postForm("/blade-auth/oauth/token")
                            .addHeader("Authorization",LoginParamsUtil.getAuthorization())
                            .addHeader("Client-Type",LoginParamsUtil.getClientType_wechat())
                            .add("loginChannel", LoginParamsUtil.getloginChannel())
                            .add("weixinToken", openId)
                            .add("grant_type", LoginParamsUtil.getGrant_type())
                            .add("scope",LoginParamsUtil.getScope())
                            .add("password",LoginParamsUtil.getPassword())
                            .asString()
            }
                .map<LoginInfoBean> {
                    // Applied to the flatMapped response string, so parse errors on this path also
                    // arrive as onError.
                    JSON.parseObject(it, LoginInfoBean::class.java)
                }
    }


    private fun weChatAuth(context: Context):Observable<String> {
        // Runs on subscribe; context must be an Activity, and a failed cast thrown here is turned
        // into onError by create.
        return Observable.create { emitter ->
                if (!UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                    // tryOnError drops the error rather than raising it as undeliverable if the
                    // subscriber has already disposed; the return skips authorization.
                    emitter.tryOnError(ApiException("未安装微信", -1))
                    return@create
                }
                UMShareAPI.get(context).getPlatformInfo(context as Activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(share_media: SHARE_MEDIA) {
                        // Each of the three terminal callbacks below stops this loader.
                        DialogLoader.showLoading(context) //显示加载动画
                    }

                    override fun onComplete(share_media: SHARE_MEDIA, code: Int, map: MutableMap<String, String>) {
                        LogUtils.d("wechatOauth", map)
                        DialogLoader.stopLoading()
                        val openId = map.get("openid")
                        // A missing or empty openid counts as a failed authorization.
                        if (openId== null || openId.isEmpty()) {
                            emitter.tryOnError(ApiException("授权失败", -1))
                        } else {
                            emitter.onNext(openId)
                        }
                        // After onNext this completes the single-value stream; after the error
                        // branch the emitter is already terminated, so this call is ignored.
                        emitter.onComplete()
                    }

                    override fun onError(share_media: SHARE_MEDIA, code: Int, throwable: Throwable) {
                        DialogLoader.stopLoading()
                        // Unlike the other failures, this keeps the SDK's error code instead of
                        // -1.
                        emitter.tryOnError(ApiException(throwable.localizedMessage, code))
                    }

                    override fun onCancel(share_media: SHARE_MEDIA, code: Int) {
                        DialogLoader.stopLoading()
                        emitter.tryOnError(ApiException("取消授权", -1))
                    }
                })
            }
    }

    fun showErrorByTopActivity(msg:String) {
        val topActivity = ActivityUtils.getTopActivity()
        // If there is no top activity, nothing is shown.
        topActivity?.let { LatteToast.showError(it, msg) }
    }
}
