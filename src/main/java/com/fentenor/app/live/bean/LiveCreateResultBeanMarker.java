package com.fentenor.app.live.bean;

/**
 * 此类是 自定义类型
 * **/
public class LiveCreateResultBeanMarker {
}
