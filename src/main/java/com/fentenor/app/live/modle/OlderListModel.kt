/*
 * Loads a live room's orders 15 per page, along with its aggregate order figures. The page request
 * unwraps the response and keeps only its list, then sends the data or the error to the view keyed
 * by the page number. The totals request hands its result to a callback instead. On failure it
 * shows a centred toast and does not notify the view.
 */
package com.fentenor.app.live.modle

import com.fentenor.app.live.bean.rep.RepLiveOrderBean
import com.fentenor.app.live.bean.rep.RepOrderAllData
import com.fentenor.app.live.http.GoodsService
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.listener.BaseListView
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.util.sendData
import com.fentenor.app.live.util.sendError
import com.fentenor.core.app.LatteToast

class OlderListModel: BaseModel<BaseListView<RepLiveOrderBean>>() {
    fun loadOrderList(roomId: Long, currentPage: Int = 1) {

        HttpManager.getInstance().getService(GoodsService::class.java)
            .getLiveOrderPage(roomId, currentPage, 15)
            .compose(RxUtils.handleResult())
            .map { it.list }
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .subscribe(object : LiveSubscriber<List<RepLiveOrderBean>>() {
                override fun onNext(t: List<RepLiveOrderBean>) {
                    mView?.sendData(currentPage, t)
                }

                override fun onError(t: Throwable) {
                    mView?.sendError(currentPage, t)
                }
            })
    }

    fun loadAllNumber(roomId: Long, call: (data: RepOrderAllData) -> Unit) {
        HttpManager.getInstance().getService(GoodsService::class.java)
            .getOrderData(roomId)
            .compose(RxUtils.handleResult()).compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .subscribe(object : LiveSubscriber<RepOrderAllData>() {
                override fun onNext(t: RepOrderAllData) {
                    // The callback runs only on success; on failure it is never invoked, so the
                    // caller gets no signal beyond the toast.
                    call.invoke(t)
                }

                override fun onError(t: Throwable) {
                    // The error is turned into display text by the subscriber's own helper and
                    // shown for a long duration.
                    LatteToast.showCenterLong(
                        LiveSubscriber.getErrorText(
                            t
                        )
                    )
                }
            })
    }

}
