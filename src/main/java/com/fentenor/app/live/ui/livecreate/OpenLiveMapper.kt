package com.fentenor.app.live.ui.livecreate

import com.fentenor.app.live.bean.LivePushRoomInfo
import com.fentenor.app.live.bean.rep.RepOpenLive
import io.reactivex.functions.Function

/**
 * Puts the opened room (push URL, group id) into the anchor's room info the warm-up page was opened
 * with, for the push page.
 */
class OpenLiveMapper(private val listener: HeartPermissionListener) : Function<RepOpenLive, LivePushRoomInfo> {
    override fun apply(repOpenLive: RepOpenLive): LivePushRoomInfo {
        val info = listener.fragment.mLiveInfo ?: LivePushRoomInfo()
        info.repOpenLive = repOpenLive
        return info
    }
}
