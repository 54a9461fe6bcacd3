/*
 * Declares the Retrofit endpoints for live rooms. They cover browsing live, upcoming and replay
 * lists and room details, following rooms, and opening, continuing and ending a broadcast. They
 * also cover sharing, reporting, pledge and refund orders, and room administrators. When created
 * through HttpManager.getService, every call passes through the interceptor chain and the Gson and
 * RxJava2 adapters configured there. Each method returns a cold Observable, so every subscription
 * sends a new request. The codes for the pledge order type live in the nested PledgeOrderType
 * annotation.
 */
package com.fentenor.app.live.http;

import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.RepAdminMember;
import com.fentenor.app.live.bean.rep.RepBanner;
import com.fentenor.app.live.bean.rep.RepDepositInfo;
import com.fentenor.app.live.bean.rep.RepEditLiveInfo;
import com.fentenor.app.live.bean.rep.RepListLiveType;
import com.fentenor.app.live.bean.rep.RepLiveEndInfo;
import com.fentenor.app.live.bean.rep.RepLiveList;
import com.fentenor.app.live.bean.rep.RepLiveRoomInfo;
import com.fentenor.app.live.bean.rep.RepLiveShare;
import com.fentenor.app.live.bean.rep.RepOpenLive;
import com.fentenor.app.live.bean.rep.RepPlayLiveInfo;
import com.fentenor.app.live.bean.rep.RepPledgeOrder;
import com.fentenor.app.live.bean.rep.RepSetAdminMember;
import com.fentenor.app.live.bean.rep.RepShareData;
import com.fentenor.app.live.bean.req.CreateLiveReq;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveService {
    /**
     * With SOURCE retention the compiler discards this annotation, so it exists only to group the
     * type codes. getConfirmPledgeOrder takes a plain int, so callers must pass one of these
     * values themselves; nothing checks it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PledgeOrderType {
        /**
         * Sent as type 1 to confirm_pledge_order to request a deposit order.
         */
        int DEPOSIT = 1;            // 保证金
        /**
         * Sent as type 2 to request a replay fee order.
         */
        int PLAY_BACK = 2;          // 回放费
    }

    /*
     * 关注直播间
     */
    @FormUrlEncoded
    @POST("/liveappapi/follow_live_room.cgi")
    Observable<BaseResponse<Object>> followLiveRoom(@Field("roomId") Long roomId);

    /*
     * 获取生效的宣传图轮播
     */
    @POST("/liveappapi/banner.cgi")
    Observable<BaseResponse<RepBanner>> liveBanner();

    /*
     * 取消关注直播间
     */
    @FormUrlEncoded
    @POST("/liveappapi/no_follow_live_room.cgi")
    Observable<BaseResponse<Object>> unFollowLiveRoom(@Field("roomId") Long roomId);

    /*
     * 直播间信息页面
     */
    @FormUrlEncoded
    @POST("/liveappapi/live_room_by_anchor.cgi")
    Observable<BaseResponse<RepEditLiveInfo>> loadLiveInfoByAnchor(@Field("roomId") long roomId);

    /*
     * 游客端直播间信息
     */
    @FormUrlEncoded
    @Headers("guest:true")
    @POST("/liveappapi/live_room_guest.cgi")
    Observable<BaseResponse<RepEditLiveInfo>> loadLiveInfo(@Field("roomId") long roomId);

    /*
     * 手动结束直播
     */
    @FormUrlEncoded
    @POST("/liveappapi/end_live.cgi")
    Observable<BaseResponse<RepLiveEndInfo>> closeLive(@Field("roomId") Long roomId);

    /*
     * 删除直播间
     */
    @FormUrlEncoded
    @POST("/liveappapi/live_room_remove.cgi")
    Observable<BaseResponse<Object>> delLive(@Field("roomId") long roomId);

    /*
     * 解密直播间
     */
    @FormUrlEncoded
    @POST("/liveappapi/decrypt_live_room.cgi")
    Observable<BaseResponse<Object>> decryptLiveRoom(
            @Field("roomId") String roomId,
            @Field("pswd") String pswd);

    /*
     * 获取分享信息
     */
    @GET("/liveappapi/share_config.cgi ")
    Observable<BaseResponse<ArrayList<RepShareData>>> shareConfig(@Query("k") long roomId);

    /*
     * 开启直播
     */
    @FormUrlEncoded
    @POST("/liveappapi/live_play.cgi")
    Observable<BaseResponse<RepOpenLive>> openLive(@Field("roomId") Long roomId);

    /*
     * 继续直播
     */
    @FormUrlEncoded
    @POST("/liveappapi/live_continue.cgi")
    Observable<BaseResponse<RepOpenLive>> proceedLive(@Field("roomId") Long roomId);

    /*
     * 获取保证金费用详情
     */
    @POST("/liveappapi/pledge_fee_Info.cgi")
    Observable<BaseResponse<RepDepositInfo>> pledgeFeeInfo();

    /*
     * 游客获取轮播直播
     */
    @Headers("guest:true")
    @POST("/liveappapi/home_live_guest.cgi")
    Observable<BaseResponse<RepLiveList>> getLiveListGuest();

    /*
     * 游客端获取预告直播列表
     */
    @Headers("guest:true")
    @FormUrlEncoded
    @POST("/liveappapi/advance_notice_live_page_guest.cgi")
    Observable<BaseResponse<RepListLiveType>> getAdvanceListGuest(
            @Field("currentPage") int currentPage,
            @Field("pageSize") int pageSize);

    /*
     * 游客端获取回放直播列表
     */
    @Headers("guest:true")
    @FormUrlEncoded
    @POST("/liveappapi/playback_page_guest.cgi")
    Observable<BaseResponse<RepListLiveType>> getPlayBackListGuest(
            @Field("currentPage") int currentPage,
            @Field("pageSize") int pageSize);

    /**
     * 游客端获取直播中列表
     */
    @FormUrlEncoded
    @Headers("guest:true")
    @POST("/liveappapi/living_page_guest.cgi")
    Observable<BaseResponse<RepListLiveType>> getLivingListGuest(
            @Field("currentPage") int currentPage,
            @Field("pageSize") int pageSize);

    /*
     * 游客根据主播id获取主播的直播列表
     */
    @FormUrlEncoded
    @Headers("guest:true")
    @POST("/liveappapi/live_room_page_by_anchor_guest.cgi")
    Observable<BaseResponse<RepListLiveType>> getLiveByAnchor(
            @Field("anchorId") int anchorId,
            @Field("currentPage") int currentPage,
            @Field("pageSize") int pageSize);

    /*
     * 游客端查看直播间信息
     */
    @Headers("guest:true")
    @FormUrlEncoded
    @POST("/liveappapi/live_room_guest.cgi")
    Observable<BaseResponse<RepLiveRoomInfo>> getGuestLiveRoomInfo(@Field("roomId") long liveRoomId);

    /*
     * 游客端观看直播
     */
    @Headers("guest:true")
    @FormUrlEncoded
    @POST("/liveappapi/join_live_room_info_guest.cgi")
    Observable<BaseResponse<RepPlayLiveInfo>> getLiveGuestPlayInfo(@Field("roomId") long liveRoomId);

    /*
     * 获取回放费或保证金订单
     * @param type 1 保证金 2 回放费
     */
    @POST("/liveappapi/confirm_pledge_order.cgi")
    @FormUrlEncoded
    Observable<BaseResponse<RepPledgeOrder>> getConfirmPledgeOrder(@Field("type") int type);

    /*
     * 创建直播间
     */
    @POST(value = "/liveappapi/create_live_room.cgi")
    Observable<BaseResponse<Long>> createLive(@Body CreateLiveReq req);

    /*
     * 举报
     */
    @FormUrlEncoded
    @POST("/liveappapi/tip_offs_guest.cgi")
    Observable<BaseResponse<Object>> reportInfo(@Field("roomId") long roomId, @Field("content") String content);

    /**
     * 退款审核结果
     *
     * @param orderId 订单 ID
     * @param type    审核结果
     */
    @FormUrlEncoded
    @POST("/liveappapi/confirm_refund.cgi")
    Observable<BaseResponse<Object>> confirmRefund(
            @Field("orderId") String orderId,
            @Field("type") int type);

    /*
     * 根据手机号查询用户
     */
    @FormUrlEncoded
    @POST("/liveappapi/jxg_user_by_phone.cgi")
    Observable<BaseResponse<RepAdminMember>> getUserByPhone(@Field("phone") String phone);

    /*
     * 添加房间管理员
     */
    @FormUrlEncoded
    @POST("/liveappapi/add_room_admin.cgi")
    Observable<BaseResponse<Object>> addAdmin(
            @Field("phone") String phone,
            @Field("roomId") long roomId);

    /*
     * 房间管理员列表
     */
    @FormUrlEncoded
    @POST("/liveappapi/anchor_admin.cgi")
    Observable<BaseResponse<RepSetAdminMember>> getAdminByAnchorId(@Field("anchorId") int anchorId);

    /*
     * 用户进入直播间获取分享数据
     */
    @FormUrlEncoded
    @POST("/liveappapi/live_share.cgi")
    Observable<BaseResponse<RepLiveShare>> getLiveShareInfo(@Field("roomId") long roomId);
}
