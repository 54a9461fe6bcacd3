package com.fentenor.ec.main.my.wallet.alipay

/**
 * 支付宝账号增删改后发出，账号管理页收到后重新拉取列表
 */
class AlipayManageRefreshEvent
