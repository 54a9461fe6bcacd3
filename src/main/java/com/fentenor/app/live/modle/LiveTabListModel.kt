/*
 * Drives a live-home tab. refreshData registers for live unless a previous refresh succeeded, then
 * zips the tab's list page with its banners and advertised goods into one LiveHomeData. loadData
 * fetches a list page alone, either as a fresh list or as an appended page. liveStatus is shared
 * state: refreshData clears it, each list response stores its value, and the next list request
 * sends it back.
 */
package com.fentenor.app.live.modle

import com.fentenor.app.live.bean.LiveHomeData
import com.fentenor.app.live.bean.rep.LiveTab
import com.fentenor.app.live.bean.rep.RepLiveHomeData
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveTabBanner
import com.fentenor.app.live.bean.rep.buildData
import com.fentenor.app.live.bean.rep.getGroupIds
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveHomeService
import com.fentenor.app.live.listener.LiveTabListView
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.OpenLiveObservable
import com.fentenor.app.live.util.RxUtils
import com.fentenor.core.app.LatteCache
import io.reactivex.Observable
import io.reactivex.functions.Function3
import java.util.UUID

class LiveTabListModel : BaseModel<LiveTabListView>() {
    var isRegisterTxy = false
    /**
     * Null means no list response has arrived since the last refresh; dataObservable writes it in
     * doOnNext and sends it with the next request.
     */
    var liveStatus: Int? = null
    fun refreshData(tab: LiveTab) {
        // Cleared before the observables are built because dataObservable reads liveStatus when it
        // is called, so the first page of a refresh goes out without a carried status.
        liveStatus = null
        val dataObservable = dataObservable(tab)
        val bannerObservable = bannerObservable(tab)
        val advertGoodsObservable = advertGoodsObservable(tab)
        val observable =
            Observable.just(isRegisterTxy)
                .flatMap {
                    if (it) Observable.just(true) else OpenLiveObservable.liveRegister()
                }
                .flatMap {
                    // zip emits only when all three sources emit. Banners and goods turn their
                    // errors into empty lists, but a failing list request fails the whole refresh
                    // and shows the error view.
                    Observable.zip(dataObservable,
                        bannerObservable,
                        advertGoodsObservable,
                        Function3 { t1: RepLiveHomeData, t2: List<RepLiveTabBanner>, t3: List<RepLiveHomeGoodsAdvert> ->
                            LiveHomeData(t1, t2, t3)
                        })
                }
                .compose(RxUtils.io_main())
        observable.compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .subscribe(object : LiveSubscriber<LiveHomeData>() {
                override fun onNext(t: LiveHomeData) {
                    // Set only on success, so a failed refresh registers again next time.
                    isRegisterTxy = true
                    mView?.setData(t.t1.list)
                    mView?.setHeaderData(t.t2, t.t3)
                }

                override fun onError(t: Throwable) {
                    val errorText = getErrorText(t)
                    mView?.setErrorStateView(errorText)
                }
            })
    }

    /**
     * A null or empty sort is a fresh page that replaces the list. Any other value is treated as
     * load-more, appending on success and showing the load-more error on failure.
     */
    fun loadData(tab: LiveTab, sort: String? = null) {
        val observable = dataObservable(tab, sort).compose(RxUtils.io_main())
        observable.compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .subscribe(object : LiveSubscriber<RepLiveHomeData>() {
                override fun onNext(t: RepLiveHomeData) {
                    if (sort.isNullOrEmpty()) {
                        mView?.setData(t.list)
                    } else {
                        mView?.addData(t.list)
                    }
                }

                override fun onError(t: Throwable) {
                    if (sort.isNullOrEmpty()) {
                        val errorText = getErrorText(t)
                        mView?.setErrorStateView(errorText)
                    } else {
                        mView?.setLoadMoreErrorStateView()
                    }
                }
            })
    }

    /**
     * The request arguments, including liveStatus and the fixed 16, are read when this method
     * runs, not at subscription.
     */
    private fun dataObservable(tab: LiveTab, sort: String? = null): Observable<RepLiveHomeData> {
        return HttpManager.getInstance().getService(LiveHomeService::class.java)
            .loadLiveHomeList(tab.categoryId, sort, liveStatus, 16)
            .compose(RxUtils.handleResult())
            .doOnNext { repLiveHomeData -> liveStatus = repLiveHomeData.liveStatus }
    }

    /**
     * Each call sends a fresh random UUID string with the cached tab category. Any error yields an
     * empty list so the refresh still completes.
     */
    private fun advertGoodsObservable(tab: LiveTab): Observable<List<RepLiveHomeGoodsAdvert>> {
        return HttpManager.getInstance().getService(LiveHomeService::class.java)
            .loadLiveAdvertGoods(
                LatteCache.getTabCategory(),
                tab.categoryId,
                UUID.randomUUID().toString()
            )
            .onErrorReturn { mutableListOf() }
    }

    /**
     * Errors from either request, including the handleResult check on the second, become an empty
     * banner list.
     */
    private fun bannerObservable(tab: LiveTab): Observable<List<RepLiveTabBanner>> {
        return HttpManager.getInstance().getService(LiveHomeService::class.java)
            .loadLiveTabBanner(
                LatteCache.getTabCategory(), tab.categoryId, UUID.randomUUID().toString()
            )
            .flatMap { t: List<RepLiveTabBanner> ->
                val groupIds = t.getGroupIds()
                // With no group ids, the banners pass through unchanged. Otherwise a second
                // request runs and the same list t is returned after t.buildData(it).
                if (groupIds == null) {
                    Observable.just(t)
                } else {
                    return@flatMap HttpManager.getInstance().getService(
                        LiveHomeService::class.java
                    ).loadLiveBannerData(groupIds)
                        .compose(RxUtils.handleResult())
                        .map {
                            t.buildData(it)
                            t
                        }
                }
            }
            .onErrorReturn { mutableListOf() }
    }
}
