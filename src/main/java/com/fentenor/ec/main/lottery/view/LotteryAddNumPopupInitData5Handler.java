/*
 * Adapts a LotteryAddNumPopup to the OnError callback by passing each ErrorInfo unchanged to the
 * popup's _lambda$initData$5$LotteryAddNumPopup method, which handles that request's error.
 */
package com.fentenor.ec.main.lottery.view;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class LotteryAddNumPopupInitData5Handler implements OnError {
    public final LotteryAddNumPopup popup;

    public LotteryAddNumPopupInitData5Handler(LotteryAddNumPopup lotteryAddNumPopup) {
        this.popup = lotteryAddNumPopup;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.popup._lambda$initData$5$LotteryAddNumPopup(errorInfo);
    }
}
