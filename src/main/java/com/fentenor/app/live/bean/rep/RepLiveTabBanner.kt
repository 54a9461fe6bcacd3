/*
 * A live-tab banner is paired with home banner data by matching groupId, then mapped to an adapter
 * view type and a playback URL for the live list.
 */
package com.fentenor.app.live.bean.rep

import android.text.TextUtils
import com.blankj.utilcode.util.CollectionUtils
import com.fentenor.app.live.bean.BannerType
import com.fentenor.app.live.listener.ILiveData

data class RepLiveTabBanner(
        val id: Long,
        val categoryId: Int,
        val createTime: String,
        val createUser: String,
        val imageUrl: String?,
        val isInvalid: Int,
        val isShow: Int,
        val locationSources: String,
        val groupId: String,
        /**
         * 1:链接 2:直播间
         * @link BannerType
         */
        val locationType: Int,

        val status: Int,


        val updateTime: String,
        val updateUser: String,
        val roomId: String,



        var info:RepLiveHomeBannerData?

) : ILiveData() {
    /**
     * Adds a prefix to the room id, so roomId "42" gives "banner_42".
     */
    override fun getLiveRoomId(): String {
        return "banner_${roomId}"
    }

    override fun getPlayUrl(): String {
        // Uses the videoUrl first and the pullUrl next, and returns an empty string when info is
        // null or both URLs are empty.
        return   if (!TextUtils.isEmpty(info?.videoUrl)){
            info!!.videoUrl
        }else if (!TextUtils.isEmpty(info?.pullUrl)){
            info!!.pullUrl
        }else ""
    }

    override fun getPlayTag(): String {
        return locationSources
    }
}
//获取adapter需要的type
fun RepLiveTabBanner.getViewType(): Int {

    // A live-room banner (locationType 2) with info picks its type from info.status 0, 1 or 2. Any
    // other status, missing info, type 3 or an unknown type gives BANNER_NONE.
    return if (locationType == 2 && info!=null){

        when(info?.status){
            0 -> BannerType.BANNRE_LIVE_HERALD
            1 -> BannerType.BANNER_LIVE_PLAYING
            2 -> BannerType.BANNER_LIVE_BACK
            else -> BannerType.BANNER_NONE
        }
    }else if (locationType == 1){
        BannerType.BANNER_URL
    }else if (locationType == 3){
        BannerType.BANNER_NONE
    }else{
        BannerType.BANNER_NONE
    }
}
//直播间类型的组id，没有时返回null
fun List<RepLiveTabBanner>.getGroupIds():ArrayList<String>?{
    // Duplicate group ids are kept, in banner order.
    var list:ArrayList<String> = ArrayList()
    forEach {
        if (it.locationType == 2){
            list.add(it.groupId)
        }
    }
    // When no banner has locationType 2, the result is null instead of an empty list.
    return if (CollectionUtils.isEmpty(list))null else list
}

fun List<RepLiveTabBanner>.buildData(dates: List<RepLiveHomeBannerData>){
    // Each banner ends up with the last data entry whose groupId matches, and a banner with no
    // match keeps its current info.
    forEach { banner->
        dates.forEach { data->
            if (data.groupId == banner.groupId){
                banner.info = data
            }
        }
    }
}
