/*
 * Reuses the web goods detail page for lottery activity goods. It adds an activity type parameter
 * to the page address and a bridge that reports the lucky flag to the page.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fentenor.ec.detail.WebGoodsDetailFragment;
import com.fentenor.ec.web.BaseWebFragment;

/**
 * 抽免单全名 活动商品主页
 *
 */
public class LotteryGoodsDetailFragment extends WebGoodsDetailFragment {

    /**
     * Packs the goods id and code into the arguments under GOODS_ID and SKU_CODE before the
     * fragment is attached.
     */
    public static LotteryGoodsDetailFragment newInstance(long id, String shopsCode) {
        Bundle bundle = new Bundle();
        bundle.putLong("GOODS_ID", id);
        bundle.putString("SKU_CODE", shopsCode);
        LotteryGoodsDetailFragment fragment = new LotteryGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getUrl() {

        // Appends with an ampersand, so the parent's address must already carry a query string.
        return super.getUrl() + "&activityType=10";
    }

    class LotteryGoodsDetailInterface extends BaseWebFragment.AndroidInterface {
        /**
         * 获取参数
         */
        @JavascriptInterface
        public int isLucky() {
            return 1;
        }
    }

    @Override
    public BaseWebFragment.AndroidInterface initAndroidInterface() {
        return new LotteryGoodsDetailInterface();
    }
}
