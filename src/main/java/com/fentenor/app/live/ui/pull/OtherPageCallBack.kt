package com.fentenor.app.live.ui.pull

import com.alibaba.android.arouter.facade.Postcard
import com.fentenor.app.live.util.LiveUtil

/**
 * Opens the page of the postcard once the small-window question of LiveUtil.requirePermission is settled.
 */
class OtherPageCallBack(private val postcard: Postcard) : LiveUtil.CallBack {

    override fun call() {
        postcard.navigation()
    }
}
