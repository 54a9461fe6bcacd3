package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's chat manager (com.hyphenate.chat): keeps the
 * message listeners and each user's conversations. A message sent by the user logged in is kept in
 * that user's conversation with the message's receiver, which getConversation answers (null for an
 * unknown id, as the SDK does). No agent answers here, so no message is ever received.
 */
public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    /** Error code of an attachment that is neither on the device nor on the server. */
    public static final int FILE_NOT_FOUND = 401;

    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();
    /** Each user's conversations by conversation id. */
    private final Map<String, Map<String, Conversation>> mConversations = new HashMap<>();

    ChatManager() {
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized Conversation getConversation(String id) {
        return mine().get(id);
    }

    /** A message of the user's conversations by its id, or null. */
    public synchronized Message getMessage(String messageId) {
        for (Conversation conversation : mine().values()) {
            Message message = conversation.getMessage(messageId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends a message of the user logged in: it is kept in the conversation with its receiver, and
     * its status callback and the listeners hear that it was sent. Without a login it fails.
     */
    public void sendMessage(Message message) {
        String user = ChatClient.getInstance().currentUserName();
        if (user == null) {
            if (message.getMessageStatusCallback() != null) {
                message.getMessageStatusCallback().onError(ChatClient.USER_AUTHENTICATION_FAILED, "not logged in");
            }
            return;
        }
        synchronized (this) {
            message.setFrom(user);
            Map<String, Conversation> mine = mine();
            Conversation conversation = mine.get(message.to());
            if (conversation == null) {
                conversation = new Conversation(message.to());
                mine.put(message.to(), conversation);
            }
            conversation.addMessage(message);
        }
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onSuccess();
        }
        for (MessageListener listener : mListeners) {
            listener.onMessageSent();
        }
    }

    /**
     * Fetches a message's attachment from the server. Only the user's own messages are kept here,
     * and their files never reached a server, so a missing file stays missing: the message's
     * status callback hears an error.
     */
    public void downloadAttachment(Message message) {
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onError(FILE_NOT_FOUND, "attachment not found");
        }
    }

    /** Forgets the listeners and every conversation (a new start of the app, as a fresh install). */
    synchronized void clear() {
        mListeners.clear();
        mConversations.clear();
    }

    private Map<String, Conversation> mine() {
        String user = ChatClient.getInstance().currentUserName();
        Map<String, Conversation> mine = mConversations.get(user == null ? "" : user);
        if (mine == null) {
            mine = new HashMap<>();
            mConversations.put(user == null ? "" : user, mine);
        }
        return mine;
    }
}
