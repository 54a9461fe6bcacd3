/*
 * Holds one goods entry's icon URL, id and price as immutable values.
 */
package com.fentenor.app.live.bean.rep

data class HomeGoods(
    val goodsIconUrl: String,
    val goodsId: Long,
    val price: Long

)
