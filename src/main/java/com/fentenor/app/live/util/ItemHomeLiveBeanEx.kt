/*
 * Decides what happens when a home live item is opened, based on its liveType, roomLiveState and
 * playbackStatus. Context, lifecycle and fragment manager are passed as lambdas, so they are only
 * fetched on the path that needs them. An item may go through the password dialog first, then a
 * playLive request behind a loading dialog, and then navigate to the play route.
 */
package com.fentenor.app.live.util

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.bean.LiveRoomInfo
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.dialog.VerifyPwdDialogFragment
import com.fentenor.core.app.LatteToast
import com.fentenor.core.ui.loader.DialogLoader
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

/**
 * For example, liveType 2 with roomLiveState 0 goes straight to /live/heart with no password
 * check. liveType 2 in any other state, or liveType 4 with a nonzero playbackStatus, goes to
 * password then playback. Any other liveType does nothing.
 */
fun ItemHomeLiveBean.openNext(context: () -> Context, lifecycle: () -> Observable<FragmentEvent>, manager: () -> FragmentManager) {
    if (liveType == 2 && roomLiveState == 0) {
        ARouter.getInstance().build("/live/heart")
            .withLong("roomId", roomId)
            .navigation()
    }
    else if (liveType == 2) {
        showPwdDialog(this, manager = manager) {
            startPlay(this, context, lifecycle)
        }
    }
    else if (liveType == 4) {
        if (playbackStatus == 0) {
            LatteToast.showCenterLong("直播暂未生成，请稍后尝试！")
        } else {
            showPwdDialog(this, manager = manager) {
                startPlay(this, context, lifecycle)
            }
        }
    }
}

/**
 * When isShowPwdDialog is true, next is deferred until the dialog's own next callback runs, which
 * first calls updateOpenStatus; otherwise next runs at once.
 */
private fun showPwdDialog(bean: ItemHomeLiveBean, manager: () -> FragmentManager, next: () -> Unit) {
    if (bean.isShowPwdDialog()) {
        val fragment = VerifyPwdDialogFragment.newInstance(bean.roomId.toString())
        fragment.next = {
            bean.updateOpenStatus()
            next.invoke()
        }
        fragment.showNow(manager.invoke())
    } else next.invoke()
}

private fun startPlay(bean: ItemHomeLiveBean, context: () -> Context, lifecycle: () -> Observable<FragmentEvent>) {
    // The loading dialog is shown before subscribing, and doFinally hides it whether the request
    // completes, fails or is disposed.
    DialogLoader.showLoading(context.invoke())
    OpenLiveObservable.playLive(bean.roomId)
        .compose(RxUtils.bindPauseFragmentEvent(lifecycle.invoke()))
        .doFinally { DialogLoader.stopLoading() }
        .subscribe(object : LiveSubscriber<LiveRoomInfo>() {
            // Each emitted room info opens /live/play with the object under ROOM_INFO_KEY.
            override fun onNext(roomInfo: LiveRoomInfo) {
                ARouter.getInstance().build("/live/play").withSerializable("ROOM_INFO_KEY", roomInfo).navigation()
            }
        })
}
