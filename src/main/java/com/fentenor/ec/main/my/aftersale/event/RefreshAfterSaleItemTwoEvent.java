package com.fentenor.ec.main.my.aftersale.event;

//刷新提交申请成功，售后列表详情页
public class RefreshAfterSaleItemTwoEvent {
}
