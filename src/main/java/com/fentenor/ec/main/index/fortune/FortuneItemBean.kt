/*
 * One article entry; the adapter reads `title`, `publishTime`, `id` and `iconUrl`.
 */
package com.fentenor.ec.main.index.fortune

data class FortuneItemBean(
    val title: String,
    val classifyId: Long,
    val classifyName: String,
    val publishTime: String,
    val id: Long,
    val iconUrl: String,
    val createTime: String
)
