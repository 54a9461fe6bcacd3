/*
 * Plain public-field holder for a code, member id, phone and usedcode.
 */
package com.fentenor.ec.main.my.settings.bean;

public class ChangePhoneBean {
    public String code;
    public String memberId;
    public String phone;
    public String usedcode;
}
