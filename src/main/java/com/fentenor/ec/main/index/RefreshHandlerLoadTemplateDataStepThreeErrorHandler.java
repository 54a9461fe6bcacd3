/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$loadTemplateData$19$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerLoadTemplateDataStepThreeErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    public RefreshHandlerLoadTemplateDataStepThreeErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // Unlike the step-one and step-two callbacks, which target $13 and $16, this one targets
        // $19.
        this.refreshHandler._lambda$loadTemplateData$19$RefreshHandler(errorInfo);
    }
}
