/*
 * Renders the nested goods list that IndexSortDataConverter stores per category. Type-1 entries
 * are goods cards, and the type-2 entry is a footer that opens the category listing. Each bind
 * sizes the card from the screen width and wires the click handlers. A card tap goes through
 * intoDetail, while the cart button goes through clickCartEvent, which either opens the detail
 * page or calls addToCart to post to the cart endpoint. The LatteFragment passed in supplies the
 * activity for navigation and the login check.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.statistics.StatisticsUtils;

import java.util.List;

public class IndexSortGoodsAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    /**
     * Kept for the adapter's lifetime; intoDetail and clickCartEvent dereference it without a
     * check, so a null fragment would throw on those clicks.
     */
    private LatteFragment mFragment;

    public IndexSortGoodsAdapter(List<MultipleItemEntity> data, LatteFragment fragment) {
        super(data);
        this.mFragment = fragment;
        // These codes must match the setItemType values used by IndexSortDataConverter; entities
        // of any other type fall into the empty default branch of convert.
        addItemType(1, R.layout.index_item_floor_item);
        addItemType(2, R.layout.index_item_floor_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final long goodsId = item.getField(MultipleFields.GOODS_ID);
                final String imageUrl = item.getField(MultipleFields.IMAGE_URL);
                final String title = item.getField(MultipleFields.TITLE);
                final double price = item.getField(MultipleFields.PRICE);

                LinearLayout llItem = helper.getView(R.id.ll_item);
                SimpleDraweeView ivImage = helper.getView(R.id.iv_image);

                ViewGroup.LayoutParams layoutParams = llItem.getLayoutParams();
                // Three cards share the screen width after 50dp of total margin, and integer
                // division truncates the result. On a 1080px screen at density 3, dp2px(50) is
                // 150, so each card is (1080 - 150) / 3 = 310px wide.
                layoutParams.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50)) / 3;
                llItem.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams ivLayoutParams = ivImage.getLayoutParams();
                // The image height is the card width minus 12dp, which keeps the picture close to
                // square: 310 - 36 = 274px in the example above. The same height is passed to the
                // image loader.
                ivLayoutParams.height = layoutParams.width - ConvertUtils.dp2px(12);
                ivImage.setLayoutParams(ivLayoutParams);

                LatteImageLoader.loadImage(imageUrl, ivLayoutParams.height, ivImage);
                helper.setText(R.id.tv_title, title);
                helper.setText(R.id.tv_price, PriceUtils.formatPriceWithSign(price));

                // Listeners are set on every bind because holders are reused for other items.
                // goodsId is captured now, while the cart handler reads the entity's fields when
                // clicked.
                helper.itemView.setOnClickListener(v -> intoDetail(goodsId));

                final FrameLayout flAddToCart = helper.getView(R.id.fl_add_to_cart);
                flAddToCart.setOnClickListener(v -> clickCartEvent(item));

                break;
            case 2:
                // The footer's fields are read at click time, and any level other than 2 opens the
                // sub-list screen.
                helper.itemView.setOnClickListener(v -> {
                    //分级列表
                    final int level = item.getField(MultipleFields.LEVEL);
                    final long id = item.getField(MultipleFields.ID);
                    final String categoryName = item.getField(MultipleFields.NAME);
                    if (level == 2) {//打开二级列表
                        final Intent intent = new Intent(mContext, SortGoodsListActivity.class);
                        intent.putExtra("DATA_ID", id);
                        intent.putExtra("DATA_NAME", categoryName);
                        mContext.startActivity(intent);
                    } else {//打开三级列表
                        final Intent intent = new Intent(mContext, SortGoodsSubListActivity.class);
                        // A brand id of -1L is sent, with the category id passed as
                        // SECOND_LEVEL_ID.
                        intent.putExtra("BRAND_ID", -1L);
                        intent.putExtra("SECOND_LEVEL_ID", id);
                        intent.putExtra("TITLE_NAME", categoryName);
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    //进入到详情页面
    private void intoDetail(long goodsId) {
        // The intent is built from the fragment's current activity and started through the
        // fragment. A goods click is then recorded with the home-page category entry type.
        final Intent intent = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
        intent.putExtra("GOODS_ID", goodsId);
        mFragment.startActivity(intent);
        StatisticsUtils.goodsClick(goodsId, StatisticsUtils.GoodsEntryType.HOME_PAGE_DISPLAY_CATEGORY_GOODS.getEntryType());
    }

    private void clickCartEvent(MultipleItemEntity entity) {
        final int skuNum = entity.getField(MultipleFields.SKU_NUM);
        // Goods with more than one SKU open the detail page instead of being added. A single SKU,
        // or a missing skuNum that the converter stored as 0, takes the direct add path.
        if (skuNum > 1) {
            intoDetail(entity.getField(MultipleFields.GOODS_ID));
        } else {
            // When isLogin() returns false, this method does nothing further.
            if (mFragment.isLogin()) {
                addToCart(entity);
            }
        }
    }

    private void addToCart(MultipleItemEntity entity) {
        // Posts a quantity of 1 for the entity's goods id and SKU code under the cached user id,
        // passing the adapter's context to the request's loader.
        RestClient.builder()
                .url("/blade-order/ordershopcart/addSkuCodeShopCart")
                .params("num", 1)
                .params("refGoodsId", entity.getField(MultipleFields.GOODS_ID))
                .params("refMemberId", LatteCache.getUserId())
                .params("skuCode", entity.getField(MultipleFields.SKU_CODE))
                .loader(mContext)
                .success(s -> {
                    LogUtils.eTag("addToCart", s);
                    // The response is parsed as BaseBean<String>. A toast appears only for a
                    // non-null bean that reports success; a non-success result shows nothing here.
                    BaseBean cartBean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (cartBean != null) {
                        if (cartBean.isSuccess()) {
                            if (mContext != null) {
                                LatteToast.showSuccessful(mContext, "已成功加入购物车");
                            }
                        }
                    }
                })
                .error((code, status, msg) -> {
                    // Request errors show the returned message, skipped when no context is
                    // attached.
                    if (mContext != null) {
                        LatteToast.showError(mContext, msg);
                    }
                })
                .build()
                .post();
    }
}
