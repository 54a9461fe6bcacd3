/*
 * Immutable holder of six banner values, compared field by field through the generated equals.
 */
package com.fentenor.app.live.bean.rep

data class RepLiveHomeBannerData(
    val groupId: String,
    val visits: Int,
    val pullUrl: String,
    val videoUrl: String,
    val like: Int,
    val status: Int,
)
