package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in routes of My page, orders acted on, reviews, invoices and shipping addresses.
 * <p>
 * Orders are the store "orders" of {@link OrderRoutes} (status 1 unpaid, 2 paid waiting for
 * shipment, 3 shipped, 4 received waiting for a review, 5 done, 6 cancelled); the app names an
 * order by its subOrderId, the order's orderId here. statistics counts the member's orders of
 * status 1, 2 and 3, and as 5 the received ones with a line not yet reviewed. cancel takes an
 * unpaid or paid order not yet shipped to status 6, confirmReceived a shipped one to 4, del drops
 * a received, done or cancelled order; address/update gives an order not yet shipped its new
 * consignee and address.
 * <p>
 * orderevaluate/save keeps a review of one order line in the store "reviews" and marks the line
 * reviewed (isEvaluate 1); a line is reviewed once. orderevaluate/detail answers that review.
 * <p>
 * Invoices: invoice/detail answers code 409 (no application yet: the app shows the form) or the
 * order's application, kept by invoice/apply in the store "invoices" (status 1 applied; the
 * merchant's 2 issued and 3 refused are set in the store). A refused one is applied for again
 * under its id. The invoice titles of memberinvoiceinfo (page, save, update, remove) are kept
 * in the store "invoiceTitles"; one default title a member.
 * <p>
 * Shipping addresses are the store "addresses" that order confirmation reads (the list of
 * OrderRoutes), each of the member whose token the call carries: save adds one of theirs, update
 * changes one of theirs, remove drops their ids; a new default makes their others plain.
 * parseAddress reads a pasted text: a mobile number, the province, city and district names of
 * {@link #REGIONS} with their codes, the rest after the district as the address and the words
 * before the region as the name.
 * <p>
 * newestLogisticsTrace answers the member's parcels: each shipped order (status 3) with its
 * waybill (expressCode, expressName, as the merchant shipped it) and the newest point of its
 * trace ("trace", else the shipping itself), newest first, then the parcels of earlier orders in
 * the store "parcels" (1001's, from the data file).
 * <p>
 * The win calendar's record has a day from startTime to endTime, with the directions of the gods
 * of wealth (cai_shen) and of joy (xi_shen) that the day's heavenly stem gives (1949-10-01 was a
 * 甲子 day).
 */
public class MyPageRoutes {
    public static final String STATISTICS = "/blade-order/orderinfo/app/statistics";
    public static final String TRACES = "/blade-order/orderinfo/app/newestLogisticsTrace";
    public static final String CALENDAR = "/blade-operate/api/winCalendar/getMemberCalendarRecord";
    public static final String CANCEL = "/blade-order/orderinfo/cancel";
    public static final String RECEIVED = "/blade-order/orderinfo/confirmReceived";
    public static final String DELETE = "/blade-order/orderinfo/del";
    public static final String ORDER_ADDRESS = "/blade-order/orderinfo/address/update";
    public static final String REVIEW = "/blade-order/orderevaluate/save";
    public static final String REVIEW_DETAIL = "/blade-order/orderevaluate/detail";
    public static final String INVOICE = "/blade-order/api/frontend/invoice/detail";
    public static final String INVOICE_APPLY = "/blade-order/api/frontend/invoice/apply";
    private static final String TITLES = "/blade-member/api/frontend/memberinvoiceinfo/";
    public static final String TITLE_PAGE = TITLES + "page";
    public static final String TITLE_SAVE = TITLES + "save";
    public static final String TITLE_UPDATE = TITLES + "update";
    public static final String TITLE_REMOVE = TITLES + "remove";
    private static final String ADDRESS = "/blade-member/memberreceiveraddress/";
    public static final String ADDRESS_SAVE = ADDRESS + "save";
    public static final String ADDRESS_UPDATE = ADDRESS + "update";
    public static final String ADDRESS_REMOVE = ADDRESS + "remove";
    public static final String PARSE = "/blade-member/api/memberreceiveraddress/parseAddress";

    /** province code, name; its cities: code, name, then district code, name pairs */
    private static final String[][][] REGIONS = {
            {{"110000", "北京市"}, {"110100", "北京市", "110101", "东城区", "110102", "西城区", "110105", "朝阳区"}},
            {{"310000", "上海市"}, {"310100", "上海市", "310101", "黄浦区", "310115", "浦东新区"}},
            {{"330000", "浙江省"}, {"330100", "杭州市", "330102", "上城区", "330106", "西湖区"},
                    {"330200", "宁波市", "330203", "海曙区", "330212", "鄞州区"}},
            {{"440000", "广东省"}, {"440100", "广州市", "440104", "越秀区", "440106", "天河区"},
                    {"440300", "深圳市", "440304", "福田区", "440305", "南山区"}},
    };
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /** By the day's stem, 甲 to 癸; xi_shen repeats after 戊. */
    private static final String[] CAI_SHEN = {"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};
    private static final String[] XI_SHEN = {"东北", "西北", "西南", "正南", "东南"};

    private final BackendStandIn mServer;

    MyPageRoutes(BackendStandIn server) {
        mServer = server;
        try {
            for (Object o : JSON.parseObject(server.dataText(TRACES), Feature.OrderedField).getJSONArray("data")) {
                server.store("parcels").add((JSONObject) o);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on(TRACES, call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject order : server.store("orders")) {
                if (!order.getString("memberId").equals(call.param("memberId")) || order.getIntValue("status") != 3) continue;
                JSONArray lines = OrderRoutes.listed(server, order).getJSONArray("orderDetailVOList");
                JSONObject trace = order.getJSONObject("trace") != null ? order.getJSONObject("trace")
                        : new JSONObject(true).fluentPut("status", 0).fluentPut("acceptStation", "商家已发货");
                mine.add(0, new JSONObject(true).fluentPut("subOrderId", order.get("orderId")).fluentPut("orderStatus", 3)
                        .fluentPut("skuPic", lines.isEmpty() ? null : lines.getJSONObject(0).get("skuPic"))
                        .fluentPut("expressCode", order.get("expressCode")).fluentPut("expressName", order.get("expressName"))
                        .fluentPut("logisticsTraceDtVO", trace));
            }
            for (JSONObject p : server.store("parcels")) if (p.getString("memberId").equals(call.param("memberId"))) mine.add(p);
            return ok("操作成功", mine);
        });
        server.on(STATISTICS, call -> {
            int[] counts = new int[6];
            for (JSONObject order : server.store("orders")) {
                if (!order.getString("memberId").equals(call.param("memberId"))) continue;
                int status = order.getIntValue("status");
                if (status >= 1 && status <= 3) counts[status]++;
                if (status == 4 && !reviewed(order)) counts[5]++;
            }
            List<JSONObject> data = new ArrayList<>();
            for (int status : new int[]{1, 2, 3, 5}) {
                if (counts[status] > 0) data.add(new JSONObject(true).fluentPut("orderStatus", status).fluentPut("count", counts[status]));
            }
            return ok("操作成功", data);
        });
        server.on(CALENDAR, call -> {
            List<JSONObject> days = new ArrayList<>();
            LocalDate end = LocalDate.parse(call.json().getString("endTime").substring(0, 10));
            for (LocalDate d = LocalDate.parse(call.json().getString("startTime").substring(0, 10)); !d.isAfter(end); d = d.plusDays(1)) {
                int stem = (int) Math.floorMod(ChronoUnit.DAYS.between(LocalDate.of(1949, 10, 1), d), 10L);
                days.add(new JSONObject(true).fluentPut("day", d.toString()).fluentPut("cai_shen", CAI_SHEN[stem])
                        .fluentPut("xi_shen", XI_SHEN[stem % 5]));
            }
            return ok("操作成功", days);
        });
        server.on(CANCEL, call -> change(call, call.param("orderId"), Arrays.asList(1, 2), 6, "订单已取消", "订单不可取消"));
        server.on(RECEIVED, call -> change(call, call.param("subOrderId"), Arrays.asList(3), 4, "确认收货成功", "订单不可确认收货"));
        server.on(DELETE, call -> {
            JSONObject order = order(call.param("subOrderId"));
            if (order == null || order.getIntValue("status") < 4) return failed(call, "订单不可删除");
            server.store("orders").remove(order);
            return ok("删除成功", null);
        });
        server.on(ORDER_ADDRESS, call -> {
            JSONObject body = call.json();
            JSONObject order = order(body.getString("subOrderId"));
            if (order == null || order.getIntValue("status") > 2) return failed(call, "订单已发货，不能修改地址");
            JSONObject address = new JSONObject(true).fluentPut("consignee", body.getString("receiver"))
                    .fluentPut("phone", body.getString("phone")).fluentPut("provinceName", body.getString("province"))
                    .fluentPut("cityName", body.getString("city")).fluentPut("regionName", body.getString("district"))
                    .fluentPut("address", body.getString("address"));
            JSONObject old = order.getJSONObject("address");
            address.put("refRegionIdProvince", body.containsKey("provinceId") ? body.get("provinceId")
                    : old == null ? null : old.get("refRegionIdProvince"));
            order.put("address", address);
            return ok("操作成功", null);
        });
        server.on(REVIEW, call -> {
            JSONObject review = call.json();
            JSONObject line = line(review.getString("refOrderId"), review.getString("refSkuCode"));
            if (line == null) return failed(call, "订单商品不存在");
            if (line.getIntValue("isEvaluate") == 1) return failed(call, "该商品已评价");
            line.put("isEvaluate", 1);
            server.store("reviews").add(review.fluentPut("createTime", OrderRoutes.now()));
            return ok("评价成功", null);
        });
        server.on(REVIEW_DETAIL, call -> {
            for (JSONObject r : server.store("reviews")) {
                if (r.getString("refOrderId").equals(call.param("refOrderId")) && r.getString("refSkuCode").equals(call.param("refSkuCode"))) {
                    return ok("操作成功", r);
                }
            }
            return failed(call, "暂无评价");
        });
        server.on(INVOICE, call -> {
            JSONObject invoice = invoice(call.param("refOrderId"));
            if (invoice == null) return BackendStandIn.response(409, "该订单未申请开票", new JSONObject(true).fluentPut("isTaxpayers", 0));
            return ok("操作成功", invoice);
        });
        server.on(INVOICE_APPLY, call -> {
            JSONObject apply = call.json();
            JSONObject order = order(apply.getString("refOrderId"));
            if (order == null || order.getIntValue("status") < 2 || order.getIntValue("status") == 6) return failed(call, "该订单不能开票");
            JSONObject invoice = invoice(apply.getString("refOrderId"));
            if (invoice != null && invoice.getIntValue("status") != 3) return failed(call, "该订单已申请开票");
            if (invoice != null && !invoice.getString("id").equals(apply.getString("id"))) return failed(call, "申请不存在");
            if (invoice != null) server.store("invoices").remove(invoice);
            apply.fluentPut("id", invoice != null ? invoice.getString("id") : String.valueOf(50001 + server.store("invoices").size()))
                    .fluentPut("status", 1).fluentPut("createTime", OrderRoutes.now());
            server.store("invoices").add(apply);
            return ok("申请成功", null);
        });
        server.on(TITLE_PAGE, call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject t : server.store("invoiceTitles")) {
                if (t.getString("refMemberId").equals(call.json().getString("refMemberId"))) mine.add(t);
            }
            return ok("操作成功", PagedRoute.page(mine, 1, Math.max(mine.size(), 10)));
        });
        server.on(TITLE_SAVE, call -> {
            JSONObject title = call.json();
            title.put("id", String.valueOf(40001 + server.store("invoiceTitles").size()));
            defaultTitle(title);
            server.store("invoiceTitles").add(title);
            return ok("保存成功", null);
        });
        server.on(TITLE_UPDATE, call -> {
            JSONObject edit = call.json();
            for (JSONObject t : server.store("invoiceTitles")) {
                if (t.getString("id").equals(edit.getString("id"))) {
                    t.putAll(edit);
                    defaultTitle(t);
                    return ok("修改成功", null);
                }
            }
            return failed(call, "发票抬头不存在");
        });
        server.on(TITLE_REMOVE, call -> {
            List<String> ids = Arrays.asList(call.param("ids").split(","));
            server.store("invoiceTitles").removeIf(t -> ids.contains(t.getString("id")));
            return ok("删除成功", null);
        });
        server.on(ADDRESS_SAVE, call -> {
            JSONObject address = call.json();
            long id = 70001;
            for (JSONObject a : server.store("addresses")) id = Math.max(id, a.getLongValue("id") + 1);
            address.fluentPut("id", id).fluentPut("refMemberId", OrderRoutes.member(server, call));
            defaultAddress(address);
            server.store("addresses").add(address);
            return ok("操作成功", null);
        });
        server.on(ADDRESS_UPDATE, call -> {
            JSONObject edit = call.json();
            for (JSONObject a : OrderRoutes.addresses(server, call)) {
                if (a.getLongValue("id") == edit.getLongValue("id")) {
                    a.putAll(edit.fluentPut("refMemberId", a.get("refMemberId")));
                    defaultAddress(a);
                    return ok("操作成功", null);
                }
            }
            return failed(call, "地址不存在");
        });
        server.on(ADDRESS_REMOVE, call -> {
            List<String> ids = Arrays.asList(call.param("ids").split(","));
            String member = OrderRoutes.member(server, call);
            server.store("addresses").removeIf(a -> ids.contains(a.getString("id")) && a.getString("refMemberId").equals(member));
            return ok("操作成功", null);
        });
        server.on(PARSE, call -> ok("操作成功", parse(call.param("address")).toJSONString()));
    }

    /** Moves an order of one of the statuses to another, or refuses with the reason. */
    private Object change(BackendStandIn.Call call, String orderId, List<Integer> from, int to, String done, String refused) {
        JSONObject order = order(orderId);
        if (order == null || !from.contains(order.getIntValue("status"))) return failed(call, refused);
        order.put("status", to);
        return ok(done, null);
    }

    private JSONObject order(String orderId) {
        for (JSONObject order : mServer.store("orders")) {
            if (order.getString("orderId").equals(orderId)) return order;
        }
        return null;
    }

    /** The line of the SKU in the order, or null. */
    private JSONObject line(String orderId, String skuCode) {
        JSONObject order = order(orderId);
        if (order == null || order.getJSONArray("goods") == null) return null;
        for (Object o : order.getJSONArray("goods")) {
            if (((JSONObject) o).getString("skuCode").equals(skuCode)) return (JSONObject) o;
        }
        return null;
    }

    private static boolean reviewed(JSONObject order) {
        if (order.getJSONArray("goods") == null) return true;
        for (Object o : order.getJSONArray("goods")) {
            if (((JSONObject) o).getIntValue("isEvaluate") != 1) return false;
        }
        return true;
    }

    private JSONObject invoice(String orderId) {
        for (JSONObject i : mServer.store("invoices")) {
            if (i.getString("refOrderId").equals(orderId)) return i;
        }
        return null;
    }

    /** A member's new default title leaves the others plain. */
    private void defaultTitle(JSONObject title) {
        if (!"1".equals(title.getString("isDefault"))) return;
        for (JSONObject t : mServer.store("invoiceTitles")) {
            if (t != title && t.getString("refMemberId").equals(title.getString("refMemberId"))) t.put("isDefault", "0");
        }
    }

    /** A new default address leaves the others plain. */
    private void defaultAddress(JSONObject address) {
        if (address.getIntValue("isDefault") != 1) return;
        for (JSONObject a : mServer.store("addresses")) {
            if (a != address && a.getString("refMemberId").equals(address.getString("refMemberId"))) a.put("isDefault", 0);
        }
    }

    /** The name, phone, region and address read from a pasted text, in AddressParseBean's shape. */
    private static JSONObject parse(String text) {
        JSONObject parsed = new JSONObject(true);
        String rest = text == null ? "" : text;
        Matcher phone = MOBILE.matcher(rest);
        if (phone.find()) {
            parsed.put("Phone", phone.group());
            rest = rest.substring(0, phone.start()) + " " + rest.substring(phone.end());
        }
        int start = -1, end = -1;
        for (String[][] province : REGIONS) {
            int p = rest.indexOf(province[0][1]);
            for (int c = 1; c < province.length; c++) {
                String[] city = province[c];
                for (int d = 2; d + 1 < city.length; d += 2) {
                    int at = rest.indexOf(city[d + 1]);
                    if (at < 0) continue;
                    parsed.put("Province", new JSONObject(true).fluentPut("name", province[0][1]).fluentPut("id", Long.parseLong(province[0][0])));
                    parsed.put("City", new JSONObject(true).fluentPut("name", city[1]).fluentPut("id", Long.parseLong(city[0])));
                    parsed.put("County", new JSONObject(true).fluentPut("name", city[d + 1]).fluentPut("id", Long.parseLong(city[d])));
                    int c0 = rest.indexOf(city[1]);
                    start = p >= 0 ? p : c0 >= 0 ? c0 : at;
                    end = at + city[d + 1].length();
                }
            }
        }
        if (start >= 0) {
            parsed.put("Address", rest.substring(end).trim());
            rest = rest.substring(0, start);
        }
        String name = rest.replaceAll("(收货人|收件人|姓名|电话|手机|地址)[:：]?", " ").replaceAll("[,，;；]", " ").trim();
        if (!name.isEmpty()) parsed.put("Name", name.split("\\s+")[0]);
        return parsed;
    }

    private static Object ok(String msg, Object data) {
        return BackendStandIn.response(200, msg, data);
    }

    private static Object failed(BackendStandIn.Call call, String msg) {
        call.status = 400;
        return BackendStandIn.response(400, msg, null);
    }
}
