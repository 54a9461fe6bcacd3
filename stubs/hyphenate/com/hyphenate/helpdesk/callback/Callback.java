package com.hyphenate.helpdesk.callback;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's async callback
 * (com.hyphenate.helpdesk.callback), written from the app's callers.
 */
public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
