package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent IM (com.tencent.imsdk.v2). The IM service is a vendor server that cannot be
 * reached here, and the served imsdk AAR carries native libraries that cannot load on the JVM, so
 * this replaces it with the members the app calls. initSDK sets the SDK up locally (as the real one
 * does) and then reports, on the main thread, that the connection to the IM server failed.
 * Login, groups and group messages are kept here, in place of the vendor's server: each group
 * keeps its members and the messages sent to it, and a message sent to a group is delivered to the
 * message listeners of the group's other members (the sender gets its own copy from the send
 * callback, as from the real server). Results come back on the main thread.
 */
public class V2TIMManager {

    /** No IM server reachable. */
    public static final int ERR_NO_SERVER = 6010;
    /** Not signed in. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** No such group. */
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    /** The sender is not a member of the group. */
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    /** A group with that id exists. */
    public static final int ERR_GROUP_EXISTS = 10021;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mSdkAppId;
    private V2TIMSDKListener mSdkListener;
    /** The signed-in IM user, null when no one is signed in. */
    private String mLoginUser;
    private final V2TIMUserFullInfo mSelfInfo = new V2TIMUserFullInfo();
    private final V2TIMGroupManager mGroupManager = new V2TIMGroupManager(this);
    private V2TIMGroupListener mGroupListener;
    private final List<V2TIMSimpleMsgListener> mMsgListeners = new ArrayList<>();
    /** Each group's members by user id. */
    final Map<String, Map<String, V2TIMGroupMemberInfo>> mGroups = new HashMap<>();
    /** Each group's messages, in the order sent. */
    private final Map<String, List<V2TIMMessage>> mMessages = new HashMap<>();
    private int mMsgSeq;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return false for an invalid app id, else true; the connection then fails as no server answers
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (context == null || sdkAppID <= 0) {
            return false;
        }
        mSdkAppId = sdkAppID;
        mSdkListener = listener;
        if (listener != null) {
            mMainHandler.post(() -> {
                listener.onConnecting();
                listener.onConnectFailed(ERR_NO_SERVER, "IM server not reachable");
            });
        }
        return true;
    }

    /**
     * @return the signed-in IM user id, or null when no one is signed in
     */
    public String getLoginUser() {
        return mLoginUser;
    }

    public static V2TIMGroupManager getGroupManager() {
        return INSTANCE.mGroupManager;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            post(() -> callback.onError(70001, "userSig is empty"));
            return;
        }
        mLoginUser = userID;
        post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        if (mLoginUser == null) {
            post(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        mLoginUser = null;
        post(callback::onSuccess);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        mSelfInfo.setNickname(info.getNickName());
        mSelfInfo.setFaceUrl(info.getFaceUrl());
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        mGroupListener = listener;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!mMsgListeners.contains(listener)) {
            mMsgListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        mMsgListeners.remove(listener);
    }

    /**
     * Joins the group (a live room's chat room, made on the first join) and tells the group
     * listener that the user entered.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (refuse(callback)) {
            return;
        }
        V2TIMGroupMemberInfo member = join(groupID);
        post(() -> {
            callback.onSuccess();
            if (mGroupListener != null) {
                mGroupListener.onMemberEnter(groupID, Collections.singletonList(member));
            }
        });
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        Map<String, V2TIMGroupMemberInfo> members = mGroups.get(groupID);
        if (mLoginUser == null || members == null || members.remove(mLoginUser) == null) {
            post(() -> callback.onError(ERR_NOT_GROUP_MEMBER, "not a member of the group"));
            return;
        }
        post(callback::onSuccess);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        if (mGroups.remove(groupID) == null) {
            post(() -> callback.onError(ERR_GROUP_NOT_FOUND, "group not found"));
            return;
        }
        mMessages.remove(groupID);
        post(callback::onSuccess);
    }

    /**
     * @return the message id
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(groupID, text, null, callback);
    }

    /**
     * @return the message id
     */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(groupID, null, customData, callback);
    }

    private String send(String groupID, String text, byte[] customData, V2TIMValueCallback<V2TIMMessage> callback) {
        Map<String, V2TIMGroupMemberInfo> members = mGroups.get(groupID);
        V2TIMGroupMemberInfo sender = members == null || mLoginUser == null ? null : members.get(mLoginUser);
        if (sender == null) {
            post(() -> callback.onError(ERR_NOT_GROUP_MEMBER, "not a member of the group"));
            return null;
        }
        String msgID = "msg-" + (++mMsgSeq);
        V2TIMMessage message = new V2TIMMessage(msgID, groupID, sender, text, customData);
        mMessages.get(groupID).add(message);
        post(() -> {
            callback.onSuccess(message);
            deliver(message);
        });
        return msgID;
    }

    /** The messages sent to the group so far, in the order sent (what the IM server keeps of it). */
    public List<V2TIMMessage> getGroupMessages(String groupID) {
        List<V2TIMMessage> messages = mMessages.get(groupID);
        return messages == null ? Collections.emptyList() : new ArrayList<>(messages);
    }

    /** Hands a group message to the listeners of the group's members other than its sender. */
    private void deliver(V2TIMMessage message) {
        if (TextUtils.equals(mLoginUser, message.getUserID())) {
            return;
        }
        for (V2TIMSimpleMsgListener listener : new ArrayList<>(mMsgListeners)) {
            if (message.text != null) {
                listener.onRecvGroupTextMessage(message.msgID, message.groupID, message.sender, message.text);
            } else {
                listener.onRecvGroupCustomMessage(message.msgID, message.groupID, message.sender, message.customData);
            }
        }
    }

    /** Adds the signed-in user to the group, making the group on its first member. */
    V2TIMGroupMemberInfo join(String groupID) {
        Map<String, V2TIMGroupMemberInfo> members = mGroups.get(groupID);
        if (members == null) {
            members = new LinkedHashMap<>();
            mGroups.put(groupID, members);
            mMessages.put(groupID, new ArrayList<>());
        }
        V2TIMGroupMemberInfo member = members.get(mLoginUser);
        if (member == null) {
            member = new V2TIMGroupMemberInfo();
            member.setUserID(mLoginUser);
            member.setNameCard("");
            members.put(mLoginUser, member);
        }
        member.setNickName(mSelfInfo.getNickName());
        member.setFaceUrl(mSelfInfo.getFaceUrl());
        return member;
    }

    /** @return true (after calling back an error) when no one is signed in */
    boolean refuse(Object callback) {
        if (mLoginUser != null) {
            return false;
        }
        post(() -> {
            if (callback instanceof V2TIMCallback) {
                ((V2TIMCallback) callback).onError(ERR_NOT_LOGGED_IN, "not logged in");
            } else {
                ((V2TIMValueCallback<?>) callback).onError(ERR_NOT_LOGGED_IN, "not logged in");
            }
        });
        return true;
    }

    void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
