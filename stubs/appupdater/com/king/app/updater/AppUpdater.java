// Stand-in for AppUpdater (com.king.app.updater): downloads an update apk with OkHttp into the
// app's cache directory and reports the progress on the main thread.
package com.king.app.updater;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.king.app.updater.callback.UpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads on a plain background thread and hands the apk file only to onFinish, unlike the
 * library's AppUpdater, which runs the download in its own download service and by default shows a
 * progress notification and starts the apk install once the file is complete.
 */
public class AppUpdater {

    private static final Set<String> DOWNLOADING = new HashSet<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context mContext;
    private final UpdateConfig mConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateCallback mCallback;
    private volatile Call mCall;

    public AppUpdater(Context context, UpdateConfig config) {
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    public AppUpdater(Context context, String url) {
        this(context, configOf(url));
    }

    private static UpdateConfig configOf(String url) {
        UpdateConfig config = new UpdateConfig();
        config.setUrl(url);
        return config;
    }

    public AppUpdater setUpdateCallback(UpdateCallback callback) {
        mCallback = callback;
        return this;
    }

    public void start() {
        final String url = mConfig.getUrl();
        boolean running;
        synchronized (DOWNLOADING) {
            running = url == null || !DOWNLOADING.add(url);
        }
        post(() -> {
            if (mCallback != null) {
                mCallback.onDownloading(running);
            }
        });
        if (url == null) {
            post(() -> {
                if (mCallback != null) {
                    mCallback.onError(new IllegalArgumentException("url is null"));
                }
            });
            return;
        }
        if (running) {
            return;
        }
        post(() -> {
            if (mCallback != null) {
                mCallback.onStart(url);
            }
        });
        new Thread(() -> download(url), "AppUpdater").start();
    }

    public void stop() {
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void download(String url) {
        String name = mConfig.getApkName();
        if (name == null) {
            String last = Uri.parse(url).getLastPathSegment();
            name = last != null && last.endsWith(".apk") ? last : "update.apk";
        }
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        File file = new File(dir, name);
        try {
            mCall = CLIENT.newCall(new Request.Builder().url(url).build());
            try (Response response = mCall.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        final boolean changed = percent != lastPercent;
                        lastPercent = percent;
                        final long progress = done;
                        post(() -> {
                            if (mCallback != null) {
                                mCallback.onProgress(progress, total, changed);
                            }
                        });
                    }
                }
            }
            post(() -> {
                if (mCallback != null) {
                    mCallback.onFinish(file);
                }
            });
        } catch (Exception e) {
            final boolean cancelled = mCall != null && mCall.isCanceled();
            post(() -> {
                if (mCallback != null) {
                    if (cancelled) {
                        mCallback.onCancel();
                    } else {
                        mCallback.onError(e);
                    }
                }
            });
        } finally {
            synchronized (DOWNLOADING) {
                DOWNLOADING.remove(url);
            }
        }
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }
}
