@file:JvmName("RepLiveHomeTabKt")

package com.fentenor.app.live.bean.rep

import com.fentenor.app.live.LiveCache
import rxhttp.wrapper.utils.GsonUtil

// Compares with the cached JSON and stores this tab when it differs
fun RepLiveHomeTab.isChange(): Boolean {
    val tempBean = GsonUtil.toJson(this)
    // Compared as serialized JSON, so any field difference counts as a change. After storing, the
    // same data returns false on the next call.
    val change = LiveCache.getLiveHomeTab() != tempBean
    if (change) {
        LiveCache.setLiveHomeTab(this)
    }
    return change
}
