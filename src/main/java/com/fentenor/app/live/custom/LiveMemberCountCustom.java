/*
 * Type 215 payload with a room id and a visitor increment; hidden from the message view, its text
 * appends addVisitors to a fixed phrase.
 */
package com.fentenor.app.live.custom;

public class LiveMemberCountCustom extends MsgCustom {

    public long roomId;
    public int addVisitors;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return "增加当前人气" + addVisitors;
    }


    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 215;
    }
}
