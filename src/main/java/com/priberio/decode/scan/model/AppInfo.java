/*
 * Holds four strings with getters and setters and does no checking. userName can be set but has no
 * getter here, so it cannot be read back through this class.
 */
package com.priberio.decode.scan.model;

/**
 * 应用信息：语言、包名、授权码
 */
public class AppInfo {
    private String lang;
    private String packagename;
    private String sunkey;
    private String userName;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getSunkey() {
        return sunkey;
    }

    public void setSunkey(String sunkey) {
        this.sunkey = sunkey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
