package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in routes of the live rooms a viewer watches (the live API, BaseResponse {code, message, data}).
 * Each path with "_guest" is also answered without it, as GuestInterceptor strips it for a signed-in user.
 * A room is an item of data/liveappapi/&lt;path&gt;.json or a room an anchor made (LiveAnchorRoutes keeps
 * those in the store "liveRooms"; roomLiveState 0 upcoming, 1 live, 2 ended).
 * <ul>
 * <li>user_register.cgi: the signed-in member as a live user (IM id "user_&lt;id&gt;") and anchor (anchorId
 * the member's id, as the rooms they make carry it); login_guest.cgi answers from its data file.</li>
 * <li>join_live_room_info_guest.cgi (roomId): the room's pull or replay URL, state and IM group (a made
 * room: "group_&lt;roomId&gt;", pulled while live; each join counts as a viewer); live_room_guest.cgi
 * (roomId): the room's info, subscribeStatus 1 when the live user of the call booked it
 * (follow_live_room.cgi / no_follow_live_room.cgi, store "liveRoomFollows": imId, roomId);
 * live_share.cgi (roomId): the room's share card (anchorFlag when the caller is its anchor).</li>
 * <li>user_anchor_guest.cgi (anchorId): the anchor of its data file or the member who made rooms under that
 * id; followStatus 1 when the live user of the call follows the anchor (store "liveFollows": imId,
 * anchorId), which follow_anchor.cgi and no_follow_anchor.cgi set and clear.</li>
 * <li>live_room_goods_viewer_guest.cgi: the goods of the room (roomId) that are on sale (status 1), from
 * {@link #goods}.</li>
 * <li>decrypt_live_room.cgi: roomId, pswd checked against data/liveappapi/decrypt_live_room.cgi.json or the
 * made room's password.</li>
 * <li>tip_offs_guest.cgi: a report of a room (roomId, content), kept in store "liveReports".</li>
 * </ul>
 */
public class LiveRoomRoutes {
    public static final String PLAY_INFO = "/liveappapi/join_live_room_info_guest.cgi";
    public static final String ROOM_INFO = "/liveappapi/live_room_guest.cgi";
    public static final String ANCHOR = "/liveappapi/user_anchor_guest.cgi";
    public static final String GOODS = "/liveappapi/live_room_goods_viewer_guest.cgi";
    public static final String SHARE = "/liveappapi/live_share.cgi";
    public static final String DECRYPT = "/liveappapi/decrypt_live_room.cgi";
    public static final String REPORT = "/liveappapi/tip_offs_guest.cgi";
    public static final String FOLLOW = "/liveappapi/follow_anchor.cgi";
    public static final String NO_FOLLOW = "/liveappapi/no_follow_anchor.cgi";
    public static final String USER_REGISTER = "/liveappapi/user_register.cgi";
    public static final String GUEST_REGISTER = "/liveappapi/login_guest.cgi";
    public static final String FOLLOW_ROOM = "/liveappapi/follow_live_room.cgi";
    public static final String NO_FOLLOW_ROOM = "/liveappapi/no_follow_live_room.cgi";

    private final BackendStandIn mServer;

    LiveRoomRoutes(BackendStandIn server) {
        mServer = server;
        guestAndUser(PLAY_INFO, call -> {
            JSONObject play = found(PLAY_INFO, "roomId", call.param("roomId")), made = madeRoom(mServer, call.param("roomId"));
            if (play == null && made != null) {
                play = new JSONObject(true).fluentPut("roomId", made.getLongValue("roomId")).fluentPut("roomLiveState", made.getIntValue("roomLiveState"))
                        .fluentPut("pullUrl", made.getIntValue("roomLiveState") == 1 ? "rtmp://pull.live.example/live/" + made.getString("roomId") : null)
                        .fluentPut("forbidPlay", 0).fluentPut("roomImgUrl", made.getString("roomImgUrl")).fluentPut("groupId", "group_" + made.getString("roomId"))
                        .fluentPut("anchorId", made.getIntValue("anchorId")).fluentPut("anchorImId", "user_" + made.getString("memberId"));
                made.put("viewerNum", made.getIntValue("viewerNum") + 1);
            }
            return play == null ? fail("直播间不存在") : ok(play);
        });
        guestAndUser(ROOM_INFO, call -> {
            JSONObject info = found(ROOM_INFO, "roomId", call.param("roomId")), made = madeRoom(mServer, call.param("roomId"));
            if (info == null && made != null) {
                info = new JSONObject(true);
                info.putAll(made);
                info.remove("resPwd");
            }
            if (info == null) return fail("直播间不存在");
            String imId = imId(call);
            return ok(info.fluentPut("subscribeStatus", imId != null && kept("liveRoomFollows", imId, "roomId", call.param("roomId")) != null ? 1 : 0));
        });
        server.on(SHARE, call -> {
            JSONObject share = found(SHARE, "roomId", call.param("roomId")), made = madeRoom(mServer, call.param("roomId"));
            if (share == null && made != null) {
                share = new JSONObject(true).fluentPut("roomId", made.getLongValue("roomId")).fluentPut("wxCode", "https://h5.shop.example/live/room?roomId=" + made.getString("roomId"))
                        .fluentPut("nick", made.getString("anchorName")).fluentPut("faceUrl", made.getString("anchorImgUrl")).fluentPut("title", made.getString("roomTitle"))
                        .fluentPut("cover", made.getString("roomImgUrl")).fluentPut("anchorFlag", ("user_" + made.getString("memberId")).equals(imId(call)));
            }
            return share == null ? fail("直播间不存在") : ok(share);
        });
        guestAndUser(ANCHOR, this::anchor);
        guestAndUser(GOODS, call -> {
            JSONArray goods = new JSONArray();
            for (JSONObject g : goods(mServer)) {
                if (String.valueOf(g.get("roomId")).equals(call.param("roomId")) && g.getIntValue("status") == 1) goods.add(g);
            }
            return ok(goods);
        });
        server.on(DECRYPT, call -> {
            for (Object item : list(mServer, DECRYPT)) {
                JSONObject room = (JSONObject) item;
                if (room.getString("roomId").equals(call.param("roomId"))) {
                    return room.getString("pswd").equals(call.param("pswd")) ? ok(true) : fail("密码错误");
                }
            }
            JSONObject made = madeRoom(mServer, call.param("roomId"));
            if (made == null) return fail("直播间不存在");
            return made.getIntValue("roomOpenType") != 4 || String.valueOf(made.get("resPwd")).equals(call.param("pswd")) ? ok(true) : fail("密码错误");
        });
        guestAndUser(REPORT, call -> {
            if (call.param("content") == null || call.param("content").isEmpty()) return fail("请选择举报内容");
            JSONObject report = new JSONObject(true);
            report.put("roomId", call.param("roomId"));
            report.put("content", call.param("content"));
            mServer.store("liveReports").add(report);
            return ok(true);
        });
        toggles(FOLLOW, NO_FOLLOW, "liveFollows", "anchorId");
        toggles(FOLLOW_ROOM, NO_FOLLOW_ROOM, "liveRoomFollows", "roomId");
        server.on(USER_REGISTER, call -> {
            JSONObject me = mServer.auth().account(call);
            return me == null ? fail("请先登录") : ok(register(me));
        });
    }

    /** The live user of the call follows (or books) the anchor (or room) of the field, or no longer does. */
    private void toggles(String on, String off, String store, String field) {
        mServer.on(on, call -> {
            String imId = imId(call);
            if (imId == null) return fail("请先登录");
            if (kept(store, imId, field, call.param(field)) == null) {
                mServer.store(store).add(new JSONObject(true).fluentPut("imId", imId).fluentPut(field, call.param(field)));
            }
            return ok(true);
        });
        mServer.on(off, call -> {
            String imId = imId(call);
            if (imId == null) return fail("请先登录");
            JSONObject f = kept(store, imId, field, call.param(field));
            if (f != null) mServer.store(store).remove(f);
            return ok(true);
        });
    }

    private void guestAndUser(String path, BackendStandIn.Route route) {
        mServer.on(path, route);
        mServer.on(path.replace("_guest", ""), route);
    }

    private Object anchor(BackendStandIn.Call call) throws Exception {
        String id = call.param("anchorId");
        JSONObject anchor = found(ANCHOR, "anchorId", id);
        for (JSONObject room : mServer.store("liveRooms")) {
            if (anchor == null && room.getString("anchorId").equals(id)) {
                anchor = new JSONObject(true).fluentPut("anchorId", room.getIntValue("anchorId")).fluentPut("userId", room.getIntValue("memberId"))
                        .fluentPut("anchorName", room.getString("anchorName")).fluentPut("openId", "").fluentPut("anchorImgUrl", room.getString("anchorImgUrl"));
            }
        }
        if (anchor == null) return fail("主播不存在");
        String imId = imId(call);
        return ok(anchor.fluentPut("followStatus", imId != null && kept("liveFollows", imId, "anchorId", id) != null ? 1 : 0));
    }

    /** The live user of a signed-in call (its IM id), or null for a guest. */
    private String imId(BackendStandIn.Call call) {
        JSONObject me = mServer.auth().account(call);
        return me == null ? null : "user_" + me.getString("id");
    }

    private JSONObject register(JSONObject me) {
        JSONObject user = new JSONObject(true);
        user.put("id", me.getIntValue("id"));
        user.put("accountName", "fentenor");
        user.put("imId", "user_" + me.getString("id"));
        user.put("imSign", "user-sign-" + me.getString("id"));
        user.put("nick", me.getString("nickName"));
        user.put("faceUrl", mServer.hosted("{{host}}/files/live/anchor_1.png"));
        user.put("openId", "");
        user.put("anchorId", me.getIntValue("id"));
        user.put("tenantCode", "fentenor");
        return user;
    }

    private JSONObject kept(String store, String imId, String field, String value) {
        for (JSONObject f : mServer.store(store)) {
            if (f.getString("imId").equals(imId) && f.getString(field).equals(value)) return f;
        }
        return null;
    }

    /** The item of data/<path>.json whose field is the id, or null. */
    private JSONObject found(String path, String field, String id) throws Exception {
        for (Object item : list(mServer, path)) {
            if (String.valueOf(((JSONObject) item).get(field)).equals(id)) return (JSONObject) item;
        }
        return null;
    }

    /** The room an anchor made (store "liveRooms") with that id, or null. */
    static JSONObject madeRoom(BackendStandIn server, String roomId) {
        for (JSONObject room : server.store("liveRooms")) {
            if (room.getString("roomId").equals(roomId)) return room;
        }
        return null;
    }

    /**
     * The goods of every room as the anchors left them: the store "liveRoomGoods" (seeded from the data
     * files of live_room_goods_viewer_guest.cgi and live_room_goods.cgi), then the goods of the rooms anchors
     * made (their goodsList, kept by create_live_room).
     */
    static List<JSONObject> goods(BackendStandIn server) throws Exception {
        List<JSONObject> goods = server.store("liveRoomGoods");
        synchronized (goods) {
            if (goods.isEmpty()) {
                for (Object g : list(server, GOODS)) goods.add((JSONObject) g);
                for (Object g : list(server, LivePushRoutes.GOODS)) goods.add((JSONObject) g);
            }
        }
        List<JSONObject> all = new ArrayList<>(goods);
        for (JSONObject room : server.store("liveRooms")) {
            JSONArray kept = room.getJSONArray("goodsList");
            for (int i = 0; kept != null && i < kept.size(); i++) all.add(kept.getJSONObject(i));
        }
        return all;
    }

    /** The data array of data/<path>.json, or an empty one. The live routes share it and the two answers below. */
    static JSONArray list(BackendStandIn server, String path) throws Exception {
        String text = server.dataText(path);
        return text == null ? new JSONArray() : JSON.parseObject(text, Feature.OrderedField).getJSONArray("data");
    }

    static JSONObject ok(Object data) {
        return BackendStandIn.responseEx(200, "success", data);
    }

    static JSONObject fail(String message) {
        return BackendStandIn.responseEx(400, message, null);
    }
}
