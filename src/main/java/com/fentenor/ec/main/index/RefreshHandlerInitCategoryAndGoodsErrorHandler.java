/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$initCategoryAndGoods$28$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitCategoryAndGoodsErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    /**
     * The handler is final, so a different RefreshHandler needs a new callback instance.
     */
    public RefreshHandlerInitCategoryAndGoodsErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.refreshHandler._lambda$initCategoryAndGoods$28$RefreshHandler(errorInfo);
    }
}
