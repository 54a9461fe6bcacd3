/*
 * Adapts OverseasLoginFragment to the OnError callback. onError forwards the ErrorInfo to the
 * fragment's login error handler held in f$0. Both accept overloads delegate to the default
 * implementations in OnError$_CC, which route into onError.
 */
package com.fentenor.ec.sign;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.OnError$_CC;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class _$$Lambda$OverseasLoginFragment$v3LTjHIH6v2QKKPzSAqbcx_ixgo implements OnError {
    public final OverseasLoginFragment f$0;

    public _$$Lambda$OverseasLoginFragment$v3LTjHIH6v2QKKPzSAqbcx_ixgo(OverseasLoginFragment overseasLoginFragment) {
        this.f$0 = overseasLoginFragment;
    }

    @Override
    public void accept(Object obj) throws Exception {
        OnError$_CC.$default$accept(this, obj);
    }

    @Override
    public void accept(Throwable th) throws Exception {
        OnError$_CC.$default$accept(this, th);
    }

    @Override
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.f$0._lambda$login$12$OverseasLoginFragment(errorInfo);
    }
}
