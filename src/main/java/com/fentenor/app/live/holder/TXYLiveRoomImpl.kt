/*
 * Wraps the Tencent IM SDK and the live pusher, live player and on-demand player behind the
 * TXYLiveRoom interface, as one shared instance that lives from sharedInstance until
 * destroySharedInstance. IM operations return RxJava Observables that turn each SDK callback into
 * either one onNext followed by onComplete, or an error carrying TXYErrorApi. Login logs out and
 * back in only when the requested IM id differs from the SDK's current user; anchors then create a
 * room and viewers join one. The pusher and both players are created lazily on first use, and
 * listener setters only reach objects that already exist, so startLocalPreview or the pull/play
 * methods must run first. Group messages arrive through one simple-message listener registered at
 * construction, are filtered to the group given to bindGroupId, and are forwarded to the
 * LiveMsgListener.
 */
package com.fentenor.app.live.holder

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.fentenor.app.live.bean.TXYErrorApi
import com.fentenor.app.live.bean.rep.RepUserRegister
import com.fentenor.app.live.beauty.BeautyCache
import com.fentenor.app.live.custom.CustomConvert
import com.fentenor.app.live.custom.MessageConvert
import com.fentenor.app.live.custom.SetAdminCustom
import com.fentenor.app.live.listener.TXYLiveRoomListener.LiveMsgListener
import com.fentenor.core.app.LatteCache
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.liteav.basic.log.TXCLog
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import kotlin.text.contains
import kotlin.text.startsWith

/**
 * The constructor is protected, so callers go through sharedInstance in the companion; the first
 * context passed there is the one every SDK object is built with.
 */
class TXYLiveRoomImpl protected constructor(context: Context) : TXYLiveRoom() {
  /**
   * Passed to the TXLivePusher, TXLivePlayer and TXVodPlayer constructors and cleared by destroy.
   */
  private var mAppContext: Context? = null
  /**
   * Changed only when a SetAdminCustom message names the currently logged-in IM user, and only
   * while a LiveMsgListener is set.
   */
  private var memberRole = 0
  /**
   * Null until initLivePusher runs; unInitLivePusher sets it back to null so the next preview
   * builds a fresh pusher with a fresh config.
   */
  private var mTXLivePusher: TXLivePusher? = null
  private var mTXLivePlayer: TXLivePlayer? = null
  private var mTXVodPlayer: TXVodPlayer? = null
  private var mPushView: TXCloudVideoView? = null
  private var mScreenAutoEnable = true
  /**
   * Flipped only by switchMirror while a pusher exists; it is re-applied at pusher creation and
   * after every startPusher in startPushStream, so the saved choice survives a restart.
   */
  private var mMirror = false
  private var messageListener: LiveMsgListener? = null
  /**
   * Until bindGroupId is called this stays null, and the message listener then drops every group
   * message, because TextUtils.equals(null, groupID) is false for any non-null groupID.
   */
  private var mGroupId: String? = null
  override fun bindGroupId(groupId: String) {
    mGroupId = groupId
  }

  override fun anchorLoginTxy(user: RepUserRegister, groupId: String): Observable<String> {
    // The room is created only after login emits, and createRoom reuses groupId as the group id,
    // so the Observable yields the id returned by the SDK.
    return login(user).flatMap { createRoom(groupId, "直播间信息", "直播间名称") }
  }

  override fun userLoginTxy(user: RepUserRegister, groupId: String): Observable<String> {
    // Viewers join an existing group instead of creating one; a failed login short-circuits the
    // flatMap and the join never runs.
    return login(user).flatMap { enterRoom(groupId) }
  }

  override fun logoutTxy() {
    // Fire-and-forget: the outcome is only logged, and callers get no signal.
    V2TIMManager.getInstance().logout(object : V2TIMCallback {
      override fun onError(i: Int, s: String) {
        LogUtils.i("退出失败")
      }

      override fun onSuccess() {
        LogUtils.i("退出成功")
      }
    })
  }

  private fun login(user: RepUserRegister): Observable<String> {
    // The inner Observable emits "success" only when the SDK already holds this user; the trailing
    // flatMap passes that through unchanged, while any other value ("未登录" or "退出登录") triggers a
    // fresh loginTXY.
    return Observable.create(ObservableOnSubscribe<Any> { emitter ->
      if (TextUtils.isEmpty(user.imId)) {
        // An empty imId fails right away with code -1, and the SDK is never contacted.
        emitter.tryOnError(TXYErrorApi("请先登录app", -1))
        return@ObservableOnSubscribe
      }
      val loginUser = V2TIMManager.getInstance().loginUser
      // Example: the SDK's current loginUser is "u1" and user.imId is "u1", so no logout or login
      // happens and the chain completes at once.
      if (TextUtils.equals(user.imId, loginUser)) {
        emitter.onNext("success")
        emitter.onComplete()
        return@ObservableOnSubscribe
      }
      // Logging out before logging in lets a different IM account replace whatever session the SDK
      // currently holds.
      V2TIMManager.getInstance().logout(object : V2TIMCallback {
        override fun onError(i: Int, s: String) {
          LogUtils.i("")
          // Code 6014 from logout is not treated as a failure; the flow continues to loginTXY as
          // if the logout had succeeded. Any other code ends the chain with an error.
          if (i != 6014) {
            emitter.tryOnError(TXYErrorApi("进入房间失败 code:$i", i))
            return
          }
          emitter.onNext("未登录")
          emitter.onComplete()
        }

        override fun onSuccess() {
          emitter.onNext("退出登录")
          emitter.onComplete()
        }
      })
    })
      .flatMap { o -> if (TextUtils.equals("success", o.toString())) Observable.just(o.toString()) else loginTXY(user) }
  }

  private fun loginTXY(user: RepUserRegister): Observable<String> {
    return Observable.create { emitter ->
      V2TIMManager.getInstance().login(user.imId, user.imSign, object : V2TIMCallback {
        override fun onError(i: Int, s: String) {
          emitter.tryOnError(TXYErrorApi("进入房间失败 code:$i", i))
        }

        // Emits success as soon as login finishes; setSelfInfo is given a null callback, so a
        // failure to set the nickname or avatar does not reach the caller.
        override fun onSuccess() {
          val info = V2TIMUserFullInfo()
          info.nickname = user.nick
          info.faceUrl = user.faceUrl
          V2TIMManager.getInstance().setSelfInfo(info, null)
          emitter.onNext("success")
          emitter.onComplete()
        }
      })
    }
  }

  override fun createRoom(roomId: String, roomInfo: String, roomName: String): Observable<String> {
    return Observable.create { emitter ->
      val info = V2TIMGroupInfo()
      info.groupID = roomId
      // Uses the "AVChatRoom" group type with the caller's roomId as the group id; introduction
      // and name come from the caller (the anchor path passes fixed strings).
      info.groupType = "AVChatRoom"
      info.groupName = roomName
      info.introduction = roomInfo
      V2TIMManager.getGroupManager().createGroup(info, null, object : V2TIMValueCallback<String> {
        override fun onError(i: Int, s: String) {
          emitter.tryOnError(TXYErrorApi(s, i))
        }

        // s is the group id reported by the SDK, which becomes the value emitted to the caller.
        override fun onSuccess(s: String) {
          emitter.onNext(s)
          emitter.onComplete()
        }
      })
    }
  }

  override fun enterRoom(roomId: String): Observable<String> {
    // The join request carries the cached nickname followed by a fixed suffix; SDK errors pass
    // through with their original code and message.
    return Observable.create { emitter ->
      V2TIMManager.getInstance().joinGroup(roomId, LatteCache.getNickName() + "加入群组", object : V2TIMCallback {
        override fun onError(i: Int, s: String) {
          emitter.tryOnError(TXYErrorApi(s, i))
        }

        override fun onSuccess() {
          emitter.onNext("加入成功")
          emitter.onComplete()
        }
      })
    }
  }

  override fun dismissRoom(roomId: String): Observable<String> {
    return Observable.create { emitter ->
      V2TIMManager.getInstance().dismissGroup(roomId, object : V2TIMCallback {
        override fun onError(i: Int, s: String) {
          emitter.tryOnError(TXYErrorApi(s, i))
        }

        override fun onSuccess() {
          emitter.onNext("解散直播间群")
          emitter.onComplete()
        }
      })
    }
  }

  override fun quitRoom(roomId: String): Observable<String> {
    return Observable.create { emitter ->
      V2TIMManager.getInstance().quitGroup(roomId, object : V2TIMCallback {
        override fun onError(i: Int, s: String) {
          emitter.tryOnError(TXYErrorApi(s, i))
        }

        override fun onSuccess() {
          emitter.onNext("退出直播间群")
          emitter.onComplete()
        }
      })
    }
  }

  /**
   * Stores the view so that retryStartLocalPreview can reuse it, creates the pusher if needed, and
   * makes the view visible before the camera preview starts.
   */
  override fun startLocalPreview(frontCamera: Boolean, view: TXCloudVideoView?) {
    TXCLog.i(TAG, "API -> startLocalPreview:$frontCamera")
    mPushView = view
    // If a pusher already exists, frontCamera is ignored here, because initLivePusher only
    // configures a newly created pusher.
    initLivePusher(frontCamera)
    view?.visibility = View.VISIBLE
    mTXLivePusher?.startCameraPreview(view)
  }

  override fun retryStartLocalPreview() {
    mTXLivePusher?.startCameraPreview(mPushView)
  }

  /**
   * Needs startLocalPreview to have created the pusher first; otherwise the Observable errors
   * without trying to push.
   */
  override fun startPushStream(pushUrl: String, videoQuality: Int): Observable<String> {
    return Observable.create { emitter ->
      if (mTXLivePusher != null) {
        // A running push is stopped before startPusher, so calling this again restarts with the
        // new URL and quality.
        if (mTXLivePusher?.isPushing == true) {
          mTXLivePusher?.stopPusher()
        }
        mTXLivePusher?.setVideoQuality(videoQuality, false, false)
        val npusher = mTXLivePusher?.startPusher(pushUrl)
        // Mirroring is applied again after the push starts, from the stored mMirror flag.
        mTXLivePusher?.setMirror(mMirror)
        // Only a startPusher return value of -5 is reported as an error; every other return value,
        // including other negatives, is emitted as a successful start.
        if (npusher == -5) {
          TXCLog.e(TAG, "推流失败[license 校验失败]")
          emitter.tryOnError(TXYErrorApi("推流失败[license 校验失败]", -5))
        } else {
          emitter.onNext("开始推流")
          emitter.onComplete()
        }
      } else {
        // This error reuses code -5 too, so callers cannot tell a missing pusher from the -5
        // startPusher result by code alone.
        emitter.tryOnError(TXYErrorApi("推流失败[TXLivePusher未初始化，请确保已经调用startLocalPreview]", -5))
      }
    }
  }

  override fun retryStartPushStream(pushUrl: String) {
    // Restarts the camera preview on the stored view before pushing again; all calls are no-ops
    // when no pusher exists.
    retryStartLocalPreview()
    if (mTXLivePusher?.isPushing == true) {
      mTXLivePusher?.stopPusher()
    }
    // Retries always use quality 7, whatever quality the earlier startPushStream call passed.
    mTXLivePusher?.setVideoQuality(7, false, false)
    mTXLivePusher?.startPusher(pushUrl)
  }

  private fun initLivePusher(frontCamera: Boolean) {
    // Creation and configuration happen only once per pusher; later calls leave the existing
    // config unchanged.
    if (mTXLivePusher == null) {
      mTXLivePusher = TXLivePusher(mAppContext)
      val config = TXLivePushConfig()
      config.setFrontCamera(frontCamera)
      config.enableScreenCaptureAutoRotate(mScreenAutoEnable)
      // Both pause flags are combined with a bitwise or, so a paused push affects video and audio
      // together.
      config.pauseFlag = TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO or TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO
      mTXLivePusher!!.setMirror(mMirror)
      mTXLivePusher!!.setConfig(config)
      // Default beauty settings; unInitLivePusher clears BeautyCache, and initBeauty later
      // replaces these with cached values.
      mTXLivePusher!!.setBeautyFilter(0, 5, 3, 2)
    }
  }

  private fun initLivePull() {
    if (mTXLivePlayer == null) {
      mTXLivePlayer = TXLivePlayer(mAppContext)
      val config = TXLivePlayConfig()
      // Auto-adjust is turned on, but the minimum and maximum are both 2.0, so the cache time can
      // only settle at that one value.
      config.setAutoAdjustCacheTime(true)
      config.setMaxAutoAdjustCacheTime(2.0f)
      config.setMinAutoAdjustCacheTime(2.0f)
      mTXLivePlayer!!.setConfig(config)
      mTXLivePlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
    }
  }

  private fun initLiveVideo() {
    if (mTXVodPlayer == null) {
      mTXVodPlayer = TXVodPlayer(mAppContext)
      val config = TXVodPlayConfig()
      // On-demand video cache goes into a txcache folder under external storage root, holding at
      // most 10 items.
      val externalStorageDirectory = Environment.getExternalStorageDirectory()
      config.setCacheFolderPath(externalStorageDirectory.path + "/txcache")
      config.setMaxCacheItems(10)
      mTXVodPlayer!!.setConfig(config)
      mTXVodPlayer!!.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
    }
  }

  override fun retryPull(pullUrl: String) {
    // Stops without clearing the last frame, then replays with the play type worked out from the
    // URL; does nothing before initLivePull.
    mTXLivePlayer?.stopPlay(false)
    mTXLivePlayer?.startPlay(pullUrl, getPlayType(pullUrl))
  }

  override fun retryPlay(url: String) {
    mTXVodPlayer?.startPlay(url)
  }

  private fun unInitLivePusher() {
    // Cached beauty values are cleared together with the pusher, so a new session starts from the
    // defaults set in initLivePusher.
    BeautyCache.clearBeauty()
    mTXLivePusher?.setPushListener(null)
    mTXLivePusher?.stopCameraPreview(true)
    mTXLivePusher?.stopPusher()
    // Listener removal, preview stop and push stop all happen before the reference is dropped.
    mTXLivePusher = null
  }

  private fun unInitLivePlayer() {
    mTXLivePlayer?.stopPlay(true)
    mTXLivePlayer?.setPlayerView(null)
    mTXLivePlayer?.setPlayListener(null)
    mTXLivePlayer = null
  }

  private fun unInitVideoPlayer() {
    mTXVodPlayer?.stopPlay(true)
    mTXVodPlayer?.setVodListener(null)
    mTXVodPlayer = null
  }

  override fun stopLocalPreview() {
    mTXLivePusher?.stopCameraPreview(true)
  }

  override fun playerPullStream(pullUrl: String, view: TXCloudVideoView?) {
    // The player is created even when the URL is empty, so play listeners set later still find an
    // object.
    initLivePull()
    if (TextUtils.isEmpty(pullUrl)) {
      LogUtils.e("pullUrl is null")
      return
    }
    mTXLivePlayer?.setPlayerView(view)
    player(pullUrl)
  }

  override fun playerPullVideo(videoUrl: String, view: TXCloudVideoView?) {
    initLiveVideo()
    if (TextUtils.isEmpty(videoUrl)) {
      LogUtils.e("videoUrl is null")
      return
    }
    // The view is attached before startPlay, so rendering goes to the given view from the first
    // frame.
    mTXVodPlayer?.setPlayerView(view)
    mTXVodPlayer?.startPlay(videoUrl)
  }

  override fun videoPause() {
    // Pause, resume and seek go to both players; whichever one is null is skipped.
    mTXVodPlayer?.pause()
    mTXLivePlayer?.pause()
  }

  override fun videoResume() {
    mTXVodPlayer?.resume()
    mTXLivePlayer?.resume()
  }

  override fun seek(time: Int) {
    mTXVodPlayer?.seek(time)
    mTXLivePlayer?.seek(time)
  }

  override fun isPlaying(): Boolean {
    // The on-demand player wins whenever it exists: with a paused vod player and a playing live
    // player, the result is false. The live player is only asked when the vod player is null, and
    // false is returned when neither exists.
    return mTXVodPlayer?.isPlaying ?: mTXLivePlayer?.isPlaying ?: false
  }

  override fun updateVideoView(view: TXCloudVideoView?) {
    mTXLivePlayer?.setPlayerView(view)
    mTXVodPlayer?.setPlayerView(view)
  }

  /**
   * Assumes initLivePull already ran; otherwise the call is a no-op.
   */
  override fun player(pullUrl: String) {
    mTXLivePlayer?.startPlay(pullUrl, getPlayType(pullUrl))
  }

  override fun sendRoomTextMsg(text: String, roomId: String, isAnchor: Boolean): Observable<V2TIMMessage> {
    return Observable.create { emitter ->
      // 主播消息使用较高的优先级
      val role = if (isAnchor) 1 else 2
      V2TIMManager.getInstance().sendGroupTextMessage(text, roomId, role, object : V2TIMValueCallback<V2TIMMessage> {
        override fun onError(i: Int, s: String) {
          emitter.tryOnError(TXYErrorApi(s, i))
        }

        override fun onSuccess(v2TIMMessage: V2TIMMessage) {
          emitter.onNext(v2TIMMessage)
          emitter.onComplete()
        }
      })
    }
  }

  override fun sendRoomCustomMessage(text: String, roomId: String, isAnchor: Boolean): Observable<V2TIMMessage> {
    return Observable.create { emitter ->
      val role = if (isAnchor) 1 else 2
      try {
        // The custom payload is the UTF-8 bytes of text, and CustomConvert.build on the receiving
        // side gets those same bytes.
        V2TIMManager.getInstance().sendGroupCustomMessage(text.toByteArray(charset("UTF-8")), roomId, role, object : V2TIMValueCallback<V2TIMMessage> {
          override fun onError(i: Int, s: String) {
            emitter.tryOnError(TXYErrorApi(s, i))
          }

          override fun onSuccess(v2TIMMessage: V2TIMMessage) {
            emitter.onNext(v2TIMMessage)
            emitter.onComplete()
          }
        })
      } catch (e: Exception) {
        // Any exception thrown while encoding or sending synchronously becomes a TXYErrorApi with
        // code -1 instead of breaking the stream.
        e.printStackTrace()
        emitter.tryOnError(TXYErrorApi("发送消息失败", -1))
      }
    }
  }

  override fun updateMemberRole(userId: String, roomId: String, role: Int) {
    val info = V2TIMGroupMemberFullInfo()
    info.userID = userId
    // The role is stored as the member's group name card: 1 becomes "avatar", 2 becomes "admin",
    // and any other value clears it to an empty string.
    when (role) {
      1 -> info.nameCard = "avatar"
      2 -> info.nameCard = "admin"
      else -> info.nameCard = ""
    }
    // Fire-and-forget; the result is only logged, and memberRole is not changed here.
    V2TIMManager.getGroupManager().setGroupMemberInfo(roomId, info, object : V2TIMCallback {
      override fun onError(i: Int, s: String) {
        LogUtils.e("修改自己在群里的身份失败 code:$i  msg:$s")
      }

      override fun onSuccess() {
        LogUtils.i("修改身份成功")
      }
    })
  }

  override fun getGroupMemberInfo(userId: String, roomId: String): Observable<V2TIMGroupMemberFullInfo> {
    return Observable.create { emitter ->
      V2TIMManager.getGroupManager().getGroupMembersInfo(roomId, listOf(userId), object : V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
        override fun onError(code: Int, errInfo: String) {
          LogUtils.e("获取直播间成员失败 code = $code  errInfo = $errInfo")
          emitter.tryOnError(TXYErrorApi(errInfo, code))
        }

        override fun onSuccess(infos: List<V2TIMGroupMemberFullInfo>) {
          // Only one user id is requested, so a non-empty result's first element is that member;
          // an empty list becomes error code -1.
          if (infos.isEmpty()) {
            emitter.tryOnError(TXYErrorApi("未查询到改用户的信息", -1))
          } else {
            emitter.onNext(infos[0])
            emitter.onComplete()
          }
        }
      })
    }
  }

  override fun setBeautyFilter(style: Int, beautyLevel: Int, whiteningLevel: Int, ruddyLevel: Int): Boolean {
    return mTXLivePusher?.setBeautyFilter(style, beautyLevel, whiteningLevel, ruddyLevel) ?: false
  }

  override fun setFilter(bitmap: Bitmap?) {
    mTXLivePusher?.setFilter(bitmap)
  }

  override fun setSpecialRatio(specialRatio: Float) {
    mTXLivePusher?.setSpecialRatio(specialRatio)
  }

  /**
   * Re-applies style, levels, filter bitmap and special ratio from BeautyCache; nothing happens
   * when no pusher exists.
   */
  override fun initBeauty() {
    if (mTXLivePusher != null) {
      mTXLivePusher!!.setBeautyFilter(BeautyCache.getBeautyStyle(), BeautyCache.getBeautyLevel(), BeautyCache.getWhiteningLevel(), BeautyCache.getRuddyLevel())
      val bitmap = BeautyCache.getFilterCacheBitmap()
      val ratio = BeautyCache.getSpecialRatio()
      mTXLivePusher!!.setFilter(bitmap)
      mTXLivePusher!!.setSpecialRatio(ratio)
    }
  }

  override fun stopPush() {
    mTXLivePusher?.stopPusher()
  }

  override fun stopPlay() {
    mTXLivePlayer?.stopPlay(true)
  }

  override fun switchCamera() {
    mTXLivePusher?.switchCamera()
  }

  override fun switchMirror() {
    // Toggling only while a pusher exists keeps mMirror equal to what the pusher currently shows.
    if (mTXLivePusher != null) {
      mMirror = !mMirror
      mTXLivePusher!!.setMirror(mMirror)
    }
  }

  override fun setLiveMsgListener(listener: LiveMsgListener?) {
    messageListener = listener
  }

  override fun setGroupListener(listener: V2TIMGroupListener?) {
    V2TIMManager.getInstance().setGroupListener(listener)
  }

  /**
   * These setters reach only objects that already exist; a listener set before the pusher or
   * player is created is not kept for the new object.
   */
  override fun setITXLivePushListener(pushEventListener: ITXLivePushListener?) {
    mTXLivePusher?.setPushListener(pushEventListener)
  }

  override fun setITXLivePlayListener(listener: ITXLivePlayListener?) {
    mTXLivePlayer?.setPlayListener(listener)
  }

  override fun setITXVodPlayListener(listener: ITXVodPlayListener?) {
    mTXVodPlayer?.setVodListener(listener)
  }

  /**
   * Releases the three media objects, clears the context and listeners, and unregisters the
   * message listener that the init block added.
   */
  private fun destroy() {
    unInitLivePlayer()
    unInitLivePusher()
    unInitVideoPlayer()
    mAppContext = null
    setLiveMsgListener(null)
    setGroupListener(null)
    setITXLivePlayListener(null)
    V2TIMManager.getInstance().setGroupListener(null)
    V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener)
    LogUtils.i("onDestroyView TXYLiveRoomImpl")
  }

  // 只有 http(s) 的 flv 地址走 FLV 播放，其余按 RTMP 播放
  private fun getPlayType(playUrl: String): Int {
    return if (((playUrl.startsWith("rtmp://") || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://"))) || (!playUrl.contains(".flv")))) {
      TXLivePlayer.PLAY_TYPE_LIVE_RTMP
    } else {
      TXLivePlayer.PLAY_TYPE_LIVE_FLV
    }
  }


  /**
   * Declared before the init block so it is already built when init registers it, since Kotlin
   * runs property initializers and init blocks in textual order.
   */
  private val v2TIMSimpleMsgListener = object : V2TIMSimpleMsgListener() {
    override fun onRecvGroupTextMessage(msgID: String, groupID: String, sender: V2TIMGroupMemberInfo, text: String) {
      super.onRecvGroupTextMessage(msgID, groupID, sender, text)
      // Messages for any group other than the bound one are ignored.
      if (!TextUtils.equals(mGroupId, groupID)) {
        return
      }
      val message = MessageConvert.buildTextMessage(msgID, groupID, sender, text)
      if (messageListener != null) {
        messageListener!!.onTextMessage(message)
      }
    }

    override fun onRecvGroupCustomMessage(msgID: String, groupID: String, sender: V2TIMGroupMemberInfo, customData: ByteArray) {
      super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)
      if (!TextUtils.equals(mGroupId, groupID)) {
        return
      }
      // Custom data is parsed only when someone is listening, so without a listener,
      // SetAdminCustom messages do not update memberRole either.
      if (messageListener != null) {
        val customMessage = CustomConvert.build(customData)
        // Data that CustomConvert cannot parse is logged and dropped.
        if (customMessage == null) {
          LogUtils.e("自定义消息处理失败")
          return
        }
        // A role change is stored locally only when the message targets the user currently logged
        // in to IM; the message still reaches the listener in every case.
        if (customMessage is SetAdminCustom) {
          if (TextUtils.equals(V2TIMManager.getInstance().loginUser, customMessage.userId)) {
            memberRole = customMessage.memberRole
          }
        }
        val message = MessageConvert.buildCustomMessage(msgID, groupID, sender, customMessage)
        if (messageListener != null) {
          messageListener!!.onCustomMessage(message)
        }
      }
    }
  }


  /***********
   * 腾讯云回调
   */
  private inner class TXLivePushListenerImpl : ITXLivePushListener {
    /**
     * Logs the push event codes listed here with their messages; 1003 and any code not listed do
     * nothing.
     */
    override fun onPushEvent(event: Int, param: Bundle) {
      when (event) {
        1003 -> {
        }
        1002 -> TXCLog.d(TAG, "推流成功")
        -1301 -> TXCLog.e(TAG, "推流失败[打开摄像头失败]")
        -1302 -> TXCLog.e(TAG, "推流失败[打开麦克风失败]")
        -1307, -1313 -> TXCLog.e(TAG, "推流失败[网络断开]")
        -1308 -> TXCLog.e(TAG, "推流失败[录屏启动失败]")
        1101 -> {
          TXCLog.e(TAG, "您当前的网络环境不佳，请尽快更换网络保证正常直播")
        }
        else -> {
        }
      }
    }

    /**
     * Network status reports are ignored.
     */
    override fun onNetStatus(status: Bundle) {}
  }

  companion object {
    private val TAG = TXYLiveRoomImpl::class.java.name
    private var mInstance: TXYLiveRoomImpl? = null
    /**
     * Synchronized on the class, so concurrent first calls create one instance; the context
     * argument is ignored once an instance exists.
     */
    fun sharedInstance(context: Context): TXYLiveRoom {
      synchronized(TXYLiveRoomImpl::class.java) {
        if (mInstance == null) {
          mInstance = TXYLiveRoomImpl(context)
        }
        return mInstance!!
      }
    }

    /**
     * Releases the SDK objects and drops the instance, so the next sharedInstance call builds a
     * new one with the context it is given.
     */
    fun destroySharedInstance() {
      synchronized(TXYLiveRoomImpl::class.java) {
        if (null != mInstance) {
          mInstance!!.destroy()
          mInstance = null
        }
      }
    }
  }

  /**
   * Registration happens once per instance, and destroy removes the same listener object.
   */
  init {
    mAppContext = context
    V2TIMManager.getInstance().addSimpleMsgListener(v2TIMSimpleMsgListener)
  }
}
