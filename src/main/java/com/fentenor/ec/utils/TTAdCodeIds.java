/*
 * Holds the app ID and the ad slot code IDs, one per screen, that are passed as codeId when
 * loading ads such as TTAdBannerController banners.
 */
package com.fentenor.ec.utils;

public interface TTAdCodeIds {

    /**
     * The application ID, kept apart from the per-screen slot code IDs below.
     */
    String APPID = "YOUR_APP_ID";

    /**
     * 我的 feed
     */
    String FEED_MY = "946002907";

    /**
     * 店主
     */
    String BANNER_SHOPKEEPER = "946001123";

    /**
     * 商品分类
     */
    String BANNER_GOODS_SORT = "946001849";


    /**
     * 抽奖机会
     */
    String BANNER_LOTTERY_OPPORTUNITY = "946001579";

    /**
     * 我的-我的礼物
     */
    String BANNER_MY_GIFT = "946001872";

    /**
     * 我的-礼物记录
     */
    String BANNER_MY_GIFT_RECORD = "946001900";

    /**
     * 消息中心
     */
    String BANNER_MESSAGE_CENTER = "945973318";

    /**
     * 我的-设置
     */
    String BANNER_MY_SETTING = "945973322";

    /**
     * 购物车
     */
    String BANNER_SHOP_CART = "946001934";

    /**
     * 卡券使用成功
     */
    String BANNER_VOUCHER_SUCCESS = "945973326";
}
