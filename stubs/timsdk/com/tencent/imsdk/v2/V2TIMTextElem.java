package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's text content of a message (com.tencent.imsdk.v2).
 */
public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
