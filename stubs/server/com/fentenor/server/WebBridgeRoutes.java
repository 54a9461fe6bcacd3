package com.fentenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the calls that the H5 pages make through the app's native bridge (BaseWebFragment).
 * <p>
 * ordershopcart/batchAdd (raw JSON: orderShopCarts, the lines of an order bought again) puts each
 * line's num of its SKU into the cart of the member the line names, the store "cart" that
 * {@link CartRoutes} keeps and answers from: a SKU that member has there already adds to its
 * quantity, any other SKU of the search index ({@link SearchRoutes#goods}) becomes an entry with
 * the goods' name, price and picture and the line's attribute, unit, delivery place and activity.
 * A line whose SKU is in no goods refuses the whole order ("商品不存在"), adding nothing.
 * <p>
 * filecenter/frontend/files-anon (multipart, the picture in part "file": ID cards and the other
 * uploads) keeps the file's name and type in the store "files" and answers an ImgBean whose url is
 * a link on this server naming the kept file.
 */
public class WebBridgeRoutes {
    public static final String BATCH_ADD = "/blade-order/ordershopcart/batchAdd";
    public static final String UPLOAD = "/blade-filecenter/filecenter/frontend/files-anon";

    private static final Pattern FILE_PART = Pattern.compile(
            "name=\"file\"; filename=\"([^\"]*)\"\r\nContent-Type: ([^\r\n]*)");

    WebBridgeRoutes(BackendStandIn server) {
        server.on(BATCH_ADD, call -> {
            List<JSONObject> added = new ArrayList<>();
            for (Object o : call.json().getJSONArray("orderShopCarts")) {
                JSONObject line = (JSONObject) o;
                JSONObject entry = null;
                for (JSONObject goods : SearchRoutes.goods(server)) {
                    for (Object s : goods.getJSONArray("skuList")) {
                        JSONObject sku = (JSONObject) s;
                        if (sku.getString("skuCode").equals(line.getString("skuCode"))) entry = entry(line, goods, sku);
                    }
                }
                if (entry == null) {
                    call.status = 400;
                    return BackendStandIn.response(400, "商品不存在", null);
                }
                added.add(entry);
            }
            for (JSONObject entry : added) {
                JSONObject kept = null;
                for (JSONObject e : server.store("cart")) {
                    if (e.getString("refMemberId").equals(entry.getString("refMemberId"))
                            && e.getString("skuCode").equals(entry.getString("skuCode"))) kept = e;
                }
                if (kept != null) {
                    kept.put("num", kept.getIntValue("num") + entry.getIntValue("num"));
                } else {
                    server.store("cart").add(entry.fluentPut("id", server.store("cart").size() + 60001));
                }
            }
            return BackendStandIn.response(200, "操作成功", null);
        });
        server.on(UPLOAD, call -> {
            Matcher part = FILE_PART.matcher(call.body);
            if (!part.find()) {
                call.status = 400;
                return BackendStandIn.response(400, "没有上传文件", null);
            }
            List<JSONObject> files = server.store("files");
            String url = server.url() + "files/anon/" + (files.size() + 1) + "/" + part.group(1);
            files.add(new JSONObject(true).fluentPut("name", part.group(1)).fluentPut("type", part.group(2)).fluentPut("url", url));
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("url", url));
        });
    }

    /** A cart entry as the cart reads it, for an order line of one SKU of a goods of the index. */
    private static JSONObject entry(JSONObject line, JSONObject goods, JSONObject sku) {
        return new JSONObject(true).fluentPut("refMemberId", line.getString("refMemberId"))
                .fluentPut("refGoodsId", goods.get("id")).fluentPut("skuCode", sku.get("skuCode"))
                .fluentPut("goodsCode", goods.get("goodsCode")).fluentPut("goodsName", goods.get("goodsName"))
                .fluentPut("goodsAttr", line.get("goodsAttr")).fluentPut("num", line.getIntValue("num"))
                .fluentPut("price", sku.get("marketPrice")).fluentPut("inventory", goods.get("stockAll"))
                .fluentPut("skuPic", sku.get("skuPic")).fluentPut("unit", line.get("unit")).fluentPut("grossWeight", 0.5)
                .fluentPut("freightTmplId", 1).fluentPut("saleStatus", 2).fluentPut("skuSaleStatus", 0)
                .fluentPut("refCategoryId", goods.get("categoryId")).fluentPut("refActivityId", line.get("refActivityId"))
                .fluentPut("goodsType", goods.get("goodsType")).fluentPut("refDeliveryPlaceId", line.get("refDeliveryPlaceId"))
                .fluentPut("afterSaleService", goods.get("afterSaleService")).fluentPut("limitedQuantity", 0)
                .fluentPut("ladderPriceList", new JSONArray()).fluentPut("isLoop", "0");
    }
}
