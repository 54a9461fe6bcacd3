/*
 * Immutable data class for one attribute record and its list of attribute values; every other
 * property is a non-null String.
 */
package com.fentenor.ec.main.winli

data class GoodsAttrDetailVO(
    val attrName: String,
    val attrType: String,
    val createTime: String,
    val createUser: String,
    val id: String,
    val isDeleted: String,
    val listGoodsAttrValueDatailVO: List<GoodsAttrValueDatailVO>,
    val refGoodsId: String,
    val tenantCode: String,
    val updateTime: String,
    val updateUser: String
)
