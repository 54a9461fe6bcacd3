/*
 * Implements OnError by keeping a ConfirmOrderAdapter, a MinusPlusView and a MultipleItemEntity
 * from its constructor. It passes each ErrorInfo, together with that view and item, to the
 * adapter's _lambda$calculatePrice$6$ConfirmOrderAdapter.
 */
package com.fentenor.ec.pay;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.OnError$_CC;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.widget.MinusPlusView;

public final class _$$Lambda$ConfirmOrderAdapter$Y0oXuz8JBouBONfPyvDoA2H4JBI implements OnError
{
    public final ConfirmOrderAdapter f$0;
    public final MinusPlusView f$1;
    public final MultipleItemEntity f$2;

    public _$$Lambda$ConfirmOrderAdapter$Y0oXuz8JBouBONfPyvDoA2H4JBI(final ConfirmOrderAdapter adapter, final MinusPlusView view, final MultipleItemEntity entity) {
        this.f$0 = adapter;
        this.f$1 = view;
        this.f$2 = entity;
    }

    @Override
    public void accept(final Object o) throws Exception {
        // Both accept overloads go straight to OnError$_CC.$default$accept, so this class adds its
        // own behavior only in onError.
        OnError$_CC.$default$accept(this, o);
    }

    @Override
    public void accept(final Throwable throwable) throws Exception {
        OnError$_CC.$default$accept(this, throwable);
    }

    @Override
    public final void onError(final ErrorInfo errorInfo) throws Exception {
        // The view and item go first and the ErrorInfo last, in the order the constructor captured
        // them.
        this.f$0._lambda$calculatePrice$6$ConfirmOrderAdapter(this.f$1, this.f$2, errorInfo);
    }

}
