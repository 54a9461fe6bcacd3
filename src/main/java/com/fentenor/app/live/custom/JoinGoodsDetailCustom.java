/*
 * Type 209 payload naming a user and the goods they are viewing; hidden from the message view, its
 * text puts userName before goodsName wrapped in double quotes.
 */
package com.fentenor.app.live.custom;

public class JoinGoodsDetailCustom extends MsgCustom {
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
        return userName + " 正在浏览\"" + goodsName + "\"";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 209;
    }
}
