package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in of the live home's room list, POST /liveappapi/v2/home_list_guide_guest.cgi (and
 * home_list_guide.cgi, the same path once GuestInterceptor strips "_guest" for a logged-in user):
 * the BaseResponse&lt;RepLiveHomeData&gt; of data/liveappapi/v2/home_list_guide_guest.cgi.json for
 * the first page (no sort sent); a later page (sort sent) is empty, so load more ends.
 */
public class LiveHomeRoutes {
    public static final String LIST_PATH = "/liveappapi/v2/home_list_guide_guest.cgi";

    private final BackendStandIn mServer;

    LiveHomeRoutes(BackendStandIn server) {
        mServer = server;
        server.on(LIST_PATH, this::list);
        server.on("/liveappapi/v2/home_list_guide.cgi", this::list);
    }

    private Object list(BackendStandIn.Call call) throws Exception {
        String text = mServer.dataText(LIST_PATH);
        if (text == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
        String sort = call.param("sort");
        JSONObject page = answer.getJSONObject("data");
        if (page != null && sort != null && !sort.isEmpty()) {
            page.put("list", new JSONArray());
            page.put("hasNextPage", false);
        }
        return answer;
    }
}
