/*
 * Routes paged results to a BaseListView: page 1 or lower replaces the data or shows the error
 * view, and later pages append data or show a load-more error.
 */
package com.fentenor.app.live.util

import com.fentenor.app.live.listener.BaseListView

fun <T : Any> BaseListView<T>.sendData(pageNo: Int, dataList: List<T>?) {
    if (pageNo > 1) {
        addData(dataList)
    } else {
        setData(dataList)
    }
}

fun <T> BaseListView<T>.sendError(pageNo: Int, t: Throwable)  {
    if (pageNo > 1) {
        setLoadMoreErrorStateView()
    } else {
        setErrorStateView(LiveSubscriber.getErrorText(t))
    }
}
