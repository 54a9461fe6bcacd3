/*
 * Declares the single entry point the live screens use for the Tencent live and IM SDKs. It covers
 * logging in and out, pulling live or on-demand video into a TXCloudVideoView, and camera preview
 * and pushing with beauty, filter and mirror controls. It also covers creating, joining and
 * messaging group rooms. Calls that wait on the SDK return Observables, while listener setters and
 * playback controls return nothing. Callers never construct it; they go through sharedInstance,
 * which hands back whatever TXYLiveRoomImpl holds, and release it with destroySharedInstance.
 */
package com.fentenor.app.live.holder

import android.content.Context
import android.graphics.Bitmap

import com.fentenor.app.live.bean.rep.RepUserRegister
import com.fentenor.app.live.listener.TXYLiveRoomListener
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.ui.TXCloudVideoView

import io.reactivex.Observable

abstract class TXYLiveRoom {

    /**
     * txy sdk登录
     * 主播和观众使用的是具体实现类，需要外层方法调用
    */
    abstract fun anchorLoginTxy(user: RepUserRegister,groupId: String): Observable<String>

    /**
     * Audience-side counterpart of anchorLoginTxy, taking the same user and group arguments.
     */
    abstract fun userLoginTxy(user: RepUserRegister,groupId: String): Observable<String>

    abstract fun logoutTxy()

    abstract fun setITXLivePlayListener(listener: ITXLivePlayListener?)

    abstract fun setITXVodPlayListener(listener: ITXVodPlayListener?)

    abstract fun setLiveMsgListener(messageListener: TXYLiveRoomListener.LiveMsgListener?)
    /**
     * 播放器
     */
    abstract fun initBeauty()

    abstract fun switchMirror()


    /**
     * playerPullStream takes a live pull URL while playerPullVideo takes a video URL; both accept
     * a nullable view to render into.
     */
    abstract fun playerPullStream(pullUrl: String, view: TXCloudVideoView?)

    abstract fun playerPullVideo(videoUrl: String, view: TXCloudVideoView?)

    abstract fun retryPull(url: String)
    /**
     * 推流
     */
    abstract fun setITXLivePushListener(pushEventListener: ITXLivePushListener?)

    abstract fun retryStartLocalPreview()

    abstract fun startLocalPreview(frontCamera: Boolean, view: TXCloudVideoView?)

    abstract fun updateVideoView(view: TXCloudVideoView?)

    /**
     * Unlike startPushStream, the retry variant takes no quality setting and returns no
     * Observable.
     */
    abstract fun retryStartPushStream(pushUrl: String)

    abstract fun startPushStream(pushUrl: String,videoQuality: Int): Observable<String>

    abstract fun stopPush()

    abstract fun isPlaying(): Boolean

    abstract fun stopLocalPreview()

    abstract fun stopPlay()

    abstract fun videoPause()

    abstract fun videoResume()

    abstract fun seek(time: Int)

    abstract fun setFilter(bitmap: Bitmap?)

    abstract fun setSpecialRatio(specialRatio: Float)

    abstract fun setBeautyFilter(style: Int, beautyLevel: Int, whiteningLevel: Int, ruddyLevel: Int): Boolean

    abstract fun switchCamera()

    abstract fun retryPlay(url: String)

    abstract fun player(pullUrl: String)

    /**
     * 初始化group
     */
    abstract fun bindGroupId(groupId: String)

    /**
     * 设置im sdk 回调Listener
     */
    abstract fun setGroupListener(listener: V2TIMGroupListener?)

    abstract fun enterRoom(roomId: String): Observable<String>

    abstract fun quitRoom(roomId: String): Observable<String>

    abstract fun createRoom(roomId: String, roomInfo: String, roomName: String): Observable<String>

    abstract fun dismissRoom(roomId: String): Observable<String>

    /**
     * Both senders take an isAnchor flag and return an Observable of V2TIMMessage rather than
     * String.
     */
    abstract fun sendRoomCustomMessage(text: String, roomId: String, isAnchor: Boolean): Observable<V2TIMMessage>

    abstract fun sendRoomTextMsg(text: String, roomId: String, isAnchor: Boolean): Observable<V2TIMMessage>

    abstract fun getGroupMemberInfo(userId: String, roomId: String): Observable<V2TIMGroupMemberFullInfo>

    abstract fun updateMemberRole(userId: String, roomId: String, role: Int)

    companion object {
        // JvmStatic lets Java callers write TXYLiveRoom.sharedInstance(context) without going
        // through Companion; the return type keeps TXYLiveRoomImpl behind the abstract API.
        @JvmStatic
        fun sharedInstance(context: Context): TXYLiveRoom {
            return TXYLiveRoomImpl.sharedInstance(context)
        }

        // Teardown is delegated wholly to TXYLiveRoomImpl, mirroring sharedInstance.
        @JvmStatic
        fun destroySharedInstance() {
            TXYLiveRoomImpl.destroySharedInstance()
        }
    }
}
