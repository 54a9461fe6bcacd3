/*
 * Implements OnError for a single ConfirmPaymentFragment, set once in the constructor. Each
 * ErrorInfo is forwarded unchanged to that fragment's _lambda$getPenny$11$ConfirmPaymentFragment.
 */
package com.fentenor.ec.pay;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.OnError$_CC;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class _$$Lambda$ConfirmPaymentFragment$5hIc0_SBrTH_D4csAb4wC6h_zPg implements OnError
{
    public final ConfirmPaymentFragment f$0;

    public _$$Lambda$ConfirmPaymentFragment$5hIc0_SBrTH_D4csAb4wC6h_zPg(final ConfirmPaymentFragment fragment) {
        this.f$0 = fragment;
    }

    @Override
    public void accept(final Object o) throws Exception {
        // Both accept overloads defer to OnError$_CC.$default$accept, so onError is the only
        // method with its own behavior.
        OnError$_CC.$default$accept(this, o);
    }

    @Override
    public void accept(final Throwable throwable) throws Exception {
        OnError$_CC.$default$accept(this, throwable);
    }

    @Override
    public final void onError(final ErrorInfo errorInfo) throws Exception {
        this.f$0._lambda$getPenny$11$ConfirmPaymentFragment(errorInfo);
    }

}
