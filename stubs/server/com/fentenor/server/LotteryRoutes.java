package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in routes of phone top-up, the lottery and the win calendar.
 * <p>
 * Top-up: rechargeConfirm keeps an unpaid order (status 1) in the store "orders" with the phone
 * and the face value's cost price; the record page lists the member's top-up orders, newest first
 * (1 待支付, 2 充值中, 5 充值成功, 6 充值失败). Lottery: the prizes of data/.../shopping/prize/list.json
 * (store "lotteryPrizes", progress = draws left) and, per member (the Blade-Auth token), the
 * chances got (store "lotteryChances": 3 from a welcome gift at first, plus each paid order of
 * lottery goods, which shoppingConfirm keeps in "orders" with its scoreSum), the draws made (store
 * "prizeSwaps"; chances left = got - drawn), the wish list (store "wishes", two prizes at first)
 * and the prizes won (kept with the gifts in the store "prizes", activityType 3, one to claim and
 * one claimed at first; AccountExtrasRoutes orders them). Win calendar: a member's birth record is
 * kept in the store "winliRecords"; WinCalendargoodsConfirm keeps an unpaid order of the chosen
 * combo in "orders" for that record.
 */
public class LotteryRoutes {
    public static final String RECHARGE_CONFIRM = "/blade-order/api/rechargeConfirm";
    public static final String RECHARGE_PAGE = "/blade-order/api/rechargeOrder/page";
    public static final String TOP_UP_GOODS = "/blade-goods/api/qianHaiGoodsinfo/queryGoodInfosByCategoryId";
    public static final String SCORE = "/blade-goods/api/shopping/score/info";
    public static final String CHANCES = "/blade-goods/api/shopping/record/list";
    public static final String PRIZE_CATEGORY = "/blade-goods/api/shopping/prizeCategory/list";
    public static final String PRIZE_LIST = "/blade-goods/api/shopping/prize/list";
    public static final String SWAP = "/blade-goods/api/shopping/prizeScore/trySwapMulti";
    public static final String MY_SWAPS = "/blade-goods/api/shopping/prizeScore/list";
    public static final String DRAWS = "/blade-goods/api/shopping/prizeRecord/list";
    public static final String MY_PRIZES = "/blade-goods/api/shopping/prizeRecord/list4Mine";
    public static final String WISHES = "/blade-goods/api/shopping/prizeLike/list";
    public static final String REMOVE_WISHES = "/blade-goods/api/shopping/prizeLike/removeMulti";
    public static final String GOODS_CATEGORY = "/blade-goods/api/shopping/goodsCategory/list";
    public static final String GOODS = "/blade-goods/api/shopping/goods/list";
    public static final String SHOPPING_CONFIRM = "/blade-order/api/shoppingConfirm";
    public static final String WINLI_SAVE = "/blade-operate/api/wincalendarmemberrecord/save";
    public static final String WINLI_COMBOS = "/blade-goods/api/goodsList/getWinCalendargoodsList";
    public static final String WINLI_CONFIRM = "/blade-order/api/WinCalendargoodsConfirm";

    private final BackendStandIn mServer;
    private final AuthRoutes mAuth;

    LotteryRoutes(BackendStandIn server, AuthRoutes auth) {
        mServer = server;
        mAuth = auth;
        try {
            for (Object o : JSON.parseObject(server.dataText(PRIZE_LIST), Feature.OrderedField).getJSONArray("data")) {
                server.store("lotteryPrizes").add((JSONObject) o);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on(RECHARGE_CONFIRM, this::rechargeConfirm);
        server.on(RECHARGE_PAGE, this::rechargePage);
        server.on(SCORE, call -> mine(call, me -> new JSONObject(true).fluentPut("score", score(me))));
        server.on(CHANCES, call -> mine(call, me -> slice(call, chances(me))));
        server.on(PRIZE_LIST, this::prizes);
        server.on(SWAP, this::swap);
        server.on(MY_SWAPS, call -> mine(call, me -> slice(call, mySwaps(me))));
        server.on(DRAWS, call -> BackendStandIn.response(200, "操作成功", slice(call, draws())));
        server.on(MY_PRIZES, call -> mine(call, me -> slice(call, won(me))));
        server.on(WISHES, call -> mine(call, me -> slice(call, wishes(me))));
        server.on(REMOVE_WISHES, call -> mine(call, me -> {
            List<String> ids = JSON.parseArray(call.body, String.class);
            mServer.store("wishes").removeIf(w -> w.getString("memberId").equals(me) && ids.contains(w.getString("id")));
            return null;
        }));
        server.on(GOODS, call -> {
            List<JSONObject> goods = new ArrayList<>();
            for (Object o : data(GOODS)) {
                if (((JSONObject) o).getString("categoryId").equals(call.json().getString("categoryId"))) goods.add((JSONObject) o);
            }
            return BackendStandIn.response(200, "操作成功", slice(call, goods));
        });
        server.on(SHOPPING_CONFIRM, this::shoppingConfirm);
        server.on(WINLI_SAVE, call -> {
            JSONObject body = call.json();
            List<JSONObject> records = mServer.store("winliRecords");
            JSONObject record = new JSONObject(true).fluentPut("id", String.valueOf(5001 + records.size()));
            for (String key : new String[]{"memberId", "name", "gender", "caltype", "birthday", "hour", "birthPlace"}) {
                record.put(key, body.get(key));
            }
            records.add(record);
            return BackendStandIn.response(200, "操作成功", record.getString("id"));
        });
        server.on(WINLI_CONFIRM, this::winliConfirm);
    }

    private interface Mine {
        Object answer(String memberId) throws Exception;
    }

    /** Answers for the signed-in member, or refuses an unsigned call. */
    private Object mine(BackendStandIn.Call call, Mine mine) throws Exception {
        JSONObject me = mAuth.account(call);
        if (me == null) {
            call.status = 401;
            return BackendStandIn.response(401, "请求未授权", null);
        }
        return BackendStandIn.response(200, "操作成功", mine.answer(me.getString("id")));
    }

    // ---------------------------------------------------------------- top-up

    private Object rechargeConfirm(BackendStandIn.Call call) throws Exception {
        JSONObject info = JSON.parseObject(call.param("orderInfoJson"), Feature.OrderedField);
        JSONObject goods = info.getJSONArray("goods").getJSONObject(0);
        JSONObject sku = null;
        for (Object o : JSON.parseObject(mServer.dataText(TOP_UP_GOODS)).getJSONObject("data").getJSONArray("listGoodsSkuDetailVO")) {
            if (((JSONObject) o).getString("skuCode").equals(goods.getString("skuCode"))) sku = (JSONObject) o;
        }
        if (sku == null) return BackendStandIn.response(400, "充值面额不存在", null);
        List<JSONObject> orders = mServer.store("orders");
        JSONObject order = new JSONObject(true).fluentPut("orderId", "R" + (90001 + orders.size()))
                .fluentPut("memberId", info.getString("memberId")).fluentPut("status", 1)
                .fluentPut("payAmount", sku.getDoubleValue("marketPrice")).fluentPut("costPrice", sku.getDoubleValue("costPrice"))
                .fluentPut("rechargePhone", info.getString("rechargePhone")).fluentPut("remark", info.getString("categoryShortName"))
                .fluentPut("goods", info.getJSONArray("goods")).fluentPut("createTime", OrderRoutes.now());
        orders.add(order);
        return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("orderId", order.get("orderId"))
                .fluentPut("payAmount", order.get("payAmount")));
    }

    private Object rechargePage(BackendStandIn.Call call) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : mServer.store("orders")) {
            if (o.containsKey("rechargePhone") && o.getString("memberId").equals(call.param("refMemberId"))) {
                int status = o.getIntValue("status");
                mine.add(0, new JSONObject(true).fluentPut("orderId", o.get("orderId")).fluentPut("memberPhone", o.get("rechargePhone"))
                        .fluentPut("orderCostPrice", o.get("costPrice")).fluentPut("orderPayAmount", o.get("payAmount"))
                        .fluentPut("orderStatus", status)
                        .fluentPut("orderStatusName", status == 1 ? "待支付" : status == 5 ? "充值成功" : status == 6 ? "充值失败" : "充值中")
                        .fluentPut("payChannel", o.getString("payType") == null ? "" : o.getString("payType"))
                        .fluentPut("payTime", o.getString("payTime") == null ? o.getString("createTime") : o.getString("payTime"))
                        .fluentPut("remark", o.get("remark")));
            }
        }
        return BackendStandIn.response(200, "操作成功", PagedRoute.page(mine, PagedRoute.number(call.param("current"), 1), 10));
    }

    // ---------------------------------------------------------------- lottery

    /** The chances the member got: the welcome gift, then each paid order of lottery goods, newest first. */
    private synchronized List<JSONObject> chances(String memberId) {
        List<JSONObject> got = new ArrayList<>();
        boolean welcomed = false;
        for (JSONObject c : mServer.store("lotteryChances")) {
            if (c.getString("memberId").equals(memberId)) {
                got.add(c);
                welcomed = true;
            }
        }
        if (!welcomed) {
            JSONObject welcome = new JSONObject(true).fluentPut("id", 1).fluentPut("memberId", memberId)
                    .fluentPut("goodsName", "新人礼 免费抽免单机会").fluentPut("goodsImgUrl", mServer.hosted("{{host}}/files/home/nav_3.png"))
                    .fluentPut("goodsScore", 3).fluentPut("goodsNum", 1).fluentPut("createTime", "2026-12-01 10:00:00");
            mServer.store("lotteryChances").add(welcome);
            got.add(welcome);
        }
        for (JSONObject o : mServer.store("orders")) {
            if (o.getIntValue("scoreSum") > 0 && o.getString("memberId").equals(memberId) && o.getIntValue("status") >= 2) {
                JSONObject line = o.getJSONArray("goods").getJSONObject(0);
                JSONObject goods = lotteryGoods(line.getString("skuCode"));
                got.add(0, new JSONObject(true).fluentPut("id", o.get("orderId")).fluentPut("goodsName", goods.getString("name"))
                        .fluentPut("goodsImgUrl", mServer.hosted(goods.getString("imgUrl"))).fluentPut("goodsScore", o.getIntValue("scoreSum"))
                        .fluentPut("goodsNum", line.getIntValue("num")).fluentPut("createTime", o.getString("payTime")));
            }
        }
        return got;
    }

    private int score(String memberId) {
        int score = 0;
        for (JSONObject c : chances(memberId)) score += c.getIntValue("goodsScore");
        for (JSONObject s : mServer.store("prizeSwaps")) {
            if (s.getString("memberId").equals(memberId)) score -= s.getIntValue("swapNum");
        }
        return score;
    }

    /** How many draws the member made on the prize. */
    private int swapped(String memberId, String prizeId) {
        int n = 0;
        for (JSONObject s : mServer.store("prizeSwaps")) {
            if (s.getString("memberId").equals(memberId) && s.getString("prizeId").equals(prizeId)) n += s.getIntValue("swapNum");
        }
        return n;
    }

    private JSONObject prize(String id) {
        for (JSONObject p : mServer.store("lotteryPrizes")) {
            if (p.getString("id").equals(id)) return p;
        }
        return null;
    }

    /** A category's prizes, in the order the rank tab asks (1 soonest drawn, 2 popular, 3 new, 4 price by orderRule). */
    private Object prizes(BackendStandIn.Call call) {
        JSONObject me = mAuth.account(call);
        JSONObject body = call.json();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : mServer.store("lotteryPrizes")) {
            if (p.getString("categoryId").equals(body.getString("categoryId"))) {
                JSONObject item = JSON.parseObject(mServer.hosted(p.toJSONString()), Feature.OrderedField);
                list.add(item.fluentPut("swapNum", me == null ? 0 : swapped(me.getString("id"), p.getString("id"))));
            }
        }
        Comparator<JSONObject> order;
        switch (body.getIntValue("orderType")) {
            case 2: order = Comparator.comparingInt(p -> -p.getIntValue("popular")); break;
            case 3: order = Comparator.comparing(p -> p.getString("createTime"), Comparator.reverseOrder()); break;
            case 4: order = Comparator.comparingDouble(p -> (body.getIntValue("orderRule") == 1 ? 1 : -1) * p.getDoubleValue("price")); break;
            default: order = Comparator.comparingInt(p -> p.getIntValue("progress") == 0 ? Integer.MAX_VALUE : p.getIntValue("progress"));
        }
        list.sort(order);
        return BackendStandIn.response(200, "操作成功", PagedRoute.page(list, PagedRoute.number(body.getString("current"), 1),
                PagedRoute.number(body.getString("size"), 10)));
    }

    /** Draws: chances spent on prizes, refused when the chances left, the prize's draws left or the member's limit fall short. */
    private synchronized Object swap(BackendStandIn.Call call) {
        JSONObject me = mAuth.account(call);
        if (me == null) {
            call.status = 401;
            return BackendStandIn.response(401, "请求未授权", null);
        }
        String memberId = me.getString("id");
        JSONArray asked = JSON.parseArray(call.body);
        int total = 0;
        for (Object o : asked) {
            JSONObject a = (JSONObject) o;
            JSONObject prize = prize(a.getString("prizeId"));
            if (prize == null) return BackendStandIn.response(400, "奖品不存在", null);
            if (prize.getIntValue("progress") < a.getIntValue("swapNum")) return BackendStandIn.response(400, "该奖品剩余人次不足", null);
            if (swapped(memberId, prize.getString("id")) + a.getIntValue("swapNum") > prize.getIntValue("maxSwap")) {
                return BackendStandIn.response(400, "已达到最大参与限制", null);
            }
            total += a.getIntValue("swapNum");
        }
        if (total > score(memberId)) return BackendStandIn.response(400, "剩余抽免单机会不足", null);
        for (Object o : asked) {
            JSONObject a = (JSONObject) o;
            JSONObject prize = prize(a.getString("prizeId"));
            prize.put("progress", prize.getIntValue("progress") - a.getIntValue("swapNum"));
            mServer.store("prizeSwaps").add(new JSONObject(true).fluentPut("id", String.valueOf(8001 + mServer.store("prizeSwaps").size()))
                    .fluentPut("memberId", memberId).fluentPut("prizeId", prize.getString("id")).fluentPut("swapNum", a.getIntValue("swapNum"))
                    .fluentPut("nickname", me.getString("phone")).fluentPut("createTime", OrderRoutes.now()));
        }
        return BackendStandIn.response(200, "操作成功", null);
    }

    /** The member's draws, one row a prize (1 still drawing, 2 drawn), newest first. */
    private List<JSONObject> mySwaps(String memberId) {
        List<JSONObject> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<JSONObject> swaps = mServer.store("prizeSwaps");
        for (int i = swaps.size() - 1; i >= 0; i--) {
            JSONObject s = swaps.get(i);
            if (!s.getString("memberId").equals(memberId) || seen.contains(s.getString("prizeId"))) continue;
            seen.add(s.getString("prizeId"));
            JSONObject p = prize(s.getString("prizeId"));
            rows.add(new JSONObject(true).fluentPut("id", s.get("id")).fluentPut("userId", memberId).fluentPut("prizeId", p.get("id"))
                    .fluentPut("prizeName", p.get("name")).fluentPut("prizeImgUrl", mServer.hosted(p.getString("imgUrl")))
                    .fluentPut("prizePrice", p.get("price")).fluentPut("prizeInitProgress", p.get("initProgress"))
                    .fluentPut("prizeProgress", p.get("progress")).fluentPut("prizeMaxSwap", p.get("maxSwap"))
                    .fluentPut("prizeStatus", p.getIntValue("progress") > 0 ? 1 : 2).fluentPut("swapNum", swapped(memberId, p.getString("id")))
                    .fluentPut("prizeRecordCreateTime", s.get("createTime")));
        }
        return rows;
    }

    /** Every member's draws, newest first, each with its draw code. */
    private List<JSONObject> draws() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : mServer.store("prizeSwaps")) {
            JSONObject p = prize(s.getString("prizeId"));
            rows.add(0, new JSONObject(true).fluentPut("id", s.get("id")).fluentPut("prizeId", p.get("id"))
                    .fluentPut("prizeImgUrl", mServer.hosted(p.getString("imgUrl"))).fluentPut("nickname", s.get("nickname"))
                    .fluentPut("prizeScoreCode", "No." + s.get("id")).fluentPut("createTime", s.get("createTime")));
        }
        return rows;
    }

    /** The prizes the member won (activityType 3 among the gifts), made on first use. */
    private synchronized List<JSONObject> won(String memberId) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : mServer.store("prizes")) {
            if (p.getIntValue("activityType") == 3 && p.getString("memberId").equals(memberId)) {
                mine.add(JSON.parseObject(mServer.hosted(p.toJSONString()), Feature.OrderedField));
            }
        }
        if (!mine.isEmpty()) return mine;
        mServer.store("prizes").add(wonPrize(memberId, "3101", prize("6102"), 1));
        mServer.store("prizes").add(wonPrize(memberId, "3102", prize("6201"), 2));
        return won(memberId);
    }

    private static JSONObject wonPrize(String memberId, String id, JSONObject prize, int status) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("memberId", memberId).fluentPut("activityType", 3)
                .fluentPut("activityId", "6000").fluentPut("prizeName", prize.get("name")).fluentPut("prizeImgUrl", prize.get("imgUrl"))
                .fluentPut("refGoodsId", prize.get("refGoodsId")).fluentPut("skuCode", prize.get("skuCode")).fluentPut("goodsAttr", "")
                .fluentPut("unit", "件").fluentPut("price", prize.get("price")).fluentPut("prizePrice", prize.get("price"))
                .fluentPut("logisticsFee", 0).fluentPut("createTime", "2026-12-10 20:00:00").fluentPut("prizeStatus", status);
    }

    /** The member's wish list (made on first use), each wish with its prize. */
    private synchronized List<JSONObject> wishes(String memberId) {
        List<JSONObject> wishes = mServer.store("wishes");
        boolean made = false;
        for (JSONObject w : wishes) made |= w.getString("memberId").equals(memberId);
        if (!made) {
            wishes.add(new JSONObject(true).fluentPut("id", 9101L).fluentPut("memberId", memberId).fluentPut("prizeId", "6101"));
            wishes.add(new JSONObject(true).fluentPut("id", 9102L).fluentPut("memberId", memberId).fluentPut("prizeId", "6201"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : wishes) {
            if (!w.getString("memberId").equals(memberId)) continue;
            JSONObject p = prize(w.getString("prizeId"));
            rows.add(new JSONObject(true).fluentPut("id", w.get("id")).fluentPut("prizeId", p.get("id")).fluentPut("prizeName", p.get("name"))
                    .fluentPut("prizeImgUrl", mServer.hosted(p.getString("imgUrl"))).fluentPut("prizePrice", p.get("price"))
                    .fluentPut("prizeProgress", p.get("progress")));
        }
        return rows;
    }

    private JSONObject lotteryGoods(String skuCode) {
        for (Object o : data(GOODS)) {
            if (((JSONObject) o).getString("skuCode").equals(skuCode)) return (JSONObject) o;
        }
        return null;
    }

    /** An order of lottery goods: kept as orderinfo/confirm keeps one, with the chances it gives once paid. */
    private Object shoppingConfirm(BackendStandIn.Call call) {
        JSONObject info = JSON.parseObject(call.param("orderInfoJson"), Feature.OrderedField);
        int scoreSum = 0;
        for (Object o : info.getJSONArray("goods")) {
            JSONObject goods = lotteryGoods(((JSONObject) o).getString("skuCode"));
            if (goods == null) return BackendStandIn.response(400, "该商品不参与抽免单", null);
            scoreSum += goods.getIntValue("score") * ((JSONObject) o).getIntValue("num");
        }
        JSONObject address = null;
        for (JSONObject a : mServer.store("addresses")) {
            if (a.getString("id").equals(info.getString("addressId"))) address = a;
        }
        BigDecimal freight = BigDecimal.ZERO;
        for (Object o : info.getJSONArray("logisticsFee")) freight = freight.add(((JSONObject) o).getBigDecimal("value"));
        List<JSONObject> orders = mServer.store("orders");
        JSONObject order = new JSONObject(true).fluentPut("orderId", String.valueOf(90001 + orders.size()))
                .fluentPut("memberId", info.getString("memberId")).fluentPut("status", 1)
                .fluentPut("payAmount", info.getBigDecimal("totalPrice").doubleValue()).fluentPut("goods", info.getJSONArray("goods"))
                .fluentPut("address", address).fluentPut("freight", freight.doubleValue()).fluentPut("scoreSum", scoreSum)
                .fluentPut("createTime", OrderRoutes.now());
        orders.add(order);
        return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("orderId", order.get("orderId"))
                .fluentPut("payAmount", order.get("payAmount")).fluentPut("payInfoType", 1).fluentPut("scoreSum", scoreSum));
    }

    // ---------------------------------------------------------------- win calendar

    private Object winliConfirm(BackendStandIn.Call call) throws Exception {
        JSONObject info = JSON.parseObject(call.param("orderInfoJson"), Feature.OrderedField);
        JSONObject record = null;
        for (JSONObject r : mServer.store("winliRecords")) {
            if (r.getString("id").equals(info.getString("winCalendarMemberRecord"))) record = r;
        }
        if (record == null) return BackendStandIn.response(400, "请先填写出生信息", null);
        JSONObject sku = null;
        String skuCode = info.getJSONArray("goods").getJSONObject(0).getString("skuCode");
        for (Object o : JSON.parseObject(mServer.dataText(WINLI_COMBOS)).getJSONObject("data").getJSONArray("listGoodsSkuDetailVO")) {
            if (((JSONObject) o).getString("skuCode").equals(skuCode)) sku = (JSONObject) o;
        }
        if (sku == null) return BackendStandIn.response(400, "套餐不存在", null);
        List<JSONObject> orders = mServer.store("orders");
        JSONObject order = new JSONObject(true).fluentPut("orderId", "W" + (90001 + orders.size()))
                .fluentPut("memberId", info.getString("memberId")).fluentPut("status", 1).fluentPut("payAmount", sku.getDoubleValue("marketPrice"))
                .fluentPut("goods", info.getJSONArray("goods")).fluentPut("winCalendarMemberRecord", record.get("id"))
                .fluentPut("buywinCalendarStartTime", info.getString("buywinCalendarStartTime")).fluentPut("createTime", OrderRoutes.now());
        orders.add(order);
        return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("orderId", order.get("orderId"))
                .fluentPut("payAmount", order.get("payAmount")));
    }

    // ---------------------------------------------------------------- helpers

    private JSONArray data(String path) {
        try {
            return JSON.parseObject(mServer.dataText(path), Feature.OrderedField).getJSONArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page of the list that the JSON body's current and size ask for (the lists that read a plain array). */
    private JSONArray slice(BackendStandIn.Call call, List<JSONObject> all) {
        JSONObject body = call.json();
        JSONArray page = PagedRoute.page(all, PagedRoute.number(body.getString("current"), 1),
                PagedRoute.number(body.getString("size"), 10)).getJSONArray("records");
        return JSON.parseArray(mServer.hosted(page.toJSONString()));
    }
}
