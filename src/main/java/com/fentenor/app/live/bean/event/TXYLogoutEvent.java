package com.fentenor.app.live.bean.event;

/**
 *  重置Live 推流信息
 * **/
public class TXYLogoutEvent {
}
