/*
 * Shows the anchor agreement page in the live web container; newInstance attaches an empty
 * argument bundle and getUrl returns the fixed agreement URL.
 */
package com.fentenor.ec.main.live;

import android.os.Bundle;

import com.fentenor.core.constant.H5Url;

/**
 * 主播协议
 */
public class LiveAgreementFragment extends BaseLiveWebFragment {

    public static LiveAgreementFragment newInstance() {
        Bundle args = new Bundle();
        LiveAgreementFragment fragment = new LiveAgreementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getUrl() {
        return H5Url.LIVE_AGREEMENT;
    }


}
