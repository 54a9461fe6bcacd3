package com.fentenor.app.live.ui.push

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.LivePushRoomInfo
import com.fentenor.app.live.holder.TXYLiveRoom
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.core.fragments.LatteFragment

/**
 * 开播等待：route /live/fragment/wait, the root of LivePushActivity (CREATE_ROOM_INFO_KEY = LivePushRoomInfo).
 * The camera preview (LivePreviewFragment: flip, beauty) shows under a 3-second countdown; then the
 * interactive page (LivePushInteractiveFragment) is laid over the preview and the room's push starts.
 */
@Route(path = "/live/fragment/wait")
class LivePushWaitFragment : LatteFragment() {

    private lateinit var mLiveInfo: LivePushRoomInfo
    private var mCount = 3
    private val mTick = Runnable { tick() }

    override fun setLayout(): Any = R.layout.live_fragment_push_wait

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        mLiveInfo = requireArguments().getSerializable("CREATE_ROOM_INFO_KEY") as LivePushRoomInfo
        // The preview makes the room's pusher, which the interactive page's model listens to.
        loadRootFragment(R.id.preview_container, LivePreviewFragment.newInstance())
        rootView.post(mTick)
    }

    private fun tick() {
        val label = view?.findViewById<TextView>(R.id.count_down) ?: return
        if (mCount > 0) {
            label.text = mCount.toString()
            mCount--
            label.postDelayed(mTick, 1000)
            return
        }
        label.visibility = View.GONE
        val interactive = LivePushInteractiveFragment.newInstance(arguments)
        interactive.mLiveInfo = mLiveInfo
        loadRootFragment(R.id.interactive_container, interactive)
        // Started once the interactive page is bound, so its status view gets the push events.
        label.post { startPush() }
    }

    private fun startPush() {
        TXYLiveRoom.sharedInstance(requireContext().applicationContext)
            .startPushStream(mLiveInfo.pushUrl, 7)
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(object : LiveSubscriber<String>() {
                override fun onNext(s: String) {
                    LogUtils.i("推流成功")
                }
            })
    }

    override fun onDestroyView() {
        view?.findViewById<View>(R.id.count_down)?.removeCallbacks(mTick)
        super.onDestroyView()
    }
}
