/*
 * After the subscribe request succeeds, toggles the room's reservation by flipping subscribeStatus
 * between 1 and 0, shows a matching toast and refreshes the fragment's heart state.
 */
package com.fentenor.app.live.ui.livecreate

import com.fentenor.app.live.bean.rep.RepEditLiveInfo
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.toBoolean
import com.fentenor.core.app.LatteToast

class HeartSubscribeSubscriber(private val editInfo: RepEditLiveInfo, private val fragment: LiveHeartFragment) : LiveSubscriber<Any>() {
    override fun onNext(t: Any) {
        // The new status is flipped locally rather than read from the response, so 0 becomes 1
        // (reserved) and 1 becomes 0.
        editInfo.subscribeStatus = if (!editInfo.subscribeStatus.toBoolean()) 1 else 0
        if (editInfo.subscribeStatus.toBoolean()) {
            LatteToast.showSuccessful(fragment.requireContext(), "预约成功,开播前5分钟会通知你哦")
        } else {
            LatteToast.showCenterLong("取消预约成功")
        }
        fragment.initHeartStatus(editInfo.subscribeStatus)
    }

    override fun onError(t: Throwable) {
    }
}
