/*
 * Goods preview page whose URL is formatted from room id, anchor id, openId and anchor flag, in
 * that order.
 */
package com.fentenor.ec.main.live;

import com.fentenor.core.constant.H5Url;

/**
 * 商品预览
 */
public class LiveGoodsPreviewWebFragment extends BaseLiveWebFragment {
    String openId;
    int isAnchor;
    long roomId;
    long anchorId;


    @Override
    protected String getUrl() {
        return String.format(H5Url.GOODS_PREVIEW_LISE_WEB, roomId, anchorId, openId, isAnchor);
    }

}
