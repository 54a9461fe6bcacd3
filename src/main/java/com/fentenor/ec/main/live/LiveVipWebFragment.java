/*
 * VIP page for the live section: newInstance gives the fragment an empty argument bundle and
 * getUrl returns the fixed VIP URL, with all loading behavior inherited.
 */
package com.fentenor.ec.main.live;

import android.os.Bundle;

import com.fentenor.core.constant.H5Url;

/**
 * VIP
 */
public class LiveVipWebFragment extends BaseLiveWebFragment {

    public static LiveVipWebFragment newInstance() {
        Bundle args = new Bundle();
        LiveVipWebFragment fragment = new LiveVipWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getUrl() {
        return H5Url.LIVE_VIP_URL;
    }

}
