/*
 * Shows the playback state of a pulled live stream using four overlays inflated from live_status:
 * a loading spinner, an error panel, an ended panel and a banned panel. The host drives it by
 * calling onPlayEvent with player event codes, or by calling liveEnd and banLivePush directly.
 * Each of these calls sets the visibility of all four overlays, so the most recent call alone
 * decides what is shown. Button taps travel the other way, through listener. Every child is looked
 * up by id on each call rather than cached, so the layout must contain each of these ids or the
 * call throws when it touches the missing view.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.github.ybq.android.spinkit.SpinKitView
import com.fentenor.app.live.R
import com.fentenor.app.live.listener.LivePullStatusViewListener
import com.fentenor.app.live.view.alpha.AlphaRTextView

/**
 * @name LivePullStatusView
 * @description 拉流状态UI
 */
class LivePullStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val tag = "LivePushStatusView"
    /**
     * Receives retry and back requests. While it is null, the back buttons do nothing and the
     * retry button only resets the overlays.
     */
    var listener: LivePullStatusViewListener? = null

    init {
        // Inflates into this FrameLayout itself, so the findViewById calls below and in the
        // methods search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.live_status, this);

        /**
         * 重试
         */
        findViewById<AlphaRTextView>(R.id.retry_btn).setOnClickListener(object :
            OnClickListener {
            // Puts the view back into the loading state before asking for a new pull, so the
            // spinner is already showing while retryPull works. It applies the same four-way reset
            // as event 2007.
            override fun onClick(view: View) {

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.VISIBLE)

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.play_error_layout)
                playErrorLayout.setVisibility(View.GONE)

                // 结束布局UI
                val playEndLayout = findViewById<LinearLayout>(R.id.play_end_layout)
                playEndLayout.setVisibility(View.GONE)

                // 直播被禁止UI
                val banPush = findViewById<LinearLayout>(R.id.ban_push)
                banPush.setVisibility(View.GONE)

                listener?.retryPull()
            }
        })

        /**
         * 直播结束
         */
        findViewById<AlphaRTextView>(R.id.back_btn).setOnClickListener(object :
            OnClickListener {
            // The back_btn, close_btn and back_live_btn handlers all make the same goBack call, so
            // the host cannot tell which button was pressed.
            override fun onClick(view: View) {
                listener?.goBack()
            }
        })

        /**
         * 直播被封禁，直播已结束
         */
        findViewById<AlphaRTextView>(R.id.close_btn).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                listener?.goBack()
            }
        })

        /**
         * 退出直播
         */
        findViewById<AlphaRTextView>(R.id.back_live_btn).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                listener?.goBack()
            }
        })
    }

    /**
     * 显示封禁UI
     */
    fun banLivePush(){
        // Makes the banned panel the only visible overlay. It also hides the spinner, so no
        // loading indicator sits over the panel.
        val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
        spinKit.setVisibility(View.GONE)

        // 错误语句
        val playErrorLayout = findViewById<LinearLayout>(R.id.play_error_layout)
        playErrorLayout.setVisibility(View.GONE)

        // 结束布局UI
        val playEndLayout = findViewById<LinearLayout>(R.id.play_end_layout)
        playEndLayout.setVisibility(View.GONE)

        // 直播被禁止UI
        val banPush = findViewById<LinearLayout>(R.id.ban_push)
        banPush.setVisibility(View.VISIBLE)
    }

    /**
     * 结束播放
     */
    fun liveEnd(){
        // 加载等待
        val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
        // Follows the same pattern as banLivePush, with the ended panel as the only visible
        // overlay. If both are called, the later call decides which panel shows.
        spinKit.setVisibility(View.GONE)

        // 错误语句
        val playErrorLayout = findViewById<LinearLayout>(R.id.play_error_layout)
        playErrorLayout.setVisibility(View.GONE)

        // 结束布局UI
        val playEndLayout = findViewById<LinearLayout>(R.id.play_end_layout)
        playEndLayout.setVisibility(View.VISIBLE)

        // 直播被禁止UI
        val banPush = findViewById<LinearLayout>(R.id.ban_push)
        banPush.setVisibility(View.GONE)
    }

    /**
     * 事件提示
     */
    fun onPlayEvent(event: Int, bundle: Bundle?) {
        // Codes without a branch leave the overlays exactly as they were, and bundle is never
        // read.
        when (event) {
            // 加载中
            2007 -> {
                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.play_error_layout)
                playErrorLayout.setVisibility(View.GONE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.VISIBLE)

                // 结束布局UI
                val playEndLayout = findViewById<LinearLayout>(R.id.play_end_layout)
                playEndLayout.setVisibility(View.GONE)

                // 直播被禁止UI
                val banPush = findViewById<LinearLayout>(R.id.ban_push)
                banPush.setVisibility(View.GONE)
            }
            // 开始播放
            2004 -> {
                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.play_error_layout)
                // After this branch all four overlays are hidden, so nothing covers the video.
                playErrorLayout.setVisibility(View.GONE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                // 结束布局UI
                val playEndLayout = findViewById<LinearLayout>(R.id.play_end_layout)
                playEndLayout.setVisibility(View.GONE)

                // 直播被禁止UI
                val banPush = findViewById<LinearLayout>(R.id.ban_push)
                banPush.setVisibility(View.GONE)
            }
            // 播放失败
            -2301 -> {
                // The ping decides the message: if the network answers, the host side is blamed;
                // otherwise the viewer is asked to check their network. The ping runs off the main
                // thread; the layouts change at once and the text is set when the ping returns.
                Thread {
                    // The ping blocks, which is why it runs on its own thread. post hands the
                    // result back to the UI thread, because text1 may only be changed there.
                    val available = NetworkUtils.isAvailableByPing()
                    post {
                        if (available) {
                            findViewById<TextView>(R.id.text1).setText("主播开小差去了，稍等片刻哦")
                        } else {
                            findViewById<TextView>(R.id.text1).setText("请检查你的网络是否可用")
                        }
                    }
                }.start()

                // 错误语句
                val playErrorLayout = findViewById<LinearLayout>(R.id.play_error_layout)
                // These lines run right after start() and before the ping finishes, so text1 keeps
                // its previous text until post runs. If failures repeat, whichever ping finishes
                // last sets the text.
                playErrorLayout.setVisibility(View.VISIBLE)

                // 加载等待
                val spinKit = findViewById<SpinKitView>(R.id.spin_kit)
                spinKit.setVisibility(View.GONE)

                // 结束布局UI
                val playEndLayout = findViewById<LinearLayout>(R.id.play_end_layout)
                playEndLayout.setVisibility(View.GONE)

                // 直播被禁止UI
                val banPush = findViewById<LinearLayout>(R.id.ban_push)
                banPush.setVisibility(View.GONE)
            }
        }
    }
}
