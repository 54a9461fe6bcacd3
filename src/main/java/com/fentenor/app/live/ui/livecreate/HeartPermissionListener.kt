/*
 * Handles the result of the permission request for going live from the heart fragment. Once all
 * permissions are granted, it shows a loading dialog and calls openLive for the room, passing the
 * response through result handling, a thread switch, mapping and a finally step before
 * PermissionOpenLiveSubscriber receives it. A partial grant or a denial only shows a toast.
 */
package com.fentenor.app.live.ui.livecreate

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.util.RxUtils
import com.fentenor.core.app.LatteToast
import com.fentenor.core.ui.loader.DialogLoader

class HeartPermissionListener(val fragment: LiveHeartFragment) : OnPermission {

    override fun hasPermission(granted: MutableList<String>, all: Boolean) {
        if (all) {
            DialogLoader.showLoading(fragment.requireContext())
            // Order matters: OpenLiveConsumer runs before the io_main switch, while OpenLiveMapper
            // runs after it.
            HttpManager.getInstance().getService(LiveService::class.java)
                .openLive(fragment.mRoomId)
                .compose(RxUtils.handleResult())
                .doOnNext(OpenLiveConsumer)
                .compose(RxUtils.io_main())
                .map(OpenLiveMapper(this))
                .doFinally(OpenLiveFinallyAction)
                .subscribe(PermissionOpenLiveSubscriber(this))
        } else {
            LatteToast.showCenterLong("为了保证正常直播，开启对应权限")
        }
    }

    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
        if (quick) {
            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限")
            //如果是被永久拒绝就跳转到应用权限系统设置页面
            XXPermissions.startPermissionActivity(fragment.requireActivity())
        } else {
            LatteToast.showCenterLong("获取权限失败")
        }
    }
}
