/*
 * Loads one page of a guest live-room list and picks the endpoint by type: 1 for live now, 2 for
 * upcoming, anything else for playback. Each record is wrapped in an ItemLiveListData that carries
 * the same type. Both the result and any error reach the view together with the requested page
 * number, so the view can tell which page they belong to.
 */
package com.fentenor.app.live.modle

import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.bean.rep.RepListLiveInfo
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.listener.BaseListView
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.util.sendData
import com.fentenor.app.live.util.sendError

class LiveTypeListModel : BaseModel<BaseListView<ItemLiveListData>>() {
    companion object {
        /**
         * The same page size is used for all three list types.
         */
        private const val PAGE_SIZE = 15
    }

    fun loadView(type: Int, currentPage: Int = 1) {
        // Any type other than 1 or 2, including 0 or a negative value, falls through to the
        // playback list.
        val liveListGuest = when (type) {
            1 -> {
                //正在直播
                HttpManager.getInstance().getService(LiveService::class.java)
                    .getLivingListGuest(currentPage, PAGE_SIZE)
            }
            2 -> {
                //即将开播
                HttpManager.getInstance().getService(LiveService::class.java)
                    .getAdvanceListGuest(currentPage, PAGE_SIZE)
            }
            else -> {
                //直播回放
                HttpManager.getInstance().getService(LiveService::class.java)
                    .getPlayBackListGuest(currentPage, PAGE_SIZE)
            }
        }
        liveListGuest.compose(RxUtils.handleResult()).compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .map { convertData(type, it.list) }
            .subscribe(object : LiveSubscriber<List<ItemLiveListData>>() {
                override fun onNext(repListLiveInfo: List<ItemLiveListData>) {
                    mView?.sendData(currentPage, repListLiveInfo)
                }

                override fun onError(t: Throwable) {
                    mView?.sendError(currentPage, t)
                }
            })
    }


    /**
     * Copies the records into a new list in their original order; an empty input gives an empty
     * list.
     */
    private fun convertData(type: Int, dates: List<RepListLiveInfo>): List<ItemLiveListData> {
        val result = ArrayList<ItemLiveListData>()
        dates.onEach {
            result.add(ItemLiveListData(type, it))
        }
        return result
    }
}
