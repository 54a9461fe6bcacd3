/*
 * Web page fragment that loads a fixed URL. Back presses go to closePage, which finishes the
 * activity only on a second press within two seconds. When the page is shown again after its first
 * appearance, onSupportVisible reloads it if the earlier load did not finish.
 */
package com.fentenor.ec.main.discover

import com.fentenor.core.R
import com.fentenor.core.app.Latte
import com.fentenor.core.app.LatteToast
import com.fentenor.core.constant.H5Url
import com.fentenor.ec.web.CommonWebFragment

/**
 * @desc 淘宝客页面
 *
 */
class TaoBaoKeFragment : CommonWebFragment() {

    private var mIsFirstVisible = true

    companion object {
        @JvmStatic
        fun newInstance(): TaoBaoKeFragment {
            return TaoBaoKeFragment()
        }
    }

    override fun getUrl(): String? {
        return H5Url.TAO_BAO_KE
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private var TOUCH_TIME: Long = 0
    private val WAIT_TIME: Long = 2000 // 2s

    override fun closePage() {
        // For example, a press at 10000 ms is stored; a press at 11500 ms gives 1500 < 2000 and
        // finishes; a press at 12500 ms instead restarts the window.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            currentActivity!!.finish()
        } else {
            TOUCH_TIME = System.currentTimeMillis()
            LatteToast.showCenterShort("双击退出${Latte.getApplicationContext().getString(R.string.app_name)}")
        }
    }

    override fun onBackPressedSupport(): Boolean {
        closePage()
        // Returns true so the back press is always consumed here.
        return true
    }

    /*
    * Fragment首次显示或者之前隐藏后重新显示时回调此方法
    * */
    override fun onSupportVisible() {
        super.onSupportVisible()

        //首次显示时不重新加载
        if (!mIsFirstVisible) {
            //加载失败时重新加载页面
            if (!mIsLoadFinished) {
                mAgentWeb.urlLoader.reload()
            }
        }
        // Cleared after the first call, so only later reappearances can trigger a reload.
        mIsFirstVisible = false
    }
}
