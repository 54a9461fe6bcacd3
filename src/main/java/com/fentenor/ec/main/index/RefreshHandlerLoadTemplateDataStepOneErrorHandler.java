/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$loadTemplateData$13$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerLoadTemplateDataStepOneErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    public RefreshHandlerLoadTemplateDataStepOneErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // The step-two and step-three callbacks target _lambda$loadTemplateData$16 and $19 of the
        // same handler instead.
        this.refreshHandler._lambda$loadTemplateData$13$RefreshHandler(errorInfo);
    }
}
