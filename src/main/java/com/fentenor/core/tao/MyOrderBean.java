/*
 * Goods detail deserialized for TKLCustomPop, which reads only the name and the first SKU's
 * picture, market price and optional activity price.
 */
package com.fentenor.core.tao;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable {
    /**
     * goodsShortName : 【试吃】川南农家香麻辣干锅蘑菇272g/份火锅麻辣烫食材半成品菜 韭菜鸡蛋40g
     */

    public String goodsShortName;
    public List<ListGoodsSkuDetailVOBean> listGoodsSkuDetailVO;

    public static class ListGoodsSkuDetailVOBean {
        /**
         * marketPrice : 60.4
         */

        public double marketPrice;
        public String skuPic;
        public ActivitySkuBeanX activitySku;

        /**
         * When null, the popup shows the market price.
         */
        public static class ActivitySkuBeanX {
            public double activityPrice;
        }
    }
}
