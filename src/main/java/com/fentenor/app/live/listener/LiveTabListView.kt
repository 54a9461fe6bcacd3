/*
 * List view of ItemHomeLiveBean rows that also takes header data from RepLiveTabBanner and
 * RepLiveHomeGoodsAdvert lists, either possibly null.
 */
package com.fentenor.app.live.listener

import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveTabBanner

interface LiveTabListView : BaseListView<ItemHomeLiveBean> {
    fun setHeaderData(tab: List<RepLiveTabBanner>?, banner: List<RepLiveHomeGoodsAdvert>?)
}
