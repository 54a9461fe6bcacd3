/*
 * Holds two plain text values shown in a date hint.
 */
package com.fentenor.ec.main.my.bean;

public class WinliDateHintBean {

    public String xi_shen;
    public String cai_shen;

}
