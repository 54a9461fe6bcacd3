/*
 * Binds the list of invalid cart entries: one header row of type 111 that shows a count, and item
 * rows of type 6 that show image, title and a cross-border flag, with a swipe menu to favorite or
 * delete. Both swipe actions post to the server through RestClient and parse the reply as a
 * BaseBean. A successful delete removes the entity from the adapter's data, rewrites the header's
 * COUNT and refreshes the whole list, then calls onItemChange on the optional listener. The code
 * expects the header entity to sit at index 0 of the data.
 */
package com.fentenor.ec.main.cart;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.recycler.MultipleViewHolder;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.ruffian.library.widget.RTextView;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.List;

/**
 * Describe:失效购物车 Adapter
 */
public class InvalidShopCartAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {
    /**
     * Optional listener; it stays null until setCartItemListener is called, and the delete handler
     * checks it before use.
     */
    private ICartItemListener mCartItemListener;

    public void setCartItemListener(ICartItemListener cartItemListener) {
        this.mCartItemListener = cartItemListener;
    }

    public InvalidShopCartAdapter(List<MultipleItemEntity> data) {
        super(data);
        // Type 111 is the header row; type 6 is an invalid item, the same code ShopCartAdapter
        // uses for its active rows.
        addItemType(111, R.layout.item_shop_cart_invalid_header);
        addItemType(6, R.layout.item_shop_cart_invalid);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final int itemType = helper.getItemViewType();
        switch (itemType) {
            case 6://失效购物车
                // These fields are cast straight from the entity, so the item must have been built
                // with each of them under the matching type.
                final long shopCartId = (long) item.getField(MultipleFields.SHOP_CART_ID);
                final long goodsId = (long) item.getField(MultipleFields.GOODS_ID);
                final String skuCode = (String) item.getField(MultipleFields.SKU_CODE);
                final String name = (String) item.getField(MultipleFields.NAME);
                final String imageUrl = (String) item.getField(MultipleFields.IMAGE_URL);
                final int goodsType = (int) item.getField(MultipleFields.GOODS_TYPE);

                final SimpleDraweeView goodsImage = (SimpleDraweeView)
                        helper.getView(R.id.iv_image);
                final RTextView crossBorderFlag = (RTextView) helper.getView(R.id.tv_cross_border_goods_flag);
                final AppCompatTextView title = (AppCompatTextView) helper.getView(R.id.tv_title);
                final SwipeHorizontalMenuLayout swipeHorizontalMenuLayout = (SwipeHorizontalMenuLayout) helper.getView(R.id.sml);
                final TextView collectBtn = (TextView) helper.getView(R.id.tv_item_collect);
                final TextView deleteBtn = (TextView) helper.getView(R.id.tv_item_delete);

                // The name is trimmed before display, so it must not be null.
                title.setText(name.trim());

                LatteImageLoader.loadImage(imageUrl, goodsImage,100);

                // Only goodsType 1 hides the cross-border flag; every other value shows it. Both
                // branches set visibility because recycled holders keep the previous row's state.
                if (goodsType == 1) {
                    crossBorderFlag.setVisibility(View.GONE);
                } else {
                    crossBorderFlag.setVisibility(View.VISIBLE);
                }

                //收藏
                collectBtn.setOnClickListener(v -> RestClient.builder()
                        .url("/blade-member/favorites/addFavorites")
                        .params("refGoodsId", goodsId)
                        .params("refSkuCode", skuCode)
                        .params("refMemberId", LatteCache.getUserId())
                        .success(response -> {
                            // The reply is parsed as BaseBean<String>. On success the menu closes
                            // and a fixed success toast shows; otherwise the server's msg is shown
                            // when a bean was parsed, and the menu closes in either case.
                            BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                            });
                            if (baseBean != null && baseBean.isSuccess()) {
                                swipeHorizontalMenuLayout.smoothCloseMenu(200);
                                if (mContext != null) {
                                    LatteToast.showSuccessful(mContext, "收藏成功");
                                }
                            } else {
                                if (mContext != null && baseBean != null) {
                                    LatteToast.showError(mContext, baseBean.msg);
                                }
                                swipeHorizontalMenuLayout.smoothCloseMenu(200);
                            }
                        })
                        .build()
                        .post());

                //删除购物车
                deleteBtn.setOnClickListener(v -> RestClient.builder()
                        .url("/blade-order/ordershopcart/remove")
                        .params("ids", shopCartId)
                        .success(response -> {
                            BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                            });
                            if (baseBean != null && baseBean.isSuccess()) {
                                swipeHorizontalMenuLayout.smoothCloseMenu(200);
                                // The count is taken before the removal: with the header plus 3
                                // items the size is 4, so j is 2, which is how many invalid items
                                // remain once this one is gone.
                                int j = getData().size() - 2;
                                getData().remove(item);
                                // Index 0 must be the header entity, since its COUNT feeds the
                                // "失效宝贝N件" text.
                                getData().get(0).setField(MultipleFields.COUNT, j);

                                // A full refresh makes the header rebind with the new count, not
                                // just the removed row.
                                notifyDataSetChanged();
                                if (mContext != null) {
                                    LatteToast.showSuccessful(mContext, baseBean.msg);
                                }
                                // Only a successful reply reaches this point; no error or failure
                                // handler is set, so a failed delete leaves the row and its open
                                // menu as they were.
                                if (mCartItemListener != null) {
                                    mCartItemListener.onItemChange();
                                }
                            }
                        })
                        .build()
                        .post());
                break;

            case 111:
                //失效宝贝
                final int invalidCount = (int) item.getField(MultipleFields.COUNT);
                helper.setText(R.id.tv_count, "失效宝贝" + invalidCount + "件");
                break;
            default:
                break;
        }
    }

}
