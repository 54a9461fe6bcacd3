/*
 * Payload of message type 213, filled by Gson in CustomConvert from JSON keys matching the field
 * names; it is hidden from the message view and returns fixed text.
 */
package com.fentenor.app.live.custom;

import java.io.Serializable;

//关闭直播间

public class CloseLiveCustom extends MsgCustom implements Serializable {
    private static final long serialVersionUID = 1L;

    public String anchorImgUrl;
    public String anchorName;
    public int liveDuration;
    public int viewer;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return "关闭直播间";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 213;
    }
}
