/*
 * Holds one order record, with its amounts, status and payment details, as immutable values.
 */
package com.fentenor.ec.main.index.vouchercenter.bean

import java.io.Serializable

/**
 * Java serialization works here because every property is a String, Double or Int, and each of
 * those types is serializable.
 */
data class VoucherCenterRecordItemBean(
    val memberPhone: String,
    val orderCostPrice: Double,
    val orderId: String,
    val orderPayAmount: Double,
    val orderStatus: Int,
    val orderStatusName: String,
    val payChannel: String,
    val payTime: String,
    val remark: String,
) : Serializable
