package com.priberio.lib.net.rxjava;

import com.priberio.lib.net.callback.NetCallback;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Stand-in for the priberio network library's observer (com.priberio.lib.net.rxjava): turns a
 * Retrofit response into {@link NetCallback} calls. A non-2xx status is an error.
 */
public class NetObserver implements Observer<Response<ResponseBody>> {

    private final NetCallback mCallback;

    public NetObserver(NetCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mCallback.onSubscribe(d);
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            mCallback.onError(new HttpException(response));
            return;
        }
        String text;
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            mCallback.onError(e);
            return;
        }
        mCallback.onResponse(text);
    }

    @Override
    public void onError(Throwable e) {
        mCallback.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
