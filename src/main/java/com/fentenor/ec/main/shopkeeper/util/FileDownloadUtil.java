/*
 * Downloads one or more comma-separated video URLs into the device's DCIM/Camera folder and
 * registers each file with the album. download splits the list and derives a name and extension
 * per entry. For each entry it shows a loader and starts its own thread calling DownloadUtil. A
 * shared one-element counter tracks finished downloads across all callbacks. The success toast
 * appears only when that counter equals the number of entries.
 */
package com.fentenor.ec.main.shopkeeper.util;

import android.app.Activity;
import android.os.Environment;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.AlbumSaver;
import com.fentenor.ec.utils.DownloadUtil;

import java.io.File;

public class FileDownloadUtil {

    /**
     * Holds the fragment from the latest download call, and each call overwrites it; callbacks
     * read it to reach the current activity.
     */
    private LatteFragment mFragment;

    /**
     * 视频下载
     */
    public void download(String url, LatteFragment fragment) {
        mFragment = fragment;
        // A one-element array so the anonymous callbacks can increment a count shared by every
        // entry.
        int[] record = {0};
        if(!StringUtils.isEmpty(url)){
            String[] videoArr = url.split(",");
            for (int i = 0; i < videoArr.length; i++) {
                // Splitting on dots makes the last part the extension; an entry with no dot is
                // skipped.
                String[] strArr = videoArr[i].split("\\.");
                if(strArr.length >= 2){
                    String[] splits = strArr[strArr.length - 2].split("/");
                    // With no slash, the whole segment is used as the name.
                    String fileName = (splits.length >= 2) ? splits[splits.length - 1] : splits[0];
                    String formatMp4 = strArr[strArr.length - 1];
                    // The loader is shown once per entry, but the first download to finish,
                    // successfully or not, stops it.
                    DialogLoader.showLoading(fragment.getCurrentActivity());
                    final int index = i;
                    final String finalFileName = fileName;
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            DownloadUtil.get().download(videoArr[index], getSystemPath(), finalFileName + "." + formatMp4, new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(final File file) {
                                    DialogLoader.stopLoading();
                                    if(mFragment != null){
                                        Activity currentActivity = mFragment.getCurrentActivity();
                                        if(currentActivity != null){
                                            currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Successes are counted on the UI thread, while
                                                    // failures are counted on the download thread.
                                                    record[0]++;
                                                    if(record[0] == videoArr.length){
                                                        LatteToast.showSuccessful(mFragment.getCurrentActivity(), "视频已经保存到本地");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // Runs on the callback's thread, whether or not an activity
                                    // was available.
                                    refreshPhoto(file);
                                }

                                @Override
                                public void onDownloading(int progress) {
                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    DialogLoader.stopLoading();
                                    record[0]++;
                                    if(mFragment != null){
                                        Activity currentActivity = mFragment.getCurrentActivity();
                                        if(currentActivity != null){
                                            currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(record[0] == videoArr.length){
                                                        // When the last finished download is a failure, the
                                                        // whole Camera folder is passed to the album instead
                                                        // of one file.
                                                        refreshPhoto(new File(getSystemPath()));
                                                    }
                                                    LatteToast.showWarn(mFragment.getContext(), "下载异常");
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // Each entry gets its own thread, so the downloads run in parallel.
                    new Thread(runnable).start();
                }
            }
        }
    }

    /**
     * 刷新相册
     *
     * @param file 被刷新的文件
     */
    private void refreshPhoto(File file) {
        // Passes the file path to AlbumSaver as its output profile, then saves it to the DCIM
        // video album.
        AlbumSaver.getInstance(Latte.getApplicationContext()).setOutputProfile(file.getPath()).saveVideoToDCIM();
    }

    private String getSystemPath() {
        // External storage root plus /DCIM/Camera/, with a trailing separator so a file name can
        // be appended directly.
        return Environment.getExternalStorageDirectory().toString()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
    }
}
