package com.fentenor.ec.main.my.wallet.alipay

/**
 * 从提现页进入账号管理页选中一个支付宝账号后发出，提现页收到后换成该账号
 */
class AlipayWithdrawSelectAccountEvent(val bean: AlipayManageBean)
