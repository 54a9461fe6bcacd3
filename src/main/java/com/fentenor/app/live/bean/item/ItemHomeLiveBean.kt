/*
 * Holds one live-room entry of the home list and turns it into a list row type and a playable
 * stream. The ILiveData overrides give a room key, the title as play tag and a stream address,
 * while getItemType picks which provider renders the row. roomOpenStatus is the only mutable
 * field: isShowPwdDialog reads it and updateOpenStatus sets it to 1.
 */
package com.fentenor.app.live.bean.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentenor.app.live.adapter.live_home.LiveHomeBackImageProvider
import com.fentenor.app.live.adapter.live_home.LiveHomeBackProvider
import com.fentenor.app.live.adapter.live_home.LiveHomeHeraldProvider
import com.fentenor.app.live.adapter.live_home.LiveHomePlayingProvider
import com.fentenor.app.live.bean.rep.HomeGoods
import com.fentenor.app.live.listener.ILiveData
import com.fentenor.app.live.util.toBoolean

data class ItemHomeLiveBean(
    val anchorImgUrl: String,
    val anchorName: String,
    val createPlayback: Int,
    val createTime: String,
    val liveStartTime: String,
    val liveType: Int,
    val playbackStatus: Int,
    val points: Int,
    val roomId: Long,
    val roomImgUrl: String,
    val roomLiveState: Int,
    var roomOpenStatus: Int,
    val roomOpenType: Int,
    val roomTitle: String,
    val userId: String,
    val viewerNum: Int,
    val goodsNum: Int,
    val pullUrl: String?,
    val videoUrl: String?,
    val showBigCover:Int,
    val bigCover:String,
    val goodsList:List<HomeGoods>
):
    ILiveData(), MultiItemEntity {
    /**
     * The "list_" prefix is added to the id, so roomId 12 gives "list_12".
     */
    override fun getLiveRoomId(): String {
        return "list_$roomId"
    }

    override fun getPlayTag(): String {
        return roomTitle
    }

    override fun getPlayUrl(): String {
        // A non-empty videoUrl wins over pullUrl; when both are null or empty the result is "",
        // never null.
        return if (!videoUrl.isNullOrEmpty()) {
            videoUrl
        } else if (!pullUrl.isNullOrEmpty()) {
            pullUrl
        } else ""
    }

    override fun getItemType(): Int {
        // The big-cover flag overrides liveType. liveType 2 with roomLiveState 0 gives the herald
        // row, and any other state gives the playing row. Every other liveType, 4 included, falls
        // to the back row.
        return if (showBigCover.toBoolean()) {
            LiveHomeBackImageProvider.LIVE_HOME_BACK_IMAGE
        }else if (liveType == 2) {
            if (roomLiveState == 0) {
                LiveHomeHeraldProvider.LIVE_HOME_HERALD
            } else {
                LiveHomePlayingProvider.LIVE_HOME_PLAYING
            }
        }else if (liveType == 4) {
            LiveHomeBackProvider.LIVE_HOME_BACK
        }else LiveHomeBackProvider.LIVE_HOME_BACK
    }

    /**
     * 是否弹密码弹框
     */
    fun isShowPwdDialog() = roomOpenType == 4 && roomOpenStatus == 0

    /**
     * 更新开放状态
     */
    fun updateOpenStatus() {
        // After this, isShowPwdDialog returns false even when roomOpenType is 4.
        roomOpenStatus = 1
    }
}
