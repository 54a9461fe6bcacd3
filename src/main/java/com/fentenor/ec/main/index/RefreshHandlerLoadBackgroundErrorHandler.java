/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$loadBackground$10$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerLoadBackgroundErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    /**
     * A null handler is accepted here but makes onError throw NullPointerException.
     */
    public RefreshHandlerLoadBackgroundErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.refreshHandler._lambda$loadBackground$10$RefreshHandler(errorInfo);
    }
}
