/*
 * Password-change request body; ForgetPasswordFragment fills it and serializes it to JSON.
 */
package com.fentenor.ec.main.my.settings.bean;

public class ModifyPasswordBean {
    public String code;
    public String memberId;
    public String password;
    public String phone;
    public String sign;
    public String usedPassword;
}
