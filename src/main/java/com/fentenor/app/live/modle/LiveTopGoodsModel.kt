/*
 * Fetches a live room's goods list, sorts it with pinned items first and hands it to the view, and
 * flips one item's listing status or pinned flag through the goods service. Each request passes
 * through handleResult, io_main and a lifecycle binding on the view before subscribing. The two
 * toggles change the passed RepLiveGoods in place only after a successful response and then invoke
 * the caller's callback. Both stop the shared DialogLoader in doFinally, which runs whether the
 * call succeeds, fails or is disposed.
 */
package com.fentenor.app.live.modle

import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.LogUtils
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.http.GoodsService
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.listener.BaseListView
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.util.sendData
import com.fentenor.app.live.util.sendError
import com.fentenor.core.ui.loader.DialogLoader

class LiveTopGoodsModel : BaseModel<BaseListView<RepLiveGoods>>() {

    fun loadData(
        roomId: Long, mGoodsCount: (count: Int) -> Unit
    ) {
        HttpManager.getInstance().getService(GoodsService::class.java)
            .getLiveAnchorRoomGoods(roomId).compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .doOnNext { mGoodsCount.invoke(it.size) }
            .subscribe(object : LiveSubscriber<ArrayList<RepLiveGoods>>() {
                override fun onNext(list: ArrayList<RepLiveGoods>) {
                    sort(list)
                    // Uses 0 where the paged list models pass the current page number.
                    mView?.sendData(0, list)
                }

                override fun onError(t: Throwable) {
                    mView?.sendError(0, t)
                }

            })
    }

    fun setStateGoods(repLiveGoods: RepLiveGoods, back: () -> Unit) {
        // Status 1 toggles to 0, and any other value toggles to 1, so an item with status 0 or 2
        // becomes 1.
        val newState = if (repLiveGoods.status == 1) 0 else 1
        HttpManager.getInstance().getService(GoodsService::class.java)
            .updateGoodsState(repLiveGoods.id, newState).compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .doFinally {
                DialogLoader.stopLoading()
            }
            .subscribe(object : LiveSubscriber<Any>() {
                override fun onNext(data: Any) {
                    LogUtils.i("修改成功")
                    repLiveGoods.status = newState
                    // Taking an item down also clears its pinned flag locally, so status 1 with
                    // top 1 ends as status 0 with top 0.
                    repLiveGoods.top = if (newState == 0) 0 else repLiveGoods.top
                    back()
                }
            })
    }

    fun setTopGoods(repLiveGoods: RepLiveGoods, back: () -> Unit) {
        // Top 1 becomes 0, and any other value becomes 1.
        val top = if (repLiveGoods.top == 1) 0 else 1
        HttpManager.getInstance().getService(GoodsService::class.java)
            .updateGoodsTop(repLiveGoods.id, top).compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .doFinally {
                DialogLoader.stopLoading()
            }
            .subscribe(object : LiveSubscriber<Any>() {
                override fun onNext(data: Any) {
                    LogUtils.i("修改成功")
                    repLiveGoods.top = top
                    back()
                }
            })
    }

    /**
     * Sorts in place, so the same list object that goes to the view is reordered; an empty list is
     * left untouched.
     */
    fun sort(list: MutableList<RepLiveGoods>) {
        if (CollectionUtils.isNotEmpty(list)) {
            // higher top value first, then by serial number descending
            list.sortWith(Comparator { o1, o2 ->
                val i = o1.top - o2.top
                // With tops 1 and 0, i is 1 and the result is -1, so the pinned item comes first;
                // with equal tops, serial numbers 7 and 3 put 7 first.
                when {
                    i < 0 -> 1
                    i == 0 -> o2.serialNumber.compareTo(o1.serialNumber)
                    else -> -1
                }
            })
        }
    }
}
