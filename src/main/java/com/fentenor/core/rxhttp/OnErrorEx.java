/*
 * Works like OnError, but each Throwable is wrapped in ErrorInfoEx before it reaches the lambda's
 * single abstract onError.
 */
package com.fentenor.core.rxhttp;

import com.fentenor.core.rxhttp.entity.ErrorInfoEx;

import io.reactivex.functions.Consumer;

/**
 * 同OnError，把Throwable转换为ErrorInfoEx（ResponseEx信封的错误，文本在message字段）
 */
@FunctionalInterface
public interface OnErrorEx extends Consumer<Throwable> {

    @Override
    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfoEx(throwable));
    }

    void onError(ErrorInfoEx error) throws Exception;
}
