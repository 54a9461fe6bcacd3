/*
 * Loads the fixed anchor authentication URL into the shared live web page.
 */
package com.fentenor.ec.main.live;

import com.fentenor.core.constant.H5Url;

/**
 * 主播认证
 */
public class LiveAuthWebFragment extends BaseLiveWebFragment {

    @Override
    protected String getUrl() {
        return H5Url.ANCHOR_AUTH;
    }

}
