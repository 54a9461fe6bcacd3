package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's image message body (com.hyphenate.chat): the
 * path of its file on the device.
 */
public class EMImageMessageBody extends EMMessageBody {
    private final String mLocalUrl;

    public EMImageMessageBody(String localUrl) {
        mLocalUrl = localUrl;
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }
}
