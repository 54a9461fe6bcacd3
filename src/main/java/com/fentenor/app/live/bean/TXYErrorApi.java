/*
 * Checked exception that carries an integer error code along with its message.
 */
package com.fentenor.app.live.bean;

public class TXYErrorApi extends Exception {
    public int code = 0;
    public TXYErrorApi(String message, int code) {
        super(message);
        this.code = code;
    }
}
