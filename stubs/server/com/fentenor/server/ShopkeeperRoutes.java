/*
 * Registers a handler on the given server for each shopkeeper path, and keeps every change in the
 * server's named stores, which any code holding the same server can reach by name. The constructor
 * copies the Alipay accounts of the data file into their store before any route runs, and turns a
 * failure to read that file into an IllegalStateException. Coins and wallets are made on the first
 * lookup of a member, so a read can add to a store. One counter, starting at 8000, numbers new
 * accounts, cards, withdrawals, envelopes and bills alike. An SMS code is used up once it has been
 * checked.
 */
package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in routes of the shopkeeper's home, store and service-provider wallet.
 * <p>
 * Real name (store "realNames": refMemberId, status): a member who sent none is at status 2 (asked
 * to apply, with an empty ID-card form); a form sent is under review (3); status 4 is a rejection,
 * status 1 opens the wallet. The store's name (store "shopNames") replaces the data file's in
 * getShopkeeperInfo once renamed; its amounts are the member's wallet, PayRoutes' (store "wallets",
 * of any account); a withdrawal checks the withdrawal password as PayRoutes keeps it, moves the
 * amount from the wallet's balance to its frozen amount and is kept in "withdrawals" (the history,
 * newest first). The shop statistics count the orders placed in the member's store ("orders",
 * shopkeeperId), the members they invited and the shops among them and below, and the amount
 * withdrawn. Materials are the data file's, cut to the category, recommended flag and display flag
 * sent; a share adds to a material's count ("materialShares"). The store lists are the member's
 * shops (refServiceId), found by shop name or the member's phone, and counted in the store
 * statistics; the income detail is the member's, cut to income (status 1) or expense (2). Alipay
 * accounts ("alipayAccounts", seeded from the data file) and bank cards ("bankCards") are added, and
 * an Alipay account edited, with the SMS code last sent for them (templates 12 and 6); they are
 * removed by id.
 * Red-envelope coins ("coins", 1000
 * at first): a red envelope sent takes its coins and is kept in "sentEnvelopes" with a bill record
 * ("coinBills"); sendMsg names the mall users it goes to. The other paths answer from their data
 * files (paged ones through {@link PagedRoute}).
 */
public class ShopkeeperRoutes {
    public static final String IS_REAL_NAME = "/blade-member/api/memberinfodt/isRealName";
    public static final String REAL_NAME = "/blade-member/api/memberinfodt/userRealName";
    public static final String SHOPKEEPER_INFO = "/blade-member/api/memberinfo/getShopkeeperInfo";
    public static final String SHOP_NAME = "/blade-member/api/membershop/shopkeeper/update/shopName";
    public static final String WALLET = "/blade-pay/api/payaccount/detail/";
    public static final String FEE = "/blade-pay/api/payaccounttransaction/calcServiceAmount";
    public static final String WITHDRAW = "/blade-pay/api/payaccounttransaction/save";
    public static final String WITHDRAWALS = "/blade-pay/api/payaccounttransaction/page";
    public static final String ALIPAY_LIST = "/blade-member/api/memberbankcard/distributoralipayNumber";
    public static final String ALIPAY_SAVE = "/blade-member/api/memberbankcard/saveAlipaynumber";
    public static final String ALIPAY_UPDATE = "/blade-member/api/memberbankcard/updateAlipaynumber";
    public static final String REMOVE = "/blade-member/api/memberbankcard/remove";
    public static final String BANK_CARDS = "/blade-member/api/memberId";
    public static final String BANK_SAVE = "/blade-member/api/memberbankcard/save";
    public static final String BANK_DEFAULT = "/blade-member/api/default";
    public static final String COINS = "/blade-pay/api/coin/getCoinNum";
    public static final String FROZEN_COINS = "/blade-pay/api/coin/getFrozenCoinNum";
    public static final String COIN_BILLS = "/blade-pay/api/coin/pageCoinBillRecord";
    public static final String ENVELOPE_SUBMIT = "/blade-pay/api/redEnvelope/submit";
    public static final String ENVELOPE_SEND = "/blade-pay/api/redEnvelope/sendMsg";
    public static final String ENVELOPE_INFO = "/blade-pay/api/redEnvelope/frontend/info";
    public static final String SOLD_SHOPS = "/blade-member/api/membershop/listMemberShop";
    public static final String UNSOLD_SHOPS = "/blade-member/api/membershop/listServiceProviderNoSaleShop";
    public static final String SHOP_COUNTS = "/blade-member/api/membershop/listServiceProviderNoSaleShopStatistics";
    public static final String SHOP_STATS = "/blade-order/api/order/earnings/getShopkeeperData";
    public static final String MATERIALS = "/blade-operate/api/operatematerialcenterinfo/page";
    public static final String MATERIAL_SHARE = "/blade-operate/api/operatematerialcenterinfo/share/count";
    public static final String INCOME_DETAIL = "/blade-distributor/distributoraccount/distributoraccountwater/page";
    public static final String SUB_MEMBERS = "/blade-member/api/memberinfo/selectShopkeeperSubMemberInfo";

    private final BackendStandIn mServer;
    private final AuthRoutes mAuth;
    private final AtomicLong mIds = new AtomicLong(8000);

    ShopkeeperRoutes(BackendStandIn server, AuthRoutes auth) {
        mServer = server;
        mAuth = auth;
        try {
            Object accounts = server.file(ALIPAY_LIST);
            for (Object a : ((JSONObject) accounts).getJSONArray("data")) server.store("alipayAccounts").add((JSONObject) a);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new PagedRoute(server, "/blade-goods/api/goodsinfo/selectShopkeeperSaleList", "/blade-goods/api/goodsinfo/selectShopkeeperProfitList");
        new PagedRoute(server, "refServiceId", (call, shop) -> shop.getString("refServiceId").equals(PagedRoute.value(call, "refServiceId"))
                && found(PagedRoute.value(call, "shopNameOrPhone"), shop), SOLD_SHOPS, UNSOLD_SHOPS);
        server.on(SHOP_COUNTS, call -> {
            int sold = shops(SOLD_SHOPS, call.param("refMemberId")), unsold = shops(UNSOLD_SHOPS, call.param("refMemberId"));
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("num", sold + unsold)
                    .fluentPut("saleNum", sold).fluentPut("forSaleNum", unsold));
        });
        new PagedRoute(server, "memberId", (call, water) -> water.getString("memberId").equals(call.param("memberId"))
                && ("0".equals(call.param("status")) || water.getDoubleValue("totalFlowAmount") > 0 == "1".equals(call.param("status"))), INCOME_DETAIL);
        server.on(MATERIALS, call -> {
            List<Object> kept = new ArrayList<>();
            for (Object o : materials()) {
                JSONObject material = (JSONObject) o;
                boolean keep = true;
                for (String field : new String[]{"isDisplay", "refAllCategoryId", "isRecommend"}) {
                    String wanted = call.json().getString(field);
                    if (wanted != null && !wanted.equals(material.getString(field))) keep = false;
                }
                int shares = 0;
                for (JSONObject s : server.store("materialShares")) if (s.getString("id").equals(material.getString("id"))) shares++;
                if (shares > 0) material.put("share", String.valueOf(PagedRoute.number(material.getString("share"), 0) + shares));
                if (keep) kept.add(material);
            }
            return BackendStandIn.response(200, "操作成功", PagedRoute.page(kept, PagedRoute.number(call.param("current"), 1),
                    PagedRoute.number(call.param("size"), 10)));
        });
        server.on(MATERIAL_SHARE, call -> {
            if (materials().stream().noneMatch(m -> ((JSONObject) m).getString("id").equals(call.param("id")))) {
                return BackendStandIn.response(400, "素材不存在", null);
            }
            server.store("materialShares").add(new JSONObject(true).fluentPut("id", call.param("id")));
            return BackendStandIn.response(200, "操作成功", null);
        });

        server.on(IS_REAL_NAME, call -> {
            JSONObject mine = realName(call.param("refMemberId"));
            return BackendStandIn.response(200, "操作成功", mine != null ? mine
                    : new JSONObject(true).fluentPut("refMemberId", call.param("refMemberId")).fluentPut("status", 2).fluentPut("idCardType", "0")
                    .fluentPut("corporation", "").fluentPut("idCard", "").fluentPut("idPositive", "").fluentPut("idNegative", "")
                    .fluentPut("rejectMsg", ""));
        });
        server.on(REAL_NAME, call -> {
            JSONObject form = call.json();
            JSONObject mine = realName(form.getString("refMemberId"));
            if (mine != null) mServer.store("realNames").remove(mine);
            mServer.store("realNames").add(form.fluentPut("status", 3));
            return BackendStandIn.response(200, "提交成功", null);
        });
        server.on(SHOPKEEPER_INFO, call -> {
            JSONObject answer = JSON.parseObject(server.dataText(SHOPKEEPER_INFO), Feature.OrderedField);
            JSONObject w = wallet(call.param("memberId"));
            answer.getJSONObject("data").fluentPut("amount", w.get("amount")).fluentPut("incomeAmount", w.get("incomeAmount"))
                    .fluentPut("frozenAmount", w.get("frozenAmount"));
            for (JSONObject s : server.store("shopNames")) {
                if (s.getString("refMemberId").equals(call.param("memberId"))) {
                    answer.getJSONObject("data").put("shopName", s.getString("shopName"));
                }
            }
            return answer;
        });
        server.on(SHOP_NAME, call -> {
            String name = call.param("shopName");
            if (name == null || name.trim().length() < 2 || name.trim().length() > 8) {
                return BackendStandIn.response(400, "店铺名称为2-8个字符", null);
            }
            server.store("shopNames").removeIf(s -> s.getString("refMemberId").equals(call.param("refMemberId")));
            server.store("shopNames").add(new JSONObject(true).fluentPut("refMemberId", call.param("refMemberId")).fluentPut("shopName", name));
            return BackendStandIn.response(200, "修改成功", null);
        });
        server.on(SHOP_STATS, this::statistics);
        server.on(WALLET, call -> {
            String member = call.path.substring(WALLET.length());
            if (mAuth.byId(member) == null) return BackendStandIn.response(400, "账户不存在", null);
            JSONObject w = wallet(member);
            return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("amount", w.get("amount"))
                    .fluentPut("frozenAmount", w.get("frozenAmount")).fluentPut("totalIncome", w.get("incomeAmount"))
                    .fluentPut("shopIncome", w.get("incomeAmount")).fluentPut("serviceIncome", 0));
        });
        // One per cent, at least 0.01.
        server.on(FEE, call -> BackendStandIn.response(200, "操作成功",
                new BigDecimal(call.param("amount")).multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP)
                        .max(new BigDecimal("0.01")).toPlainString()));
        server.on(WITHDRAW, this::withdraw);
        server.on(WITHDRAWALS, call -> {
            JSONObject me = auth.account(call);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject w : server.store("withdrawals")) {
                if (me != null && w.getString("refMemberId").equals(me.getString("id"))) mine.add(0, w);
            }
            return BackendStandIn.response(200, "操作成功", PagedRoute.page(mine, PagedRoute.number(call.param("current"), 1), 10));
        });

        server.on(ALIPAY_LIST, call -> BackendStandIn.response(200, "操作成功", mine("alipayAccounts", call.param("memberId"))));
        server.on(ALIPAY_SAVE, call -> {
            JSONObject body = call.json();
            if (!smsCode(body.getString("phone"), "12", body.getString("code"))) return BackendStandIn.response(400, "验证码错误", null);
            JSONObject account = new JSONObject(true).fluentPut("id", mIds.incrementAndGet())
                    .fluentPut("refMemberId", body.getString("refMemberId")).fluentPut("fullName", body.getString("fullName"))
                    .fluentPut("phone", body.getString("phone")).fluentPut("numberType", body.getIntValue("type"))
                    .fluentPut("alipayNumber", body.getString("alipayNumber")).fluentPut("isDefault", body.getIntValue("isDefault"));
            if (account.getIntValue("isDefault") == 1) {
                for (JSONObject a : mine("alipayAccounts", account.getString("refMemberId"))) a.put("isDefault", 0);
            }
            server.store("alipayAccounts").add(account);
            return BackendStandIn.response(200, "添加成功", null);
        });
        server.on(ALIPAY_UPDATE, call -> {
            JSONObject body = call.json();
            if (!smsCode(body.getString("phone"), "12", body.getString("code"))) return BackendStandIn.response(400, "验证码错误", null);
            for (JSONObject a : server.store("alipayAccounts")) {
                if (a.getString("id").equals(body.getString("id"))) {
                    a.fluentPut("fullName", body.getString("fullName")).fluentPut("alipayNumber", body.getString("alipayNumber"));
                    return BackendStandIn.response(200, "修改成功", null);
                }
            }
            return BackendStandIn.response(400, "账号不存在", null);
        });
        server.on(REMOVE, call -> {
            String id = call.param("ids");
            boolean gone = server.store("alipayAccounts").removeIf(a -> a.getString("id").equals(id))
                    | server.store("bankCards").removeIf(c -> c.getString("id").equals(id));
            return gone ? BackendStandIn.response(200, "删除成功", null) : BackendStandIn.response(400, "账号不存在", null);
        });
        server.on(BANK_CARDS, call -> BackendStandIn.response(200, "操作成功", mine("bankCards", call.param("memberId"))));
        server.on(BANK_SAVE, call -> {
            JSONObject card = call.json();
            if (!smsCode(card.getString("phone"), "6", card.getString("code"))) return BackendStandIn.response(400, "验证码错误", null);
            card.remove("code");
            for (JSONObject c : mine("bankCards", card.getString("refMemberId"))) c.put("isDefault", 0);
            server.store("bankCards").add(card.fluentPut("id", String.valueOf(mIds.incrementAndGet())).fluentPut("isDefault", 1));
            return BackendStandIn.response(200, "添加成功", null);
        });
        server.on(BANK_DEFAULT, call -> {
            for (JSONObject c : mine("bankCards", call.param("refMemberId"))) {
                c.put("isDefault", c.getString("id").equals(call.param("id")) ? 1 : 0);
            }
            return BackendStandIn.response(200, "设置成功", null);
        });

        server.on(COINS, call -> BackendStandIn.response(200, "操作成功", String.valueOf(coins(call.param("memberId")).getIntValue("coins"))));
        server.on(FROZEN_COINS, call -> BackendStandIn.response(200, "操作成功", "0"));
        server.on(COIN_BILLS, call -> {
            List<Object> bills = new ArrayList<>();
            for (JSONObject b : server.store("coinBills")) {
                if (b.getString("refMemberId").equals(call.param("refMemberId"))) bills.add(0, b);
            }
            JSONArray seeded = JSON.parseObject(server.dataText(COIN_BILLS), Feature.OrderedField).getJSONObject("data").getJSONArray("records");
            for (Object b : seeded) {
                if (((JSONObject) b).getString("refMemberId").equals(call.param("refMemberId"))) bills.add(b);
            }
            return BackendStandIn.response(200, "操作成功", PagedRoute.page(bills, PagedRoute.number(call.param("current"), 1),
                    PagedRoute.number(call.param("size"), 10)));
        });
        server.on(ENVELOPE_SUBMIT, this::submitEnvelope);
        server.on(ENVELOPE_SEND, call -> {
            JSONObject body = call.json();
            JSONObject envelope = envelope(body.getString("refRedEnvelopeId"));
            if (envelope == null) return BackendStandIn.response(400, "红包不存在", null);
            envelope.getJSONArray("sentTo").addAll(List.of(body.getString("memberIdsStr").split(",")));
            // Sent now; its messages show it valid for a day.
            envelope.fluentPut("sendTime", OrderRoutes.now()).put("effectiveTime", OrderRoutes.now(1));
            return BackendStandIn.response(200, "发送成功", null);
        });
        // A kept envelope as the member asking sees it (AccountExtrasRoutes); an unknown id is refused.
        server.on(ENVELOPE_INFO, call -> {
            JSONObject envelope = envelope(call.json().getString("refRedEnvelopeId"));
            if (envelope == null) {
                call.status = 400;
                return BackendStandIn.response(400, "红包不存在", null);
            }
            return BackendStandIn.response(200, "操作成功", AccountExtrasRoutes.seenBy(envelope, call.json().getString("refMemberId")));
        });
        server.on(SUB_MEMBERS, call -> {
            String phone = call.json().getString("phone");
            List<Object> found = new ArrayList<>();
            for (Object m : JSON.parseObject(server.dataText(SUB_MEMBERS), Feature.OrderedField).getJSONObject("data").getJSONArray("records")) {
                if (phone == null || ((JSONObject) m).getString("phone").contains(phone)) found.add(m);
            }
            return BackendStandIn.response(200, "操作成功", PagedRoute.page(found, Math.max(1, call.json().getIntValue("current")),
                    PagedRoute.number(call.json().getString("size"), 10)));
        });
    }

    private Object withdraw(BackendStandIn.Call call) throws Exception {
        JSONObject body = call.json();
        String member = body.getString("refMemberId");
        String stored = null;
        for (JSONObject p : mServer.store("passwords")) {
            if (p.getString("memberId").equals(member)) stored = p.getString("withdrawalPassword");
        }
        if (stored == null) return BackendStandIn.response(400, "请先设置提现密码", null);
        if (!PayRoutes.md5(stored + "_" + body.getString("sign")).equals(PayRoutes.decrypt(body.getString("password")))) {
            return BackendStandIn.response(400, "提现密码错误", null);
        }
        JSONObject wallet = wallet(member);
        BigDecimal amount = new BigDecimal(body.getString("amount"));
        if (wallet.getBigDecimal("amount").compareTo(amount) < 0) return BackendStandIn.response(400, "余额不足", null);
        wallet.put("amount", wallet.getBigDecimal("amount").subtract(amount));
        wallet.put("frozenAmount", wallet.getBigDecimal("frozenAmount").add(amount));
        String account = null;
        for (JSONObject a : mServer.store(body.getIntValue("transactionMethod") == 2 ? "alipayAccounts" : "bankCards")) {
            if (a.getString("id").equals(body.getString("refMemberBankCardId"))) {
                account = a.containsKey("alipayNumber") ? a.getString("alipayNumber") : a.getString("cardNumber");
            }
        }
        JSONObject member1 = mAuth.byId(member);
        mServer.store("withdrawals").add(new JSONObject(true).fluentPut("transactionId", mIds.incrementAndGet())
                .fluentPut("refMemberId", member).fluentPut("amount", amount).fluentPut("serviceAmount", body.getString("serviceAmount"))
                .fluentPut("actualAmount", body.getString("actualAmount")).fluentPut("transactionMethod", body.getIntValue("transactionMethod"))
                .fluentPut("refMemberBankCardId", body.getString("refMemberBankCardId")).fluentPut("alipayNumber", account)
                .fluentPut("transactionAccount", account).fluentPut("memberName", member1 == null ? "" : member1.getString("fullName"))
                .fluentPut("status", 1).fluentPut("createTime", OrderRoutes.now()));
        return BackendStandIn.response(200, "提现申请成功", null);
    }

    private Object submitEnvelope(BackendStandIn.Call call) {
        JSONObject order = call.json();
        String member = order.getString("refMemberId");
        JSONObject coins = coins(member);
        int total = order.getIntValue("coinQuantity");
        if (total > coins.getIntValue("coins")) return BackendStandIn.response(400, "可用积分不足", null);
        coins.put("coins", coins.getIntValue("coins") - total);
        JSONObject me = mAuth.byId(member);
        String shopName = JSON.parseObject(readShopName(), Feature.OrderedField).getJSONObject("data").getString("shopName");
        for (JSONObject s : mServer.store("shopNames")) if (s.getString("refMemberId").equals(member)) shopName = s.getString("shopName");
        String id = "RE" + mIds.incrementAndGet();
        JSONObject envelope = new JSONObject(true).fluentPut("refRedEnvelopeId", id).fluentPut("refMemberId", member)
                .fluentPut("memberInviteCode", me == null ? "" : me.getString("memberInviteCode")).fluentPut("type", order.getIntValue("type"))
                .fluentPut("status", 1).fluentPut("remark", order.getString("remark")).fluentPut("quantity", order.getIntValue("quantity"))
                .fluentPut("remainingQuantity", order.getIntValue("quantity")).fluentPut("coinQuantity", total)
                .fluentPut("coinRemainingQuantity", total).fluentPut("shopName", shopName)
                .fluentPut("headPortrait", me == null ? "" : me.getString("headPortrait")).fluentPut("memberList", new JSONArray())
                .fluentPut("sentTo", new JSONArray());
        mServer.store("sentEnvelopes").add(envelope);
        mServer.store("coinBills").add(new JSONObject(true).fluentPut("id", "B" + mIds.incrementAndGet()).fluentPut("refMemberId", member)
                .fluentPut("amount", total).fluentPut("billType", 1).fluentPut("businessId", id).fluentPut("type", 8)
                .fluentPut("createTime", OrderRoutes.now()));
        return BackendStandIn.response(200, "操作成功", envelope);
    }

    /**
     * The shop statistics of the member (refMemberId): the orders placed in the store (today's by
     * their time), the members who ordered, the members the member invited, the shops among them and
     * among those they invited, and the amount withdrawn. No live income is recorded here.
     */
    private Object statistics(BackendStandIn.Call call) {
        String member = call.param("refMemberId");
        int orders = 0, today = 0, invited = 0, shops = 0, shopsBelow = 0;
        Set<String> buyers = new HashSet<>();
        for (JSONObject o : mServer.store("orders")) {
            if (!member.equals(o.getString("shopkeeperId"))) continue;
            orders++;
            buyers.add(o.getString("memberId"));
            if (String.valueOf(o.get("createTime")).startsWith(LocalDate.now().toString())) today++;
        }
        for (JSONObject a : mAuth.mAccounts.values()) {
            JSONObject inviter = mAuth.byId(a.getString("superiorId"));
            boolean shop = a.getIntValue("type") == 2;
            if (member.equals(a.getString("superiorId"))) {
                invited++;
                if (shop) shops++;
            } else if (shop && inviter != null && member.equals(inviter.getString("superiorId"))) {
                shopsBelow++;
            }
        }
        BigDecimal withdrawn = BigDecimal.ZERO;
        for (JSONObject w : mine("withdrawals", member)) withdrawn = withdrawn.add(w.getBigDecimal("amount"));
        return BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("allOrderNum", orders).fluentPut("orderNum", today)
                .fluentPut("totalIncome", withdrawn).fluentPut("liveMealIncome", 0).fluentPut("liveMealDailyIncome", 0)
                .fluentPut("liveAddfrozenIncome", 0).fluentPut("liveAddfrozenDailyIncome", 0)
                .fluentPut("childLevelShopNum", String.valueOf(shops)).fluentPut("grandSonLevelShopNum", String.valueOf(shopsBelow))
                .fluentPut("memberNum", String.valueOf(invited)).fluentPut("orderMemberNum", String.valueOf(buyers.size())));
    }

    /** Every material of the data file. */
    private JSONArray materials() throws Exception {
        return JSON.parseObject(mServer.dataText(MATERIALS), Feature.OrderedField).getJSONObject("data").getJSONArray("records");
    }

    /** How many shops of the list (a data file) the member has. */
    private int shops(String list, String member) throws Exception {
        int n = 0;
        for (Object shop : JSON.parseObject(mServer.dataText(list)).getJSONObject("data").getJSONArray("records")) {
            if (((JSONObject) shop).getString("refServiceId").equals(member)) n++;
        }
        return n;
    }

    /** Whether a shop is found by the name or phone searched for: a part of its name, or its owner's phone. */
    private boolean found(String nameOrPhone, JSONObject shop) {
        JSONObject owner = mAuth.byId(shop.getString("refServiceId"));
        return nameOrPhone == null || nameOrPhone.isEmpty() || shop.getString("shopName").contains(nameOrPhone)
                || owner != null && nameOrPhone.equals(owner.getString("phone"));
    }

    private String readShopName() {
        try {
            return mServer.dataText(SHOPKEEPER_INFO);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject envelope(String id) {
        for (JSONObject e : mServer.store("sentEnvelopes")) if (e.getString("refRedEnvelopeId").equals(id)) return e;
        return null;
    }

    private JSONObject realName(String member) {
        for (JSONObject r : mServer.store("realNames")) if (r.getString("refMemberId").equals(member)) return r;
        return null;
    }

    private List<JSONObject> mine(String store, String member) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : mServer.store(store)) if (o.getString("refMemberId").equals(member)) out.add(o);
        return out;
    }

    private boolean smsCode(String phone, String template, String code) {
        if (!mAuth.code(phone, template, code)) return false;
        mAuth.useCode(phone, template);
        return true;
    }

    /** The member's red-envelope coins, 1000 at first. */
    private JSONObject coins(String member) {
        for (JSONObject c : mServer.store("coins")) if (c.getString("refMemberId").equals(member)) return c;
        JSONObject c = new JSONObject(true).fluentPut("refMemberId", member).fluentPut("coins", 1000);
        mServer.store("coins").add(c);
        return c;
    }

    /** PayRoutes' wallet of the member, made as PayRoutes makes it (500.00) on first use. */
    private JSONObject wallet(String member) {
        for (JSONObject w : mServer.store("wallets")) if (w.getString("memberId").equals(member)) return w;
        JSONObject w = new JSONObject(true).fluentPut("memberId", member).fluentPut("amount", new BigDecimal("500.00"))
                .fluentPut("incomeAmount", 0).fluentPut("frozenAmount", 0).fluentPut("isMandatoryUsage", 0);
        mServer.store("wallets").add(w);
        return w;
    }
}
