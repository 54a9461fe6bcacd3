package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in routes of after-sale applications and records. The orders that can be taken back are
 * the member's orders of the store "orders" that are paid (status 2 waiting for shipment, 3
 * shipped, 4 done); the lines of an order are numbered orderId * 100 + position (from 1), the
 * orderDetailId the app sends. returnApply answers the apply page's choices for the line asked: the
 * reasons and agreed refund types of the file data/blade-order/api/returnApply.json, the goods'
 * afterSaleService, whether the order has shipped, and its types: a refund only (1) before
 * shipping, else also a return (2), an exchange (3) or a repair (5).
 * <p>
 * An application is kept in the store "afterSales" waiting for review (returnsStatus 1). The
 * review is the merchant's and is not made here: 2 approved, 3 refused, 4 done are set in the
 * store. Cancelling sets 5; the waybill of a return is kept on its approved application; a
 * rating marks it rated (isReturnEvaluate 1).
 */
public class AfterSaleRoutes {
    public static final String RETURNABLE = "/blade-order/orderinfo/app/return/page";
    public static final String SAVE = "/blade-order/orderreturns/save";
    public static final String PAGE = "/blade-order/orderreturns/app/page";
    public static final String TO_RATE = "/blade-order/api/orderreturns/list";
    public static final String CANCEL = "/blade-order/orderreturns/cancel";
    public static final String WAYBILL = "/blade-order/orderreturns/submit/logistic";
    public static final String DETAIL = "/blade-order/api/orderreturns/detail";
    public static final String RATE = "/blade-order/api/orderreturns/save";
    public static final String CHOICES = "/blade-order/api/returnApply";
    private static final int PAGE_SIZE = 10;

    AfterSaleRoutes(BackendStandIn server, AuthRoutes auth) {
        server.on(RETURNABLE, call -> {
            JSONObject me = auth.account(call);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject order : server.store("orders")) {
                int status = order.getIntValue("status");
                if (order.getString("memberId").equals(call.param("refMemberId")) && status >= 2 && status <= 4) {
                    mine.add(0, returnable(server, order, me));
                }
            }
            return BackendStandIn.response(200, "操作成功", PagedRoute.page(mine, PagedRoute.number(call.param("current"), 1), PAGE_SIZE));
        });
        server.on(CHOICES, call -> {
            for (JSONObject order : server.store("orders")) {
                for (Object o : lines(server, order)) {
                    if (!((JSONObject) o).getString("id").equals(call.param("orderDetailId"))) continue;
                    boolean shipped = order.getIntValue("status") >= 3;
                    JSONObject answer = JSON.parseObject(server.dataText(CHOICES), Feature.OrderedField);
                    answer.getJSONObject("data").fluentPut("afterSaleService", ((JSONObject) o).get("afterSaleService"))
                            .fluentPut("isShipmentsType", shipped ? 1 : 0).put("applyTypes", shipped ? List.of(1, 2, 3, 5) : List.of(1));
                    return answer;
                }
            }
            call.status = 400;
            return BackendStandIn.response(400, "订单商品不存在", null);
        });
        server.on(SAVE, call -> {
            JSONObject record = apply(server, call.json());
            if (record != null) return BackendStandIn.response(200, "提交成功", null);
            call.status = 400;
            return BackendStandIn.response(400, "订单商品不存在", null);
        });
        // Tab "处理中" (returnsStatus 1): waiting for review or approved; other tabs: every application.
        server.on(PAGE, call -> {
            boolean open = "1".equals(call.param("returnsStatus"));
            return records(server, call, r -> !open || r.getIntValue("returnsStatus") <= 2);
        });
        server.on(TO_RATE, call -> records(server, call, r -> r.getIntValue("returnsStatus") == 4));
        server.on(CANCEL, call -> {
            JSONObject record = byNo(server, call.param("returnsNo"));
            if (record == null || record.getIntValue("returnsStatus") > 2) {
                call.status = 400;
                return BackendStandIn.response(400, "该售后单不能取消", null);
            }
            record.put("returnsStatus", 5);
            return BackendStandIn.response(200, "取消成功", null);
        });
        server.on(WAYBILL, call -> {
            for (JSONObject r : server.store("afterSales")) {
                if (r.getString("refOrderId").equals(call.param("orderId")) && r.getString("refSkuCode").equals(call.param("skuCode"))
                        && r.getIntValue("returnsStatus") == 2) {
                    r.fluentPut("expressName", call.param("expressName")).fluentPut("expressCode", call.param("expressCode"));
                    return BackendStandIn.response(200, "提交成功", null);
                }
            }
            call.status = 400;
            return BackendStandIn.response(400, "没有待寄回的售后单", null);
        });
        server.on(RATE, call -> {
            JSONObject rating = call.json();
            JSONObject record = byNo(server, rating.getString("refReturnNo"));
            if (record == null) {
                call.status = 400;
                return BackendStandIn.response(400, "售后单不存在", null);
            }
            record.fluentPut("isReturnEvaluate", 1).fluentPut("returnsScore", rating.getIntValue("returnsScore"))
                    .fluentPut("content", rating.getString("content"));
            return BackendStandIn.response(200, "评价成功", null);
        });
        server.on(DETAIL, call -> {
            JSONObject record = byNo(server, call.param("returnsNo"));
            return record == null ? BackendStandIn.response(400, "售后单不存在", null)
                    : BackendStandIn.response(200, "操作成功", new JSONObject(true)
                    .fluentPut("returnsScore", record.get("returnsScore")).fluentPut("content", record.get("content")));
        });
    }

    /**
     * Keeps an application made as the app posts it (refOrderDetailId, type, returnsNum, reason id,
     * description, pictures, address, agreed refund account): waiting for review, on the order line
     * it names. Null when no order has that line.
     */
    public static JSONObject apply(BackendStandIn server, JSONObject application) throws Exception {
        for (JSONObject order : server.store("orders")) {
            JSONArray lines = lines(server, order);
            for (Object o : lines) {
                JSONObject line = (JSONObject) o;
                if (!line.getString("id").equals(application.getString("refOrderDetailId"))) continue;
                List<JSONObject> records = server.store("afterSales");
                JSONObject record = new JSONObject(true);
                record.putAll(application);
                int num = Integer.parseInt(application.getString("returnsNum"));
                String fee = application.getString("returnsLogisticsFee");
                record.fluentPut("id", 60001 + records.size()).fluentPut("returnsNo", "RT" + (60001 + records.size()))
                        .fluentPut("refMemberId", order.getString("memberId")).fluentPut("refOrderId", line.get("refOrderId"))
                        .fluentPut("refGoodsId", line.get("refGoodsId")).fluentPut("refSkuCode", line.get("refSkuCode"))
                        .fluentPut("returnsNum", num).fluentPut("returnsReason", reason(server, application.getString("refReturnsReasonId")))
                        .fluentPut("returnsAmount", fee != null && !fee.isEmpty() ? new BigDecimal(fee).doubleValue()
                                : BigDecimal.valueOf(line.getDoubleValue("skuPrice")).multiply(BigDecimal.valueOf(num)).doubleValue())
                        .fluentPut("returnsStatus", 1).fluentPut("isReturnEvaluate", 0).fluentPut("buttonShow", 0)
                        .fluentPut("createTime", OrderRoutes.now()).fluentPut("orderDetailVO", line);
                records.add(record);
                return record;
            }
        }
        return null;
    }

    interface Filter {
        boolean keep(JSONObject record);
    }

    /** The member's applications that the filter keeps, newest first, one page. */
    private static Object records(BackendStandIn server, BackendStandIn.Call call, Filter filter) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : server.store("afterSales")) {
            if (r.getString("refMemberId").equals(call.param("refMemberId")) && filter.keep(r)) mine.add(0, r);
        }
        return BackendStandIn.response(200, "操作成功", PagedRoute.page(mine, PagedRoute.number(call.param("current"), 1), PAGE_SIZE));
    }

    private static JSONObject byNo(BackendStandIn server, String returnsNo) {
        for (JSONObject r : server.store("afterSales")) {
            if (r.getString("returnsNo").equals(returnsNo)) return r;
        }
        return null;
    }

    /** The text of a reason of the apply page's choices, or null. */
    private static String reason(BackendStandIn server, String id) throws Exception {
        JSONObject choices = JSON.parseObject(server.dataText(CHOICES), Feature.OrderedField).getJSONObject("data");
        for (Object o : choices.getJSONArray("returnsReasonVOList")) {
            if (((JSONObject) o).getString("id").equals(id)) return ((JSONObject) o).getString("type");
        }
        return null;
    }

    /** An order in the shape of the after-sale list (MyOrderBean), the member's name and phone on it. */
    private static JSONObject returnable(BackendStandIn server, JSONObject order, JSONObject me) throws Exception {
        JSONObject address = order.getJSONObject("address") == null ? new JSONObject() : order.getJSONObject("address");
        return new JSONObject(true).fluentPut("orderId", order.get("orderId")).fluentPut("subOrderId", order.get("orderId"))
                .fluentPut("orderStatus", order.getIntValue("status")).fluentPut("refMemberId", order.get("memberId"))
                .fluentPut("memberName", me == null ? null : me.get("nickName")).fluentPut("memberPhone", me == null ? null : me.get("phone"))
                .fluentPut("receiver", address.get("consignee")).fluentPut("receiverPhone", address.get("phone"))
                .fluentPut("orderPayAmount", order.get("payAmount")).fluentPut("createTime", order.get("createTime"))
                .fluentPut("orderDetailVOList", lines(server, order));
    }

    /** The lines of an order, named and pictured from the goods index. */
    private static JSONArray lines(BackendStandIn server, JSONObject order) throws Exception {
        JSONArray lines = new JSONArray();
        JSONArray goods = order.getJSONArray("goods") == null ? new JSONArray() : order.getJSONArray("goods");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject item = goods.getJSONObject(i);
            JSONObject line = new JSONObject(true).fluentPut("id", String.valueOf(Long.parseLong(order.getString("orderId")) * 100 + i + 1))
                    .fluentPut("refOrderId", order.get("orderId")).fluentPut("refSubOrderId", order.get("orderId"))
                    .fluentPut("refMemberId", order.get("memberId")).fluentPut("refSkuCode", item.getString("skuCode"))
                    .fluentPut("goodsAttr", item.getString("goodsAttr")).fluentPut("skuNum", item.getIntValue("num"))
                    .fluentPut("skuPrice", item.getDoubleValue("price"));
            for (JSONObject g : SearchRoutes.goods(server)) {
                for (Object sku : g.getJSONArray("skuList")) {
                    if (((JSONObject) sku).getString("skuCode").equals(item.getString("skuCode"))) {
                        line.fluentPut("refGoodsId", g.get("id")).fluentPut("goodsName", g.getString("goodsName"))
                                .fluentPut("afterSaleService", g.getString("afterSaleService"))
                                .fluentPut("skuPic", server.hosted(((JSONObject) sku).getString("skuPic")));
                    }
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
