/*
 * Downloads a URL to a local file asynchronously with OkHttp and reports progress, success or
 * failure through a listener. get() returns a lazily created shared instance, but the public
 * constructor also lets callers build separate clients. The call is enqueued, so every listener
 * callback runs on an OkHttp background thread, not the UI thread. Callers must switch threads
 * before touching views.
 */
package com.fentenor.ec.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param destFileDir 储存下载文件的目录
     * @param destFileName 储存下载文件的名称
     * @param listener 下载监听
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        //异步下载
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures, such as no network or a timeout, arrive here before
                // any directory or file is touched.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed and reported before the file system is touched, so
                // an error body is never written to disk.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("Unexpected code " + response.code()));
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                //储存下载文件的目录
                File dir = new File(destFileDir);
                // The result of mkdirs is not checked, so if the directory can't be created the
                // error appears later as an exception from FileOutputStream.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A file that already has this name is overwritten.
                File file = new File(dir, destFileName);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the bytes written so far over the declared length, as a
                        // percentage. For example, 1024 of 4096 bytes gives 0.25 * 100 = 25. The
                        // float arithmetic keeps the ratio from truncating to 0, as integer
                        // division would.
                        int progress = (int) (sum * 1.0f / total * 100);
                        //下载中
                        listener.onDownloading(progress);
                    }
                    // Success is reported only after the whole stream is read and flushed; the
                    // streams are closed afterwards in finally.
                    fos.flush();
                    //下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // A read or write error partway through lands here and leaves the partially
                    // written file in place.
                    listener.onDownloadFailed(e);
                } finally {
                    // Errors while closing are swallowed, so they cannot produce a failure
                    // callback after success has already been reported.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * onDownloading fires once for each buffer read, up to 2048 bytes each, before the final
     * success or failure call.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
