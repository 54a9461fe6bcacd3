/*
 * Hosts the Winli web page as a fragment. A back press only finishes the activity when it comes
 * within two seconds of the previous one. On first display it may show the daily share popup, and
 * on later displays it reloads a page that had not finished loading. A WinliLogoutRefreshEvent
 * delivered on the main thread clears the web history and loads the page URL again.
 */
package com.fentenor.ec.main.winli

import com.blankj.utilcode.util.TimeUtils
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.constant.H5Url
import com.fentenor.ec.web.CommonWebFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WinliHomeWebFragment : CommonWebFragment() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private var TOUCH_TIME: Long = 0
    private val WAIT_TIME: Long = 2000
    private var mIsFirstVisible: Boolean = true

    companion object {
        @JvmStatic
        fun newInstance(): WinliHomeWebFragment {
            return WinliHomeWebFragment()
        }
    }

    override fun getUrl(): String = H5Url.WIN_LI

    override fun closePage() {
        // Example: after a toast at t=10000, a press at 11500 (1500 < 2000) finishes the activity,
        // while a press at 12500 resets the timer and shows the toast again.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            currentActivity.finish()
        } else {
            TOUCH_TIME = System.currentTimeMillis()
            LatteToast.showCenterShort("双击退出赢历")
        }
    }

    override fun onBackPressedSupport(): Boolean {
        closePage()
        return true
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!mIsFirstVisible) {
            if (!mIsLoadFinished) {
                mAgentWeb.urlLoader.reload()
            }
        } else {
            showWinliSharePopup()
        }
        mIsFirstVisible = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWinliLogoutRefreshEvent(event: WinliLogoutRefreshEvent) {
        mAgentWeb.webCreator.webView.clearHistory()
        loadUrl(url)
    }

    /**
     * Shows the popup at most once per calendar day and only for a logged-in user. The time is
     * saved after showing, so later checks on the same day skip it.
     */
    private fun showWinliSharePopup() {
        if (LatteCache.isLogin()) {
            val time = LatteCache.getWinliSharePopupTime()
            if (!TimeUtils.isToday(time)) {
                WinliSharePopup(context, this).showPopupWindow()
                LatteCache.saveWinliSharePopupTime(System.currentTimeMillis())
            }
        }
    }

}
