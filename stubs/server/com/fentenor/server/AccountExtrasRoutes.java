/*
 * Fills the server's shared in-memory stores from the bundled data before any handler is
 * registered, and turns any read or parse failure into IllegalStateException. Every route then
 * reads and changes those same objects in place, so a change made through one route shows in the
 * others. Profile and update answer 401 unless the id sent matches the signed-in account. Update
 * copies only the six listed fields, and only those present in the request.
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
 * Stand-in routes of coupons, gifts, messages, red envelopes and the profile.
 * <p>
 * Coupons: a member's coupons of the status asked for (0 unused, which order confirmation offers;
 * 1 used; 3 expired) from the store "coupons", which starts with 1001's of OrderRoutes and of
 * data/.../membercouponlist.json. Gifts (store "prizes", from data/.../activityPrizeRecord/more.json):
 * prizeStatus 1 unclaimed, 2 claimed, 3 expired;
 * the gift list asks for 4 (unclaimed and expired), the record list for 2. Confirming a gift's
 * order keeps an order of its postage in the store "orders" (unpaid, status 1; PayRoutes pays it)
 * and marks the prize claimed with that order. Notices (store "notices", from
 * data/.../notice/page.json) keep their read state; the message centre sums them by category, with
 * the red envelopes as category 4, and the unread number counts unread notices and claimable
 * envelopes. Red envelopes are those shopkeepers sent (ShopkeeperRoutes' store "sentEnvelopes",
 * which starts with those of data/.../redEnvelope/frontend/info.json): a member's are those sent to
 * them (sentTo), newest first, claimable (1) until they claim it (2) or it expires or runs out (3).
 * A claim takes an even share of the coins left and is kept in the envelope's memberList. The
 * profile is the signed-in account's (AuthRoutes), which getAppMemberInfo answers, so an edit
 * shows on the My page.
 */
public class AccountExtrasRoutes {
    public static final String COUPONS = "/blade-operate/operatemembercoupon/app/membercouponlist";
    public static final String PRIZES = "/blade-operate/api/activityPrizeRecord/more";
    public static final String PRIZE = "/blade-operate/api/activityPrizeRecord/info";
    public static final String PRIZE_ORDER = "/blade-order/api/activity/confirmOrder";
    public static final String MSG_HOME = "/blade-operate/api/notice/getHomeData";
    public static final String NOTICES = "/blade-operate/operate/notice/page";
    public static final String MARK_READ = "/blade-operate/operate/notice/markReaded";
    public static final String UNREAD = "/blade-operate/api/notice/getUnReadNum";
    public static final String ENVELOPES = "/blade-operate/api/notice/pageRedEnvelopeMsg";
    public static final String UNCLAIMED = "/blade-pay/api/redEnvelope/listUnaccalimedRedEnvelope";
    public static final String RECEIVE = "/blade-pay/api/redEnvelope/frontend/externalReceive";
    public static final String PROFILE = "/blade-member/memberinfo/frontend/id";
    public static final String UPDATE = "/blade-member/memberinfo/update";

    private final BackendStandIn mServer;
    private final AuthRoutes mAuth;

    AccountExtrasRoutes(BackendStandIn server, AuthRoutes auth) {
        mServer = server;
        mAuth = auth;
        try {
            for (Object o : JSON.parseObject(server.dataText(PRIZES), Feature.OrderedField).getJSONArray("data")) {
                server.store("prizes").add((JSONObject) o);
            }
            for (Object o : records(NOTICES)) server.store("notices").add((JSONObject) o);
            for (Object o : JSON.parseObject(server.dataText(COUPONS), Feature.OrderedField).getJSONArray("data")) {
                server.store("coupons").add((JSONObject) o);
            }
            for (Object o : JSON.parseObject(server.dataText(ShopkeeperRoutes.ENVELOPE_INFO), Feature.OrderedField).getJSONArray("data")) {
                server.store("sentEnvelopes").add((JSONObject) o);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on(COUPONS, this::coupons);
        server.on(PRIZES, this::prizes);
        server.on(PRIZE, call -> {
            JSONObject prize = prize(call.json().getString("id"));
            if (prize == null) return BackendStandIn.response(400, "奖品不存在", null);
            JSONArray goods = new JSONArray();
            goods.add(new JSONObject(true).fluentPut("skuCode", prize.getString("skuCode")).fluentPut("num", 1)
                    .fluentPut("price", prize.get("price")).fluentPut("unit", prize.getString("unit"))
                    .fluentPut("goodsAttr", prize.getString("goodsAttr")));
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("memberId", prize.getString("memberId"))
                    .fluentPut("recordId", prize.getString("id")).fluentPut("activityId", prize.getString("activityId"))
                    .fluentPut("logisticsFee", prize.get("logisticsFee")).fluentPut("goods", goods));
        });
        server.on(PRIZE_ORDER, this::prizeOrder);
        server.on(MSG_HOME, this::messageHome);
        server.on(NOTICES, call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject n : server.store("notices")) {
                if (n.getString("sendId").equals(call.param("sendId")) && n.getString("category").equals(call.param("category"))) {
                    mine.add(n);
                }
            }
            return BackendStandIn.response(200, "操作成功", PagedRoute.page(mine, PagedRoute.number(call.param("current"), 1),
                    PagedRoute.number(call.param("size"), 10)));
        });
        server.on(MARK_READ, call -> {
            for (String id : call.param("ids").split(",")) {
                for (JSONObject n : server.store("notices")) {
                    if (n.getString("id").equals(id)) n.put("isRead", 1);
                }
            }
            return BackendStandIn.response(200, "操作成功", null);
        });
        server.on(UNREAD, call -> {
            String member = call.json().getString("refMemberId");
            int unread = 0;
            for (JSONObject n : server.store("notices")) {
                if (n.getString("sendId").equals(member) && n.getIntValue("isRead") != 1) unread++;
            }
            for (JSONObject e : envelopes(member)) {
                if (e.getIntValue("status") == 1) unread++;
            }
            return BackendStandIn.response(200, "操作成功", String.valueOf(unread));
        });
        server.on(ENVELOPES, call -> BackendStandIn.response(200, "操作成功", PagedRoute.page(envelopes(call.param("refMemberId")),
                PagedRoute.number(call.param("current"), 1), PagedRoute.number(call.param("size"), 10))));
        server.on(UNCLAIMED, call -> {
            JSONArray kept = new JSONArray();
            for (JSONObject e : envelopes(call.param("refMemberId"))) {
                if (e.getIntValue("status") == 1) kept.add(new JSONObject(true).fluentPut("refRedEnvelopeId", e.get("refRedEnvelopeId"))
                        .fluentPut("refMemberId", e.get("refMemberId")).fluentPut("remark", e.get("content")));
            }
            return BackendStandIn.response(200, "操作成功", kept);
        });
        server.on(RECEIVE, this::receive);
        server.on(PROFILE, call -> {
            JSONObject me = mAuth.account(call);
            if (me == null || !me.getString("id").equals(call.param("id"))) return unauthorized(call);
            JSONObject profile = JSON.parseObject(server.hosted(me.toJSONString()), Feature.OrderedField);
            profile.remove("password");
            return BackendStandIn.response(200, "操作成功", profile);
        });
        server.on(UPDATE, call -> {
            JSONObject me = mAuth.account(call);
            JSONObject edit = call.json();
            if (me == null || !me.getString("id").equals(edit.getString("id"))) return unauthorized(call);
            for (String field : new String[]{"headPortrait", "nickName", "shopName", "birthday", "sex", "weixin"}) {
                if (edit.get(field) != null) me.put(field, edit.get(field));
            }
            return BackendStandIn.response(200, "修改成功", null);
        });
    }

    private Object coupons(BackendStandIn.Call call) {
        JSONObject body = call.json();
        JSONArray list = new JSONArray();
        for (JSONObject c : mServer.store("coupons")) {
            if (c.getString("refMemberId").equals(body.getString("refMemberId")) && c.getIntValue("status") == body.getIntValue("status")) list.add(c);
        }
        return BackendStandIn.response(200, "操作成功", list);
    }

    /** The signed-in member's prizes of one activity, a plain list of one page. */
    private Object prizes(BackendStandIn.Call call) {
        JSONObject me = mAuth.account(call);
        if (me == null) return unauthorized(call);
        JSONObject body = call.json();
        int wanted = body.getIntValue("prizeStatus");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : mServer.store("prizes")) {
            int status = p.getIntValue("prizeStatus");
            if (p.getString("memberId").equals(me.getString("id"))
                    && (body.get("activityType") == null || p.getIntValue("activityType") == body.getIntValue("activityType"))
                    && (wanted == 4 ? status != 2 : status == wanted)) {
                mine.add(JSON.parseObject(mServer.hosted(p.toJSONString()), Feature.OrderedField));
            }
        }
        JSONObject page = PagedRoute.page(mine, PagedRoute.number(body.getString("current"), 1), PagedRoute.number(body.getString("size"), 10));
        return BackendStandIn.response(200, "操作成功", page.getJSONArray("records"));
    }

    private Object prizeOrder(BackendStandIn.Call call) {
        JSONObject body = call.json();
        JSONObject prize = prize(body.getString("recordId"));
        if (prize == null || !prize.getString("memberId").equals(body.getString("memberId"))) {
            return BackendStandIn.response(400, "奖品不存在", null);
        }
        if (prize.getIntValue("prizeStatus") == 2) return BackendStandIn.response(400, "奖品已领取", null);
        if (prize.getIntValue("prizeStatus") == 3) return BackendStandIn.response(400, "奖品已过期", null);
        JSONObject address = null;
        for (JSONObject a : mServer.store("addresses")) {
            if (a.getString("id").equals(body.getString("addressId"))) address = a;
        }
        if (address == null) return BackendStandIn.response(400, "请选择收货地址", null);
        List<JSONObject> orders = mServer.store("orders");
        BigDecimal postage = prize.getBigDecimal("logisticsFee");
        JSONObject order = new JSONObject(true).fluentPut("orderId", String.valueOf(90001 + orders.size()))
                .fluentPut("memberId", prize.getString("memberId")).fluentPut("status", 1).fluentPut("payAmount", postage.doubleValue())
                .fluentPut("goods", body.getJSONArray("goods")).fluentPut("address", address)
                .fluentPut("freight", postage.doubleValue()).fluentPut("createTime", OrderRoutes.now());
        orders.add(order);
        prize.fluentPut("prizeStatus", 2).fluentPut("orderId", order.get("orderId")).fluentPut("updateTime", OrderRoutes.now());
        return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("orderId", order.get("orderId"))
                .fluentPut("payAmount", order.get("payAmount")).fluentPut("payInfoType", 1));
    }

    /** One row per category of the member's notices (the newest first in each) and one of their red envelopes. */
    private Object messageHome(BackendStandIn.Call call) throws Exception {
        String member = call.json().getString("refMemberId");
        JSONArray rows = new JSONArray();
        for (int category : new int[]{1, 2, 3, 4, 5}) {
            List<JSONObject> items = new ArrayList<>();
            int unread = 0;
            if (category == 4) {
                for (JSONObject e : envelopes(member)) {
                    items.add(new JSONObject().fluentPut("content", e.getString("content")).fluentPut("releaseTime", e.getString("sendTime")));
                    if (e.getIntValue("status") == 1) unread++;
                }
            } else {
                for (JSONObject n : mServer.store("notices")) {
                    if (n.getString("sendId").equals(member) && n.getIntValue("category") == category) {
                        items.add(n);
                        if (n.getIntValue("isRead") != 1) unread++;
                    }
                }
            }
            if (items.isEmpty()) continue;
            JSONObject newest = items.get(0);
            for (JSONObject i : items) {
                if (i.getString("releaseTime").compareTo(newest.getString("releaseTime")) > 0) newest = i;
            }
            rows.add(new JSONObject(true).fluentPut("category", category).fluentPut("subCategory", newest.get("subCategory"))
                    .fluentPut("message", newest.getString("content")).fluentPut("sendTime", newest.getString("releaseTime"))
                    .fluentPut("unreadNum", unread));
        }
        return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("msgItemList", rows));
    }

    private Object receive(BackendStandIn.Call call) {
        JSONObject body = call.json();
        String member = body.getString("refMemberId");
        for (JSONObject e : mServer.store("sentEnvelopes")) {
            if (!e.getString("refRedEnvelopeId").equals(body.getString("refRedEnvelopeId")) || !e.getJSONArray("sentTo").contains(member)) continue;
            if (claim(e, member) != null) return BackendStandIn.response(400, "红包已领取", null);
            if (e.getIntValue("status") != 1) return BackendStandIn.response(400, "红包已过期", null);
            if (e.getIntValue("remainingQuantity") <= 0) return BackendStandIn.response(400, "红包已领完", null);
            int share = e.getIntValue("coinRemainingQuantity") / e.getIntValue("remainingQuantity");
            e.fluentPut("remainingQuantity", e.getIntValue("remainingQuantity") - 1)
                    .put("coinRemainingQuantity", e.getIntValue("coinRemainingQuantity") - share);
            JSONObject me = mAuth.byId(member);
            e.getJSONArray("memberList").add(new JSONObject(true).fluentPut("refMemberId", member).fluentPut("receiveQuantity", share)
                    .fluentPut("nickName", me == null ? null : me.get("nickName")).fluentPut("headPortrait", me == null ? null : me.get("headPortrait"))
                    .fluentPut("createTime", OrderRoutes.now()));
            return BackendStandIn.response(200, "领取成功", String.valueOf(share));
        }
        return BackendStandIn.response(400, "红包不存在", null);
    }

    /** The red-envelope messages of the envelopes sent to the member, newest first. */
    private List<JSONObject> envelopes(String member) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject e : mServer.store("sentEnvelopes")) {
            if (!e.getJSONArray("sentTo").contains(member)) continue;
            JSONObject seen = seenBy(e, member);
            mine.add(new JSONObject(true).fluentPut("refMemberId", member).fluentPut("refRedEnvelopeId", e.get("refRedEnvelopeId"))
                    .fluentPut("shopName", e.get("shopName")).fluentPut("content", e.get("remark")).fluentPut("sendTime", e.get("sendTime"))
                    .fluentPut("effectiveTime", e.get("effectiveTime")).fluentPut("status", seen.getIntValue("receivingStatus") == 1 ? 1
                            : claim(e, member) != null ? 2 : 3));
        }
        mine.sort((a, b) -> b.getString("sendTime").compareTo(a.getString("sendTime")));
        return mine;
    }

    /** The envelope as the member sees it: receivingStatus 1 while they may claim it, else 0. */
    static JSONObject seenBy(JSONObject envelope, String member) {
        boolean open = envelope.getJSONArray("sentTo").contains(member) && claim(envelope, member) == null
                && envelope.getIntValue("status") == 1 && envelope.getIntValue("remainingQuantity") > 0;
        return new JSONObject(true).fluentPutAll(envelope).fluentPut("receivingStatus", open ? 1 : 0);
    }

    /** The member's claim of the envelope (an entry of its memberList), or null. */
    private static JSONObject claim(JSONObject envelope, String member) {
        for (Object c : envelope.getJSONArray("memberList")) {
            if (member != null && member.equals(((JSONObject) c).getString("refMemberId"))) return (JSONObject) c;
        }
        return null;
    }

    private JSONObject prize(String id) {
        for (JSONObject p : mServer.store("prizes")) {
            if (p.getString("id").equals(id)) return p;
        }
        return null;
    }

    private JSONArray records(String path) throws Exception {
        return JSON.parseObject(mServer.dataText(path), Feature.OrderedField).getJSONObject("data").getJSONArray("records");
    }

    private static Object unauthorized(BackendStandIn.Call call) {
        call.status = 401;
        return BackendStandIn.response(401, "请求未授权", null);
    }
}
