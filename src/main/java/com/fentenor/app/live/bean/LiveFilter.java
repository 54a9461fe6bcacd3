package com.fentenor.app.live.bean;

/**
 * One beauty filter: its thumbnail, the filter image handed to the pusher (-1 for "clear") and its name.
 */
public class LiveFilter {
    private final int resImage;
    private final int res;
    private final String name;

    public LiveFilter(int resImage, int res, String name) {
        this.resImage = resImage;
        this.res = res;
        this.name = name;
    }

    public int getResImage() {
        return resImage;
    }

    public int getRes() {
        return res;
    }

    public String getName() {
        return name;
    }
}
