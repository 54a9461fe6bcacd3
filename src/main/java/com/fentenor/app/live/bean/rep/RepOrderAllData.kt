/*
 * Holds the order count, the commission earned and the commission not yet withdrawn.
 */
package com.fentenor.app.live.bean.rep

data class RepOrderAllData(
        val orderTotal: Int,  //总订单，
        val getIncome: Double,//总提成，
        val willGetIncome: Double//总未提现提成
)
