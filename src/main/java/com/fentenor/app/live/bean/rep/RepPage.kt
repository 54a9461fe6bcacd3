/*
 * Carries the currentPage, pageSize, pages and total paging fields from a response.
 */
package com.fentenor.app.live.bean.rep

data class RepPage(
        val currentPage: Int,
        val pageSize: Int,
        val pages: Int,
        val total: Int
)
