/*
 * Hosts the goods detail fragment and turns the launch intent's extras into its arguments.
 */
package com.fentenor.ec.detail;

import android.content.Intent;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 商品详情页：启动参数 GOODS_ID（long），可选 ACTIVITY_ID（long）和 SKU_CODE
 */
public class WebGoodsDetailActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Intent intent = getIntent();
        // A missing goods or activity id arrives as -1, and a missing SKU code arrives as null.
        long goodsId = intent.getLongExtra(WebGoodsDetailFragment.GOODS_ID, -1);
        long activityId = intent.getLongExtra(WebGoodsDetailFragment.ACTIVITY_ID, -1);
        String skuCode = intent.getStringExtra(WebGoodsDetailFragment.SKU_CODE);
        return WebGoodsDetailFragment.newInstance(goodsId, activityId, skuCode);
    }
}
