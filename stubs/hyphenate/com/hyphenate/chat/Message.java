package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.UUID;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's chat message (com.hyphenate.chat), written
 * from the app's callers: an id, a body (its type follows from the body), sender and receiver, the
 * time made and the callback that hears how sending or fetching its attachment went.
 */
public class Message {

    public enum Type {
        TXT, IMAGE, VIDEO, CMD
    }

    private final String mMessageId;
    private final EMMessageBody mBody;
    private final long mMsgTime = System.currentTimeMillis();
    private String mFrom;
    private String mTo;
    private Callback mMessageStatusCallback;

    public Message(String messageId, EMMessageBody body) {
        mMessageId = messageId;
        mBody = body;
    }

    /** A text message to send to an IM number. */
    public static Message createTxtSendMessage(String content, String to) {
        Message message = new Message(UUID.randomUUID().toString(), new EMTextMessageBody(content));
        message.mTo = to;
        return message;
    }

    public String messageId() {
        return mMessageId;
    }

    public EMMessageBody body() {
        return mBody;
    }

    public Type getType() {
        if (mBody instanceof EMTextMessageBody) {
            return Type.TXT;
        } else if (mBody instanceof EMImageMessageBody) {
            return Type.IMAGE;
        } else if (mBody instanceof EMVideoMessageBody) {
            return Type.VIDEO;
        }
        return Type.CMD;
    }

    public String from() {
        return mFrom;
    }

    void setFrom(String from) {
        mFrom = from;
    }

    public String to() {
        return mTo;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMessageStatusCallback(Callback callback) {
        mMessageStatusCallback = callback;
    }

    Callback getMessageStatusCallback() {
        return mMessageStatusCallback;
    }
}
