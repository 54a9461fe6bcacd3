package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's conversation (com.hyphenate.chat): the
 * messages kept locally for one IM number, in the order sent.
 */
public class Conversation {
    private final String mConversationId;
    private final List<Message> mMessages = new ArrayList<>();

    public Conversation(String conversationId) {
        mConversationId = conversationId;
    }

    public String conversationId() {
        return mConversationId;
    }

    /** The messages, oldest first. */
    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(mMessages);
    }

    public synchronized Message getMessage(String messageId) {
        for (Message message : mMessages) {
            if (message.messageId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    synchronized void addMessage(Message message) {
        mMessages.add(message);
    }

    public synchronized void removeMessage(String messageId) {
        Iterator<Message> iterator = mMessages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().messageId().equals(messageId)) {
                iterator.remove();
            }
        }
    }
}
