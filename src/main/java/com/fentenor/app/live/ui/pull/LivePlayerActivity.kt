package com.fentenor.app.live.ui.pull

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.LiveRoomInfo
import com.fentenor.app.live.holder.TXYLiveRoom
import com.fentenor.core.activities.ProxyActivity
import com.fentenor.core.fragments.LatteFragment
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Watches a live room or its replay: route /live/play with ROOM_INFO_KEY (LiveRoomInfo). The video plays
 * full screen behind the interactive page: the live stream when the room has a pull URL, else its replay.
 */
@Route(path = "/live/play")
class LivePlayerActivity : ProxyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 观看时屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val videoView = TXCloudVideoView(this)
        videoView.id = R.id.video_view
        findViewById<FrameLayout>(R.id.delegate_container).addView(videoView, 0,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val info = intent.getSerializableExtra("ROOM_INFO_KEY") as LiveRoomInfo
        // The player is made before the interactive page binds, so the page's model gets its events.
        val liveRoom = TXYLiveRoom.sharedInstance(applicationContext)
        if (!TextUtils.isEmpty(info.pullUrl)) {
            liveRoom.playerPullStream(info.pullUrl, videoView)
        } else {
            liveRoom.playerPullVideo(info.videoUrl, videoView)
        }
    }

    override fun setRootFragment(): LatteFragment {
        // The interactive page reads ROOM_INFO_KEY from the extras this activity was started with.
        return ARouter.getInstance().build("/live/fragment/play_interactive")
            .with(intent.extras)
            .navigation() as LatteFragment
    }
}
