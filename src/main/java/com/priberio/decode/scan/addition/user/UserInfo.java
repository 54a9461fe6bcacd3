/*
 * Holds a single user name string, which stays null until setUserName is called.
 */
package com.priberio.decode.scan.addition.user;

/**
 * 用户信息
 */
public class UserInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
