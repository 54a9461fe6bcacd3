/*
 * Retrofit API for the live home page. It sends form-encoded POSTs to the app backend for the live
 * list and for banner live data. It also fetches JSON files for tabs, tab banners and advertised
 * goods, whose file names are filled from the tab category and type. Every call returns an RxJava
 * Observable.
 */
package com.fentenor.app.live.http

import com.fentenor.app.live.bean.rep.BaseResponse
import com.fentenor.app.live.bean.rep.RepLiveHomeBannerData
import com.fentenor.app.live.bean.rep.RepLiveHomeData
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveHomeTab
import com.fentenor.app.live.bean.rep.RepLiveTabBanner

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The three GET endpoints carry absolute URLs, which Retrofit uses in place of the base URL; each
 * also sends a k query parameter.
 */
interface LiveHomeService {

    /**
     * The Headers annotation adds a guest header; sort and liveStatus are nullable, and Retrofit
     * leaves out a form field whose value is null.
     */
    @FormUrlEncoded
    @Headers("guest:true")
    @POST("/liveappapi/v2/home_list_guide_guest.cgi")
    fun loadLiveHomeList(
        @Field("categoryId") categoryId: Int,
        @Field("sort") sort: String?,
        @Field("liveStatus") liveStatus: Int?,
        @Field("pageSize") pageSize: Int
    ): Observable<BaseResponse<RepLiveHomeData>>

    //广告商品商详及扩展信息
    @GET("https://images.live-mall.example/{TAB_CATEGORY}-goods_category_{type}.json")
    fun loadLiveAdvertGoods(@Path("TAB_CATEGORY") tab: String, @Path("type") type: Int, @Query(value = "k") k: String):Observable<List<RepLiveHomeGoodsAdvert>>


    /**
     * 获取直播首页-直播tab
     */
    @GET("https://images.live-mall.example/{TAB_CATEGORY}-category.json")
    fun loadLiveTab(@Path("TAB_CATEGORY") tab: String, @Query(value = "k") k: String): Observable<RepLiveHomeTab>
    //banner 文件
    @GET("https://images.live-mall.example/{TAB_CATEGORY}-banner_category_{type}.json")
    fun loadLiveTabBanner(@Path("TAB_CATEGORY") tab: String, @Path("type") type: Int, @Query(value = "k") k: String): Observable<List<RepLiveTabBanner>>

    /**
     * Retrofit sends one groupIds[] form pair per list element, so two ids give
     * groupIds[]=a&groupIds[]=b.
     */
    @FormUrlEncoded
    @POST("/liveappapi/get_live_data.cgi")
    fun loadLiveBannerData(@Field("groupIds[]") groupIds: List<String>): Observable<BaseResponse<List<RepLiveHomeBannerData>>>
}
