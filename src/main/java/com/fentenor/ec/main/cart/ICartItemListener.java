/*
 * Callbacks the cart adapters fire when row selection or contents change.
 */
package com.fentenor.ec.main.cart;

/**
 * Describe:购物车Item状态改变监听
 */
public interface ICartItemListener {
    void selectAllStatus();//同步底部全选状态
    void editSelectAllStatus();//同步编辑状态下底部全选状态
    void onItemChange();

}
