// Stand-in for AppUpdater's (com.king.app.updater) download callback.
package com.king.app.updater.callback;

import java.io.File;

public interface UpdateCallback {

    /**
     * @param isDownloading whether a download of the same url is already running
     */
    void onDownloading(boolean isDownloading);

    void onStart(String url);

    /**
     * @param progress bytes received so far
     * @param total    bytes in all, -1 when unknown
     * @param isChange whether the whole percentage changed since the last call
     */
    void onProgress(long progress, long total, boolean isChange);

    void onFinish(File file);

    void onError(Exception e);

    void onCancel();
}
