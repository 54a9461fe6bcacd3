package com.fentenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.fentenor.server.LiveRoomRoutes.fail;
import static com.fentenor.server.LiveRoomRoutes.ok;

/**
 * Stand-in routes of the anchor's room list, room creation and editing, warm-up, deposit and live
 * packages (the live API, BaseResponse {code, message, data}). The anchor is the member of the
 * call's token; its rooms are kept in the store "liveRooms" (roomId from 5001, anchorId and
 * memberId the member's id, roomLiveState 0 until live_play.cgi opens it, then 1, and 2 once
 * end_live.cgi ends it).
 * <ul>
 * <li>live_play_check.cgi: packageExpireCode 10007 (a live package in force), forbidPlay 0,
 * pledgeCode 10010 when the member's deposit is paid, else 10011.</li>
 * <li>confirm_pledge_order.cgi (type): the member's unpaid deposit order (1000.00, orderPrice in
 * fen), made once and also kept in the store "orders" (status 1) so that PayRoutes' doPay pays it;
 * store "livePledges": memberId, orderId, orderPrice, createTime, refunded.</li>
 * <li>pledge_fee_Info.cgi: the member's deposit (pledgeCode 10010 when its order is paid and not
 * refunded); confirm_refund.cgi (orderId, type) refunds a paid deposit.</li>
 * <li>live_room_page_by_anchor(_guest).cgi (currentPage, pageSize): the member's rooms, newest first;
 * live_room_remove.cgi (roomId) deletes one. (banner.cgi: its data file.)</li>
 * <li>create_live_room.cgi (CreateLiveReq JSON): a new room, or with liveResEx.roomId the member's room
 * changed; answers the roomId. Its goods are kept in the room's goodsList (id, roomId, goodsId,
 * goodsName, skuCode, top, status, serialNumber), which live_room_goods.cgi and the viewer's goods
 * list read. The admin phones make those members the anchor's admin in the store "liveAdmins" as
 * LivePushRoutes keeps it (anchorId, roomId, id, userId, nick, phone).
 * live_room_by_anchor.cgi (roomId): the room as the edit form and warm-up page read it.</li>
 * <li>live_play.cgi (roomId): opens the room (openTime kept): push URL and IM group id.</li>
 * </ul>
 */
public class LiveAnchorRoutes {
    public static final String CHECK = "/liveappapi/live_play_check.cgi";
    public static final String PLEDGE_ORDER = "/liveappapi/confirm_pledge_order.cgi";
    public static final String PLEDGE_INFO = "/liveappapi/pledge_fee_Info.cgi";
    public static final String REFUND = "/liveappapi/confirm_refund.cgi";
    public static final String ROOMS = "/liveappapi/live_room_page_by_anchor_guest.cgi";
    public static final String REMOVE = "/liveappapi/live_room_remove.cgi";
    public static final String CREATE = "/liveappapi/create_live_room.cgi";
    public static final String ROOM = "/liveappapi/live_room_by_anchor.cgi";
    public static final String OPEN = "/liveappapi/live_play.cgi";
    /** The deposit, in fen. */
    public static final int PLEDGE_PRICE = 100000;

    private final BackendStandIn mServer;
    private int mNextRoomId = 5001;

    LiveAnchorRoutes(BackendStandIn server) {
        mServer = server;
        server.on(CHECK, call -> withMember(call, me -> {
            JSONObject auth = new JSONObject(true);
            auth.put("packageExpireCode", 10007);
            auth.put("forbidPlay", 0);
            auth.put("pledgeCode", paid(pledge(me)) ? 10010 : 10011);
            auth.put("realNameAuthCode", 2);
            return ok(auth);
        }));
        server.on(PLEDGE_ORDER, call -> withMember(call, me -> {
            JSONObject pledge = pledge(me);
            if (pledge == null || paid(pledge) || pledge.getBooleanValue("refunded")) {
                pledge = new JSONObject(true);
                pledge.put("memberId", me.getString("id"));
                pledge.put("orderId", "LP" + System.nanoTime());
                pledge.put("orderPrice", PLEDGE_PRICE);
                pledge.put("createTime", OrderRoutes.now());
                pledge.put("refunded", false);
                mServer.store("livePledges").add(pledge);
                JSONObject order = new JSONObject(true);
                order.put("orderId", pledge.getString("orderId"));
                order.put("refMemberId", me.getString("id"));
                order.put("status", 1);
                order.put("orderAmount", "1000.00");
                order.put("createTime", pledge.getString("createTime"));
                mServer.store("orders").add(order);
            }
            JSONObject data = new JSONObject(true);
            data.put("orderId", pledge.getString("orderId"));
            data.put("orderPrice", pledge.getIntValue("orderPrice"));
            return ok(data);
        }));
        server.on(PLEDGE_INFO, call -> withMember(call, me -> {
            JSONObject pledge = pledge(me);
            JSONObject data = new JSONObject(true);
            data.put("pledgeCode", paid(pledge) ? 10010 : 10011);
            if (paid(pledge)) {
                data.put("orderId", pledge.getString("orderId"));
                data.put("orderPrice", pledge.getIntValue("orderPrice"));
                data.put("createTime", pledge.getString("createTime"));
            }
            return ok(data);
        }));
        server.on(REFUND, call -> withMember(call, me -> {
            JSONObject pledge = pledge(me);
            if (!paid(pledge) || !pledge.getString("orderId").equals(call.param("orderId"))) return fail("押金不存在");
            pledge.put("refunded", true);
            return ok(true);
        }));
        server.on(ROOMS, this::rooms);
        server.on(ROOMS.replace("_guest", ""), this::rooms);
        server.on(REMOVE, call -> withMember(call, me -> {
            JSONObject room = room(me, call.param("roomId"));
            if (room == null) return fail("直播间不存在");
            mServer.store("liveRooms").remove(room);
            return ok(true);
        }));
        server.on(CREATE, call -> withMember(call, me -> create(me, call.json())));
        server.on(ROOM, call -> withMember(call, me -> {
            JSONObject room = room(me, call.param("roomId"));
            return room == null ? fail("直播间不存在") : ok(room);
        }));
        server.on(OPEN, call -> withMember(call, me -> {
            JSONObject room = room(me, call.param("roomId"));
            if (room == null) return fail("直播间不存在");
            room.put("roomLiveState", 1);
            room.put("openTime", System.currentTimeMillis());
            JSONObject open = new JSONObject(true);
            open.put("roomId", room.getLongValue("roomId"));
            open.put("roomTitle", room.getString("roomTitle"));
            open.put("roomImgUrl", room.getString("roomImgUrl"));
            open.put("anchorId", room.getIntValue("anchorId"));
            open.put("anchorName", me.getString("nickName"));
            open.put("groupId", "group_" + room.getString("roomId"));
            open.put("pushUrl", "rtmp://push.live.example/live/" + room.getString("roomId"));
            open.put("liveType", 1);
            open.put("roomLiveState", 1);
            open.put("roomOpenType", room.getIntValue("roomOpenType"));
            open.put("forbidPlay", 0);
            open.put("copyPushUrlPermission", 1);
            return ok(open);
        }));
    }

    private interface MemberRoute {
        Object answer(JSONObject me) throws Exception;
    }

    private Object withMember(BackendStandIn.Call call, MemberRoute route) throws Exception {
        JSONObject me = mServer.auth().account(call);
        return me == null ? fail("请先登录") : route.answer(me);
    }

    private Object rooms(BackendStandIn.Call call) throws Exception {
        return withMember(call, me -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject room : mServer.store("liveRooms")) {
                if (room.getString("memberId").equals(me.getString("id"))) mine.add(0, room);
            }
            int page = Math.max(1, Integer.parseInt(call.param("currentPage")));
            int size = Integer.parseInt(call.param("pageSize"));
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(mine.get(i));
            return ok(new JSONObject(true).fluentPut("list", list).fluentPut("total", mine.size()));
        });
    }

    private Object create(JSONObject me, JSONObject req) {
        JSONObject ex = req.getJSONObject("liveResEx");
        if (ex == null || ex.getString("title") == null || ex.getString("title").isEmpty()) return fail("请输入直播标题");
        JSONObject room;
        if (ex.get("roomId") != null) {
            room = room(me, ex.getString("roomId"));
            if (room == null) return fail("直播间不存在");
        } else {
            room = new JSONObject(true);
            room.put("roomId", mNextRoomId++);
            room.put("anchorId", me.getIntValue("id"));
            room.put("memberId", me.getString("id"));
            room.put("anchorName", me.getString("nickName"));
            room.put("anchorImgUrl", mServer.hosted("{{host}}/files/live/anchor_1.png"));
            room.put("roomLiveState", 0);
            room.put("liveType", 2);
            room.put("viewerNum", 0);
            room.put("subscribeStatus", 0);
            mServer.store("liveRooms").add(room);
        }
        room.put("roomTitle", ex.getString("title"));
        room.put("roomImgUrl", ex.getString("cover"));
        room.put("liveStartTime", ex.getString("roomStartTime"));
        room.put("liveintro", ex.getString("roomLiveintro"));
        room.put("playbackStatus", ex.getIntValue("roomCreatePlayback"));
        room.put("resPwd", ex.getString("resPwd"));
        room.put("roomOpenType", ex.getIntValue("isPrivaty") == 1 ? 4 : 1);
        JSONArray goods = new JSONArray();
        if (req.getJSONArray("goodsList") != null) {
            for (Object o : req.getJSONArray("goodsList")) {
                JSONObject g = (JSONObject) o;
                goods.add(new JSONObject(true).fluentPut("id", room.getLongValue("roomId") * 100 + goods.size() + 1)
                        .fluentPut("roomId", room.getLongValue("roomId")).fluentPut("serialNumber", goods.size() + 1).fluentPut("goodsId", g.getString("refGoodsId"))
                        .fluentPut("goodsName", g.getString("showName")).fluentPut("skuCode", g.getString("refSkuCode"))
                        .fluentPut("top", g.getIntValue("top")).fluentPut("status", g.getIntValue("status")));
            }
        }
        room.put("goodsList", goods);
        if (req.getJSONArray("roomAdminPhoneList") != null) {
            for (Object phone : req.getJSONArray("roomAdminPhoneList")) {
                JSONObject account = mServer.auth().mAccounts.get(String.valueOf(phone));
                if (account == null) continue;
                mServer.store("liveAdmins").removeIf(a -> a.getString("anchorId").equals(me.getString("id")));
                mServer.store("liveAdmins").add(new JSONObject(true).fluentPut("anchorId", me.getString("id"))
                        .fluentPut("roomId", room.getString("roomId")).fluentPut("id", account.getString("id"))
                        .fluentPut("userId", "user_" + account.getString("id")).fluentPut("nick", account.getString("nickName"))
                        .fluentPut("phone", account.getString("phone")));
            }
        }
        return ok(room.getLongValue("roomId"));
    }

    private JSONObject room(JSONObject me, String roomId) {
        JSONObject room = LiveRoomRoutes.madeRoom(mServer, roomId);
        return room != null && room.getString("memberId").equals(me.getString("id")) ? room : null;
    }

    private JSONObject pledge(JSONObject me) {
        JSONObject last = null;
        for (JSONObject p : mServer.store("livePledges")) {
            if (p.getString("memberId").equals(me.getString("id"))) last = p;
        }
        return last;
    }

    /** A deposit whose order PayRoutes marked paid and that is not refunded. */
    private boolean paid(JSONObject pledge) {
        if (pledge == null || pledge.getBooleanValue("refunded")) return false;
        for (JSONObject o : mServer.store("orders")) {
            if (String.valueOf(o.get("orderId")).equals(pledge.getString("orderId"))) return o.getIntValue("status") >= 2;
        }
        return false;
    }
}
