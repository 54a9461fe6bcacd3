package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's message (com.tencent.imsdk.v2): a text or custom message sent to a
 * group, with its sender as the group knows them.
 */
public class V2TIMMessage {
    final String msgID;
    final String groupID;
    final V2TIMGroupMemberInfo sender;
    final String text;
    final byte[] customData;

    V2TIMMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text, byte[] customData) {
        this.msgID = msgID;
        this.groupID = groupID;
        this.sender = sender;
        this.text = text;
        this.customData = customData;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return sender.getUserID();
    }

    public String getNickName() {
        return sender.getNickName();
    }

    public String getFaceUrl() {
        return sender.getFaceUrl();
    }

    public String getNameCard() {
        return sender.getNameCard();
    }

    /**
     * @return the text of a text message, null for a custom one
     */
    public V2TIMTextElem getTextElem() {
        return text == null ? null : new V2TIMTextElem(text);
    }

    /**
     * @return the content of a custom message, null for a text one
     */
    public V2TIMCustomElem getCustomElem() {
        return customData == null ? null : new V2TIMCustomElem(customData);
    }
}
