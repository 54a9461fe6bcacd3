package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static com.fentenor.server.LiveRoomRoutes.ok;

/**
 * Stand-in of the live lists. The rooms are the items of data/liveappapi/v2/home_list_guide_guest.cgi.json, then the
 * rooms anchors made (store "liveRooms", see LiveAnchorRoutes) as list items (liveType 2 with roomLiveState 0 upcoming,
 * 1 live, 2 ended; liveType 4 a replay).
 * <ul>
 * <li>v2/home_list_guide_guest.cgi (and home_list_guide.cgi, the same path once GuestInterceptor strips
 * "_guest" for a signed-in user), categoryId: the BaseResponse&lt;RepLiveHomeData&gt; of that file with the
 * rooms of the category (prod-category.json: 2 直播中 the live rooms, 3 回放 the replays, any other all
 * rooms) for the first page (no sort sent); a later page (sort sent) is empty, so load more ends.</li>
 * <li>living_page_guest.cgi, advance_notice_live_page_guest.cgi, playback_page_guest.cgi (currentPage,
 * pageSize): one page of the live, upcoming and replay rooms as {list}; home_live_guest.cgi: the three lists.</li>
 * <li>get_live_data.cgi (groupIds[]): for each room's IM group, its viewers, likes, pull and replay URL and
 * state (0 upcoming, 1 live, 2 ended).</li>
 * </ul>
 */
public class LiveHomeRoutes {
    public static final String LIST_PATH = "/liveappapi/v2/home_list_guide_guest.cgi";
    public static final String LIVE_DATA = "/liveappapi/get_live_data.cgi";

    private final BackendStandIn mServer;

    LiveHomeRoutes(BackendStandIn server) {
        mServer = server;
        server.on(LIST_PATH, this::list);
        server.on("/liveappapi/v2/home_list_guide.cgi", this::list);
        page("/liveappapi/living_page_guest.cgi", 1);
        page("/liveappapi/advance_notice_live_page_guest.cgi", 0);
        page("/liveappapi/playback_page_guest.cgi", 4);
        BackendStandIn.Route three = call -> ok(new JSONObject(true).fluentPut("livingList", rooms(1))
                .fluentPut("advanceNoticeLiveList", rooms(0)).fluentPut("playbackLiveList", rooms(4)));
        server.on("/liveappapi/home_live_guest.cgi", three);
        server.on("/liveappapi/home_live.cgi", three);
        server.on(LIVE_DATA, call -> {
            JSONArray data = new JSONArray();
            for (String pair : call.body.split("&")) {
                String groupId = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
                for (Object p : LiveRoomRoutes.list(mServer, LiveRoomRoutes.PLAY_INFO)) {
                    JSONObject play = (JSONObject) p;
                    if (!groupId.equals(play.getString("groupId"))) continue;
                    for (Object r : rooms(-1)) {
                        JSONObject room = (JSONObject) r;
                        if (!room.getString("roomId").equals(play.getString("roomId"))) continue;
                        data.add(new JSONObject(true).fluentPut("groupId", groupId).fluentPut("visits", room.getIntValue("viewerNum"))
                                .fluentPut("pullUrl", play.getString("pullUrl")).fluentPut("videoUrl", play.getString("videoUrl"))
                                .fluentPut("like", room.getIntValue("points")).fluentPut("status", room.getIntValue("roomLiveState")));
                    }
                }
            }
            return ok(data);
        });
    }

    private Object list(BackendStandIn.Call call) throws Exception {
        String text = mServer.dataText(LIST_PATH);
        if (text == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
        String sort = call.param("sort");
        JSONObject page = answer.getJSONObject("data");
        String category = call.param("categoryId");
        page.put("list", rooms("2".equals(category) ? 1 : "3".equals(category) ? 4 : -1));
        if (sort != null && !sort.isEmpty()) {
            page.put("list", new JSONArray());
            page.put("hasNextPage", false);
        }
        return answer;
    }

    /** Answers one page of the rooms of a kind, both with "_guest" and without it. */
    private void page(String path, int kind) {
        BackendStandIn.Route route = call -> {
            JSONArray rooms = rooms(kind);
            int current = PagedRoute.number(call.param("currentPage"), 1);
            int size = PagedRoute.number(call.param("pageSize"), 15);
            return ok(new JSONObject(true).fluentPut("list", PagedRoute.page(rooms, current, size).getJSONArray("records")));
        };
        mServer.on(path, route);
        mServer.on(path.replace("_guest", ""), route);
    }

    /** The rooms of a kind: 0 upcoming, 1 live, 4 replays, -1 all. */
    private JSONArray rooms(int kind) throws Exception {
        String text = mServer.dataText(LIST_PATH);
        JSONArray all = text == null ? new JSONArray() : JSON.parseObject(text, Feature.OrderedField).getJSONObject("data").getJSONArray("list");
        for (JSONObject made : mServer.store("liveRooms")) all.add(listed(made));
        JSONArray rooms = new JSONArray();
        for (Object r : all) {
            JSONObject room = (JSONObject) r;
            boolean replay = room.getIntValue("liveType") == 4;
            if (kind == -1 || (kind == 4 ? replay : !replay && room.getIntValue("roomLiveState") == kind)) rooms.add(room);
        }
        return rooms;
    }

    /** A room an anchor made as the lists carry it: without its password, userId its member, goodsNum its goods. */
    private static JSONObject listed(JSONObject made) {
        JSONObject room = new JSONObject(true);
        room.putAll(made);
        room.remove("resPwd");
        room.put("userId", made.getString("memberId"));
        room.put("goodsNum", made.getJSONArray("goodsList").size());
        return room;
    }
}
