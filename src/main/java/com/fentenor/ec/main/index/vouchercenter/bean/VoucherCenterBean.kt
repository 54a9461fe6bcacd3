/*
 * Carries one category record as immutable values, with equality, hashing and copy generated by
 * the data class.
 */
package com.fentenor.ec.main.index.vouchercenter.bean

/**
 * Flags are kept as Int and sort as String, and no field is checked on construction.
 */
data class VoucherCenterBean(
    val categoryName: String,
    val categoryShortName: String,
    val copywriting: String,
    val icon: String,
    val id: String,
    val img: String,
    val isDeleted: Int,
    val isDisplay: Int,
    val isHomeDisplay: Int,
    val level: Int,
    val parentId: String,
    val sort: String
)
