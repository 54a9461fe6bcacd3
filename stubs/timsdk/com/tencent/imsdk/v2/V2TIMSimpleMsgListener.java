package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's listener of group messages (com.tencent.imsdk.v2); see
 * {@link V2TIMManager}.
 */
public abstract class V2TIMSimpleMsgListener {

    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
    }

    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
    }
}
