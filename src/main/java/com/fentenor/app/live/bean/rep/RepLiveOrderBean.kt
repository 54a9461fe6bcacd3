/*
 * Order data class whose three computed getters turn orderStatus into a display label, a text
 * color and a profit title; each getter reruns its when on every read.
 */
package com.fentenor.app.live.bean.rep

import android.graphics.Color

data class RepLiveOrderBean(
    val id: Int,
    val skuPic: String,
    val goodsName: String,
    val orderTotalAmount: Long,
    val goodsNum: Int,
    val orderId: String,
    val liveShareCommissionIncome: Double,//直播佣金收益
    val memberName: String,
    val orderStatus: Int
) {
    //1:待支付,2:待发货,3:待收货,4:已签收,5:已完成,6:已取消,7:已评价,8:售后
    val statusText: String
        get() {
            // Codes outside 1 to 8 fall to else and keep the raw number, e.g. 9 gives 未知状态：9.
            return when (orderStatus) {
                1 -> {
                    "待支付"
                }
                2 -> {
                    "待发货"
                }
                3 -> {
                    "待收货"
                }
                4 -> {
                    "已签收"
                }
                5 -> {
                    "已完成"
                }
                6 -> {
                    "已取消"
                }
                7 -> {
                    "已评价"
                }
                8 -> {
                    "售后"
                }
                else -> {
                    "未知状态：${orderStatus}"
                }
            }
        }

    val statusTextColor: Int
        get() {
            // Statuses 1 and 6 get the red color; every other code, unknown ones included, gets
            // green, parsed anew on each read.
            return when (orderStatus) {
                1, 6 -> {
                    Color.parseColor("#FFCB1415")
                }
                else -> {
                    Color.parseColor("#FF27CE66")
                }
            }
        }

    val profitTitle: String
        get() {
            // Only status 5 shows 实际收益; all other codes, unknown ones too, show 冻结收益.
            return if (orderStatus == 5) {
                "实际收益："
            } else {
                "冻结收益："
            }
        }
}
