package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk chat client (com.hyphenate.chat); no registry
 * serves the kefu SDK, and its service is a vendor server that cannot be reached here. This client
 * keeps, in place of that server, the accounts registered (user name and password), which stay
 * across the app's starts in this JVM as they stay on the server, and, through its
 * {@link ChatManager}, each user's conversations, which start empty at init. Login checks the account, then reports the connection to the connection listeners.
 * Callbacks are answered at once, on the calling thread. No agent answers, so nothing is received.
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

    /** Error codes as the SDK names them. */
    public static final int SDK_NOT_INITIALIZED = 1;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_NOT_FOUND = 204;

    private static final ChatClient INSTANCE = new ChatClient();

    private final List<ConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final ChatManager mChatManager = new ChatManager();
    /** The server's accounts: password by user name. */
    private final Map<String, String> mAccounts = new HashMap<>();
    private Context mContext;
    private Options mOptions;
    /** The user logged in, null when none is. */
    private String mCurrentUser;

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
        mConnectionListeners.clear();
        mCurrentUser = null;
        mChatManager.clear();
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

    /** True once a user has logged in and not out. */
    public synchronized boolean isLoggedInBefore() {
        return mCurrentUser != null;
    }

    /** The user logged in, or null. */
    public synchronized String currentUserName() {
        return mCurrentUser;
    }

    /** Logs a registered user in with the password it was registered with, then reports the connection. */
    public void login(String userName, String password, Callback callback) {
        int error;
        synchronized (this) {
            if (mOptions == null) {
                error = SDK_NOT_INITIALIZED;
            } else if (!mAccounts.containsKey(userName)) {
                error = USER_NOT_FOUND;
            } else if (!mAccounts.get(userName).equals(password)) {
                error = USER_AUTHENTICATION_FAILED;
            } else {
                error = 0;
                mCurrentUser = userName;
            }
        }
        if (error != 0) {
            if (callback != null) {
                callback.onError(error, error == USER_NOT_FOUND ? "user not found" : error == USER_AUTHENTICATION_FAILED
                        ? "invalid user or password" : "sdk not initialized");
            }
            return;
        }
        for (ConnectionListener listener : mConnectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Registers an account; a user name already registered is refused. */
    public void register(String userName, String password, Callback callback) {
        boolean added;
        synchronized (this) {
            added = mOptions != null && !isEmpty(userName) && !mAccounts.containsKey(userName);
            if (added) {
                mAccounts.put(userName, password);
            }
        }
        if (callback == null) {
            return;
        }
        if (added) {
            callback.onSuccess();
        } else if (mOptions == null) {
            callback.onError(SDK_NOT_INITIALIZED, "sdk not initialized");
        } else {
            callback.onError(USER_ALREADY_EXIST, "user already exist");
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            mCurrentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
