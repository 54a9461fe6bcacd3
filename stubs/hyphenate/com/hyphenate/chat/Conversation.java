package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's conversation (com.hyphenate.chat): the
 * messages kept locally for one IM number.
 */
public class Conversation {
    private final String mConversationId;
    private final List<Message> mMessages = new ArrayList<>();

    public Conversation(String conversationId) {
        mConversationId = conversationId;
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
