/*
 * Stateless OnError callback that hands each ErrorInfo to the static
 * RefreshHandler._lambda$initVideo$25, so callers pass the shared INSTANCE.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class RefreshHandlerInitVideoErrorHandler implements OnError {
    public static final /* synthetic */ RefreshHandlerInitVideoErrorHandler INSTANCE = new RefreshHandlerInitVideoErrorHandler();

    private RefreshHandlerInitVideoErrorHandler() {
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // Exceptions from that method are not caught and reach whoever invokes onError.
        RefreshHandler._lambda$initVideo$25(errorInfo);
    }
}
