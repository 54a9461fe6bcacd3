package com.fentenor.app.live.view.banner;

import android.content.Context;
import android.view.View;

/**
 * Builds the page view of one banner item.
 */
public interface HolderCreator {
    /**
     * @param index 页面位置
     * @param data  setPages 给的数据项
     */
    View createView(Context context, int index, Object data);
}
