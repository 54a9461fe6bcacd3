/*
 * Binds a two-column grid of recommended goods and ads, using one layout per view type and taking
 * each item's column span from its SPAN_SIZE field. In convert, type 10 binds a goods entry from
 * MultipleFields and type 26 attaches a TTNativeExpressAd view. Type 16 shows either goods or an
 * advertisement from a RecommedGoodsItemBean. Types 10, 16 and 26 mirror their side padding by
 * whether their offset from the first goods position is odd or even, so the gap is split across
 * the two columns. Taps lead either to intoDetail, which opens the detail page and records a
 * click, or to clickCartEvent, which either opens detail or posts an add-to-cart request.
 */
package com.fentenor.ec.main.my;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.recycler.MultipleViewHolder;
import com.fentenor.core.ui.util.AfterSaleTextUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.cart.event.RefreshShopCartDataEvent;
import com.fentenor.ec.main.index.ADClickUtil;
import com.fentenor.ec.main.index.bean.RecommedGoodsItemBean;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.statistics.StatisticsUtils;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class RecommendGoodsAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> implements BaseQuickAdapter.SpanSizeLookup {
    /**
     * Host fragment; supplies the current activity and login state, and starts the detail
     * activity.
     */
    private LatteFragment mFragment;
    /**
     * Item padding in dp: items at an even offset use left and right in this order, and items at
     * an odd offset get them swapped.
     */
    private float mLeftSpace = 10;
    private float mRightSpace = 5;
    private float mTopSpace = 0;
    private float mBottomSpace = 10;
    /**
     * Layout position of the first type 10 or 16 item bound, recorded once while isFlagFirst is
     * false and never reset here; the parity of each item's offset from it picks the padding side.
     */
    private int mFirstPosition;
    private boolean isFlagFirst;
    /**
     * Entry type passed to StatisticsUtils.goodsClick each time a detail page opens;
     * setRecommendTypeId replaces this default.
     */
    private long mRecommendTypeId = StatisticsUtils.GoodsEntryType.FOR_YOU_RECOMMEND.getEntryType();
    /**
     * When true, a successful add-to-cart also posts RefreshShopCartDataEvent.
     */
    private boolean mIsUseInShopCart;

    public RecommendGoodsAdapter(List<MultipleItemEntity> data, LatteFragment fragment) {
        super(data);
        mFragment = fragment;
        init();
    }

    public void setRecommendTypeId(long recommendTypeId) {
        mRecommendTypeId = recommendTypeId;
    }

    /**
     * 用于购物车页面时，加入购物车成功后刷新购物车数据
     */
    public void setUseInShopCart(boolean flag) {
        mIsUseInShopCart = flag;
    }

    /**
     * Values are in dp and only affect items bound afterwards, because convert converts them to
     * pixels on each bind.
     */
    public void setPaddingSpace(float leftSpace, float topSpace, float rightSpace, float bottomSpace) {
        mLeftSpace = leftSpace;
        mTopSpace = topSpace;
        mRightSpace = rightSpace;
        mBottomSpace = bottomSpace;
    }

    /**
     * Type 11 gets a layout here but convert binds nothing for it. Registering this adapter as the
     * span lookup routes sizing through getSpanSize.
     */
    private void init() {
        addItemType(11, R.layout.layout_weinituijian);
        addItemType(10, R.layout.item_common_goods);
        addItemType(16, com.fentenor.core.ui.R.layout.item_recommend_goods);
        addItemType(26, R.layout.item_common_ttad);

        setSpanSizeLookup(this);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 10: {
                if (!isFlagFirst) {
                    // The first bound goods item fixes the reference position; both type 10 and
                    // type 16 can set it.
                    mFirstPosition = helper.getLayoutPosition();
                    isFlagFirst = true;
                }

                // With the first goods at position 1 and the default spacing, position 1 (offset
                // 0) gets 10dp left and 5dp right, and position 2 (offset 1) gets 5dp left and
                // 10dp right, so the outer edges get 10dp and the columns are 10dp apart.
                if ((helper.getLayoutPosition() - mFirstPosition) % 2 == 1) {
                    helper.itemView.setPadding(ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mTopSpace),
                            ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mBottomSpace));
                } else {
                    helper.itemView.setPadding(ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mTopSpace),
                            ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mBottomSpace));
                }
                SimpleDraweeView image = helper.getView(R.id.iv_image);
                ImageView shadeView = helper.getView(R.id.iv_shade);
                RTextView mTvCrossBoard = helper.getView(R.id.tv_cross_border_goods_flag);
                RTextView mTvPolicy = helper.getView(R.id.tv_policy);
                helper.setText(R.id.tv_title, item.getField(MultipleFields.NAME));

                helper.setText(R.id.tv_price, PriceUtils.formatPrice(item.getField(MultipleFields.PRICE)));
                int type1 = item.getField(MultipleFields.GOODS_TYPE);

                // INVISIBLE rather than GONE keeps the badge's space when there is no after-sale
                // text, so neighbouring cards line up.
                String policyText = AfterSaleTextUtil.getText(mContext, (String) item.getField(MultipleFields.AFTER_SALE_SERVICE));
                if (!StringUtils.isEmpty(policyText)) {
                    mTvPolicy.setText(policyText);
                    mTvPolicy.setVisibility(View.VISIBLE);
                } else mTvPolicy.setVisibility(View.INVISIBLE);

                // Goods type 1 hides the cross-border flag; every other value shows it.
                if (type1 == 1)
                    mTvCrossBoard.setVisibility(View.GONE);
                else mTvCrossBoard.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams imageParams = image.getLayoutParams();
                // Half the screen width less 30dp, which equals the default padding total of
                // 10+5+5+10; for example, 1080px with 30dp at 90px gives 495px.
                imageParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2;
                image.setLayoutParams(imageParams);

                // Passes the view's current laid-out height, not the height just set in the
                // params, which apply only on the next layout pass.
                LatteImageLoader.loadImage(item.getField(MultipleFields.IMAGE_URL), image.getHeight(), image);
                long goodsId = item.getField(MultipleFields.GOODS_ID);
                // goodsId is captured for this bind, so a recycled view takes the new item's id
                // when it is bound again.
                helper.itemView.setOnClickListener(v -> intoDetail(goodsId));

                ImageView ivAddCart = helper.getView(R.id.iv_add_to_cart);
                ivAddCart.setOnClickListener(v -> clickCartEvent(item));

                ViewGroup.LayoutParams shadeParam = shadeView.getLayoutParams();
                shadeParam.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2;
                shadeView.setLayoutParams(shadeParam);
                shadeView.setOnClickListener(v -> intoDetail(goodsId));

                break;
            }
            case 26:
                // Uses mFirstPosition without recording it, so it is 0 until a goods item has been
                // bound; positions before the reference give a remainder of -1 and fall to the
                // else branch.
                if ((helper.getLayoutPosition() - mFirstPosition) % 2 == 1) {
                    helper.itemView.setPadding(ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mTopSpace),
                            ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mBottomSpace));
                } else {
                    helper.itemView.setPadding(ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mTopSpace),
                            ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mBottomSpace));
                }
                FrameLayout adContainer = helper.getView(R.id.adContainer);
                TTNativeExpressAd mTTAd = item.getField(MultipleFields.ITEM_BEAN);
                View adView = mTTAd.getExpressAdView();
                // The container is cleared before attaching. If the ad view's parent was this
                // container, removeAllViews detaches it and it is added back. If it is still held
                // by another parent, it is not added, because a view may only have one parent.
                if (adView != null) {
                    adContainer.removeAllViews();
                    if (adView.getParent() == null) {
                        adContainer.addView(adView);
                    }
                }
                break;

            case 16:
                if (!isFlagFirst) {
                    mFirstPosition = helper.getLayoutPosition();
                    isFlagFirst = true;
                }

                if ((helper.getLayoutPosition() - mFirstPosition) % 2 == 1) {
                    helper.itemView.setPadding(ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mTopSpace),
                            ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mBottomSpace));
                } else {
                    helper.itemView.setPadding(ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mTopSpace),
                            ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mBottomSpace));
                }

                RFrameLayout itemAd = helper.getView(com.fentenor.core.ui.R.id.item_ad);
                LinearLayout itemGoods = helper.getView(com.fentenor.core.ui.R.id.item_goods);

                RecommedGoodsItemBean data = item.getField(MultipleFields.ITEM_BEAN);
                // dataType 1 is goods; any other value is shown as an advertisement in the same
                // cell.
                if (data.dataType == 1) {//商品
                    itemAd.setVisibility(View.GONE);
                    itemGoods.setVisibility(View.VISIBLE);
                    SimpleDraweeView goodsImage = helper.getView(com.fentenor.core.ui.R.id.iv_image);
                    ViewGroup.LayoutParams iParam = goodsImage.getLayoutParams();
                    // The height change edits the existing params object in place and has no
                    // setLayoutParams call after it.
                    iParam.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2;

                    helper.setText(com.fentenor.core.ui.R.id.tv_title, data.goodsShortName);

                    helper.setText(com.fentenor.core.ui.R.id.tv_price, PriceUtils.formatPrice(data.price));

                    LatteImageLoader.loadImage(data.pic1, goodsImage, 172);
                    itemGoods.setOnClickListener(v -> intoDetail(data.refGoodsId));

                    RTextView mTvCrossBoard = helper.getView(com.fentenor.core.ui.R.id.tv_cross_border_goods_flag);
                    if (data.goodsType == 1)
                        mTvCrossBoard.setVisibility(View.GONE);
                    else mTvCrossBoard.setVisibility(View.VISIBLE);

                    RTextView mTvPolicy = helper.getView(com.fentenor.core.ui.R.id.tv_policy);
                    String policyText = AfterSaleTextUtil.getText(mContext, data.afterSaleService);
                    if (!StringUtils.isEmpty(policyText)) {
                        mTvPolicy.setText(policyText);
                        mTvPolicy.setVisibility(View.VISIBLE);
                    } else mTvPolicy.setVisibility(View.INVISIBLE);

                    ImageView iv_add_to_cart = helper.getView(com.fentenor.core.ui.R.id.iv_add_to_cart);
                    // Uses the bean overload of clickCartEvent, which reads the SKU count and code
                    // from the bean instead of from MultipleFields.
                    iv_add_to_cart.setOnClickListener(v -> clickCartEvent(data));
                } else {//广告
                    itemAd.setVisibility(View.VISIBLE);
                    itemGoods.setVisibility(View.GONE);

                    ViewGroup.LayoutParams params = itemAd.getLayoutParams();
                    // The ad card is the image height, half the width less 30dp, plus 95dp.
                    params.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2 + ConvertUtils.dp2px(95);

                    SimpleDraweeView adImage = helper.getView(com.fentenor.core.ui.R.id.iv_ad_image);
                    LatteImageLoader.loadImage(data.advertisingImg, adImage, 172);

                    TextView mTvAdTitle = helper.getView(com.fentenor.core.ui.R.id.tv_ad_title);
                    if (!StringUtils.isEmpty(data.advertisingName))
                        mTvAdTitle.setText(data.advertisingName);
                    else mTvAdTitle.setText("");

                    // Copies the item's ad fields into an ADBean for ADClickUtil; the category
                    // name comes from advertisingGoodsShortName.
                    ADBean bean = new ADBean();
                    bean.id = data.id;
                    bean.advertisingCategoryId = data.advertisingCategoryId;
                    bean.advertisingCategoryLevel = data.advertisingCategoryLevel;
                    bean.advertisingCategoryName = data.advertisingGoodsShortName;
                    bean.isAdvertisingType = data.isAdvertisingType;
                    bean.advertisingUrl = data.advertisingUrl;
                    bean.advertisingGoods = data.advertisingGoods;
                    bean.brandId = data.brandId;
                    bean.brandName = data.brandName;

                    itemAd.setOnClickListener(v -> ADClickUtil.onClick(bean, mFragment.getCurrentActivity()));
                }
                break;
        }
    }

    /**
     * Releases all Jzvd videos before leaving the page. It then opens WebGoodsDetailActivity with
     * the id under "GOODS_ID" and records the click with mRecommendTypeId.
     */
    private void intoDetail(long goodsId) {
        Jzvd.releaseAllVideos();
        Intent intentDetail = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
        intentDetail.putExtra("GOODS_ID", goodsId);
        mFragment.startActivity(intentDetail);
        StatisticsUtils.goodsClick(goodsId, mRecommendTypeId);
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        return getData().get(position).getField(MultipleFields.SPAN_SIZE);
    }

    /**
     * 点击加入购物车事件
     */
    private void clickCartEvent(MultipleItemEntity item) {
        // Goods with more than one SKU open the detail page. Otherwise a logged-in user gets a
        // direct add of the item's single SKU, and when isLogin returns false nothing more happens
        // here.
        int skuCount = item.getField(MultipleFields.SKU_NUM);
        if (skuCount > 1) {
            long goodsId = item.getField(MultipleFields.GOODS_ID);
            intoDetail(goodsId);
        } else if (mFragment.isLogin()) {
            long goodsId = item.getField(MultipleFields.GOODS_ID);
            String skuCode = (String) item.getField(MultipleFields.SKU_CODE);
            addToCart(goodsId, skuCode);
        }
    }

    /**
     * 点击加入购物车事件
     */
    private void clickCartEvent(RecommedGoodsItemBean data) {
        // Same rule as the MultipleItemEntity overload, reading skuNum, refGoodsId and refSkuCode
        // from the bean.
        int skuCount = data.skuNum;
        if (skuCount > 1) {
            long goodsId = data.refGoodsId;
            intoDetail(goodsId);
        } else if (mFragment.isLogin()) {
            long goodsId = data.refGoodsId;
            String skuCode = data.refSkuCode;
            addToCart(goodsId, skuCode);
        }
    }

    private void addToCart(long goodsId, String skuCode) {
        // Posts a quantity of 1 for the given goods and SKU on behalf of the cached user id,
        // showing a loader on mContext while the request runs.
        RestClient.builder()
                .url("/blade-order/ordershopcart/addSkuCodeShopCart")
                .params("num", 1)
                .params("refGoodsId", goodsId)
                .params("refMemberId", LatteCache.getUserId())
                .params("skuCode", skuCode)
                .loader(mContext)
                .success(response -> {
                    LogUtils.eTag("addToCart", response);
                    // The response is parsed as BaseBean<String>; only isSuccess decides between
                    // the success and failure toasts.
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Every callback checks mContext before toasting, since the response can
                        // arrive after the adapter's context is gone.
                        if (mContext != null) {
                            LatteToast.showSuccessful(mContext, "已成功加入购物车");
                            if (mIsUseInShopCart) {
                                EventBusUtil.post(new RefreshShopCartDataEvent());
                            }
                        }
                    } else if (mContext != null) {
                        LatteToast.showError(mContext, "加入购物车失败");
                    }
                })
                .error((state, code, msg) -> {
                    // Transport or server errors show the message from the error callback
                    // directly.
                    if (mContext != null)
                        LatteToast.showError(mContext, msg);
                })
                .build()
                .post();
    }
}
