/*
 * Plain holder of a record id and a time string, both public and unchecked.
 */
package com.fentenor.ec.main.winli;

public class WinliJsonBean {
    public String recordId;
    public String time;
}
