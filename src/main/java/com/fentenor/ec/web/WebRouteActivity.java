/*
 * Picks the root fragment of a routed web page by testing the "path" extra against fixed route
 * strings, one check per route. Some routes get a bare fragment, some get the whole bundle as
 * arguments, and two of those also have ARouter fill their fields from it. A null or unknown path
 * falls through to the generic web fragment, with "url" copied to "URL".
 */
package com.fentenor.ec.web;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fentenor.app.live.bean.GoodsDetailBean;
import com.fentenor.ec.detail.WebGoodsDetailFragment;
import com.fentenor.ec.main.live.LiveAgreementFragment;
import com.fentenor.ec.main.live.LiveAnchorInfoWebFragment;
import com.fentenor.ec.main.live.LiveAuthWebFragment;
import com.fentenor.ec.main.live.LiveGoodsListWebFragment;
import com.fentenor.ec.main.live.LiveGoodsPreviewWebFragment;
import com.fentenor.ec.main.live.LivePlayListWebFragment;
import com.fentenor.ec.main.live.LiveVipWebFragment;
import com.fentenor.core.fragments.LatteFragment;

/**
 * ARouter 路由 /app/web 的页面，按参数 "path" 给出根页面。/app/urlWeb（toSecondPage、直播 banner）打开参数 "url"
 * 的网页，其余参数照旧交给 CommonWebFragment；直播页面 /app/vipWeb、/app/agreementWeb、/app/goodsList（选取商品，参数注入其字段）、/app/auth、/app/liveList 各有其页面；
 * /app/preview/goodsList（预热页商品预览，参数同样注入）、/app/liveAnchorInfo（参数 anchorId 的主播页）也是；/app/liveGoodsInfo 打开参数 "data"（GoodsDetailBean）的商品详情
 */
public class WebRouteActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        // The extras are copied into a new Bundle, so the putString at the end does not alter the
        // intent's own extras; with no extras the empty Bundle fails every path check and the
        // generic page opens with a null URL.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        if ("/app/vipWeb".equals(bundle.getString("path"))) {
            return LiveVipWebFragment.newInstance();
        }
        if ("/app/agreementWeb".equals(bundle.getString("path"))) {
            return LiveAgreementFragment.newInstance();
        }
        if ("/app/auth".equals(bundle.getString("path"))) {
            return new LiveAuthWebFragment();
        }
        if ("/app/liveList".equals(bundle.getString("path"))) {
            return LivePlayListWebFragment.newInstance();
        }
        if ("/app/goodsList".equals(bundle.getString("path"))) {
            // isCreate, isEdit, isHaveGoods, roomId come in as route arguments (its $$ARouter$$Autowired)
            LiveGoodsListWebFragment fragment = new LiveGoodsListWebFragment();
            // setArguments must come before inject, because ARouter's inject fills the fragment's
            // autowired fields from its arguments; in the other order those fields would stay at
            // their defaults.
            fragment.setArguments(bundle);
            ARouter.getInstance().inject(fragment);
            return fragment;
        }
        if ("/app/preview/goodsList".equals(bundle.getString("path"))) {
            LiveGoodsPreviewWebFragment fragment = new LiveGoodsPreviewWebFragment();
            fragment.setArguments(bundle);
            ARouter.getInstance().inject(fragment);
            return fragment;
        }
        if ("/app/liveAnchorInfo".equals(bundle.getString("path"))) {
            // Unlike the two goods list routes, no inject runs here; the anchor page gets the
            // bundle, anchorId included, only as its arguments.
            LiveAnchorInfoWebFragment fragment = new LiveAnchorInfoWebFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        if ("/app/liveGoodsInfo".equals(bundle.getString("path"))) {
            GoodsDetailBean goods = bundle.getParcelable("data");
            long activityId;
            try {
                // An activity code that is null or does not parse as a long becomes -1, e.g.
                // "1203" gives 1203 and "A12" throws NumberFormatException and gives -1.
                activityId = goods.getActivityCode() == null ? -1 : Long.parseLong(goods.getActivityCode());
            } catch (NumberFormatException e) {
                activityId = -1;
            }
            return WebGoodsDetailFragment.newInstance(goods.getGoodsId(), activityId, goods.getSkuCode());
        }
        // Routes carry the address under lowercase "url"; it is copied under "URL", and every
        // other extra stays in the bundle for CommonWebFragment.
        bundle.putString("URL", bundle.getString("url"));
        return CommonWebFragment.newInstance(bundle);
    }
}
