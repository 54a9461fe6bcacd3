/*
 * Serializable goods category, so instances can travel as Bundle or Intent extras.
 */
package com.fentenor.ec.main.lottery.bean;

import java.io.Serializable;

public class LotteryShoppingGoodsCategoryBean implements Serializable {

    public long id;
    public String name;
    public String bannerDataStr;
}
