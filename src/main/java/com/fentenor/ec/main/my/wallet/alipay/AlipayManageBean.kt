/*
 * Holds one bound Alipay account record, Serializable and compared by value as a data class.
 */
package com.fentenor.ec.main.my.wallet.alipay

import java.io.Serializable

data class AlipayManageBean(
    val id: Long,
    val fullName: String,//姓名
    val phone: String,//手机号
    val numberType: Int,//类型
    val alipayNumber: String,//支付宝账号
    val isDefault: Int //是否默认
): Serializable
