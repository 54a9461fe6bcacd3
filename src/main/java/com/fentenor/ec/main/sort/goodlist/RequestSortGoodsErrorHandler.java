/*
 * An error callback bound at construction to one SortGoodsSubListFragment, passing each ErrorInfo
 * to its _lambda$requestSortGoodsData$3$SortGoodsSubListFragment method and letting any exception
 * it throws propagate.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class RequestSortGoodsErrorHandler implements OnError {
    public final SortGoodsSubListFragment fragment;

    public RequestSortGoodsErrorHandler(SortGoodsSubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo info) throws Exception {
        fragment._lambda$requestSortGoodsData$3$SortGoodsSubListFragment(info);
    }
}
