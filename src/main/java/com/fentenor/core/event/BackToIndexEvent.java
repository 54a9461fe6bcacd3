package com.fentenor.core.event;

//回到首页tab
public class BackToIndexEvent {
}
