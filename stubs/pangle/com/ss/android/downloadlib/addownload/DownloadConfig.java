// Stand-in for the Pangle download library's (com.ss.android.downloadlib.addownload) DownloadConfig: the library's
// settings.
package com.ss.android.downloadlib.addownload;

import org.json.JSONObject;

public final class DownloadConfig {

    private DownloadConfig() {
    }

    /** The settings come from the ad network's server, which can't be reached here: they are empty. */
    public static JSONObject getSettingsJson() {
        return new JSONObject();
    }
}
