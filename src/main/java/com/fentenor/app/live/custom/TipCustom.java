/*
 * Type 200 payload whose text is its message field; it stays in the message view by default.
 */
package com.fentenor.app.live.custom;

public class TipCustom extends MsgCustom {

    public String message;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 200;
    }
}
