/*
 * Adapts the OnError callback to MyGiftConfirmOrderFragment by handing each ErrorInfo unchanged to
 * the fragment's _lambda$getOrderInformation$4$MyGiftConfirmOrderFragment method.
 */
package com.fentenor.ec.main.my.gift;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class MyGiftConfirmOrderFragmentOnError implements OnError {

    public final MyGiftConfirmOrderFragment fragment;

    public MyGiftConfirmOrderFragmentOnError(MyGiftConfirmOrderFragment myGiftConfirmOrderFragment) {
        this.fragment = myGiftConfirmOrderFragment;
    }


    @Override
    public final void onError(ErrorInfo errorInfo) throws Exception {
        // Anything that method throws passes straight out of onError, which declares throws
        // Exception.
        this.fragment._lambda$getOrderInformation$4$MyGiftConfirmOrderFragment(errorInfo);
    }
}
