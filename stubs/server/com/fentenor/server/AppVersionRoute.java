package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in of the version check, POST /blade-operate/frontend/appversion/check-version: the latest
 * version is data/blade-operate/frontend/appversion/check-version.json ({@code ec.main.index.bean.VersionBean}
 * in the Response envelope). An app that sends that same versionCode is told it is up to date
 * (versionType 2); any other gets the file's answer (0 suggests the update, 1 forces it).
 */
public class AppVersionRoute {
    public static final String PATH = "/blade-operate/frontend/appversion/check-version";

    AppVersionRoute(BackendStandIn server) {
        server.on(PATH, call -> {
            String file = server.dataText(PATH);
            if (file == null) return null;
            JSONObject answer = JSON.parseObject(file, Feature.OrderedField);
            JSONObject latest = answer.getJSONObject("data");
            if (latest.getString("versionCode").equals(call.param("versionCode"))) {
                latest.put("versionType", 2);
            }
            return answer;
        });
    }
}
