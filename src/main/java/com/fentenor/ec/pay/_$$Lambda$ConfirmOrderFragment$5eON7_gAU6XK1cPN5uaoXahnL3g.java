/*
 * Implements OnError for one ConfirmOrderFragment, captured in the constructor, and forwards each
 * ErrorInfo unchanged to its _lambda$submit$15$ConfirmOrderFragment.
 */
package com.fentenor.ec.pay;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.OnError$_CC;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class _$$Lambda$ConfirmOrderFragment$5eON7_gAU6XK1cPN5uaoXahnL3g implements OnError
{
    public final ConfirmOrderFragment f$0;

    public _$$Lambda$ConfirmOrderFragment$5eON7_gAU6XK1cPN5uaoXahnL3g(final ConfirmOrderFragment fragment) {
        this.f$0 = fragment;
    }

    @Override
    public void accept(final Object o) throws Exception {
        // Both accept overloads hand off to OnError$_CC.$default$accept rather than handling the
        // value here.
        OnError$_CC.$default$accept(this, o);
    }

    @Override
    public void accept(final Throwable throwable) throws Exception {
        OnError$_CC.$default$accept(this, throwable);
    }

    @Override
    public final void onError(final ErrorInfo errorInfo) throws Exception {
        this.f$0._lambda$submit$15$ConfirmOrderFragment(errorInfo);
    }

}
