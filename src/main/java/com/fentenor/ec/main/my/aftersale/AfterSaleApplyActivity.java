/*
 * Opens the after-sale application screen and forwards the order item it was started with to its
 * fragment.
 */
package com.fentenor.ec.main.my.aftersale;

import android.content.Intent;
import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 申请售后
 */

public class AfterSaleApplyActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Copied under the same key the fragment reads in onCreate. If the extra is absent, null
        // is stored and the fragment skips filling and loading.
        bundle.putSerializable("orderSellBean", intent.getSerializableExtra("orderSellBean"));
        AfterSaleApplyFragment fragment = AfterSaleApplyFragment.newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }
}
