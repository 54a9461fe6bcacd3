/*
 * OnError callback tied to one RefreshHandler, forwarding each ErrorInfo to that handler's
 * _lambda$initDailySpecials$22$RefreshHandler.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitDailySpecialsErrorHandler implements OnError {
    public final RefreshHandler refreshHandler;

    public RefreshHandlerInitDailySpecialsErrorHandler(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // Nothing is caught here, so exceptions from that method leave onError unchanged.
        this.refreshHandler._lambda$initDailySpecials$22$RefreshHandler(errorInfo);
    }
}
