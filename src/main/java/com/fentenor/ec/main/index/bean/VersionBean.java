/*
 * Version info holding a download path, a type code, copywriting text and a version code string.
 */
package com.fentenor.ec.main.index.bean;

public class VersionBean {

    public String path;

    public int versionType;

    public String copywriting;

    public String versionCode;


}
