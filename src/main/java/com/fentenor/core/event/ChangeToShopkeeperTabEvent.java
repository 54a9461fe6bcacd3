package com.fentenor.core.event;

//切换到店主tab
public class ChangeToShopkeeperTabEvent {
}
