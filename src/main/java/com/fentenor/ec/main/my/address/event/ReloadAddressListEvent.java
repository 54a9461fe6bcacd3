/*
 * Carries no data; posting an instance is itself the signal to subscribers.
 */
package com.fentenor.ec.main.my.address.event;

public class ReloadAddressListEvent {
    //重新加载地址列表
}
