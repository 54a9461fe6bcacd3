// Stand-in for the Pangle download library's (com.ss.android.downloadlib.remote.client) DownloadRequest: what a
// request to the download service carries.
package com.ss.android.downloadlib.remote.client;

public class DownloadRequest {

    public String name;

    public String packageName;
}
