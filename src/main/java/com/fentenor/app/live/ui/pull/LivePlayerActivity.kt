package com.fentenor.app.live.ui.pull

import android.os.Bundle
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.core.activities.ProxyActivity
import com.fentenor.core.fragments.LatteFragment

/**
 * Watches a live room or its replay: route /live/play with ROOM_INFO_KEY (LiveRoomInfo).
 */
class LivePlayerActivity : ProxyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 观看时屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun setRootFragment(): LatteFragment {
        // The interactive page reads ROOM_INFO_KEY from the extras this activity was started with.
        return ARouter.getInstance().build("/live/fragment/play_interactive")
            .with(intent.extras)
            .navigation() as LatteFragment
    }
}
