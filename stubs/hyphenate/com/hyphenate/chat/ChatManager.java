package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's chat manager (com.hyphenate.chat): keeps the
 * message listeners and the local conversations. No vendor server is reached here, so no message
 * ever arrives and no conversation is made; getConversation answers null for an unknown id, as the
 * SDK does.
 */
public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Conversation> mConversations = new HashMap<>();

    ChatManager() {
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized Conversation getConversation(String id) {
        return mConversations.get(id);
    }
}
