/*
 * Reports click statistics to the backend through RestClient. Goods clicks go as a JSON body in a
 * POST, and banner clicks go as a GET with an id parameter. The caller gets nothing back:
 * responses are only logged, and no error or failure handler is attached. GoodsEntryType supplies
 * the numeric entry codes that callers pass as entryType.
 */
package com.fentenor.ec.statistics;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.net.RestClient;

public class StatisticsUtils {

    public static void goodsClick(long goodsId, long entryType) {
        // Passes an empty identification so the body always carries all three keys.
        goodsClick(goodsId, entryType, "");
    }

    public static void goodsClick(long goodsId, long entryType, String identification) {
        JSONObject body = new JSONObject();
        body.put("goodsId", goodsId);
        body.put("entryType", entryType);
        body.put("identification", identification);
        // The log tag includes the entry type, so responses from different entry points can be
        // told apart in the log.
        RestClient.builder()
                .url("/blade-goods/api/goodsinfo/goodsClick")
                .raw(body.toJSONString())
                .success(response -> LogUtils.eTag("入口类型->" + entryType, response))
                .build()
                .post();
    }

    /**
     * banner点击
     */
    public static void bannerClick(String id) {
        RestClient.builder()
                .url("/blade-operate/api/appAdvertising/count")
                .params("id", id)
                .success(response -> LogUtils.eTag("bannerClick", response))
                .build()
                .get();
    }

    /**
     * The codes form two separate ranges, small values and values from 1000000 up; callers send
     * getEntryType(), so HOT_SELLING sends 28 and SHOPPING_CART sends 1000005.
     */
    public enum GoodsEntryType {
        NEW_PRODUCTS_SPECIAL_AREA(2, "新品专区"),
        GROUND_PUSH_EQUIPMENT(3, "地推装备"),
        FOR_YOU_RECOMMEND(4, "为你推荐"),
        GUESS_YOU_LIKE(5, "猜你喜欢"),
        HOT_SELLING(28, "热销潮品"),
        RECOMMENDED_TODAY(36, "今日推荐"),
        HOME_PAGE(1000000, "普通"),
        LIMITED_TIME_PANIC_BUYING(1000001, "限时抢购"),
        PROFIT_RANKING(1000002, "利润排行"),
        COLLECTION(1000003, "我的收藏"),
        FOOTPRINT(1000004, "足迹"),
        SHOPPING_CART(1000005, "购物车"),
        BUYING_SHOW(1000006, "买家秀"),
        ORDER(1000007, "订单"),
        HOME_PAGE_DISPLAY_CATEGORY_GOODS(1000008, "首页显示类目的商品"),
        VIDEO_SHOPPING(1000009, "视频购物"),
        PUBLIC_PRAISE_RECOMMEND(1, "口碑推荐");

        private long entryType;
        private String name;

        GoodsEntryType(long entryType, String name) {
            this.entryType = entryType;
            this.name = name;
        }

        public long getEntryType() {
            return entryType;
        }
    }

}
