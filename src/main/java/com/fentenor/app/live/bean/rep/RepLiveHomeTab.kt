/*
 * Pairs a background string with a MutableList of LiveTab that can be changed in place.
 */
package com.fentenor.app.live.bean.rep

data class RepLiveHomeTab(
    val backGround: String,
    val categoryList: MutableList<LiveTab>,
)
