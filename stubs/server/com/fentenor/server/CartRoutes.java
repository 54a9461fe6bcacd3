package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in of the shopping cart. addSkuCodeShopCart puts num of a SKU of the search index
 * ({@link SearchRoutes#goods}) into the cart of the member it names (refMemberId), kept for the run
 * in the store "cart"; the same SKU again adds to its quantity. ordershopcart/page answers the
 * entries of its data file (shown on every account) and the ones the member added, a SKU that the
 * file lists already counting into the file's entry, cut to the list asked for: on sale
 * (skuSaleStatus 0) or no longer sold (1), which the cart asks for in turn.
 */
public class CartRoutes {
    public static final String ADD = "/blade-order/ordershopcart/addSkuCodeShopCart";
    public static final String PAGE = "/blade-order/ordershopcart/page";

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
            JSONArray entries = page.getJSONArray("records");
            for (JSONObject added : server.store("cart")) {
                if (!added.getString("refMemberId").equals(call.param("refMemberId"))) continue;
                JSONObject listed = null;
                for (Object o : entries) {
                    if (((JSONObject) o).getString("skuCode").equals(added.getString("skuCode"))) listed = (JSONObject) o;
                }
                if (listed != null) {
                    listed.put("num", listed.getIntValue("num") + added.getIntValue("num"));
                } else {
                    entries.add(added);
                }
            }
            JSONArray kept = new JSONArray();
            for (Object o : entries) {
                String status = call.param("skuSaleStatus");
                if (status == null || status.equals(((JSONObject) o).getString("skuSaleStatus"))) kept.add(o);
            }
            page.fluentPut("records", kept).fluentPut("total", kept.size());
            return answer;
        });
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
