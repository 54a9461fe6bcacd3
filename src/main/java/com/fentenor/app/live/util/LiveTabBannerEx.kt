/*
 * Handles taps and autoplay for a live tab banner, both chosen by the type from getViewType. URL
 * banners open a web page. Playing and replay banners load room info behind a loading dialog and
 * then open the player, and herald banners open the heart page. Image-only banners just log.
 * autoPlay starts inline playback only for playing or replay banners when isPlay holds and Wi-Fi
 * is connected, and returns whether it did.
 */
package com.fentenor.app.live.util

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.fentenor.app.live.bean.BannerType
import com.fentenor.app.live.bean.LiveRoomInfo
import com.fentenor.app.live.bean.rep.RepLiveTabBanner
import com.fentenor.app.live.bean.rep.getViewType
import com.fentenor.app.live.view.AutoPlayRoomCoverView
import com.fentenor.core.ui.loader.DialogLoader
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

fun RepLiveTabBanner.openNext(
	context: () -> Context, lifecycle: () -> Observable<FragmentEvent>,
) {
	when (getViewType()) {
		BannerType.BANNER_URL -> { //点击跳转①:URL跳转
			// An empty URL makes the tap do nothing.
			if (TextUtils.isEmpty(locationSources)) return
			ARouter.getInstance().build("/app/web").withString("path", "/app/urlWeb")
				.withString("url", locationSources).navigation()
		}
		BannerType.BANNER_LIVE_BACK, BannerType.BANNER_LIVE_PLAYING -> {
			//点击跳转【回播、正在播放】②:直播间
			if (TextUtils.isEmpty(roomId) || TextUtils.isDigitsOnly(roomId).not()) return
			// Reached only when roomId is non-empty and all digits, which is what startPlay's
			// toLong relies on.
			startPlay(context, lifecycle)
		}
		BannerType.BANNRE_LIVE_HERALD -> {
			//点击跳转【预告】③:预告页面
			if (TextUtils.isEmpty(roomId) || TextUtils.isDigitsOnly(roomId).not()) return
			// roomId passed the same digit check just above, so toLong parses it here.
			ARouter.getInstance().build("/live/heart")
				.withLong("roomId", roomId.toLong())
				.navigation()
		}
		BannerType.BANNER_NONE -> {
			//不跳转页面
			LogUtils.i("当前只是图片展示，不需要做任何处理")
		}
	}
}

private fun RepLiveTabBanner.startPlay(
	context: () -> Context, lifecycle: () -> Observable<FragmentEvent>,
) {
	DialogLoader.showLoading(context())
	OpenLiveObservable.playLive(roomId.toLong())
		.compose(RxUtils.bindPauseFragmentEvent(lifecycle()))
		.doFinally { DialogLoader.stopLoading() }
		.subscribe(object : LiveSubscriber<LiveRoomInfo>() {
			override fun onNext(roomInfo: LiveRoomInfo) {
				ARouter.getInstance().build("/live/play")
					.withSerializable("ROOM_INFO_KEY", roomInfo)
					.navigation()
			}
		})
}

fun RepLiveTabBanner.autoPlay(videoView: AutoPlayRoomCoverView, playBack: () -> Unit): Boolean {
	// Returns true only after handing playback to AutoPlayUtil, with -1 as its third argument; any
	// other banner type, a false isPlay or no Wi-Fi gives false.
	if ((getViewType() == BannerType.BANNER_LIVE_BACK || getViewType() == BannerType.BANNER_LIVE_PLAYING)
		&& isPlay() && NetworkUtils.isWifiConnected()) {
		AutoPlayUtil.autoPlay(this, videoView, -1, playBack)
		return true
	}
	return false
}
