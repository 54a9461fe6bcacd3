/*
 * Binds hot-goods records into grid cells and handles their two tap targets. Each bind sizes the
 * image, fills in title and formatted price, and loads the picture. A tap on the cell opens the
 * web detail screen for the goods id. A tap on the cart icon opens that same detail screen when
 * the item has several SKUs; otherwise, once the host fragment confirms login, it posts a one-unit
 * add-to-cart request and shows a toast with the outcome.
 */
package com.fentenor.ec.main.sort;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.sort.bean.OneLevelSortHotGoodsBean;

import java.util.List;

public class OneLevelSortHotGoodsAdapter extends BaseQuickAdapter<OneLevelSortHotGoodsBean, BaseViewHolder> {
    /**
     * Host fragment, consulted only for its login check before a direct add-to-cart.
     */
    private LatteFragment mFragment;

    public OneLevelSortHotGoodsAdapter(List<OneLevelSortHotGoodsBean> datas, LatteFragment fragment) {
        super(R.layout.fragment_one_level_sort_header_goods_gird_item, datas);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, OneLevelSortHotGoodsBean item) {
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        // Height is a third of screen width after 60dp of margins: on a 1080px screen at 3x
        // density, (1080 - 180) / 3 = 300px.
        params.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60)) / 3;
        ivImage.setLayoutParams(params);
        helper.setText(R.id.tv_title, item.goodsShortName);
        helper.setText(R.id.tv_price, PriceUtils.formatPriceWithSign(item.marketPrice));
        // getHeight() reports the last measured height, so the layout params set above only take
        // effect after the next layout pass.
        LatteImageLoader.loadImage(item.pic1, ivImage.getHeight(), ivImage);
        // Listeners are set again on every bind because recycled holders still carry the previous
        // item's handlers.
        helper.itemView.setOnClickListener(v -> intoDetail(item));
        helper.getView(R.id.iv_add_to_cart).setOnClickListener(v -> clickCartEvent(item));
    }

    private void intoDetail(OneLevelSortHotGoodsBean bean) {
        Intent intent = new Intent(mContext, WebGoodsDetailActivity.class);
        intent.putExtra("GOODS_ID", bean.refGoodsId);
        mContext.startActivity(intent);
    }

    private void clickCartEvent(OneLevelSortHotGoodsBean bean) {
        // Several SKUs means no single skuCode to send, so the user goes to the detail page; with
        // one SKU the item's own skuCode is added directly.
        if (bean.skuNum > 1) {
            intoDetail(bean);
        } else {
            if (mFragment.isLogin()) {
                addToCart(bean);
            }
        }
    }

    private void addToCart(OneLevelSortHotGoodsBean bean) {
        // Always adds a quantity of 1 for the cached user id; the loader tied to mContext shows
        // progress while the POST runs.
        RestClient.builder()
                .url("/blade-order/ordershopcart/addSkuCodeShopCart")
                .params("num", 1)
                .params("refGoodsId", bean.refGoodsId)
                .params("refMemberId", LatteCache.getUserId())
                .params("skuCode", bean.skuCode)
                .loader(mContext)
                .success(response -> {
                    LogUtils.eTag("addToCart", response);
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    // A toast appears only when the body parses and reports success; a parsed
                    // failure flag shows nothing.
                    if (baseBean != null && baseBean.isSuccess() && mContext != null) {
                        LatteToast.showSuccessful(mContext, "已成功加入购物车");
                    }
                })
                .error((code, status, message) -> {
                    if (mContext != null) {
                        // Transport or server errors surface their message as an error toast.
                        LatteToast.showError(mContext, message);
                    }
                })
                .build()
                .post();
    }
}
