/*
 * Declares Retrofit endpoints for the goods shown in a live room and for their orders. They list a
 * room's goods for anchors and for guests, page through room orders, fetch order totals, and
 * change a goods item's top flag or status. Every method form-encodes its arguments and returns an
 * Observable of the server's BaseResponse wrapper.
 */
package com.fentenor.app.live.http;

import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.RepList;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.bean.rep.RepLiveOrderBean;
import com.fentenor.app.live.bean.rep.RepOrderAllData;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GoodsService {
    /**
     * This anchor-side call sends no guest header. getGuestLiveRoomGoods fetches the same list
     * type from a separate guest path and adds guest:true.
     */
    @FormUrlEncoded
    @POST("/liveappapi/live_room_goods.cgi")
    Observable<BaseResponse<ArrayList<RepLiveGoods>>> getLiveAnchorRoomGoods(
            @Field("roomId") long roomId);

    /**
     * 获取直播间订单列表
     * @param currentPage 页码
     * @param pageSize 每页条数
     * @param liveRoomId 直播间ID
     */
    @FormUrlEncoded
    @POST("/liveappapi/goods_order_page.cgi")
    Observable<BaseResponse<RepList<RepLiveOrderBean>>> getLiveOrderPage(
            @Field("liveRoomId") long liveRoomId,
            @Field("currentPage") int currentPage,
            @Field("pageSize") int pageSize);

    /**
     * 获取订单统计数据
     * @param roomId 直播间ID
     */
    @POST("/liveappapi/live_goods_order_data.cgi")
    @FormUrlEncoded
    Observable<BaseResponse<RepOrderAllData>> getOrderData(@Field("roomId") long roomId);

    /**
     * 更新商品置顶状态
     */
    @FormUrlEncoded
    @POST("/liveappapi/update_goods_top.cgi")
    Observable<BaseResponse<Object>> updateGoodsTop(
            @Field("id")int id,
            @Field("top")int top);

    /*
     * 更新商品状态
     */
    @FormUrlEncoded
    @POST("/liveappapi/update_goods_status.cgi")
    Observable<BaseResponse<Object>> updateGoodsState(
            @Field("id") int id,
            @Field("status") int state);

    /*
     * 游客直播间商品列表
     */
    @FormUrlEncoded
    @Headers("guest:true")
    @POST("/liveappapi/live_room_goods_viewer_guest.cgi")
    Observable<BaseResponse<ArrayList<RepLiveGoods>>> getGuestLiveRoomGoods(@Field("roomId") long roomId);

}
