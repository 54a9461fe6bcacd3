package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in of the cart list, GET /blade-order/ordershopcart/page: the BaseBean&lt;BasePagingBean&gt;
 * of data/blade-order/ordershopcart/page.json, with the records cut to the ones whose
 * skuSaleStatus equals the one asked for (0: on sale, 1: no longer sold), as the cart screen asks
 * for each list in turn.
 */
public class CartRoutes {
    public static final String PAGE_PATH = "/blade-order/ordershopcart/page";

    private final BackendStandIn mServer;

    CartRoutes(BackendStandIn server) {
        mServer = server;
        server.on(PAGE_PATH, this::page);
    }

    private Object page(BackendStandIn.Call call) throws Exception {
        String text = mServer.dataText(PAGE_PATH);
        if (text == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
        JSONObject paging = answer.getJSONObject("data");
        String wanted = call.param("skuSaleStatus");
        if (paging == null || wanted == null) {
            return answer;
        }
        JSONArray kept = new JSONArray();
        for (Object item : paging.getJSONArray("records")) {
            if (wanted.equals(String.valueOf(((JSONObject) item).get("skuSaleStatus")))) {
                kept.add(item);
            }
        }
        paging.put("records", kept);
        paging.put("total", kept.size());
        return answer;
    }
}
