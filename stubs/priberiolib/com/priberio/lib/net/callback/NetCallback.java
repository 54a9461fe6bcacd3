package com.priberio.lib.net.callback;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the priberio network library's callback (com.priberio.lib.net.callback): the body
 * of a successful response as text, or the error.
 */
public interface NetCallback {

    void onSubscribe(Disposable d);

    void onResponse(String response);

    void onError(Throwable e);
}
