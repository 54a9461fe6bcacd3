/*
 * Holds one top goods entry with optional activity fields, from which two flags are derived.
 */
package com.fentenor.app.live.bean.item

data class ItemTopGoods(
    @JvmField var id: Int = 0,
    @JvmField var goodsId: Long = 0,
    @JvmField var goodsCover: String? = null,
    @JvmField var goodsName: String? = null,
    @JvmField var price: Long = 0,
    @JvmField var activityType: String? = null,//活动类型
    @JvmField var skuCode: String? = null,
    var startTime: String? = null,//活动开始时间
    var endTime: String? = null,//活动结束时间
    var activityPrice: Long? = null,//活动价
    var winCalendarFlag: String? = null,//活动日历标识，1为是
) {
    /**
     * 是否是活动
     */
    fun isActivity(): Boolean {
        // Type "3" counts only when both times are non-empty and activityPrice is present, so
        // valid times with a null price give false.
        return (activityType == "3") && !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty() && activityPrice != null
    }

    fun isWinCalendar(): Boolean {
        // Calling equals on the literal makes a null flag give false.
        return "1".equals(winCalendarFlag)
    }
}
