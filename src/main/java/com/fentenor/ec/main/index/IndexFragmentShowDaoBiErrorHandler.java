/*
 * OnError callback tied to one IndexFragment, forwarding each ErrorInfo to that fragment's
 * _lambda$showDaoBi$9$IndexFragment.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class IndexFragmentShowDaoBiErrorHandler implements OnError {
    public final IndexFragment indexFragment;

    public IndexFragmentShowDaoBiErrorHandler(IndexFragment indexFragment) {
        this.indexFragment = indexFragment;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // Exceptions thrown by that method are not caught here and reach whoever invokes onError.
        this.indexFragment._lambda$showDaoBi$9$IndexFragment(errorInfo);
    }
}
