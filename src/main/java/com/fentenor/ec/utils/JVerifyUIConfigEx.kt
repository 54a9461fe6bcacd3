/*
 * Builds a JVerify one-tap login page configuration for portrait mode, and defines integer codes
 * for the auth page's events. getDialogPortraitConfig sets the built-in styling through
 * JVerifyUIConfig.Builder. It then adds three custom views: a full-screen ScrollImageView, a
 * phone-login label and a close icon. The label dismisses the auth page through the SDK. The close
 * icon runs the caller's back lambda, which is the only place that lambda is invoked.
 */
package com.fentenor.ec.utils

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import com.blankj.utilcode.util.SizeUtils
import com.fentenor.app.live.view.alpha.AlphaImageView
import com.fentenor.app.live.view.alpha.AlphaTextView
import com.fentenor.ec.R
import com.fentenor.ec.main.view.ScrollImageView

object JVerifyUIConfigEx {
    // 授权页关闭回调
    const val LOGIN_ACTIVITY_CLOSED = 1

    // 授权页启动回调
    const val LOGIN_ACTIVITY_STARTED = 2
    const val CARRIER_PRIVACY_CLICKED = 3

    // 1连接点击回调
    const val PRIVACY_1_CLICKED = 4

    // 2连接点击回调
    const val PRIVACY_2_CLICKED = 5

    // 协议栏的checkbox勾选回调
    const val CHECKBOX_CHECKED = 6

    // 协议栏的checkbox取消勾选回调
    const val CHECKBOX_UNCHECKED = 7

    // 授权页登录按钮点击事件
    const val LOGIN_BUTTON_CLICKED = 8

    fun getDialogPortraitConfig(context: Context,back:()->Unit): JVerifyUIConfig {
        // These are resource names, not ids; the ImgPath setters take them as strings.
        val window_background_pic = "login_longpic_background"
        val checkBox = "um_icon_check_select"
        val uncheckBox = "um_icon_check"
        val loginNext = "login_next_bg"
        val configBuilder = JVerifyUIConfig.Builder()
        configBuilder.setStatusBarHidden(false)
        configBuilder.setNavHidden(true)
        configBuilder.setLogoHidden(true)

        //手机号码颜色与字体大小
        configBuilder.setNumberColor(Color.WHITE).setNumberSize(24)
        configBuilder.setSloganTextColor(Color.WHITE)

        //设置授权界面勾选框
        configBuilder.setCheckedImgPath(checkBox).setUncheckedImgPath(uncheckBox)

        //设置登录按钮样式
        configBuilder.setLogBtnText("一键登录").setLogBtnImgPath(loginNext)
            .setLogBtnHeight(44).setLogBtnTextSize(18)
            .setLogBtnWidth(250).setLogBtnOffsetY(355)

        //配置权限说明隐私栏
        configBuilder.setPrivacyState(true)
        // The hex literal exceeds Int range, so Kotlin types it as Long; toInt keeps the low 32
        // bits, giving an opaque ARGB color.
        configBuilder.setPrivacyNavColor(0xffe03535.toInt())
        configBuilder.setPrivacyStatusBarColorWithNav(true)
        configBuilder.setNeedCloseAnim(true)

        // The second color is an ARGB Int written as a negative literal, the same signed form that
        // toInt yields above.
        configBuilder.setAppPrivacyColor(Color.WHITE, -0xa898)
        // The 《 and 》 in the first and last strings enclose the agreement name; the two middle
        // strings are left empty.
        configBuilder.setPrivacyText(
            "是否同意《",
            "",
            "",
            "》并授权集需购乐采获取本机号码"
        )
        configBuilder.setPrivacyTextWidth(200)
        configBuilder.setPrivacyCheckboxHidden(false)
        configBuilder.setPrivacyTextCenterGravity(true)
        configBuilder.setPrivacyTextSize(11)

        // 授权页背景图
        configBuilder.setAuthBGImgPath(window_background_pic)

        //内布局
        configBuilder.addCustomView(ScrollImageView(context).apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } ,false,null)

        //手机号登录
        configBuilder.addCustomView(AlphaTextView(context).apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // If the button's offset of 355 and height of 44 are in dp like this margin, the
                // button ends at 399 and this label starts 31 below it.
                this.topMargin= SizeUtils.dp2px(430F)
                // -1 is the value of RelativeLayout.TRUE, which enables the rule.
                this.addRule(RelativeLayout.CENTER_HORIZONTAL,-1)
            }
            this.text="手机号登录"
            this.textSize=18f
            this.setTextColor(Color.WHITE)
        },false, JVerifyUIClickCallback { _,_->
            JVerificationInterface.dismissLoginAuthActivity()
        })

        //关闭按钮
        configBuilder.addCustomView(AlphaImageView(context).apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                SizeUtils.dp2px(20F),
                SizeUtils.dp2px(20F)
            ).apply {
                this.setMargins(
                    SizeUtils.dp2px(15f), SizeUtils.dp2px(15f), SizeUtils.dp2px(15f), 0
                )
                // With the 15dp left and top margins, this places the 20dp icon near the top-left
                // corner.
                this.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1)
                this.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1)
            }
            this.setImageResource(R.mipmap.icon_close_white)
        },false, JVerifyUIClickCallback { _,_->
            back.invoke() })

        return configBuilder.build()
    }
}
