/*
 * Runs the queued start tasks once per start() call: background ones go to a pool of two to four
 * daemon threads, main-thread ones run in the order they were added, and then the main thread
 * blocks for up to ten seconds waiting for the background ones.
 */
package com.wxy.appstartfaster.dispatcher;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.wxy.appstartfaster.task.AppStartTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the AppStartFaster dispatcher (com.wxy.appstartfaster), written from the app's
 * callers. start() hands the background tasks to an executor, runs the main-thread tasks in the
 * order they were added (on the main thread), then waits, up to {@link #WAIT_TIMEOUT_MS}, until
 * the background tasks have finished.
 */
public class AppStartTaskDispatcher {

    private static final String TAG = "AppStartTaskDispatcher";
    /** The longest start() blocks for the background tasks. */
    private static final long WAIT_TIMEOUT_MS = 10_000;

    private static volatile AppStartTaskDispatcher sInstance;

    private final List<AppStartTask> mTasks = new ArrayList<>();
    private Context mContext;
    private ExecutorService mExecutor;

    private AppStartTaskDispatcher() {
    }

    public static AppStartTaskDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (AppStartTaskDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new AppStartTaskDispatcher();
                }
            }
        }
        return sInstance;
    }

    public AppStartTaskDispatcher setContext(Context context) {
        mContext = context;
        return this;
    }

    public AppStartTaskDispatcher addAppStartTask(AppStartTask task) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        mTasks.add(task);
        return this;
    }

    public AppStartTaskDispatcher start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("start() must be called on the main thread");
        }
        List<AppStartTask> tasks = new ArrayList<>(mTasks);
        mTasks.clear();
        List<AppStartTask> mainTasks = new ArrayList<>();
        List<AppStartTask> backgroundTasks = new ArrayList<>();
        for (AppStartTask task : tasks) {
            (task.isRunOnMainThread() ? mainTasks : backgroundTasks).add(task);
        }
        final CountDownLatch latch = new CountDownLatch(backgroundTasks.size());
        for (final AppStartTask task : backgroundTasks) {
            executor().execute(() -> {
                try {
                    runTask(task);
                } finally {
                    latch.countDown();
                }
            });
        }
        // Main-thread tasks run strictly in the order they were added, and this code never looks
        // at dependencies between tasks, unlike the AppStartFaster library, which sorts tasks by
        // the dependencies each one declares.
        for (AppStartTask task : mainTasks) {
            runTask(task);
        }
        try {
            if (!latch.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Log.w(TAG, "start tasks still running after " + WAIT_TIMEOUT_MS + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    private void runTask(AppStartTask task) {
        long begin = System.currentTimeMillis();
        task.run();
        Log.d(TAG, task.getClass().getSimpleName() + " took " + (System.currentTimeMillis() - begin) + " ms on "
                + Thread.currentThread().getName());
    }

    private synchronized ExecutorService executor() {
        if (mExecutor == null) {
            final AtomicInteger count = new AtomicInteger();
            int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors() - 1));
            ThreadFactory factory = r -> {
                Thread t = new Thread(r, "AppStartTask-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            };
            mExecutor = Executors.newFixedThreadPool(threads, factory);
        }
        return mExecutor;
    }
}
