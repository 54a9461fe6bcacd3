package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in routes of the live lists and live rooms a viewer watches (the live API, BaseResponse
 * {code, message, data}). Each path with "_guest" is also answered without it, as GuestInterceptor
 * strips it for a signed-in user.
 * <ul>
 * <li>user_register.cgi: the signed-in member as a live user (IM id "user_&lt;id&gt;"); login_guest.cgi
 * answers from its data file.</li>
 * <li>join_live_room_info_guest.cgi, live_room_guest.cgi, live_share.cgi (roomId) and user_anchor_guest.cgi
 * (anchorId): the item of data/liveappapi/&lt;path&gt;.json for that id; the anchor's followStatus is 1 when
 * the live user of the call follows the anchor (store "liveFollows": imId, anchorId), which
 * follow_anchor.cgi and no_follow_anchor.cgi set and clear.</li>
 * <li>live_room_goods_viewer_guest.cgi: the goods of the room (roomId) in its data file that are on sale (status 1).</li>
 * <li>decrypt_live_room.cgi: roomId, pswd checked against data/liveappapi/decrypt_live_room.cgi.json.</li>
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

    private final BackendStandIn mServer;

    LiveRoomRoutes(BackendStandIn server) {
        mServer = server;
        guestAndUser(PLAY_INFO, call -> picked(PLAY_INFO, "roomId", call.param("roomId"), "直播间不存在"));
        guestAndUser(ROOM_INFO, call -> picked(ROOM_INFO, "roomId", call.param("roomId"), "直播间不存在"));
        server.on(SHARE, call -> picked(SHARE, "roomId", call.param("roomId"), "直播间不存在"));
        guestAndUser(ANCHOR, this::anchor);
        guestAndUser(GOODS, call -> {
            JSONArray goods = new JSONArray();
            for (Object item : list(mServer, GOODS)) {
                JSONObject g = (JSONObject) item;
                if (String.valueOf(g.get("roomId")).equals(call.param("roomId")) && g.getIntValue("status") == 1) goods.add(item);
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
            return fail("直播间不存在");
        });
        guestAndUser(REPORT, call -> {
            if (call.param("content") == null || call.param("content").isEmpty()) return fail("请选择举报内容");
            JSONObject report = new JSONObject(true);
            report.put("roomId", call.param("roomId"));
            report.put("content", call.param("content"));
            mServer.store("liveReports").add(report);
            return ok(true);
        });
        server.on(FOLLOW, call -> {
            String imId = imId(call);
            if (imId == null) return fail("请先登录");
            if (follow(imId, call.param("anchorId")) == null) {
                mServer.store("liveFollows").add(new JSONObject(true).fluentPut("imId", imId).fluentPut("anchorId", call.param("anchorId")));
            }
            return ok(true);
        });
        server.on(NO_FOLLOW, call -> {
            String imId = imId(call);
            if (imId == null) return fail("请先登录");
            JSONObject f = follow(imId, call.param("anchorId"));
            if (f != null) mServer.store("liveFollows").remove(f);
            return ok(true);
        });
        server.on(USER_REGISTER, call -> {
            JSONObject me = mServer.auth().account(call);
            return me == null ? fail("请先登录") : ok(register(me));
        });
    }

    private void guestAndUser(String path, BackendStandIn.Route route) {
        mServer.on(path, route);
        mServer.on(path.replace("_guest", ""), route);
    }

    private Object anchor(BackendStandIn.Call call) throws Exception {
        Object answer = picked(ANCHOR, "anchorId", call.param("anchorId"), "主播不存在");
        if (answer instanceof JSONObject && ((JSONObject) answer).get("data") instanceof JSONObject) {
            String imId = imId(call);
            boolean followed = imId != null && follow(imId, call.param("anchorId")) != null;
            ((JSONObject) answer).getJSONObject("data").put("followStatus", followed ? 1 : 0);
        }
        return answer;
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
        user.put("anchorId", 0);
        user.put("tenantCode", "fentenor");
        return user;
    }

    private JSONObject follow(String imId, String anchorId) {
        for (JSONObject f : mServer.store("liveFollows")) {
            if (f.getString("imId").equals(imId) && f.getString("anchorId").equals(anchorId)) return f;
        }
        return null;
    }

    private Object picked(String path, String field, String id, String notFound) throws Exception {
        for (Object item : list(mServer, path)) {
            if (String.valueOf(((JSONObject) item).get(field)).equals(id)) return ok(item);
        }
        return fail(notFound);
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
