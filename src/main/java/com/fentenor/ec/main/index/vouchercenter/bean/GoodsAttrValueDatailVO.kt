/*
 * Immutable data class of ten non-null String fields; generated equals, hashCode and copy cover
 * every field.
 */
package com.fentenor.ec.main.index.vouchercenter.bean

data class GoodsAttrValueDatailVO(
    val attrValue: String,
    val createTime: String,
    val createUser: String,
    val id: String,
    val isDeleted: String,
    val refGoodsAttrId: String,
    val refGoodsId: String,
    val tenantCode: String,
    val updateTime: String,
    val updateUser: String
)
