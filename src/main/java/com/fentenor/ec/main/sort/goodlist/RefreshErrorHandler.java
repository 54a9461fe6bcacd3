/*
 * An error callback bound to one SortGoodsListItemFragment; onError hands each ErrorInfo to that
 * fragment's _lambda$refresh$4$SortGoodsListItemFragment and lets any exception it throws
 * propagate.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class RefreshErrorHandler implements OnError {
    public final SortGoodsListItemFragment fragment;

    public RefreshErrorHandler(SortGoodsListItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo info) throws Exception {
        fragment._lambda$refresh$4$SortGoodsListItemFragment(info);
    }
}
