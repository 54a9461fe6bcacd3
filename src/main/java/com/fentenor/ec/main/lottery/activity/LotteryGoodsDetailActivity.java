package com.fentenor.ec.main.lottery.activity;

import android.content.Intent;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryGoodsDetailFragment;

/**
 * Proxy activity for a free-lottery goods page; the goods id ("GOODS_ID") and sku code
 * ("SKU_CODE") come from the extras it was started with.
 */
public class LotteryGoodsDetailActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Intent intent = getIntent();
        long goodsId = intent.getLongExtra("GOODS_ID", -1);
        String skuCode = intent.getStringExtra("SKU_CODE");
        return LotteryGoodsDetailFragment.newInstance(goodsId, skuCode);
    }
}
