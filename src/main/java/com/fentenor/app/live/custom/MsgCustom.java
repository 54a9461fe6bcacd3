/*
 * Base of every custom payload: subclasses supply display text, adapter type and type code, and
 * showMessageView defaults to true.
 */
package com.fentenor.app.live.custom;

import com.google.gson.Gson;

public abstract class MsgCustom {

    public boolean showMessageView() {
        return true;
    }

    public abstract String getMessage();

    public abstract int getAdapterType();

    public abstract int getType();

    /**
     * Wraps this object with its getType() code in a BaseCustom and serializes that with Gson.
     */
    public String toJsonString() {
        BaseCustom<MsgCustom> base = new BaseCustom<>(this.getType(), this);
        return new Gson().toJson(base);
    }
}
