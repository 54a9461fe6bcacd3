package com.fentenor.ec.main.index.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The video player of the shopping-video detail page: JiaoZi's standard player, with the title and
 * controls it brings.
 */
public class JXGVideoPlayer extends JzvdStd {

    public JXGVideoPlayer(Context context) {
        super(context);
    }

    public JXGVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
