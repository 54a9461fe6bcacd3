/*
 * Declares one test endpoint that can be called two ways: with a form-encoded userId field, or
 * with a JSON request body.
 */
package com.fentenor.app.live.http;

import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.RepTest;
import com.fentenor.app.live.bean.req.UrlReq;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    // 测试一下 多种传参方式
    @FormUrlEncoded
    @POST("/liveappapi/get_anchor_package_info.cgi")
    Observable<BaseResponse<RepTest>> getInfo(@Field("userId") String user);

    /**
     * This overload posts to the same path as the form version, but the Gson converter serializes
     * UrlReq to JSON instead of form-encoding it.
     */
    @POST("/liveappapi/get_anchor_package_info.cgi")
    Observable<BaseResponse<RepTest>> getInfo(@Body UrlReq urlReq);
}
