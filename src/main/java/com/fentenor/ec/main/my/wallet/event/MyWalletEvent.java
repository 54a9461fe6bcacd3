package com.fentenor.ec.main.my.wallet.event;

/**
 * 钱包页的通知事件 (MyWalletFragment subscribes to it; it carries nothing)
 */
public class MyWalletEvent {
}
