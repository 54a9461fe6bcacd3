/*
 * Immutable record of one attribute value row; every field, even times and the deleted flag, is a
 * String.
 */
package com.fentenor.ec.main.winli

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
