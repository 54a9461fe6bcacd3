/*
 * Adapts an RxHttp error callback to one SortGoodsListFragment by passing each ErrorInfo straight
 * to that fragment's _lambda$initTabData$1$SortGoodsListFragment method.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class InitTabDataErrorHandler implements OnError {
    public final SortGoodsListFragment fragment;

    public InitTabDataErrorHandler(SortGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo info) throws Exception {
        fragment._lambda$initTabData$1$SortGoodsListFragment(info);
    }
}
