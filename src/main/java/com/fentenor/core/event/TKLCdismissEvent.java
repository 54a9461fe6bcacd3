package com.fentenor.core.event;

//淘口令弹窗关闭
public class TKLCdismissEvent {
}
