/*
 * Type 201 payload holding a notice text, hidden from the message view; getMessage returns the
 * notice unchanged, so it is null when the data has no notice.
 */
package com.fentenor.app.live.custom;

//直播公告通知

public class NoticeCustom extends MsgCustom {
    private String notice;

    public NoticeCustom(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return notice;
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 201;
    }
}
