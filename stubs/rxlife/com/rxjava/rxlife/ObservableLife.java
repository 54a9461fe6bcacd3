package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.observers.DisposableObserver;

import com.fentenor.core.rxhttp.OnError;

/**
 * Part of the RxLife stand-in: an Observable whose subscription is observed on the main thread
 * and disposed when its scope ends.
 */
public final class ObservableLife<T> {

    private final Observable<T> mUpstream;
    private final LifeScope mScope;

    ObservableLife(Observable<T> upstream, LifeScope scope) {
        mUpstream = upstream;
        mScope = scope;
    }

    public Disposable subscribe() {
        return subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError, Functions.EMPTY_ACTION);
    }

    /**
     * The app's callers pass their error lambda as an {@link OnError} (it takes the ErrorInfo the error was turned into),
     * without a cast: this overload is the more specific one for such lambdas.
     */
    public Disposable subscribe(Consumer<? super T> onNext, OnError onError) {
        return subscribe(onNext, (Consumer<? super Throwable>) onError, Functions.EMPTY_ACTION);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        Disposable disposable = mUpstream
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(mScope::onFinish)
                .subscribe(onNext, onError, onComplete);
        mScope.onStart(disposable);
        return disposable;
    }

    public void subscribe(Observer<? super T> observer) {
        DisposableObserver<T> forward = new DisposableObserver<T>() {
            @Override
            protected void onStart() {
                observer.onSubscribe(this);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
        mUpstream.observeOn(AndroidSchedulers.mainThread())
                .doFinally(mScope::onFinish)
                .subscribe(forward);
        mScope.onStart(forward);
    }
}
