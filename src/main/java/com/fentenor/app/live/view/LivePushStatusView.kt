/*
 * Shows the state of an outgoing live push using overlays from live_push_status: a loading
 * spinner, an error panel with its message in text1, a continue prompt, a ban panel, a cover image
 * and a PC push panel. The host feeds push event codes to onPushEvent and also calls
 * showContinueLayout, banLivePush and switchOtherPush directly. Each call changes only the
 * overlays it touches, so panels set by earlier calls can stay visible. User actions leave through
 * listener as retry, back, ban-back and close requests.
 */
package com.fentenor.app.live.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.github.ybq.android.spinkit.SpinKitView
import com.fentenor.app.live.R
import com.fentenor.app.live.listener.LivePushStatusViewListener
import com.fentenor.app.live.view.alpha.AlphaRTextView
import com.fentenor.core.app.LatteToast
import com.tencent.liteav.basic.log.TXCLog

/**
 * @name LivePushStatusView
 * @description 推流状态UI
 */
class LivePushStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val tag = "LivePushStatusView"
    /**
     * Nullable. While it is unset, the retry and continue handlers still change the overlays but
     * reach no host code.
     */
    var listener: LivePushStatusViewListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_push_status, this)

        /**
         * 重试
         */
        findViewById<AlphaRTextView>(R.id.retry_btn).setOnClickListener(object :
            OnClickListener {
            // Retry resets only the spinner and the error panel, then asks for a new push. The
            // cover, ban, continue and PC panels stay as they are.
            override fun onClick(view: View) {

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.VISIBLE)

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.GONE)

                listener?.retryPush()
            }
        })

        /**
         * 继续直播
         */
        findViewById<ImageView>(R.id.continue_play).setOnClickListener(object :
            OnClickListener {
            // Continuing also hides the continue prompt, then calls the same retryPush as the
            // retry button, so the host cannot tell the two apart.
            override fun onClick(view: View) {

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.VISIBLE)

                // 继续直播布局
                val continueLayout = findViewById<FrameLayout>(R.id.continue_layout)
                continueLayout.setVisibility(View.GONE)

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.GONE)

                listener?.retryPush()
            }
        })

        /**
         * 直播结束
         */
        findViewById<AlphaRTextView>(R.id.back_btn).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                listener?.goBack()
            }
        })

        /**
         * 直播被封禁，直播已结束
         */
        findViewById<AlphaRTextView>(R.id.back_live_btn).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                // This button goes to banBack, a separate callback from the goBack used by
                // back_btn.
                listener?.banBack()
            }
        })
    }

    /**
     * 显示或隐藏继续直播布局
     */
    fun showContinueLayout(isContinue: Boolean) {
        val continueLayout = findViewById<FrameLayout>(R.id.continue_layout)
        // GONE rather than INVISIBLE, so the hidden prompt takes no space in the layout.
        continueLayout.setVisibility(if (isContinue) View.VISIBLE else View.GONE)
    }

    /**
     * 显示封禁UI
     */
    fun banLivePush(remark: String) {
        // Shows the ban panel and its reason without hiding the spinner, the error panel or the
        // cover, so any of those that are visible stay visible.
        val banPush = findViewById<LinearLayout>(R.id.ban_push)
        banPush.setVisibility(View.VISIBLE)

        val liveBanText = findViewById<TextView>(R.id.live_ban_text)
        liveBanText.setText(remark)
    }

    /**
     * PC直播
     */
    fun switchOtherPush(pushUrl: String) {
        // PC推流UI
        val pcPush = findViewById<LinearLayout>(R.id.pc_push)
        // The label prefix is only for display; the copy handler below puts the bare pushUrl on
        // the clipboard.
        pcPush.setVisibility(View.VISIBLE)

        // 推流地址
        findViewById<TextView>(R.id.copy_push_url_text).setText("推流地址：${pushUrl}")

        // 关闭直播
        findViewById<AlphaRTextView>(R.id.close_live_btn).setOnClickListener(object :
            OnClickListener {
            // Both listeners are set again on every call, so a later call replaces them and the
            // copy button captures the latest pushUrl.
            override fun onClick(view: View) {
                listener?.closeLive()
            }
        })

        // 复制推流地址
        findViewById<AlphaRTextView>(R.id.copy_live_push_url).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                // 获取剪贴板管理器
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建一个新的文本剪贴数据
                val clip = ClipData.newPlainText(null, pushUrl)
                //把数据集设置（复制）到剪贴板
                clipboard.setPrimaryClip(clip)
                LatteToast.showCenterLong("复制成功")
            }
        })
    }

    /**
     * 事件提示
     */
    fun onPushEvent(event: Int, bundle: Bundle?) {
        // Only the listed codes act; any other code is ignored, and bundle is never read.
        when (event) {

            // 网络状况不佳
            1101 -> {
                // This warning only logs and shows a toast. It leaves every overlay unchanged, so
                // the push view stays as it was.
                TXCLog.e(tag, "您当前的网络环境不佳，请尽快更换网络保证正常直播")
                LatteToast.showCenterLong("您当前的网络环境不佳，请尽快更换网络保证正常直播")
            }
            // 推流地址不合法
            -1313 -> {
                // Each failure branch below follows one pattern: show the error panel, hide the
                // spinner, and put the reason into text1 so the user can retry from there. Every
                // branch except the no-network one also logs the reason through TXCLog.
                TXCLog.e(tag, "推流失败[推流地址不合法]")

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.VISIBLE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                findViewById<TextView>(R.id.text1).setText("推流失败[推流地址不合法]")
            }
            //没有网络
            -1307 -> {
                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.VISIBLE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                findViewById<TextView>(R.id.text1).setText("没有网络，请检测WiFi或移动数据是否开启")
            }
            // 录屏启动失败
            -1308 -> {
                TXCLog.e(tag, "推流失败[录屏启动失败]")

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.VISIBLE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                findViewById<TextView>(R.id.text1).setText("推流失败[录屏启动失败]")
            }
            // 打开麦克风失败
            -1302 -> {
                TXCLog.e(tag, "推流失败[打开麦克风失败]")

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.VISIBLE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                findViewById<TextView>(R.id.text1).setText("推流失败[打开麦克风失败]")
            }
            // 打开摄像头失败
            -1301 -> {
                TXCLog.e(tag, "推流失败[打开摄像头失败]")

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.VISIBLE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                findViewById<TextView>(R.id.text1).setText("推流失败[打开摄像头失败]")
            }
            // 推流成功
            1002 -> {
                // Success clears the spinner, the cover and the error panel, but not the ban,
                // continue or PC panels.
                TXCLog.d(tag, "推流成功")

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                // 直播背景封面
                val liveBg = findViewById<SimpleDraweeView>(R.id.live_bg)
                liveBg.setVisibility(View.GONE)

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.push_error_layout)
                playErrorLayout.setVisibility(View.GONE)
            }
            // 隐藏直播背景封面
            1003 -> {
                // 直播背景封面
                val liveBg = findViewById<SimpleDraweeView>(R.id.live_bg)
                // Hides only the cover, leaving the spinner and error panel as earlier events set
                // them.
                liveBg.setVisibility(View.GONE)
            }
        }
    }
}
