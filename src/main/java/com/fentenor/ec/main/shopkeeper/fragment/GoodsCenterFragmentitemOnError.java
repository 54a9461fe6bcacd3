/*
 * Lets a GoodsCenterFragmentitem receive request failures through the OnError callback interface
 * by holding the fragment and forwarding each ErrorInfo to it.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.OnError$_CC;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

// Forwards request errors to the owning GoodsCenterFragmentitem.
public final class GoodsCenterFragmentitemOnError implements OnError {

    public final GoodsCenterFragmentitem fragment;

    @Override
    public void accept(Throwable th) throws Exception {
        // Both accept overloads pass this instance to the matching OnError$_CC helper, so onError
        // is the only method here with fragment-specific behaviour.
        OnError$_CC.$default$accept(this, th);
    }

    @Override
    public void accept(Object obj) throws Exception {
        OnError$_CC.$default$accept(this, obj);
    }

    public GoodsCenterFragmentitemOnError(GoodsCenterFragmentitem goodsCenterFragmentitem) {
        this.fragment = goodsCenterFragmentitem;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.fragment._lambda$refresh$4$GoodsCenterFragmentitem(errorInfo);
    }
}
