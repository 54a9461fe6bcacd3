/*
 * Bottom-sheet popup that inflates the video goods layout and limits its height to a share of the
 * window height.
 */
package com.fentenor.ec.main.index.video;

import android.content.Context;

import com.fentenor.ec.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class VideoGoodsPopup extends BottomPopupView {
    public VideoGoodsPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_video_goods;
    }

    /**
     * 最大高度为Window的 0.7
     */
    @Override
    protected int getMaxHeight() {
        // The product is truncated toward zero, so a 2001 px window gives 1400 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.7f);
    }
}
