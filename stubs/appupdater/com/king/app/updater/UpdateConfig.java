// Stand-in for AppUpdater's (com.king.app.updater) download settings.
package com.king.app.updater;

/**
 * Holds only the url and the apk name, unlike the library's UpdateConfig, which also carries
 * settings such as the download path and the notification options.
 */
public class UpdateConfig {

    private String mUrl;
    private String mApkName;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getApkName() {
        return mApkName;
    }

    public void setApkName(String apkName) {
        mApkName = apkName;
    }
}
