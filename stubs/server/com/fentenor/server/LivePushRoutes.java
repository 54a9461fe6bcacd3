package com.fentenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.fentenor.server.LiveRoomRoutes.fail;
import static com.fentenor.server.LiveRoomRoutes.list;
import static com.fentenor.server.LiveRoomRoutes.ok;

/**
 * Stand-in routes of an anchor's broadcast: pushing, the room's goods, members and admins (the live
 * API, BaseResponse {code, message, data}).
 * <ul>
 * <li>live_room_goods.cgi (roomId): every goods of the room, on sale or not ({@link LiveRoomRoutes#goods}:
 * those of the data files and those an anchor made the room with); update_goods_top.cgi (id, top) pins or
 * unpins one, update_goods_status.cgi (id, status) puts it on or off the shelf (off also unpins).</li>
 * <li>goods_order_page.cgi (liveRoomId, currentPage, pageSize): the room's orders in its data file as
 * {list, page}; live_goods_order_data.cgi (roomId): their count and the commission of finished
 * (status 5, 7) and of other orders.</li>
 * <li>end_live.cgi (roomId): the signed-in anchor ends a room they made (roomLiveState 2) or one of the data
 * file, and gets its summary: the statistics of its data file (else the made room's viewers and the time since
 * live_play.cgi), the sales of its orders, the member's name.</li>
 * <li>forbid_info.cgi (roomId, imId): the live user (IM id "user_&lt;member id&gt;") and whether the room
 * mutes them (forbidStatus 1, else 2); forbid.cgi / no_forbid.cgi mute and unmute (store "liveForbids").</li>
 * <li>jxg_user_by_phone.cgi (phone): the member with that phone, all null when there is none;
 * add_room_admin.cgi (phone, roomId) makes that member the admin of the made room's anchor (store
 * "liveAdmins"), anchor_admin.cgi (anchorId) answers the anchor's admin, all null when there is none.</li>
 * </ul>
 */
public class LivePushRoutes {
    public static final String GOODS = "/liveappapi/live_room_goods.cgi";
    public static final String GOODS_TOP = "/liveappapi/update_goods_top.cgi";
    public static final String GOODS_STATUS = "/liveappapi/update_goods_status.cgi";
    public static final String ORDERS = "/liveappapi/goods_order_page.cgi";
    public static final String ORDER_DATA = "/liveappapi/live_goods_order_data.cgi";
    public static final String END = "/liveappapi/end_live.cgi";
    public static final String FORBID_INFO = "/liveappapi/forbid_info.cgi";
    public static final String FORBID = "/liveappapi/forbid.cgi";
    public static final String NO_FORBID = "/liveappapi/no_forbid.cgi";
    public static final String USER_BY_PHONE = "/liveappapi/jxg_user_by_phone.cgi";
    public static final String ADD_ADMIN = "/liveappapi/add_room_admin.cgi";
    public static final String ANCHOR_ADMIN = "/liveappapi/anchor_admin.cgi";

    private final BackendStandIn mServer;

    LivePushRoutes(BackendStandIn server) {
        mServer = server;
        server.on(GOODS, call -> {
            JSONArray goods = new JSONArray();
            for (JSONObject g : LiveRoomRoutes.goods(mServer)) {
                if (g.getString("roomId").equals(call.param("roomId"))) goods.add(g);
            }
            return ok(goods);
        });
        server.on(GOODS_TOP, call -> {
            JSONObject g = goodsById(call.param("id"));
            if (g == null) return fail("商品不存在");
            g.put("top", Integer.parseInt(call.param("top")));
            return ok(true);
        });
        server.on(GOODS_STATUS, call -> {
            JSONObject g = goodsById(call.param("id"));
            if (g == null) return fail("商品不存在");
            g.put("status", Integer.parseInt(call.param("status")));
            if (g.getIntValue("status") == 0) g.put("top", 0);
            return ok(true);
        });
        server.on(ORDERS, call -> {
            List<Object> orders = orders(call.param("liveRoomId"));
            int current = PagedRoute.number(call.param("currentPage"), 1);
            int size = PagedRoute.number(call.param("pageSize"), 15);
            List<Object> list = new ArrayList<>();
            for (int i = (current - 1) * size; i < Math.min(orders.size(), current * size); i++) list.add(orders.get(i));
            JSONObject page = new JSONObject(true);
            page.put("currentPage", current);
            page.put("pageSize", size);
            page.put("pages", (orders.size() + size - 1) / size);
            page.put("total", orders.size());
            return ok(new JSONObject(true).fluentPut("list", list).fluentPut("page", page));
        });
        server.on(ORDER_DATA, call -> {
            double got = 0, willGet = 0;
            List<Object> orders = orders(call.param("roomId"));
            for (Object o : orders) {
                JSONObject order = (JSONObject) o;
                int status = order.getIntValue("orderStatus");
                if (status == 6) continue;
                if (status == 5 || status == 7) got += order.getDoubleValue("liveShareCommissionIncome");
                else willGet += order.getDoubleValue("liveShareCommissionIncome");
            }
            JSONObject data = new JSONObject(true);
            data.put("orderTotal", orders.size());
            data.put("getIncome", got);
            data.put("willGetIncome", willGet);
            return ok(data);
        });
        server.on(END, call -> {
            JSONObject me = mServer.auth().account(call);
            if (me == null) return fail("请先登录");
            JSONObject room = room(call.param("roomId")), made = LiveRoomRoutes.madeRoom(mServer, call.param("roomId"));
            if (made != null && !made.getString("memberId").equals(me.getString("id")) || room == null && made == null) return fail("直播间不存在");
            if (made != null) made.put("roomLiveState", 2);
            int volume = 0, amount = 0;
            for (Object o : orders(call.param("roomId"))) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("orderStatus") == 6 || order.getIntValue("orderStatus") == 1) continue;
                volume += order.getIntValue("goodsNum");
                amount += order.getIntValue("orderTotalAmount");
            }
            JSONObject data = new JSONObject(true);
            data.put("anchorImgUrl", mServer.hosted("{{host}}/files/live/anchor_1.png"));
            data.put("anchorName", me.getString("nickName"));
            data.put("viewer", room != null ? room.getIntValue("viewer") : made.getIntValue("viewerNum"));
            data.put("comments", room != null ? room.getIntValue("comments") : 0);
            data.put("points", room != null ? room.getIntValue("points") : made.getIntValue("points"));
            data.put("liveDuration", room != null ? room.getIntValue("liveDuration") : (System.currentTimeMillis() - made.getLongValue("openTime")) / 1000);
            data.put("salesAmount", amount);
            data.put("salesVolume", volume);
            return ok(data);
        });
        server.on(FORBID_INFO, call -> {
            String imId = call.param("imId");
            JSONObject account = imId != null && imId.startsWith("user_") ? mServer.auth().byId(imId.substring(5)) : null;
            JSONObject member = new JSONObject(true);
            member.put("userName", account == null ? imId : account.getString("nickName"));
            member.put("userIconUrl", mServer.hosted("{{host}}/files/live/anchor_1.png"));
            member.put("imId", imId);
            member.put("forbidStatus", forbid(call.param("roomId"), imId) != null ? 1 : 2);
            return ok(member);
        });
        server.on(FORBID, call -> {
            if (forbid(call.param("roomId"), call.param("imId")) == null) {
                mServer.store("liveForbids").add(new JSONObject(true).fluentPut("roomId", call.param("roomId")).fluentPut("imId", call.param("imId")));
            }
            return ok(true);
        });
        server.on(NO_FORBID, call -> {
            JSONObject f = forbid(call.param("roomId"), call.param("imId"));
            if (f != null) mServer.store("liveForbids").remove(f);
            return ok(true);
        });
        server.on(USER_BY_PHONE, call -> {
            JSONObject account = call.param("phone") == null ? null : mServer.auth().mAccounts.get(call.param("phone"));
            JSONObject user = new JSONObject();
            user.put("id", account == null ? null : account.getString("id"));
            user.put("nickName", account == null ? null : account.getString("nickName"));
            user.put("head_portrait", account == null ? null : mServer.hosted("{{host}}/files/live/anchor_1.png"));
            user.put("phone", account == null ? null : account.getString("phone"));
            return ok(user);
        });
        server.on(ADD_ADMIN, call -> {
            JSONObject account = call.param("phone") == null ? null : mServer.auth().mAccounts.get(call.param("phone"));
            if (account == null) return fail("用户不存在");
            JSONObject room = LiveRoomRoutes.madeRoom(mServer, call.param("roomId"));
            if (room == null) return fail("直播间不存在");
            String anchorId = room.getString("anchorId");
            JSONObject old = admin(anchorId);
            if (old != null) mServer.store("liveAdmins").remove(old);
            JSONObject admin = new JSONObject(true);
            admin.put("anchorId", anchorId);
            admin.put("roomId", call.param("roomId"));
            admin.put("id", account.getString("id"));
            admin.put("userId", "user_" + account.getString("id"));
            admin.put("nick", account.getString("nickName"));
            admin.put("phone", account.getString("phone"));
            mServer.store("liveAdmins").add(admin);
            return ok(true);
        });
        server.on(ANCHOR_ADMIN, call -> {
            JSONObject admin = admin(call.param("anchorId"));
            return ok(admin != null ? admin : new JSONObject());
        });
    }

    private JSONObject goodsById(String id) throws Exception {
        for (JSONObject g : LiveRoomRoutes.goods(mServer)) {
            if (g.getString("id").equals(id)) return g;
        }
        return null;
    }

    private List<Object> orders(String roomId) throws Exception {
        List<Object> orders = new ArrayList<>();
        for (Object o : list(mServer, ORDERS)) {
            if (((JSONObject) o).getString("liveRoomId").equals(roomId)) orders.add(o);
        }
        return orders;
    }

    private JSONObject room(String roomId) throws Exception {
        for (Object r : list(mServer, END)) {
            if (((JSONObject) r).getString("roomId").equals(roomId)) return (JSONObject) r;
        }
        return null;
    }

    private JSONObject forbid(String roomId, String imId) {
        for (JSONObject f : mServer.store("liveForbids")) {
            if (f.getString("roomId").equals(roomId) && f.getString("imId").equals(imId)) return f;
        }
        return null;
    }

    private JSONObject admin(String anchorId) {
        for (JSONObject a : mServer.store("liveAdmins")) {
            if (a.getString("anchorId").equals(anchorId)) return a;
        }
        return null;
    }
}
