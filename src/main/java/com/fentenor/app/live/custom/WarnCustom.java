/*
 * Type 214 payload with a room id, remark and type, hidden from the message view, with the remark
 * as its text. The type field is read from the data object and is separate from the 214 returned
 * by getType.
 */
package com.fentenor.app.live.custom;

public class WarnCustom extends MsgCustom {
    public long roomId;
    public String remark;
    public int type;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return remark;
    }


    @Override
    public int getAdapterType() {
        // Adapter type 200, while every other payload returns 3.
        return 200;
    }

    @Override
    public int getType() {
        return 214;
    }
}
