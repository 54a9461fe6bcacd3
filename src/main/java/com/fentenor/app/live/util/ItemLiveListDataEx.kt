/*
 * Routes a tap on a live list item to the matching screen. Type 1 and playable items of other
 * types may first pass a password dialog, then room info is loaded behind a loading dialog and the
 * player opens. Type 2 opens the heart page by room id, and items whose playbackStatus is 0 only
 * show a toast. Context, lifecycle and fragment manager arrive as lambdas, so each is read only
 * when the step that needs it runs.
 */
package com.fentenor.app.live.util

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.bean.LiveRoomInfo
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.dialog.VerifyPwdDialogFragment
import com.fentenor.core.app.LatteToast
import com.fentenor.core.ui.loader.DialogLoader
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable

fun ItemLiveListData.openNext(
	context: () -> Context, lifecycle: () -> Observable<FragmentEvent>,
	manager: () -> FragmentManager,
) {
	when (type) {
		1 -> {
			showPwdDialog(manager) { startPlay(context, lifecycle) }
		}
		2 -> {
			ARouter.getInstance().build("/live/heart")
				.withLong("roomId", info.roomId)
				.navigation()
		}
		else -> {
			// Any type other than 1 or 2 branches on playbackStatus: 0 stops with a centered
			// toast, and every other value continues the same way as type 1.
			when (info.playbackStatus) {
				0 -> {
					LatteToast.showCenterLong("直播暂未生成，请稍后尝试！")
				}
				else -> {
					showPwdDialog(manager) { startPlay(context, lifecycle) }
				}
			}
		}
	}
}

//请验证密码
private fun ItemLiveListData.showPwdDialog(
	manager: () -> FragmentManager,
	next: () -> Unit,
) {
	// When isShowPwdDialog is set, next waits for the dialog's callback, which first calls
	// updateOpenStatus; otherwise next runs at once with no dialog.
	if (isShowPwdDialog) {
		val fragment = VerifyPwdDialogFragment.newInstance(info.roomId.toString())
		fragment.next = {
			updateOpenStatus()
			next()
		}
		fragment.showNow(manager())
	} else {
		next()
	}
}

private fun ItemLiveListData.startPlay(
	context: () -> Context, lifecycle: () -> Observable<FragmentEvent>,
) {
	// doFinally hides the loader whether the request completes, errors or is disposed, so the
	// loader never outlives the stream.
	DialogLoader.showLoading(context())
	OpenLiveObservable.playLive(info.roomId)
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

/**
 * Null and 0 give false and any other value, negatives included, gives true; the isGrid checks in
 * LiveHomeEx rely on this.
 */
fun Int?.toBoolean(): Boolean {
	if (this == null || this == 0) {
		return false
	}
	return true
}
