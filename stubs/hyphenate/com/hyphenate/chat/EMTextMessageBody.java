package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's text message body (com.hyphenate.chat).
 */
public class EMTextMessageBody extends EMMessageBody {
    private final String mMessage;

    public EMTextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
