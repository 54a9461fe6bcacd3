/*
 * Web page addresses formed from H5Url.BASE_URL plus a hash route. PRIZE_DETAIL needs
 * String.format to fill its %s with a goods id.
 */
package com.fentenor.ec.main.lottery.constant;

import com.fentenor.core.constant.H5Url;

public interface LotteryH5Url {
    // 抽奖详情页面H5地址
    String PRIZE_DETAIL = H5Url.BASE_URL + "/#/lottery/detail?goodsId=%s";

    //  抽奖游戏页面H5地址
    String LOTTERY = H5Url.BASE_URL + "/#/lottery/game";

    // 帮助中心H5地址
    String HELP_CENTER = H5Url.BASE_URL + "/#/lottery/center";

    // 抽奖游戏分享
    String LOTTERY_SHARE = H5Url.BASE_URL + "/#/shareH5/lottery/game";
}
