package com.fentenor.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in routes of scanning and the anti-fake cloud-code verification. The scan SDK's licence
 * check answers from data/scan-service/sdk/verify.json, which always refuses. The cloud-code
 * verification (the jxg open API, reached with the header base_url_name: cloud_code) keeps each
 * posted check in the store "cloudCodes" and answers the HTML page the app shows; while the
 * licence is refused the SDK reads no cloud code, so the app does not reach it.
 */
public class ScanRoutes {
    public static final String VALIDATE = "/api/biz/inventory/validate";

    ScanRoutes(BackendStandIn server) {
        server.on(VALIDATE, call -> {
            JSONObject check = call.json();
            server.store("cloudCodes").add(check);
            String address = check.getString("address") == null ? "未知" : check.getString("address");
            return "<html><body><h3>防伪验证</h3><p>第" + server.store("cloudCodes").size()
                    + "次查询</p><p>查询地点：" + address + "</p></body></html>";
        });
    }
}
