/*
 * Binds a subscription to a scope: onStart records the Disposable and then, on the main thread,
 * either disposes it at once (lifecycle already destroyed, or view not attached unless
 * ignoreAttach) or registers itself as observer. ON_DESTROY or a detach later disposes it, and
 * onFinish unregisters.
 */
package com.rxjava.rxlife;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Part of the RxLife stand-in: the end of a scope (lifecycle destroyed, view detached) disposes
 * the subscription bound to it. Observers are added and removed on the main thread.
 */
abstract class LifeScope {

    abstract void onStart(Disposable disposable);

    abstract void onFinish();

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(runnable);
        }
    }

    static final class LifecycleScope extends LifeScope implements LifecycleEventObserver {
        private final Lifecycle mLifecycle;
        private Disposable mDisposable;

        LifecycleScope(Lifecycle lifecycle) {
            mLifecycle = lifecycle;
        }

        @Override
        void onStart(Disposable disposable) {
            mDisposable = disposable;
            runOnMain(() -> {
                if (mDisposable.isDisposed()) return;
                if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    mDisposable.dispose();
                } else {
                    mLifecycle.addObserver(this);
                }
            });
        }

        @Override
        void onFinish() {
            runOnMain(() -> mLifecycle.removeObserver(this));
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mLifecycle.removeObserver(this);
                if (mDisposable != null) mDisposable.dispose();
            }
        }
    }

    static final class ViewScope extends LifeScope implements View.OnAttachStateChangeListener {
        private final View mView;
        private final boolean mIgnoreAttach;
        private Disposable mDisposable;

        ViewScope(View view, boolean ignoreAttach) {
            mView = view;
            mIgnoreAttach = ignoreAttach;
        }

        @Override
        void onStart(Disposable disposable) {
            mDisposable = disposable;
            runOnMain(() -> {
                if (mDisposable.isDisposed()) return;
                if (!mIgnoreAttach && !mView.isAttachedToWindow()) {
                    mDisposable.dispose();
                } else {
                    mView.addOnAttachStateChangeListener(this);
                }
            });
        }

        @Override
        void onFinish() {
            runOnMain(() -> mView.removeOnAttachStateChangeListener(this));
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            mView.removeOnAttachStateChangeListener(this);
            if (mDisposable != null) mDisposable.dispose();
        }
    }
}
