package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

/**
 * Stand-in for RxLife (com.rxjava.rxlife): {@code observable.as(RxLife.asOnMain(owner))} delivers
 * on the main thread and disposes the subscription when the owner's lifecycle is destroyed, or
 * when the view is detached from its window.
 */
public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, new LifeScope.LifecycleScope(owner.getLifecycle()));
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(View view) {
        return asOnMain(view, false);
    }

    /**
     * @param ignoreAttach false: a view not attached to a window at subscribe time disposes at once;
     *                     true: it is bound all the same and disposes on its next detach
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(View view, boolean ignoreAttach) {
        return upstream -> new ObservableLife<>(upstream, new LifeScope.ViewScope(view, ignoreAttach));
    }
}
