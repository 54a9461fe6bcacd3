package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform enum (com.umeng.socialize.bean); no registry serves Umeng
 * share. Each platform carries its name and the package of the app that serves it.
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxtimeline", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq"),
    SINA("sina", "com.sina.weibo"),
    LINE("line", "jp.naver.line.android"),
    MORE("more", null);

    private final String mName;
    private final String mPackageName;

    SHARE_MEDIA(String name, String packageName) {
        mName = name;
        mPackageName = packageName;
    }

    public String getName() {
        return mName;
    }

    /**
     * The package of the app that shares to this platform; null for MORE (the system chooser).
     */
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
