/*
 * Declares Retrofit endpoints for reading and toggling a room member's mute state by room id and
 * IM id, for following or unfollowing an anchor, and for fetching an anchor's details as a guest.
 */
package com.fentenor.app.live.http;

import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.RepLiveMember;
import com.fentenor.app.live.bean.rep.RepUserAnchor;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserService {
    @FormUrlEncoded
    @POST("/liveappapi/forbid_info.cgi")
    Observable<BaseResponse<RepLiveMember>> getLiveMemberInfo(@Field("roomId") Long roomId, @Field("imId") String imId);

    /**
     * muteMember and unMuteMember send the same two fields and differ only in path, so the action
     * depends solely on which method is called.
     */
    @FormUrlEncoded
    @POST("/liveappapi/forbid.cgi")
    Observable<BaseResponse<Object>> muteMember(@Field("roomId") Long roomId, @Field("imId") String imId);

    @FormUrlEncoded
    @POST("/liveappapi/no_forbid.cgi")
    Observable<BaseResponse<Object>> unMuteMember(@Field("roomId") Long roomId, @Field("imId") String imId);

    /**
     * 关注主播
     */
    @FormUrlEncoded
    @POST("/liveappapi/follow_anchor.cgi")
    Observable<BaseResponse<Object>> followAnchor(@Field("anchorId") int anchorId);

    /**
     * 取关主播
     */
    @FormUrlEncoded
    @POST("/liveappapi/no_follow_anchor.cgi")
    Observable<BaseResponse<Object>> unFollowAnchor(@Field("anchorId") int anchorId);

    /**
     * 游客获取主播信息
     */
    @Headers("guest:true")
    @FormUrlEncoded
    @POST("/liveappapi/user_anchor_guest.cgi")
    Observable<BaseResponse<RepUserAnchor>> userGuestAnchor(@Field("anchorId") int anchorId);
}
