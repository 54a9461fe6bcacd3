/*
 * Builds the anchor page address by formatting the int "anchorId" argument into
 * H5Url.LIVE_ANCHOR_INFO.
 */
package com.fentenor.ec.main.live;

import com.fentenor.core.constant.H5Url;

/**
 * 主播主页（路由 /app/web 的 /app/liveAnchorInfo，参数 anchorId）
 */
public class LiveAnchorInfoWebFragment extends BaseLiveWebFragment {

    @Override
    protected String getUrl() {
        return String.format(H5Url.LIVE_ANCHOR_INFO, getArguments().getInt("anchorId"));
    }

}
