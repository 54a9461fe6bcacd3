/*
 * Lets a lambda that takes ErrorInfo serve as an RxJava error Consumer. The default accept wraps
 * each Throwable in a new ErrorInfo and passes it to onError, the one abstract method the lambda
 * implements.
 */
package com.fentenor.core.rxhttp;

import com.fentenor.core.rxhttp.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * RxJava的错误回调，把Throwable转换为ErrorInfo（Response信封的错误）
 * 用法：subscribe(data -> {...}, (OnError) error -> error.show(getContext()))
 */
@FunctionalInterface
public interface OnError extends Consumer<Throwable> {

    @Override
    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }

    void onError(ErrorInfo error) throws Exception;
}
