/*
 * Runs a login screen that offers one-key carrier login through JVerification, SMS-code login and
 * WeChat login. Lazy init tries one-key login first and falls back to showing the phone/code form.
 * Each path produces an Observable of LoginInfoBean that nextSubscribe routes to setLoginData. An
 * error whose message equals REGISTER opens the phone-binding fragment instead. setLoginData binds
 * the token and then either binds an inviter or finishes through loginSuccess. Text watchers keep
 * mPhone and mCode current, so the login button is enabled only for a valid phone and a
 * six-character code.
 */
package com.fentenor.ec.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.gyf.immersionbar.ImmersionBar
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.view.alpha.AlphaImageView
import com.fentenor.app.live.view.alpha.AlphaRTextView
import com.fentenor.app.live.view.alpha.AlphaTextView
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.constant.H5Url
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.DialogUtils
import com.fentenor.core.util.umeng.UMengUtils
import com.fentenor.ec.R
import com.fentenor.ec.main.view.ScrollImageView
import com.fentenor.ec.sign.bean.LoginInfoBean
import com.fentenor.ec.sign.dialog.BindInviterDialogFragment
import com.fentenor.ec.utils.JVerifyUIConfigEx
import com.fentenor.ec.utils.LoginEx
import com.fentenor.ec.utils.ImageAuthenticationUtil
import com.fentenor.ec.utils.bindLogin
import com.fentenor.ec.web.CommonWebActivity
import com.rxjava.rxlife.RxLife

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Hosts every login path. The host activity is finished on success or close, so this fragment is
 * the whole login flow.
 */
class NewLoginFragment : LatteFragment() {

    /**
     * Set by the WeChat login callback. When the server answers REGISTER it is forwarded to
     * BindLoginPhoneFragment, or "" when null.
     */
    private var openId: String? = null
    /**
     * Last successful login result. oneKeyLogin replays it instead of requesting again, and
     * switchPhoneLogin clears it so the next attempt goes back to the server.
     */
    private var autoLoginInfo: LoginInfoBean? = null
    /**
     * Token from the loginAuth callback. Once set, later callbacks with a non-success code retry
     * oneKeyLogin with it instead of falling back to the form.
     */
    private var autoLoginToken: String? = null

    /**
     * Countdown length in seconds for the resend button. intervalRange emits maxTime + 1 values,
     * from maxTime down to 0.
     */
    private val maxTime: Long = 60

    //邀请码
    @JvmField
    var inviteCode: String? = null
    /**
     * Only when both this and inviteCode are non-empty does a new registration bind the inviter
     * directly.
     */
    @JvmField
    var inviterUserId: String? = null

    /**
     * Trimmed contents of the phone field, null until the user first edits it; mCode below works
     * the same for the code field.
     */
    private var mPhone: String? = null
    private var mCode: String? = null

    companion object {
        /**
         * Reads both invite fields from the bundle; a null bundle leaves both null.
         */
        fun newInstance(args: Bundle?): NewLoginFragment {
            val fragment = NewLoginFragment()
            fragment.arguments = args
            fragment.inviteCode = args?.getString(LoginActivity.INVITE_CODE_KEY)
            fragment.inviterUserId = args?.getString(LoginActivity.INVITER_USER_ID_KEY)
            return fragment
        }

        @JvmStatic
        fun newInstance(inviteCode: String?, inviterUserId: String?): NewLoginFragment {
            val args = Bundle()
            args.putString(LoginActivity.INVITE_CODE_KEY, inviteCode)
            args.putString(LoginActivity.INVITER_USER_ID_KEY, inviterUserId)
            return newInstance(args)
        }

        /**
         * Compared with LoginInfoBean.action. REGISTER is also matched against the error message
         * in nextSubscribe.
         */
        const val LOGIN = "login"
        const val REGISTER = "register"
    }

    override fun setLayout(): Int {
        return R.layout.fragment_login_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Black status bar with light icons, matching the dark login layout.
        ImmersionBar.with(this).statusBarColor(R.color.black).statusBarDarkFont(false).init()
        // The dialog's callback is empty, so consent is recorded only by toggling
        // img_confirm_agreement.
        DialogUtils.getInstance().showCommonDialog(
            fragmentManager, context,
            "提示",
            "请您选择是否同意集需购服务协议和隐私政策？"
        ) {}
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        val closeView = requireView().findViewById<AlphaImageView>(R.id.login_close)
        // The top margin is set to status bar height + 15dp, and only when the params are
        // MarginLayoutParams; otherwise the button keeps its layout position.
        val params = closeView.layoutParams as ViewGroup.LayoutParams
        (params as? ViewGroup.MarginLayoutParams)?.topMargin =
            LatteCache.getStatusBarHeight() + SizeUtils.dp2px(15f)
        closeView.layoutParams = params

        //禁用时不改变透明度
        requireView().findViewById<AlphaRTextView>(R.id.login).setChangeAlphaWhenDisable(false)

        requireView().findViewById<AlphaImageView>(R.id.login_close)
            .setOnClickListener {
                // Finishes the host activity rather than popping the fragment, leaving the login
                // flow entirely.
                currentActivity.finish()
            }
        requireView().findViewById<TextView>(R.id.agreement_service_web)
            .setOnClickListener {
                val bundle = Bundle()
                // CommonWebActivity reads the page to show from the "URL" key.
                bundle.putString("URL", H5Url.SERVICE_TREATY)
                openActivity(CommonWebActivity::class.java, bundle)
            }
        requireView().findViewById<TextView>(R.id.agreement_privacy_web)
            .setOnClickListener {
                val bundle = Bundle()
                bundle.putString("URL", H5Url.SECRET_TREATY)
                openActivity(CommonWebActivity::class.java, bundle)
            }
        requireView().findViewById<AlphaTextView>(R.id.tv_send_code)
            .setOnClickListener {
                popWindowValidation()
            }
        requireView().findViewById<AlphaTextView>(R.id.wechat_login)
            .setOnClickListener {
                weChatLogin()
            }
        // The image's activated state is the consent flag that login() and weChatLogin() check
        // before doing anything.
        requireView().findViewById<ImageView>(R.id.img_confirm_agreement)
            .setOnClickListener {
                requireView().findViewById<ImageView>(R.id.img_confirm_agreement).isActivated =
                    !requireView().findViewById<ImageView>(R.id.img_confirm_agreement).isActivated
            }

        requireView().findViewById<EditText>(R.id.input_code)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Trims before storing, so "123456 " counts as a six-character code.
                override fun afterTextChanged(s: Editable?) {
                    mCode = s.toString().trim()
                    checkLoginBtn()
                }
            })

        requireView().findViewById<EditText>(R.id.input_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    mPhone = s.toString().trim()
                    checkLoginBtn()
                }
            })
        requireView().findViewById<AlphaRTextView>(R.id.login)
            .setOnClickListener {
                login()
            }
    }

    /**
     * Enabled only when the code is exactly 6 characters and the phone passes
     * RegexUtils.isMobileSimple. For example, a 5-character code keeps it disabled. Consent is not
     * checked here; login() does that.
     */
    private fun checkLoginBtn() {
        requireView().findViewById<AlphaRTextView>(R.id.login).isEnabled =
            mCode != null && mCode!!.length == 6 && RegexUtils.isMobileSimple(mPhone)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // One-key login starts only on lazy init, so it waits until the fragment is actually
        // shown.
        loadPhoneAuth()
    }

    /**
     * Requires consent, then shows loading. The LoginEx callback stores openId before the result
     * arrives, so a later REGISTER error can carry it to the binding fragment.
     */
    private fun weChatLogin() {
        if (!requireView().findViewById<ImageView>(R.id.img_confirm_agreement).isActivated) {
            LatteToast.showCenterLong("请同意《服务协议》和《隐私政策》")
            return
        }
        DialogLoader.showLoading(requireContext())
        nextSubscribe(LoginEx.weChatLogin(requireContext()) {
            openId = it
        })
        umEvent("微信登录")
    }

    /**
     * Repeats the checkLoginBtn conditions plus consent. The non-null assertions on mPhone and
     * mCode below depend on these early returns.
     */
    private fun login() {
        if (!RegexUtils.isMobileSimple(mPhone)) {
            LatteToast.showCenterLong("请输入正确手机号")
            return
        }
        if (mCode == null || mCode!!.length != 6) {
            LatteToast.showCenterLong("请输入6位数的验证码")
            return
        }
        if (!requireView().findViewById<ImageView>(R.id.img_confirm_agreement).isActivated) {
            LatteToast.showCenterLong("请同意《服务协议》和《隐私政策》")
            return
        }
        DialogLoader.showLoading(requireContext())
        nextSubscribe(LoginEx.codeLogin(mPhone!!, mCode!!))
        umEvent("验证码登录")
    }

    /**
     * With a cached result it only reruns setLoginData, with no network call. Otherwise it
     * exchanges autoLoginToken through LoginEx.oneKeyLogin.
     */
    private fun oneKeyLogin() {
        if (autoLoginInfo != null) {
            setLoginData(autoLoginInfo!!)
            return
        }
        nextSubscribe(LoginEx.oneKeyLogin(autoLoginToken))
        umEvent("一键登录")
    }

    private fun umEvent(eventId: String) {
        val map = mutableMapOf("loginWay" to eventId)
        UMengUtils.onEvent(context, "login_way", map)
    }

    /**
     * RxLife.asOnMain delivers on the main thread and ties the subscription to this fragment. A
     * success is cached in autoLoginInfo, and any exception thrown by setLoginData is shown as an
     * error toast. Errors stop loading first.
     */
    private fun nextSubscribe(observable: Observable<LoginInfoBean>) {
        observable.`as`(RxLife.asOnMain(this))
            .subscribe({
                try {
                    autoLoginInfo = it
                    setLoginData(autoLoginInfo!!)
                } catch (e: Exception) {
                    LatteToast.showError(requireContext(), e.localizedMessage)
                }
            }, object : OnError {
                override fun onError(info: ErrorInfo?) {
                    DialogLoader.stopLoading()
                    if (TextUtils.equals(info!!.errorMsg, REGISTER)) {
                        // The original arguments carry the invite fields into the binding
                        // fragment.
                        start(BindLoginPhoneFragment.newInstance(arguments, openId ?: ""))
                    } else {
                        LoginEx.showErrorByTopActivity(info.errorMsg)
                    }
                }
            })
    }

    /**
     * Loading is stopped first in every case. An empty access_token shows error_description.
     * Otherwise the token is bound and action decides the next step. Any action other than
     * REGISTER or LOGIN stops after binding, without finishing the activity.
     */
    private fun setLoginData(info: LoginInfoBean) {
        DialogLoader.stopLoading()
        if (!StringUtils.isEmpty(info.access_token)) {
            info.bindLogin()
            if (REGISTER == info.action) {
                if (!inviteCode.isNullOrEmpty() && !inviterUserId.isNullOrEmpty()) {
                    ScanCodeBindingInviterManager.BindingInviter(
                        context,
                        inviteCode,
                        inviterUserId,
                        currentActivity
                    )
                } else {
                    // Without both invite values, the user is offered a dialog on the top activity
                    // to enter an inviter; nothing is shown when there is no top activity.
                    val topActivity = ActivityUtils.getTopActivity()
                    topActivity?.apply {
                        BindInviterDialogFragment().showNow(fragmentManager)
                    }
                }
            } else if (LOGIN == info.action) {
                loginSuccess()
            }

        } else {
            LatteToast.showError(currentActivity, info.error_description)
        }
    }

    /**
     * Falls back to the phone form when quick login is not supported. Otherwise it sets the auth
     * page UI, whose close action dismisses the page and finishes the activity, then starts
     * loginAuth.
     */
    private fun loadPhoneAuth() {
        //判断是否支持快速登录
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            switchPhoneLogin()
            return
        }
        DialogLoader.showLoading(requireContext())
        JVerificationInterface.setCustomUIWithConfig(
            JVerifyUIConfigEx.getDialogPortraitConfig(requireContext()) {
                JVerificationInterface.dismissLoginAuthActivity()
                currentActivity.finish()
            },
            null
        )
        // Ignored once detached. Code 6000 stores the token and logs in. Any other code retries
        // with a token stored earlier; with none, every code except 6002 stops loading and shows
        // the form, and 6002 leaves both as they are.
        JVerificationInterface.loginAuth(requireContext(), false, { code, content, operator ->
            if (isDetached) return@loginAuth
            if (code == 6000) {
                //成功登录，返回LoginToken，然后向开发者自己服务器请求
                autoLoginToken = content
                oneKeyLogin()
            } else {//失败
                if (!autoLoginToken.isNullOrEmpty()) {
                    oneKeyLogin()
                } else if (code != 6002) {
                    DialogLoader.stopLoading()
                    switchPhoneLogin()
                }
            }
        }, object : AuthPageEventListener() {
            // Only commands 1, 2 and 8 are handled, by showing the form, stopping loading and
            // showing loading on the top activity; the rest are ignored.
            override fun onEvent(cmd: Int, msg: String?) {
                if (isDetached) return
                when (cmd) {
                    1 -> {
                        switchPhoneLogin()
                    }
                    2 -> {
                        DialogLoader.stopLoading()
                    }
                    8 -> {
                        ActivityUtils.getTopActivity()?.apply {
                            DialogLoader.showLoading(this)
                        }
                    }
                }
            }
        })
    }

    /**
     * Clearing the cached result forces the next one-key attempt back to the server. The form is
     * revealed, not swapped in.
     */
    private fun switchPhoneLogin() {
        autoLoginInfo = null
        requireView().findViewById<FrameLayout>(R.id.login_layout)?.visibility = View.VISIBLE
    }

    /**
     * Marks the session logged in, dismisses any auth page still open, finishes the host activity
     * and records the event.
     */
    private fun loginSuccess() {
        LatteCache.setLogin(true)
        LatteToast.showCenterShort("登录成功")
        JVerificationInterface.dismissLoginAuthActivity()
        currentActivity.finish()
        UMengUtils.onEvent(context, "login_successful")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK counts as a completed login; other results are
        // ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loginSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
        // The background scroll runs only while resumed and is stopped in onPause.
        requireView().findViewById<ScrollImageView>(R.id.scroll_view)?.startViewScroll()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ScrollImageView>(R.id.scroll_view)?.stopViewScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the JVerification auth page so it does not outlive this view.
        JVerificationInterface.dismissLoginAuthActivity()
    }

    /**
     * 弹出验证的弹窗
     */
    private fun popWindowValidation() {
        // Hides the keyboard and validates the phone before opening the check popup. The popup's
        // callback feeds the emitter through PopWindowValidationListener, and every emitted value
        // starts the countdown. Errors are toasted, and the chain is bound to the fragment's pause
        // event.
        KeyboardUtils.hideSoftInput(currentActivity)
        //验证手机号码是否正确
        if (!RegexUtils.isMobileSimple(mPhone)) {
            LatteToast.showCenterLong("请输入正确手机号")
            return
        }
        requireView().findViewById<EditText>(R.id.input_phone).clearFocus()
        requireView().findViewById<EditText>(R.id.input_code).clearFocus()
        //弹窗验证码
        Observable.create { e: ObservableEmitter<String> ->
            ImageAuthenticationUtil.getInstance(currentActivity).setOnCheckValidation(
                currentActivity,
                mPhone,
                0,
                PopWindowValidationListener(e)
            )
        }
            .compose(RxUtils.bindPauseFragmentEvent(lifecycle()))
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    LatteToast.showCenterLong(e.localizedMessage)
                }

                override fun onNext(code: String) {
                    //开始倒计时
                    intervalRange()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Disables the resend button, then ticks once per second on the io scheduler, starting at
     * once. Ticks 0..60 map to 60..0 and are rendered on the main thread, so the first tick shows
     * "60秒". At 0 the button is re-enabled with "重新发送". The chain is bound to a fragment lifecycle
     * event.
     */
    private fun intervalRange() {
        requireView().findViewById<AlphaTextView>(R.id.tv_send_code)?.isEnabled = false
        Observable.intervalRange(0, maxTime + 1, 0, 1, TimeUnit.SECONDS, Schedulers.io())
            .map { aLong: Long -> maxTime - aLong }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(object : LiveSubscriber<Long>() {
                override fun onNext(time: Long) {
                    if (time == 0L) {
                        requireView().findViewById<AlphaTextView>(R.id.tv_send_code)?.isEnabled =
                            true
                        requireView().findViewById<AlphaTextView>(R.id.tv_send_code)?.text = "重新发送"
                    } else {
                        requireView().findViewById<AlphaTextView>(R.id.tv_send_code)?.text = "${time}秒"
                    }
                }
            })
    }
}
