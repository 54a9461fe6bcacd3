/*
 * Builds TXYMessage chat entries from Tencent IM data in three shapes: text sent by the local
 * user, text from another group member, and parsed custom payloads. Each shape copies the message
 * id, the group id as room id, the user id, nickname, name card and avatar, then sets the body.
 * Text entries get message type 1. Custom entries store the MsgCustom and take its getType() code,
 * so the type field tells plain text apart from each kind of custom payload.
 */
package com.fentenor.app.live.custom;

import android.text.TextUtils;

import com.fentenor.app.live.bean.TXYMessage;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageConvert {

    /**
     * The name card comes from role: 2 gives admin, 1 gives avatar, and any other value gives an
     * empty string. The body is read from the message's text element.
     */
    public static TXYMessage buildSelfMessage(V2TIMMessage message, int role) {
        TXYMessage tiMessage = new TXYMessage();
        tiMessage.setMsgID(message.getMsgID());
        tiMessage.setRoomID(message.getGroupID());
        String userId = message.getUserID();
        tiMessage.setRoomID(message.getGroupID());
        // Falls back to the logged-in account's id when the message's user id is null or empty.
        tiMessage.setUserID(TextUtils.isEmpty(userId) ? V2TIMManager.getInstance().getLoginUser() : userId);
        tiMessage.setUserName(message.getNickName());
        if (role == 2) {
            tiMessage.setNameCard("admin");
        } else if (role == 1) {
            tiMessage.setNameCard("avatar");
        } else {
            tiMessage.setNameCard("");
        }
        tiMessage.setUserAvatar(message.getFaceUrl());
        tiMessage.setMessage(message.getTextElem().getText());
        tiMessage.setMessageType(1);
        return tiMessage;
    }

    /**
     * Takes the sender's identity from group member info instead of from the message, and copies
     * the name card as given instead of deriving it from a role.
     */
    public static TXYMessage buildTextMessage(String msgId, String groupId, V2TIMGroupMemberInfo sender, String text) {
        TXYMessage tiMessage = new TXYMessage();
        tiMessage.setMsgID(msgId);
        tiMessage.setRoomID(groupId);
        tiMessage.setUserID(sender.getUserID());
        tiMessage.setUserName(sender.getNickName());
        tiMessage.setUserAvatar(sender.getFaceUrl());
        tiMessage.setNameCard(sender.getNameCard());
        tiMessage.setMessage(text);
        tiMessage.setMessageType(1);
        return tiMessage;
    }

    /**
     * 构建成自定义消息
     *
     * @param msgId     消息ID
     * @param groupId   群聊ID
     * @param sender    发送者
     * @param msgCustom {@link TopGoodsCustom}
     *                  {@link NoticeCustom}
     *                  {@link TipCustom}
     * @return 返回自定义信息
     */
    public static TXYMessage buildCustomMessage(String msgId, String groupId,
                                                V2TIMGroupMemberInfo sender, MsgCustom msgCustom) {
        // The type code is read from msgCustom, so a null msgCustom throws a NullPointerException
        // at the final setter, after the other fields are already set.
        TXYMessage selfDefineMessage = new TXYMessage();
        // 消息ID
        selfDefineMessage.setMsgID(msgId);
        // 群聊ID
        selfDefineMessage.setRoomID(groupId);
        // 用户ID
        selfDefineMessage.setUserID(sender.getUserID());
        // 用户名称
        selfDefineMessage.setUserName(sender.getNickName());

        selfDefineMessage.setNameCard(sender.getNameCard());
        // 用户头像
        selfDefineMessage.setUserAvatar(sender.getFaceUrl());
        // 消息
        selfDefineMessage.setMsgCustom(msgCustom);
        // 消息类型
        selfDefineMessage.setMessageType(msgCustom.getType());
        return selfDefineMessage;
    }

    /**
     * 收到自定义消息
     *
     * @param message 消息
     * @return 返回自定义消息
     */
    public static TXYMessage buildCustomMessage(V2TIMMessage message, MsgCustom msgCustom) {
        // Same mapping as the overload above, but the ids, name card, nickname and avatar come
        // from the received message itself. Unlike buildSelfMessage, an empty user id is kept as
        // is.
        TXYMessage selfDefineMessage = new TXYMessage();
        // 消息ID
        selfDefineMessage.setMsgID(message.getMsgID());
        // 群聊ID
        selfDefineMessage.setRoomID(message.getGroupID());
        // 用户ID
        selfDefineMessage.setUserID(message.getUserID());

        selfDefineMessage.setNameCard(message.getNameCard());
        // 用户名称
        selfDefineMessage.setUserName(message.getNickName());
        // 用户头像
        selfDefineMessage.setUserAvatar(message.getFaceUrl());

        // 消息
        selfDefineMessage.setMsgCustom(msgCustom);
        // 消息类型
        selfDefineMessage.setMessageType(msgCustom.getType());
        return selfDefineMessage;
    }


}
