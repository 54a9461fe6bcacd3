/*
 * Immutable seven-value holder; the goods and room ids are Long, the anchor id is Int.
 */
package com.fentenor.app.live.bean.rep

data class RepLiveHomeGoodsAdvert(
    val anchorId: Int,
    val anchorName: String,
    val goodsIconUrl: String,
    val goodsId: Long,
    val goodsName: String,
    val roomId: Long,
    val roomTitle: String,
)
