/*
 * Drives an anchor's own live-list screen. It pages the anchor's rooms, shows the banner from
 * cache and then refreshes it, deletes a room, and checks whether the anchor may start a new live.
 * Each request is composed with RxUtils helpers for result handling, threading and binding to the
 * view's lifecycle stream, so buildView must have set mView first. Results go back to the
 * LiveCreateListView, with list pages turned into ItemLiveListData rows whose type code comes from
 * convertData. Calls that open DialogLoader close it in doFinally.
 */
package com.fentenor.app.live.modle

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.fentenor.app.live.LiveCache
import com.fentenor.app.live.bean.ApiException
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.bean.rep.RepBanner
import com.fentenor.app.live.bean.rep.RepListLiveInfo
import com.fentenor.app.live.bean.rep.RepListLiveType
import com.fentenor.app.live.bean.rep.RepLiveAuth
import com.fentenor.app.live.bean.rep.RepPledgeOrder
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.http.SignInApi
import com.fentenor.app.live.listener.LiveCreateListView
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.util.sendData
import com.fentenor.app.live.util.sendError
import com.fentenor.core.ui.loader.DialogLoader

import io.reactivex.Observable

class LiveListCreateModel : BaseModel<LiveCreateListView>() {
    companion object {
        /**
         * Rows requested per page by loadView.
         */
        private const val PAGE_SIZE = 8
    }

    /**
     * currentPage defaults to 1 and is passed to both sendData and sendError, so the view side can
     * tell a first load from a later page.
     */
    fun loadView(anchorId: Int, currentPage: Int = 1) {
        HttpManager.getInstance()
            .getService(LiveService::class.java)
            .getLiveByAnchor(anchorId, currentPage, PAGE_SIZE)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .map { listLiveInfo: RepListLiveType -> convertData(listLiveInfo.list) }
            .subscribe(object : LiveSubscriber<List<ItemLiveListData>>() {
                override fun onNext(repListLiveInfo: List<ItemLiveListData>) {
                    mView?.sendData(currentPage, repListLiveInfo)
                }
                override fun onError(t: Throwable) {
                    mView?.sendError(currentPage, t)
                }
            })
    }
    fun loadBanner() {
        // Cached JSON is shown before the request, so the banner can appear twice: once from
        // cache, once from the network.
        val bannerData = LiveCache.getBannerData()
        if (!TextUtils.isEmpty(bannerData)) {
            val data = Gson().fromJson(bannerData, RepBanner::class.java)
            mView?.showBanner(data)
        }
        HttpManager.getInstance()
            .getService(LiveService::class.java)
            .liveBanner()
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(mView!!.lifecycle()))
            .subscribe(object : LiveSubscriber<RepBanner>() {
                override fun onNext(repBanner: RepBanner) {
                    // The fresh banner is serialised back into LiveCache, so the next loadBanner
                    // can show it at once.
                    LiveCache.setBannerData(Gson().toJson(repBanner))
                    mView?.showBanner(repBanner)
                }

                override fun onError(t: Throwable) {
                    // 加载失败时保留缓存的banner，不做提示
                }
            })
    }

    fun delLive(data: ItemLiveListData, context: Context) {
        // The dialog opens before the request; doFinally closes it whether the delete succeeds,
        // fails or is disposed.
        DialogLoader.showLoading(context)
        HttpManager.getInstance()
            .getService(LiveService::class.java)
            .delLive(data.info.roomId)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.bindUntilFragmentEvent(mView?.lifecycle()))
            .compose(RxUtils.io_main())
            .doFinally { DialogLoader.stopLoading() }
            .subscribe(object : LiveSubscriber<Any>() {
                override fun onNext(o: Any) {
                    // Removes the same item object that was passed in, without reloading the page.
                    mView?.delData(data)
                }
            })
    }

    fun checkLiving(context: Context) {
        DialogLoader.showLoading(context)
        HttpManager.getInstance()
            .getService(SignInApi::class.java)
            .checkLiveInfo()
            .compose(RxUtils.handleResult())
            .flatMap { repLiveAuth: RepLiveAuth ->
                if (repLiveAuth.forbidPlay == 1) {
                    // Throwing inside flatMap ends the chain with this ApiException as an error,
                    // so the pledge check below never runs.
                    throw ApiException("你已被禁播", -1)
                }
                //无保证金，去交保证金
                if (repLiveAuth.pledgeCode == 10011) {
                    // A second request for the confirm-pledge order, passing 1, whose result is
                    // paired with the auth data in RepCheck.
                    return@flatMap HttpManager.getInstance()
                        .getService(LiveService::class.java)
                        .getConfirmPledgeOrder(1)
                        .compose(RxUtils.handleResult())
                        .map<RepCheck> { pledgeOrder: RepPledgeOrder ->
                            RepCheck(
                                pledgeOrder,
                                repLiveAuth
                            )
                        }
                } else {
                    // Any other pledgeCode wraps the auth alone, leaving RepCheck.order null.
                    return@flatMap Observable.just(RepCheck(repLiveAuth))
                }
            }
            .compose(RxUtils.bindUntilFragmentEvent(mView!!.lifecycle()))
            .compose(RxUtils.io_main())
            .doFinally { DialogLoader.stopLoading() }
            .subscribe(object : LiveSubscriber<RepCheck>() {
                override fun onNext(repCheck: RepCheck) {
                    mView?.nextLiving(repCheck)
                }
            })
    }

    /**
     * Checks run in order and the first match wins. liveType 4 or roomLiveState 2 gives type 3
     * even if isBan is true, and roomLiveState 0 gives 2. Otherwise isBan gives 4 and anything
     * else gives 1. Empty input gives an empty list.
     */
    private fun convertData(dates: List<RepListLiveInfo>): List<ItemLiveListData> {
        val result = ArrayList<ItemLiveListData>()
        for (date in dates) {
            val data = ItemLiveListData()
            if (date.liveType == 4 || date.roomLiveState == 2) {
                data.type = 3
            } else if (date.roomLiveState == 0) {
                data.type = 2
            } else if (date.isBan) {
                data.type = 4
            } else {
                data.type = 1
            }
            data.info = date
            result.add(data)
        }
        return result
    }

    /**
     * 检查是否可以开播
     */
    class RepCheck {
        /**
         * Null when checkLiving did not fetch a pledge order.
         */
        var order: RepPledgeOrder?
        var repLiveAuth: RepLiveAuth

        constructor(repLiveAuth: RepLiveAuth) : this(null, repLiveAuth)
        constructor(order: RepPledgeOrder?, repLiveAuth: RepLiveAuth) {
            this.order = order
            this.repLiveAuth = repLiveAuth
        }
    }
}
