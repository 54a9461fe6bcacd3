package com.fentenor.app.live.bean

import com.fentenor.app.live.bean.rep.RepLiveHomeData
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveTabBanner

/**
 * The three answers of one tab's refresh, zipped together: the first page of rooms (t1), the
 * tab's banners (t2) and its goods adverts (t3).
 */
data class LiveHomeData(
    val t1: RepLiveHomeData,
    val t2: List<RepLiveTabBanner>,
    val t3: List<RepLiveHomeGoodsAdvert>,
)
