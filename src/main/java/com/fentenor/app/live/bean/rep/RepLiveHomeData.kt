/*
 * Immutable page result: an ItemHomeLiveBean list, a next-page flag and two status values.
 */
package com.fentenor.app.live.bean.rep

import com.fentenor.app.live.bean.item.ItemHomeLiveBean

data class RepLiveHomeData(
    val list: List<ItemHomeLiveBean>,
    val hasNextPage: Boolean,
    val liveStatus: Int,
    val isShow: String,
)
