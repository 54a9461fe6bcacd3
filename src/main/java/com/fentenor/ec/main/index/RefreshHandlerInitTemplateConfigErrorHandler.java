/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$initTemplateConfig$8$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitTemplateConfigErrorHandler implements OnError {
    /**
     * Public and final: readable by any caller but fixed once the constructor runs.
     */
    public final RefreshHandler refreshHandler;

    public RefreshHandlerInitTemplateConfigErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.refreshHandler._lambda$initTemplateConfig$8$RefreshHandler(errorInfo);
    }
}
