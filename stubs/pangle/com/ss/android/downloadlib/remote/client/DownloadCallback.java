// Stand-in for the Pangle download library's (com.ss.android.downloadlib.remote.client) DownloadCallback: the
// callback a request hands to the download service (the code only passes it on).
package com.ss.android.downloadlib.remote.client;

public interface DownloadCallback {
}
