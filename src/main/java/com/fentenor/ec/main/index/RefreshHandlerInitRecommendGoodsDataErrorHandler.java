/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$initRecommendGoodsData$30$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitRecommendGoodsDataErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    /**
     * The handler must be non-null, since onError calls through it without checking first.
     */
    public RefreshHandlerInitRecommendGoodsDataErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.refreshHandler._lambda$initRecommendGoodsData$30$RefreshHandler(errorInfo);
    }
}
