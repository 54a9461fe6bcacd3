package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk chat client (com.hyphenate.chat); no registry
 * serves the kefu SDK, and its service is a vendor server that cannot be reached here. This is a
 * local client: init keeps the options and answers true when app key and tenant id are given (the
 * real init is local too), listeners are kept, but no session ever exists, so isLoggedInBefore is
 * false and nothing is ever received.
 */
public class ChatClient {

    public static class Options {
        private String mAppkey;
        private String mTenantId;

        public Options setAppkey(String appkey) {
            mAppkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            mTenantId = tenantId;
            return this;
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(int errorCode);
    }

    /** Error code of a call that needs the vendor server. */
    public static final int SERVER_NOT_REACHABLE = 2;

    private static final ChatClient INSTANCE = new ChatClient();

    private final List<ConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final ChatManager mChatManager = new ChatManager();
    private Context mContext;
    private Options mOptions;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, Options options) {
        if (context == null || options == null || isEmpty(options.mAppkey) || isEmpty(options.mTenantId)) {
            return false;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mOptions = options;
        return true;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public ChatManager chatManager() {
        return mChatManager;
    }

    public ChatManager getChat() {
        return mChatManager;
    }

    /** True once a user has logged in and not out; never here, as no login reaches a server. */
    public boolean isLoggedInBefore() {
        return false;
    }

    /**
     * Logs a user in at the helpdesk server. That server is a vendor's and cannot be reached here,
     * so the login always fails through the callback's onError.
     */
    public void login(String userName, String password, Callback callback) {
        if (callback != null) {
            callback.onError(SERVER_NOT_REACHABLE, "helpdesk server not reachable");
        }
    }

    /**
     * Registers a helpdesk account. That is done at the vendor's server, which cannot be reached here, so it
     * always fails through the callback's onError, like {@link #login}.
     */
    public void register(String userName, String password, Callback callback) {
        if (callback != null) {
            callback.onError(SERVER_NOT_REACHABLE, "helpdesk server not reachable");
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
