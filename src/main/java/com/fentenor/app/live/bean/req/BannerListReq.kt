/*
 * Request body holding the group ids for a banner list query.
 */
package com.fentenor.app.live.bean.req

data class BannerListReq(
    val groupIds: ArrayList<String>
)
