/*
 * Adapts a LotteryAddNumPopup to the OnError callback by passing each ErrorInfo unchanged to the
 * popup's _lambda$lottery$8$LotteryAddNumPopup method, which handles that request's error.
 */
package com.fentenor.ec.main.lottery.view;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class LotteryAddNumPopupLottery8Handler implements OnError {
    public final LotteryAddNumPopup popup;

    public LotteryAddNumPopupLottery8Handler(LotteryAddNumPopup lotteryAddNumPopup) {
        this.popup = lotteryAddNumPopup;
    }

    @Override // com.fentenor.core.rxhttp.OnError
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.popup._lambda$lottery$8$LotteryAddNumPopup(errorInfo);
    }
}
