package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the shopping cart. addSkuCodeShopCart puts num of a SKU of the search index
 * ({@link SearchRoutes#goods}) into the cart of the member it names (refMemberId), kept for the run
 * in the store "cart"; the same SKU again adds to its quantity. ordershopcart/page answers the
 * entries of its data file (shown on every account) and the ones the member added, a SKU that the
 * file lists already counting into the file's entry, cut to the list asked for: on sale
 * (skuSaleStatus 0) or no longer sold (1), which the cart asks for in turn.
 * <p>
 * The cart's edits last for the run and change what the page answers: update/skuNum sets the num
 * of the entry with that id, remove drops the entries of ids (comma-joined); orderinfo/calculatePrice
 * answers the unit price of the member's entry of skuCode (as a string). addFavorites and
 * submitList (raw JSON: favorites) keep the goods in the store "favorites"; the cart keeps them.
 */
public class CartRoutes {
    public static final String ADD = "/blade-order/ordershopcart/addSkuCodeShopCart";
    public static final String PAGE = "/blade-order/ordershopcart/page";
    public static final String NUM = "/blade-order/ordershopcart/update/skuNum";
    public static final String PRICE = "/blade-order/orderinfo/calculatePrice";
    public static final String REMOVE = "/blade-order/ordershopcart/remove";
    public static final String FAVOURITE = "/blade-member/favorites/addFavorites";
    public static final String FAVOURITES = "/blade-member/favorites/submitList";

    CartRoutes(BackendStandIn server) {
        server.on(ADD, call -> {
            String member = call.param("refMemberId");
            int num = Integer.parseInt(call.param("num"));
            for (JSONObject entry : server.store("cart")) {
                if (entry.getString("refMemberId").equals(member) && entry.getString("skuCode").equals(call.param("skuCode"))) {
                    entry.put("num", entry.getIntValue("num") + num);
                    return BackendStandIn.response(200, "操作成功", null);
                }
            }
            for (JSONObject goods : SearchRoutes.goods(server)) {
                for (Object o : goods.getJSONArray("skuList")) {
                    JSONObject sku = (JSONObject) o;
                    if (sku.getString("skuCode").equals(call.param("skuCode"))) {
                        server.store("cart").add(entry(server.store("cart").size() + 60001, member, num, goods, sku));
                        return BackendStandIn.response(200, "操作成功", null);
                    }
                }
            }
            call.status = 400;
            return BackendStandIn.response(400, "商品不存在", null);
        });
        server.on(PAGE, call -> {
            JSONObject answer = JSON.parseObject(server.dataText(PAGE), Feature.OrderedField);
            JSONObject page = answer.getJSONObject("data");
            JSONArray kept = new JSONArray();
            for (JSONObject o : entries(server, page.getJSONArray("records"), call.param("refMemberId"))) {
                String status = call.param("skuSaleStatus");
                if (status == null || status.equals(o.getString("skuSaleStatus"))) kept.add(o);
            }
            page.fluentPut("records", kept).fluentPut("total", kept.size());
            return answer;
        });
        server.on(NUM, call -> {
            server.store("cartEdits").add(new JSONObject(true).fluentPut("id", call.param("id"))
                    .fluentPut("num", Integer.parseInt(call.param("num"))));
            return BackendStandIn.response(200, "操作成功", null);
        });
        server.on(PRICE, call -> {
            JSONArray listed = JSON.parseObject(server.dataText(PAGE), Feature.OrderedField).getJSONObject("data").getJSONArray("records");
            for (JSONObject o : entries(server, listed, call.param("refMemberId"))) {
                if (o.getString("skuCode").equals(call.param("skuCode"))) {
                    return BackendStandIn.response(200, "操作成功", o.getString("price"));
                }
            }
            call.status = 400;
            return BackendStandIn.response(400, "商品不存在", null);
        });
        server.on(REMOVE, call -> {
            for (String id : call.param("ids").split(",")) {
                server.store("cartEdits").add(new JSONObject(true).fluentPut("id", id).fluentPut("removed", true));
            }
            return BackendStandIn.response(200, "操作成功", null);
        });
        server.on(FAVOURITE, call -> {
            server.store("favorites").add(new JSONObject(true).fluentPut("refMemberId", call.param("refMemberId"))
                    .fluentPut("refGoodsId", call.param("refGoodsId")).fluentPut("refSkuCode", call.param("refSkuCode")));
            return BackendStandIn.response(200, "操作成功", null);
        });
        server.on(FAVOURITES, call -> {
            for (Object o : call.json().getJSONArray("favorites")) server.store("favorites").add((JSONObject) o);
            return BackendStandIn.response(200, "收藏成功", null);
        });
    }

    /**
     * The member's cart: the entries the data file lists, the ones the member added (a SKU that the
     * file lists already counting into the file's entry), then the edits made so far (quantities set,
     * entries removed) laid over them.
     */
    private static List<JSONObject> entries(BackendStandIn server, JSONArray listedEntries, String member) {
        List<JSONObject> entries = new ArrayList<>();
        for (Object o : listedEntries) entries.add((JSONObject) o);
        for (JSONObject added : server.store("cart")) {
            if (!added.getString("refMemberId").equals(member)) continue;
            JSONObject listed = null;
            for (JSONObject o : entries) {
                if (o.getString("skuCode").equals(added.getString("skuCode"))) listed = o;
            }
            if (listed != null) {
                listed.put("num", listed.getIntValue("num") + added.getIntValue("num"));
            } else {
                entries.add(added);
            }
        }
        for (JSONObject edit : server.store("cartEdits")) {
            for (JSONObject o : new ArrayList<>(entries)) {
                if (!o.getString("id").equals(edit.getString("id"))) continue;
                if (edit.containsKey("removed")) entries.remove(o);
                else o.put("num", edit.getIntValue("num"));
            }
        }
        return entries;
    }

    /** A cart entry as the cart reads it, for num of one SKU of a goods of the index. */
    private static JSONObject entry(long id, String member, int num, JSONObject goods, JSONObject sku) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("refMemberId", member)
                .fluentPut("refGoodsId", goods.get("id")).fluentPut("skuCode", sku.get("skuCode"))
                .fluentPut("goodsCode", goods.get("goodsCode")).fluentPut("goodsName", goods.get("goodsName"))
                .fluentPut("goodsAttr", sku.get("skuName")).fluentPut("num", num).fluentPut("price", sku.get("marketPrice"))
                .fluentPut("inventory", goods.get("stockAll")).fluentPut("skuPic", sku.get("skuPic")).fluentPut("unit", "件")
                .fluentPut("grossWeight", 0.5).fluentPut("freightTmplId", 1).fluentPut("saleStatus", 2).fluentPut("skuSaleStatus", 0)
                .fluentPut("refCategoryId", goods.get("categoryId")).fluentPut("refActivityId", "")
                .fluentPut("goodsType", goods.get("goodsType")).fluentPut("refDeliveryPlaceId", "1")
                .fluentPut("afterSaleService", goods.get("afterSaleService")).fluentPut("limitedQuantity", 0)
                .fluentPut("ladderPriceList", new JSONArray()).fluentPut("isLoop", "0");
    }
}
