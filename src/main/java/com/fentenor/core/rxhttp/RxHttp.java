/*
 * Entry point for requests parsed with the Response envelope. Each static factory fixes the HTTP
 * method and body type. postJson is the only factory that returns the RxHttpJsonParam subtype,
 * while the others return plain RxHttp.
 */
package com.fentenor.core.rxhttp;

/**
 * 网络请求入口（rxhttp注解处理器生成类的手写版）：
 * RxHttp.postJson("/blade-xxx").add(k, v).asResponse(Bean.class).as(RxLife.asOnMain(this)).subscribe(...)
 * 使用Response信封（ResponseParser）
 */
public class RxHttp extends BaseRxHttp<RxHttp> {

    protected RxHttp(String method, String url, BodyType bodyType) {
        super(method, url, bodyType);
    }

    /**
     * GET，参数拼接在地址上
     */
    public static RxHttp get(String url) {
        return new RxHttp("GET", url, BodyType.NONE);
    }

    /**
     * POST表单，有文件时为multipart
     */
    public static RxHttp postForm(String url) {
        return new RxHttp("POST", url, BodyType.FORM);
    }

    /**
     * POST Json对象
     */
    public static RxHttpJsonParam postJson(String url) {
        // RxHttpJsonParam is itself a POST with a JSON body, so this request matches postForm's
        // shape apart from how the body is encoded.
        return new RxHttpJsonParam(url);
    }

    /**
     * POST Json数组
     */
    public static RxHttp postJsonArray(String url) {
        return new RxHttp("POST", url, BodyType.JSON_ARRAY);
    }
}
