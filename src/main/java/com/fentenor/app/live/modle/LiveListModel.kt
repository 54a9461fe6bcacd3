/*
 * Loads the guest live list, first running live registration unless an earlier load succeeded, and
 * turns the response into one flat list for a list view. The chain unwraps the result, switches
 * threads and is tied to the fragment lifecycle. It then groups living, notice and playback
 * entries in that order before handing them to the view, or shows an error text.
 */
package com.fentenor.app.live.modle

import com.blankj.utilcode.util.CollectionUtils
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.bean.rep.RepListLiveInfo
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.listener.BaseListView
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.OpenLiveObservable
import com.fentenor.app.live.util.RxUtils
import io.reactivex.Observable

class LiveListModel : BaseModel<BaseListView<ItemLiveListData>>() {
    /**
     * Set only in onNext, so a failed load leaves it false and the next loadView registers again.
     */
    var isRegisterTxy = false
    fun loadView() {
        val observable =
            Observable.just(isRegisterTxy)
                // Live registration is skipped once a load has succeeded
                .flatMap {
                    if (it) Observable.just(true) else OpenLiveObservable.liveRegister()
                }
                .flatMap {
                    HttpManager.getInstance().getService(LiveService::class.java).liveListGuest
                }
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
        observable.compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .map {
                // Sections are appended in a fixed order with types 1, 2 and 3, and a null or
                // empty section adds nothing. For example, a response with only playback entries
                // yields a list whose items all have type 3.
                val list = ArrayList<ItemLiveListData>()
                if (CollectionUtils.isNotEmpty(it.livingList)) {
                    val livingList = it.livingList
                    addToList(1, livingList, list)
                }
                if (CollectionUtils.isNotEmpty(it.advanceNoticeLiveList)) {
                    val advanceNoticeLiveList = it.advanceNoticeLiveList
                    addToList(2, advanceNoticeLiveList, list)
                }
                if (CollectionUtils.isNotEmpty(it.playbackLiveList)) {
                    val playbackLiveList = it.playbackLiveList
                    addToList(3, playbackLiveList, list)
                }
                list
            }
            .subscribe(object : LiveSubscriber<List<ItemLiveListData>>() {
                override fun onNext(repListLiveInfo: List<ItemLiveListData>) {
                    isRegisterTxy = true
                    mView?.setData(repListLiveInfo)
                }

                override fun onError(t: Throwable) {
                    val errorText = getErrorText(t)
                    mView?.setErrorStateView(errorText)
                }
            })
    }

    /**
     * Wraps each entry with its section type and display flags, appending to list in input order.
     */
    private fun addToList(
        type: Int,
        listData: List<RepListLiveInfo>,
        list: MutableList<ItemLiveListData>,
    ) {
        for (i in listData.indices) {
            val data = ItemLiveListData()
            data.info = listData[i]
            data.type = type
            // Only the first entry of a section carries the title and only its third (index 2) the
            // more text. Four entries give the title on index 0 and the more text on index 2,
            // while a two-entry section never shows the more text.
            data.isShowTitle = i == 0
            data.isShowMoreText = i == 2
            list.add(data)
        }
    }
}
