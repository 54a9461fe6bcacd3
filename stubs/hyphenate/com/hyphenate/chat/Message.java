package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's chat message (com.hyphenate.chat), written
 * from the app's callers: an id and a body.
 */
public class Message {
    private final String mMessageId;
    private final EMMessageBody mBody;

    public Message(String messageId, EMMessageBody body) {
        mMessageId = messageId;
        mBody = body;
    }

    public String messageId() {
        return mMessageId;
    }

    public EMMessageBody body() {
        return mBody;
    }
}
