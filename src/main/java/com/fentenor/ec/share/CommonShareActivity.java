/*
 * Hosts one fragment: the intent extras, possibly null, go unchanged to
 * CommonShareFragment.newInstance as its arguments.
 */
package com.fentenor.ec.share;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 通用分享面板：启动参数（链接分享时的 CommonShareKeys.SHARE_BEAN）交给 CommonShareFragment；
 * 没有参数时分享粘性 ShareBitmapEvent 里的图片
 */
public class CommonShareActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return CommonShareFragment.newInstance(getIntent().getExtras());
    }
}
