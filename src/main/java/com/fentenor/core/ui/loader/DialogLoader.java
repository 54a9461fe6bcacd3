/*
 * Shows and dismisses loading dialogs from any thread by routing every action to the main looper,
 * either running it at once or posting it. Each shown dialog is kept in a static list and removes
 * itself on dismiss. stopLoading dismisses a copy of that list and then clears it. showLoading
 * walks the context wrappers to find a live Activity and does nothing without one.
 */
package com.fentenor.core.ui.loader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.fentenor.core.ui.R;

import java.util.ArrayList;

/**
 * 加载框：showLoading显示，stopLoading关闭所有加载框
 * 可在任意线程调用，在主线程执行
 */
public class DialogLoader {

    /**
     * Every access happens inside a runOnMain task or a dismiss listener, which is how this
     * unsynchronized list stays on the main thread.
     */
    private static final ArrayList<AppCompatDialog> LOADERS = new ArrayList<>();
    private static final String DEFAULT_LOADER = LoaderStyle.Circle.name();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showLoading(Context context) {
        showLoading(context, DEFAULT_LOADER);
    }

    public static void showLoading(Context context, Enum<LoaderStyle> type) {
        showLoading(context, type.name());
    }

    public static void showLoading(Context context, String type) {
        runOnMain(() -> {
            final Activity activity = findActivity(context);
            //没有可依附的界面时不显示
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.LoaderDialog);
            dialog.setContentView(R.layout.loader_dialog);
            // Any type other than "Wave", including an unknown or null string, shows the circle
            // view.
            final boolean isWave = LoaderStyle.Wave.name().equals(type);
            final View circle = dialog.findViewById(R.id.loader_progress_circle);
            final View wave = dialog.findViewById(R.id.loader_progress_wave);
            if (circle != null) circle.setVisibility(isWave ? View.GONE : View.VISIBLE);
            if (wave != null) wave.setVisibility(isWave ? View.VISIBLE : View.GONE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is cancelable, so a back press can close it. This listener keeps the list
            // from holding such closed dialogs.
            dialog.setOnDismissListener(d -> LOADERS.remove(dialog));
            LOADERS.add(dialog);
            dialog.show();
        });
    }

    public static void stopLoading() {
        runOnMain(() -> {
            // dismiss can trigger the listener that removes from LOADERS. Iterating over a copy
            // keeps that removal from disturbing this loop.
            for (AppCompatDialog dialog : new ArrayList<>(LOADERS)) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        //界面已销毁
                    }
                }
            }
            // Clearing also drops dialogs that were tracked but not showing.
            LOADERS.clear();
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the task runs synchronously. From other threads it is posted, so
        // calls from one thread still run in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers. An Application or Service context ends the loop with
        // null because it is not an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
