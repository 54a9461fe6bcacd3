/*
 * A stateless singleton error callback that holds no fragment reference and forwards each
 * ErrorInfo to the static SortGoodsListItemFragment._lambda$loadMore$6.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class LoadMoreErrorHandler implements OnError {
    public static final LoadMoreErrorHandler INSTANCE = new LoadMoreErrorHandler();

    private LoadMoreErrorHandler() {}

    @Override
    public final void onError(ErrorInfo info) throws Exception {
        SortGoodsListItemFragment._lambda$loadMore$6(info);
    }
}
