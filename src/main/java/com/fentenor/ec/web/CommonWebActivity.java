/*
 * Hosts a web page whose root fragment is built from the launching intent's extras, so whatever
 * arguments the caller put in reach CommonWebFragment as they are.
 */
package com.fentenor.ec.web;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 通用web页面：把启动时的全部参数（URL、HTML_CONTENT、IS_SHOW_TOP_BAR 等）交给 CommonWebFragment
 */
public class CommonWebActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        // An intent started without extras gives null here; an empty Bundle is put in its place so
        // newInstance is never handed null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return CommonWebFragment.newInstance(bundle);
    }
}
