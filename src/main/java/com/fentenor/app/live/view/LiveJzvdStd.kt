/*
 * Customises the JzvdStd player: it uses its own layout, hides the clarity control, pads the top
 * bar below the status bar, replays the video when it completes, and sends back-button clicks to a
 * callback set with setBack.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JzvdStd
import com.fentenor.app.live.R
import com.fentenor.core.app.LatteCache

class LiveJzvdStd : JzvdStd {
    lateinit var mBack: (() -> Unit)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Clears the shared Wi-Fi tip flag on each construction.
        WIFI_TIP_DIALOG_SHOWED = false
    }

    fun setBack(back: () -> Unit) {
        mBack = back
    }

    override fun getLayoutId(): Int {
        return R.layout.live_jz_layout_std
    }

    override fun init(context: Context?) {
        super.init(context)
        clarity.visibility = View.GONE
        topContainer.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
    }

    override fun onAutoCompletion() {
        startVideo()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back) {
            // Back clicks are ignored until setBack has been called.
            if (::mBack.isInitialized) mBack()
        } else {
            super.onClick(v)
        }
    }

    /**
     * The empty override ignores screen-mode changes.
     */
    override fun setScreen(screen: Int) {
    }
}
