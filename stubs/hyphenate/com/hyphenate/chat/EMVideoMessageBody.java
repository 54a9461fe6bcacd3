package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's video message body (com.hyphenate.chat): the
 * path of its file on the device.
 */
public class EMVideoMessageBody extends EMMessageBody {
    private final String mLocalUrl;

    public EMVideoMessageBody(String localUrl) {
        mLocalUrl = localUrl;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }
}
