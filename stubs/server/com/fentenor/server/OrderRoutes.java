/*
 * Registers order handlers by path on the shared BackendStandIn and seeds member 1001's addresses
 * and coupons into its stores before any call. Handlers read the call's params or JSON body and
 * return BackendStandIn.response envelopes. The "addresses", "coupons" and "orders" stores are the
 * same lists MyPageRoutes changes. MyPageRoutes also reuses the helpers member, addresses, listed
 * and now. Prices come from the daily-specials data text or the SearchRoutes goods index, looked
 * up again on each call.
 */
package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of confirming an order. Each member has their own addresses (store "addresses", by
 * refMemberId; member 1001 starts with the two of {@link #address}, the first the default) and
 * coupons (store "coupons", by refMemberId; 1001 starts with the unused ones of {@link #coupon}):
 * an unused coupon (status 0) is usable when the goods come to its amountFull. Freight is one parcel of {@link #FREIGHT} to any
 * address. A SKU costs its activity price when the goods come through that daily special, else its
 * price in the search index. orderinfo/confirm keeps the order in the store "orders" (unpaid, status
 * 0) with its goods, address, coupon and freight as the app sent them; addIdCard saves the real-name
 * ID on the address.
 */
public class OrderRoutes {
    public static final String ADDRESSES = "/blade-member/memberreceiveraddress/frontend/list";
    public static final String FEE = "/blade-order/orderinfo/calculateOrderLogisticsFee";
    public static final String COUPONS = "/blade-order/orderinfo/queryUseableCoupon";
    public static final String COST = "/blade-order/api/orderInfo/frontend/calculateOrderCost";
    public static final String PRICE = "/blade-order/orderinfo/ext/calculatePrice";
    public static final String CONFIRM = "/blade-order/orderinfo/confirm";
    public static final String ID_CARD = "/blade-member/api/memberreceiveraddress/addIdCard";
    public static final String LIST = "/blade-order/orderinfo/app/page";
    /** Orders per page of the order list. */
    private static final int PAGE_SIZE = 10;
    public static final double FREIGHT = 8.0;

    OrderRoutes(BackendStandIn server) {
        List<JSONObject> addresses = server.store("addresses");
        addresses.add(address(70001, 1, "张三", "13800000001", 330000, "浙江省", "杭州市", "西湖区", "文三路100号"));
        addresses.add(address(70002, 0, "李四", "13800000002", 310000, "上海市", "上海市", "浦东新区", "世纪大道200号"));
        List<JSONObject> coupons = server.store("coupons");
        coupons.add(coupon("80001", "满50减10", 50, 10));
        coupons.add(coupon("80002", "满100减20", 100, 20));

        server.on(ADDRESSES, call -> BackendStandIn.response(200, "操作成功", addresses(server, call)));
        server.on(FEE, call -> {
            JSONObject goodsJson = JSON.parseObject(call.param("goodsJson"), Feature.OrderedField);
            JSONObject item = goodsJson.getJSONArray("goods").getJSONObject(0);
            JSONArray fees = new JSONArray();
            fees.add(new JSONObject(true).fluentPut("key", item.getString("freightTempIds")).fluentPut("value", FREIGHT));
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("total", FREIGHT).fluentPut("logisticsFee", fees));
        });
        server.on(COUPONS, call -> {
            double sales = call.json().getDoubleValue("salesMoney");
            JSONArray usable = new JSONArray();
            for (JSONObject c : server.store("coupons")) {
                if (c.getString("refMemberId").equals(call.json().getString("refMemberId")) && c.getIntValue("status") == 0
                        && sales >= c.getDoubleValue("amountFull")) usable.add(c);
            }
            return BackendStandIn.response(200, "操作成功", usable);
        });
        server.on(COST, call -> {
            JSONObject body = call.json();
            BigDecimal sum = BigDecimal.ZERO;
            for (Object o : body.getJSONArray("goods")) {
                JSONObject g = (JSONObject) o;
                sum = sum.add(BigDecimal.valueOf(price(server, g.getString("skuCode"), g.getString("activityId"))).multiply(BigDecimal.valueOf(g.getIntValue("num"))));
            }
            double freight = body.getLongValue("shippingRegion") == 0 ? 0 : FREIGHT;
            double cut = 0;
            for (JSONObject c : server.store("coupons")) {
                if (c.getString("id").equals(body.getString("couponId")) && sum.doubleValue() >= c.getDoubleValue("amountFull")) cut = c.getDoubleValue("cutPrice");
            }
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("sumSkuAmount", sum.doubleValue())
                    .fluentPut("logisticsFee", freight).fluentPut("coupon", cut).fluentPut("privilegeDiscountAmount", 0)
                    .fluentPut("amount", sum.add(BigDecimal.valueOf(freight)).doubleValue()));
        });
        // The unit price at the quantity asked for (no ladder prices here).
        server.on(PRICE, call -> BackendStandIn.response(200, "操作成功", new JSONObject(true)
                .fluentPut("goodsPrice", price(server, call.param("skuCode"), call.param("activityId"))).fluentPut("tipsContent", "")));
        server.on(CONFIRM, call -> {
            JSONObject info = JSON.parseObject(call.param("orderInfoJson"), Feature.OrderedField);
            JSONObject address = null;
            for (JSONObject a : server.store("addresses")) {
                if (a.getString("id").equals(info.getString("addressId"))) address = a;
            }
            BigDecimal freight = BigDecimal.ZERO;
            for (Object o : info.getJSONArray("logisticsFee")) freight = freight.add(((JSONObject) o).getBigDecimal("value"));
            JSONObject coupon = info.getJSONObject("coupon");
            BigDecimal pay = info.getBigDecimal("totalPrice").subtract(coupon == null ? BigDecimal.ZERO : coupon.getBigDecimal("amount"));
            List<JSONObject> orders = server.store("orders");
            JSONObject order = new JSONObject(true).fluentPut("orderId", String.valueOf(90001 + orders.size()))
                    .fluentPut("memberId", info.getString("memberId")).fluentPut("status", 1).fluentPut("payAmount", pay.doubleValue())
                    .fluentPut("goods", info.getJSONArray("goods")).fluentPut("address", address).fluentPut("coupon", coupon)
                    .fluentPut("freight", freight.doubleValue()).fluentPut("idCard", info.getString("idCard")).fluentPut("createTime", now());
            orders.add(order);
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("orderId", order.get("orderId"))
                    .fluentPut("payAmount", order.get("payAmount")).fluentPut("payInfoType", 1));
        });
        // The member's orders as the order list reads them, newest first; orderStatus picks a tab
        // (tab 5 "to review" lists the received orders, status 4; tab 10 "done" lists status 5).
        server.on(LIST, call -> {
            List<JSONObject> mine = new ArrayList<>();
            String tab = call.param("orderStatus");
            String wanted = "5".equals(tab) ? "4" : "10".equals(tab) ? "5" : tab;
            for (JSONObject order : server.store("orders")) {
                // A shopkeeper's sales orders (refShopkeeperId) are the orders placed in their store.
                boolean listed = call.param("refShopkeeperId") != null
                        ? call.param("refShopkeeperId").equals(order.getString("shopkeeperId"))
                        : order.getString("memberId").equals(call.param("refMemberId"));
                if (listed && (wanted == null || wanted.equals(order.getString("status")))) {
                    mine.add(0, listed(server, order));
                }
            }
            return BackendStandIn.response(200, "操作成功",
                    PagedRoute.page(mine, PagedRoute.number(call.param("current"), 1), PAGE_SIZE));
        });
        server.on(ID_CARD, call -> {
            JSONObject info = call.json();
            for (JSONObject a : server.store("addresses")) {
                if (a.getLongValue("id") == info.getLongValue("id")) {
                    a.fluentPut("idCard", info.getString("idCard")).fluentPut("idPositive", info.getString("idPositive"))
                            .fluentPut("idNegative", info.getString("idNegative"));
                    return BackendStandIn.response(200, "操作成功", null);
                }
            }
            call.status = 400;
            return BackendStandIn.response(400, "地址不存在", null);
        });
    }

    /** The id of the member whose token the call carries, or null. */
    static String member(BackendStandIn server, BackendStandIn.Call call) {
        JSONObject me = server.auth().account(call);
        return me == null ? null : me.getString("id");
    }

    /** The addresses of the member asking. */
    static List<JSONObject> addresses(BackendStandIn server, BackendStandIn.Call call) {
        List<JSONObject> mine = new ArrayList<>();
        String member = member(server, call);
        for (JSONObject a : server.store("addresses")) if (a.getString("refMemberId").equals(member)) mine.add(a);
        return mine;
    }

    /** A SKU's price: its daily special's when bought through that activity, else the index's. */
    private static double price(BackendStandIn server, String skuCode, String activityId) throws Exception {
        if (activityId != null && !activityId.isEmpty()) {
            for (Object o : JSON.parseObject(server.dataText("/blade-operate/api/activityLimitedBuyApi/frontend/dailySpecials")).getJSONArray("data")) {
                JSONObject special = (JSONObject) o;
                if (special.getString("refSkuCode").equals(skuCode) && special.getString("refActivityId").equals(activityId)) {
                    return special.getDoubleValue("activityPrice");
                }
            }
        }
        for (JSONObject goods : SearchRoutes.goods(server)) {
            for (Object o : goods.getJSONArray("skuList")) {
                if (((JSONObject) o).getString("skuCode").equals(skuCode)) return ((JSONObject) o).getDoubleValue("marketPrice");
            }
        }
        return 0;
    }

    private static JSONObject address(long id, int isDefault, String consignee, String phone, long province,
                                      String provinceName, String cityName, String regionName, String address) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("refMemberId", "1001").fluentPut("isDefault", isDefault)
                .fluentPut("consignee", consignee)
                .fluentPut("phone", phone).fluentPut("refRegionIdProvince", province).fluentPut("provinceName", provinceName)
                .fluentPut("cityName", cityName).fluentPut("regionName", regionName).fluentPut("address", address);
    }

    private static JSONObject coupon(String id, String title, double amountFull, double cutPrice) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("refMemberId", "1001").fluentPut("status", 0)
                .fluentPut("couponTitle", title).fluentPut("couponType", 1)
                .fluentPut("deductionType", "0").fluentPut("amountFull", String.valueOf((int) amountFull)).fluentPut("cutPrice", cutPrice)
                .fluentPut("quotaDescribe", title).fluentPut("canUse", true)
                .fluentPut("effectiveStartTime", "2026.01.01").fluentPut("effectiveEndTime", "2026.12.31");
    }

    /** An order in the order list's shape (MyOrderBean), its lines named and pictured from the goods index. */
    static JSONObject listed(BackendStandIn server, JSONObject order) throws Exception {
        JSONArray lines = new JSONArray();
        int count = 0;
        for (Object o : order.getJSONArray("goods") == null ? new JSONArray() : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) o;
            JSONObject detail = new JSONObject(true).fluentPut("refOrderId", order.get("orderId"))
                    .fluentPut("refSubOrderId", order.get("orderId")).fluentPut("refMemberId", order.get("memberId"))
                    .fluentPut("isEvaluate", line.getIntValue("isEvaluate") == 1 ? "1" : "0").fluentPut("refActivityId", line.get("activityId"))
                    .fluentPut("refSkuCode", line.getString("skuCode")).fluentPut("goodsAttr", line.getString("goodsAttr"))
                    .fluentPut("skuNum", line.getIntValue("num")).fluentPut("skuPrice", line.getDoubleValue("price"));
            for (JSONObject goods : SearchRoutes.goods(server)) {
                for (Object sku : goods.getJSONArray("skuList")) {
                    if (((JSONObject) sku).getString("skuCode").equals(line.getString("skuCode"))) {
                        detail.fluentPut("refGoodsId", goods.get("id")).fluentPut("goodsName", goods.getString("goodsName"))
                                .fluentPut("skuPic", server.hosted(((JSONObject) sku).getString("skuPic")));
                    }
                }
            }
            count += line.getIntValue("num");
            lines.add(detail);
        }
        JSONObject address = order.getJSONObject("address") == null ? new JSONObject() : order.getJSONObject("address");
        return new JSONObject(true).fluentPut("orderId", order.get("orderId")).fluentPut("subOrderId", order.get("orderId"))
                .fluentPut("refMemberId", order.get("memberId")).fluentPut("orderStatus", order.getIntValue("status"))
                .fluentPut("orderPayAmount", order.get("payAmount")).fluentPut("orderTotalAmount", order.get("payAmount"))
                .fluentPut("logisticsFee", order.get("freight")).fluentPut("goodsNum", count)
                .fluentPut("expressCode", order.get("expressCode")).fluentPut("expressName", order.get("expressName"))
                .fluentPut("createTime", order.get("createTime")).fluentPut("payTime", order.get("payTime"))
                .fluentPut("receiver", address.get("consignee")).fluentPut("receiverPhone", address.get("phone"))
                .fluentPut("receiverProvince", address.get("provinceName")).fluentPut("receiverCity", address.get("cityName"))
                .fluentPut("receiverDistrict", address.get("regionName")).fluentPut("receiverAddress", address.get("address"))
                .fluentPut("orderDetailVOList", lines);
    }

    /** The time now, as the backend writes its times. */
    static String now() {
        return now(0);
    }

    /** The time the given number of days from now, as the backend writes its times. */
    static String now(int days) {
        return java.time.LocalDateTime.now().plusDays(days).withNano(0).toString().replace('T', ' ');
    }
}
