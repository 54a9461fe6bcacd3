package com.fentenor.ec.share.event;

/**
 * @description: 保存商品分享图片
 */
public class SaveGoodsPictureEvent {
}
