/*
 * A mutable holder for one message of a live room's list, filled through setters with its IDs,
 * sender details, text, kind and optional custom payload. Nothing is checked, and unset strings
 * and msgCustom stay null.
 */
package com.fentenor.app.live.bean;

import com.fentenor.app.live.custom.MsgCustom;

/**
 * One line of a live room's message list: a chat text (type 1), a notice of the room (type 2) or
 * a custom message (its MsgType code, with its payload in msgCustom), with its sender.
 */
public class TXYMessage {
    private String msgID;
    private String roomID;
    private String userID;
    private String userName;
    private String userAvatar;
    private String nameCard;
    private String message;
    /**
     * Starts at 0, which is none of the kinds the class comment lists, until setMessageType is
     * called.
     */
    private int messageType;
    /**
     * Setting it leaves messageType unchanged, so callers set both.
     */
    private MsgCustom msgCustom;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public MsgCustom getMsgCustom() {
        return msgCustom;
    }

    public void setMsgCustom(MsgCustom msgCustom) {
        this.msgCustom = msgCustom;
    }
}
