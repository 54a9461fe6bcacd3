package com.fentenor.core.event;

//切换到直播tab
public class ChangeToLiveTabEvent {
}
