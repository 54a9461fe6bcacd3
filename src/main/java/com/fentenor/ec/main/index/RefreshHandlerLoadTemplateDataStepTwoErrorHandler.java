/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$loadTemplateData$16$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerLoadTemplateDataStepTwoErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    public RefreshHandlerLoadTemplateDataStepTwoErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // The step-one and step-three callbacks call $13 and $19 of the same handler instead.
        this.refreshHandler._lambda$loadTemplateData$16$RefreshHandler(errorInfo);
    }
}
