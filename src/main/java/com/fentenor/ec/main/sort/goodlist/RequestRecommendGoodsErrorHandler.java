/*
 * An error callback bound at construction to one SortGoodsSubListFragment, passing each ErrorInfo
 * to its _lambda$requestRecommendGoodsData$6$SortGoodsSubListFragment method and letting any
 * exception it throws propagate.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class RequestRecommendGoodsErrorHandler implements OnError {
    public final SortGoodsSubListFragment fragment;

    public RequestRecommendGoodsErrorHandler(SortGoodsSubListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo info) throws Exception {
        fragment._lambda$requestRecommendGoodsData$6$SortGoodsSubListFragment(info);
    }
}
