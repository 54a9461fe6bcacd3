/*
 * Declares three parameterless POST endpoints: the check run before a broadcast, account login or
 * registration, and guest login. None of them form-encodes anything.
 */
package com.fentenor.app.live.http;

import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.RepLiveAuth;
import com.fentenor.app.live.bean.rep.RepUserRegister;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface SignInApi {

    /*
     * 直播前检查接口
     */
    @POST("/liveappapi/live_play_check.cgi")
    Observable<BaseResponse<RepLiveAuth>> checkLiveInfo();

    /*
     * 账号登陆/注册接口
     */
    @POST("/liveappapi/user_register.cgi")
    Observable<BaseResponse<RepUserRegister>> userRegister();

    /**
     * Returns the same RepUserRegister shape as userRegister, but it carries no guest:true header.
     */
    @POST("/liveappapi/login_guest.cgi")
    Observable<BaseResponse<RepUserRegister>> userGuest();
}
