package com.fentenor.app.live.bean;

/**
 * 此类是 业务对象是空标识类
 * **/
public class GoodsDetailBeanMarker {
}
