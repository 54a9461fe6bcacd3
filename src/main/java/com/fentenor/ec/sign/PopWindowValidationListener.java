package com.fentenor.ec.sign;

import com.fentenor.ec.utils.ImageAuthenticationUtil;

import io.reactivex.ObservableEmitter;

/**
 * Hands the result of the slider check (the image validation popup that guards sending an SMS
 * code) on to an Rx stream: a passed check emits its code, which starts the resend countdown.
 * A failed slide is shown by the popup itself, which stays open for another try, so it emits
 * nothing.
 */
public class PopWindowValidationListener implements ImageAuthenticationUtil.OnCheckValidation {

    private final ObservableEmitter<String> mEmitter;

    public PopWindowValidationListener(ObservableEmitter<String> emitter) {
        mEmitter = emitter;
    }

    @Override
    public void success(String code) {
        if (!mEmitter.isDisposed()) {
            mEmitter.onNext(code);
        }
    }

    @Override
    public void error(String msg) {
    }
}
