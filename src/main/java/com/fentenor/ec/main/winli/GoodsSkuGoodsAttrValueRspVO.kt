/*
 * Immutable record pairing an attribute value id with a SKU code; every field, even times, is a
 * String.
 */
package com.fentenor.ec.main.winli

data class GoodsSkuGoodsAttrValueRspVO(
    val createTime: String,
    val createUser: String,
    val id: String,
    val isDeleted: String,
    val refGoodsAttrValueId: String,
    val refSkuCode: String,
    val tenantCode: String,
    val updateTime: String,
    val updateUser: String
)
