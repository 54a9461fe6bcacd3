/*
 * Stateless OnError callback that hands each ErrorInfo to the static
 * RefreshHandler._lambda$initHeaderSort$4, needing no RefreshHandler instance.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitHeaderSortErrorHandler implements OnError {
    /**
     * With no fields to hold, one shared instance serves every caller.
     */
    public static final /* synthetic */ RefreshHandlerInitHeaderSortErrorHandler INSTANCE = new RefreshHandlerInitHeaderSortErrorHandler();

    private RefreshHandlerInitHeaderSortErrorHandler() {
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        RefreshHandler._lambda$initHeaderSort$4(errorInfo);
    }
}
