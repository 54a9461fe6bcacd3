/*
 * Announces a share to the room. It builds a ShareLiveCustom from the viewer's own profile in
 * mLiveInfo and sends it to the room's group. On success it passes the sent message to the model's
 * onCustomMessage, so the sharer also sees the notice.
 */
package com.fentenor.app.live.ui.pull

import com.fentenor.app.live.bean.TXYMessage
import com.fentenor.app.live.custom.ShareLiveCustom
import com.fentenor.app.live.listener.TXYLiveRoomListener
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * After the viewer shares the room, tells the room (a ShareLiveCustom message) and shows the notice here too.
 */
class ShareDialogListener(private val fragment: LivePlayerInteractiveFragment) : TXYLiveRoomListener.LiveShareDialogFragmentListener {

    override fun onShareLive() {
        val custom = ShareLiveCustom()
        custom.userId = fragment.mLiveInfo.imId
        custom.userName = fragment.mLiveInfo.userName
        custom.userCover = fragment.mLiveInfo.userAvatar
        fragment.mLivePlayerInteractiveModel.sendCustomMessage(custom, fragment.mLiveInfo.groupId, object : V2TIMValueCallback<TXYMessage> {
            override fun onSuccess(message: TXYMessage) {
                fragment.mLivePlayerInteractiveModel.onCustomMessage(message)
            }

            // A failed send is dropped without a word, and no notice shows locally.
            override fun onError(code: Int, desc: String) {
            }
        })
    }
}
