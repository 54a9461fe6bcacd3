/*
 * Takes the opened live room info, posts an event so the create list reloads, then navigates to
 * the push screen with that info and finishes the hosting activity once the route arrives.
 */
package com.fentenor.app.live.ui.livecreate

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.bean.LivePushRoomInfo
import com.fentenor.app.live.bean.event.RLoadCreateListEvent
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.core.util.eventbus.EventBusUtil

class PermissionOpenLiveSubscriber(private val listener: HeartPermissionListener) :
    LiveSubscriber<LivePushRoomInfo>() {

    override fun onNext(info: LivePushRoomInfo) {
        EventBusUtil.post(RLoadCreateListEvent())
        ARouter.getInstance().build("/live/push")
            .withSerializable("CREATE_ROOM_INFO_KEY", info)
            .navigation(listener.fragment.requireContext(), object : NavCallback() {
                // Finishing only on arrival keeps the current screen open if navigation is lost or
                // interrupted.
                override fun onArrival(postcard: Postcard) {
                    listener.fragment.currentActivity.finish()
                }
            })
    }
}
