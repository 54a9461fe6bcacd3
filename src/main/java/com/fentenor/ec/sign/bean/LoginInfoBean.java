/*
 * Holds the token endpoint's JSON response, which bindPhone parses with fastjson. It carries
 * session tokens, profile fields, the action string used for routing, and error and
 * error_description on failure. Unset int fields read as 0.
 */
package com.fentenor.ec.sign.bean;

public class LoginInfoBean {
    public String access_token;
    public String account;
    public String avatar;
    public String action;
    public String birthday;
    public String client_id;

    public String error;
    public String error_description;
    public int expires_in;
    public String full_name;

    public String idCard;
    public String inviter;
    public String jti;
    public String license;
    public String memberInviteCode;

    public String nick_name;
    public String phone;
    public String refresh_token;
    public String shopName;
    public int sex;

    public String scope;
    public String superiorId;
    public String tenant_code;
    public String token_type;
    public int type;

    public int userGrade;
    public String user_id;
    public String user_name;

    public String weixin;
    public String role_id;
    public String role_name;
}
