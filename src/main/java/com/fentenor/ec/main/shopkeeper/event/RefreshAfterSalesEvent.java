/*
 * Carries a selected position plus tk and type strings in public fields; the constructor's tkid
 * argument is stored in tk.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class RefreshAfterSalesEvent {
    public int mSelectPosition;
    public String tk;
    public String type;

    public RefreshAfterSalesEvent(int selectPosition, String tkid, String type) {
        this.tk = tkid;
        this.type = type;
        mSelectPosition = selectPosition;
    }
}
