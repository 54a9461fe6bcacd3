/*
 * Stateless OnError callback that hands each ErrorInfo to the static
 * HomeNavBtnClickUtil._lambda$intoThirdPage$1, so callers reuse the shared INSTANCE.
 */
package com.fentenor.ec.main.index;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final /* synthetic */ class HomeNavBtnClickUtilIntoThirdPageErrorHandler implements OnError {
    public static final /* synthetic */ HomeNavBtnClickUtilIntoThirdPageErrorHandler INSTANCE = new HomeNavBtnClickUtilIntoThirdPageErrorHandler();

    private HomeNavBtnClickUtilIntoThirdPageErrorHandler() {
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // Any exception thrown there is not caught and propagates out of onError unchanged.
        HomeNavBtnClickUtil._lambda$intoThirdPage$1(errorInfo);
    }
}
