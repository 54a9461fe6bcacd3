/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$initBanner$6$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitBannerErrorHandler implements OnError {
    /**
     * Fixed at construction; a null handler makes onError throw NullPointerException.
     */
    public final RefreshHandler refreshHandler;

    public RefreshHandlerInitBannerErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.refreshHandler._lambda$initBanner$6$RefreshHandler(errorInfo);
    }
}
