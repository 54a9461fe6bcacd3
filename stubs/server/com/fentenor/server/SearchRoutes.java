package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in of the search engine (blade-search). Its index is the catalogue
 * data/blade-search/api/frontend/search.json: the search's answer with every goods in
 * goodsItemList. frontend/search (raw JSON) answers the goods whose name holds the keyword
 * (ignoring case) and whose price (marketPrice, the first SKU's, which the cards show) lies in the
 * range that expandedRequest's filterPriceCodes [start, end] names; orderBy "30" sorts them by
 * price, "40" by sales (monthSold), order "1" ascending, else descending, and a blank orderBy keeps
 * the catalogue's order. The page pageNo of pageSize is answered, with page.total and page.pages
 * counted over all that match. tag/autoCompletion answers the names of the goods that hold the
 * keyword.
 */
public class SearchRoutes {
    public static final String SEARCH = "/blade-search/api/frontend/search";
    public static final String AUTO_COMPLETION = "/blade-search/api/es/goods/tag/autoCompletion";

    SearchRoutes(BackendStandIn server) {
        server.on(SEARCH, call -> {
            JSONObject ask = call.json();
            JSONArray range = JSON.parseObject(ask.getString("expandedRequest")).getJSONArray("filterPriceCodes");
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject goods : goods(server)) {
                double price = goods.getDoubleValue("marketPrice");
                if (holds(goods, ask.getString("keyword"))
                        && price >= range.getDoubleValue(0) && price <= range.getDoubleValue(1)) {
                    kept.add(goods);
                }
            }
            String by = "30".equals(ask.getString("orderBy")) ? "marketPrice" : "40".equals(ask.getString("orderBy")) ? "monthSold" : null;
            if (by != null) {
                Comparator<JSONObject> order = Comparator.comparingDouble(g -> g.getDoubleValue(by));
                kept.sort("1".equals(ask.getString("order")) ? order : order.reversed());
            }
            int current = ask.getIntValue("pageNo") < 1 ? 1 : ask.getIntValue("pageNo");
            int size = ask.getIntValue("pageSize") < 1 ? 10 : ask.getIntValue("pageSize");
            JSONArray records = new JSONArray();
            for (int i = (current - 1) * size; i < kept.size() && i < current * size; i++) records.add(kept.get(i));
            JSONObject answer = JSON.parseObject(server.dataText(SEARCH), Feature.OrderedField);
            answer.getJSONObject("data").fluentPut("searchKW", ask.getString("keyword")).fluentPut("goodsItemList", records)
                    .getJSONObject("page").fluentPut("current", current).fluentPut("size", size)
                    .fluentPut("total", kept.size()).fluentPut("pages", (kept.size() + size - 1) / size);
            return answer;
        });
        server.on(AUTO_COMPLETION, call -> {
            List<String> names = new ArrayList<>();
            for (JSONObject goods : goods(server)) {
                if (holds(goods, call.param("keyword"))) names.add(goods.getString("goodsName"));
            }
            return BackendStandIn.response(200, "操作成功", names);
        });
    }

    /** Every goods of the index, with this server's host in its picture links. */
    static List<JSONObject> goods(BackendStandIn server) throws IOException {
        String text = server.dataText(SEARCH);
        if (text == null) return Collections.emptyList();
        List<JSONObject> all = new ArrayList<>();
        for (Object goods : JSON.parseObject(text, Feature.OrderedField).getJSONObject("data").getJSONArray("goodsItemList")) {
            all.add((JSONObject) goods);
        }
        return all;
    }

    private static boolean holds(JSONObject goods, String keyword) {
        return keyword != null && goods.getString("goodsName").toLowerCase().contains(keyword.trim().toLowerCase());
    }
}
