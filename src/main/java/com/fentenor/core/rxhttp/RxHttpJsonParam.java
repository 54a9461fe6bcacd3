/*
 * RxHttp fixed to POST with a JSON object body; RxHttp.postJson creates it.
 */
package com.fentenor.core.rxhttp;

/**
 * POST Json对象请求，参数组成请求体的Json对象
 */
public class RxHttpJsonParam extends RxHttp {

    RxHttpJsonParam(String url) {
        super("POST", url, BodyType.JSON);
    }
}
