/*
 * OnError callback tied to one IndexAdapter, forwarding each ErrorInfo to that adapter's
 * _lambda$addToCart$31$IndexAdapter.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class IndexAdapterAddToCartErrorHandler implements OnError {
    public final IndexAdapter indexAdapter;

    /**
     * The adapter must be non-null, since onError calls through it without a check.
     */
    public IndexAdapterAddToCartErrorHandler(IndexAdapter indexAdapter) {
        this.indexAdapter = indexAdapter;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.indexAdapter._lambda$addToCart$31$IndexAdapter(errorInfo);
    }
}
