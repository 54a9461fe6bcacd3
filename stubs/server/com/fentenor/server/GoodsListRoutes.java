package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in of the category screens' lists.
 * <p>
 * The category tree is data/blade-goods/goodscategory/frontend/secondCategory/page.json: each
 * second-level category (with its parentId) and its third-level categories. secondCategory/page
 * answers a first-level category's sections; down-level answers the children of any category.
 * <p>
 * The goods are the catalogue data/blade-goods/goodsinfo/frontend/home/page.json (every goods, and
 * in "size" the page size used when the app sends none): each goods names its category path
 * (oneLevelId, secondLevelId, thirdLevelId), brandId, the recommendation types it is listed under
 * (recommendedTypeIds), monthSold (its sales) and createTime; its price is its first SKU's
 * marketPrice, the price the lists show. goodsinfo/frontend/home/page answers the goods that match
 * what the call sends (blank parameters ask for nothing): a category under either name, whatever
 * its level, because the screens send the category they show as oneLevelId and its sub-category
 * as secondLevelId (the first-level page sends 1, the category list 11 and its tab 111); brandId,
 * moduleType, a keyword in the name, and marketPriceStart..marketPriceEnd. sort "price" or "sale"
 * sorts by price or sales, order "up" ascending, else descending; without a sort the newest come
 * first. The page named by "current" (1 when not sent) of "size" is answered, with "total" and
 * "pages" counted over all that match. recommended/frontend/listPage answers the goods of the
 * recommendation type refRecommendedTypeId in the same way, as the recommended list's records.
 * categoryRecommend answers the hot goods of the category named in the posted JSON.
 */
public class GoodsListRoutes {
    static final String SECOND_CATEGORY = "/blade-goods/goodscategory/frontend/secondCategory/page";
    static final String DOWN_LEVEL = "/blade-goods/goodscategory/frontend/down-level";
    static final String CATEGORY_RECOMMEND = "/blade-operate/api/recommended/frontend/categoryRecommend";
    public static final String GOODS_PAGE = "/blade-goods/goodsinfo/frontend/home/page";
    public static final String RECOMMENDED_PAGE = "/blade-operate/recommended/frontend/listPage";

    GoodsListRoutes(BackendStandIn server) {
        server.onFiltered(SECOND_CATEGORY, "parentId");
        server.on(DOWN_LEVEL, call -> BackendStandIn.response(200, "操作成功", children(server, call.param("parentId"))));
        server.on(CATEGORY_RECOMMEND, call -> {
            JSONObject answer = JSON.parseObject(server.dataText(CATEGORY_RECOMMEND), Feature.OrderedField);
            JSONArray kept = new JSONArray();
            for (Object item : answer.getJSONArray("data")) {
                if (((JSONObject) item).getString("categoryName").equals(call.json().getString("categoryName"))) kept.add(item);
            }
            return answer.fluentPut("data", kept);
        });
        server.on(GOODS_PAGE, call -> {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject goods : catalogue(server, call)) {
                if (inCategory(goods, call.param("oneLevelId")) && inCategory(goods, call.param("secondLevelId"))
                        && same(goods, "brandId", call.param("brandId")) && same(goods, "moduleType", call.param("moduleType"))
                        && (blank(call.param("keyword")) || goods.getString("goodsName").contains(call.param("keyword")))) {
                    kept.add(goods);
                }
            }
            return page(server, call, kept);
        });
        server.on(RECOMMENDED_PAGE, call -> {
            Integer type = Integer.valueOf(call.param("refRecommendedTypeId"));
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject goods : catalogue(server, call)) {
                if (goods.getJSONArray("recommendedTypeIds").contains(type)) kept.add(goods);
            }
            JSONObject answer = page(server, call, kept);
            JSONArray records = new JSONArray();
            for (Object o : answer.getJSONObject("data").getJSONArray("records")) {
                JSONObject goods = (JSONObject) o;
                JSONArray skus = goods.getJSONArray("listGoodsSkuDetailVO");
                records.add(new JSONObject(true).fluentPut("id", "R" + goods.get("id")).fluentPut("refRecommendedTypeId", type)
                        .fluentPut("refGoodsId", goods.get("id")).fluentPut("refSkuCode", skus.getJSONObject(0).get("skuCode"))
                        .fluentPut("goodsShortName", goods.get("goodsShortName")).fluentPut("pic1", goods.get("pic1"))
                        .fluentPut("price", price(goods)).fluentPut("skuNum", skus.size()).fluentPut("goodsType", goods.get("goodsType"))
                        .fluentPut("afterSaleService", goods.get("afterSaleService"))
                        .fluentPut("refDeliveryPlaceId", goods.get("refDeliveryPlaceId")));
            }
            answer.getJSONObject("data").put("records", records);
            return answer;
        });
    }

    /** The sub-categories of a category: the sections of a first-level one, the third-level ones of a section. */
    private static JSONArray children(BackendStandIn server, String parentId) throws Exception {
        JSONArray out = new JSONArray();
        for (Object o : ((JSONObject) server.file(SECOND_CATEGORY)).getJSONObject("data").getJSONArray("records")) {
            JSONObject section = (JSONObject) o;
            if (section.getString("parentId").equals(parentId)) {
                JSONObject child = new JSONObject(true);
                child.putAll(section);
                child.remove("thirdCategories");
                out.add(child);
            } else if (section.getString("id").equals(parentId)) {
                for (Object third : section.getJSONArray("thirdCategories")) {
                    out.add(((JSONObject) third).fluentPut("parentId", section.get("id")));
                }
            }
        }
        return JSON.parseArray(server.hosted(out.toJSONString()));
    }

    /** The catalogue's goods within the call's price range. */
    private static List<JSONObject> catalogue(BackendStandIn server, BackendStandIn.Call call) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        String start = call.param("marketPriceStart"), end = call.param("marketPriceEnd");
        for (Object o : JSON.parseObject(server.dataText(GOODS_PAGE), Feature.OrderedField).getJSONObject("data").getJSONArray("records")) {
            JSONObject goods = (JSONObject) o;
            if ((blank(start) || price(goods) >= Double.parseDouble(start)) && (blank(end) || price(goods) <= Double.parseDouble(end))) {
                out.add(goods);
            }
        }
        return out;
    }

    /** The call's page of the goods, sorted as it asks. */
    private static JSONObject page(BackendStandIn server, BackendStandIn.Call call, List<JSONObject> goods) throws Exception {
        String sort = call.param("sort");
        Comparator<JSONObject> by = "price".equals(sort) ? Comparator.comparingDouble(GoodsListRoutes::price)
                : "sale".equals(sort) ? Comparator.comparingInt(g -> g.getIntValue("monthSold"))
                : Comparator.comparing((JSONObject g) -> g.getString("createTime")).reversed();
        if (("price".equals(sort) || "sale".equals(sort)) && !"up".equals(call.param("order"))) by = by.reversed();
        goods.sort(by);
        int size = blank(call.param("size")) ? JSON.parseObject(server.dataText(GOODS_PAGE)).getJSONObject("data").getIntValue("size")
                : Integer.parseInt(call.param("size"));
        return BackendStandIn.response(200, "操作成功", PagedRoute.page(goods, PagedRoute.number(call.param("current"), 1), size));
    }

    private static double price(JSONObject goods) {
        return goods.getJSONArray("listGoodsSkuDetailVO").getJSONObject(0).getDoubleValue("marketPrice");
    }

    private static boolean inCategory(JSONObject goods, String id) {
        return blank(id) || id.equals(goods.getString("oneLevelId")) || id.equals(goods.getString("secondLevelId"))
                || id.equals(goods.getString("thirdLevelId"));
    }

    private static boolean same(JSONObject goods, String field, String value) {
        return blank(value) || value.equals(goods.getString(field));
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty();
    }
}
