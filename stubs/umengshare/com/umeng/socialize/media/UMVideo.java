package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's video media (com.umeng.socialize.media); no registry serves Umeng
 * share.
 */
public class UMVideo {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMVideo(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
