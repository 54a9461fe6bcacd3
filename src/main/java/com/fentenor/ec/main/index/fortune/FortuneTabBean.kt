/*
 * Holds one tab's classify id together with its display name.
 */
package com.fentenor.ec.main.index.fortune

data class FortuneTabBean(
    val classifyId: Long,
    val classifyName: String
)
