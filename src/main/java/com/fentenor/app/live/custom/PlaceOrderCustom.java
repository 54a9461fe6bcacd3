/*
 * Type 208 payload naming a user and the goods they ordered; hidden from the message view, its
 * text uses only userName, and goodsName and goodsId are not read here.
 */
package com.fentenor.app.live.custom;

public class PlaceOrderCustom extends MsgCustom {
    public String userId;
    public String userName;
    public String userCover;
    public String goodsName;
    public String goodsId;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return userName + " 迫不及待去下单了";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 208;
    }
}
