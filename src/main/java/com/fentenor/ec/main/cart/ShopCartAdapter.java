/*
 * Binds the active cart rows (type 6) and keeps each row's choices inside its MultipleItemEntity:
 * IS_SELECTED in shopping mode and IS_EDIT_SELECTED in edit mode, with mIsEditStatus picking which
 * one the checkbox shows and toggles. Checkbox clicks flip the field for the current mode and
 * report through ICartItemListener, whose owner can then call getTotalPrice, which sums only
 * IS_SELECTED rows from COUNT, PRICE and an optional price list. Swipe actions post favorite and
 * remove requests; the quantity control first saves the new quantity and then asks for a
 * recalculated price, writing COUNT and PRICE back into the entity. The owning fragment is used to
 * open the goods detail screen.
 */
package com.fentenor.ec.main.cart;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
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
import com.fentenor.core.ui.widget.MinusPlusView;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.detail.event.RefreshGoodsDetailEvent;
import com.fentenor.ec.statistics.StatisticsUtils;
import com.ruffian.library.widget.RTextView;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.List;

/**
 * Describe:购物车Adapter
 */
public class ShopCartAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {
    /**
     * Supplies the activity and startActivity call for toGoodsDetail, so it must be attached when
     * a row's image or title is tapped.
     */
    private LatteFragment mFragment;

    public ShopCartAdapter(List<MultipleItemEntity> data, LatteFragment fragment) {
        super(data);
        this.mFragment = fragment;
        // Only type 6 is registered here; rows of other types get no layout of their own.
        addItemType(6, R.layout.item_shop_cart);
    }

    /**
     * Adds up the price of every IS_SELECTED row with PriceUtils.sum and PriceUtils.mul rather
     * than bare double arithmetic. Rows chosen only in edit mode do not count, and empty data
     * gives 0.00.
     */
    public double getTotalPrice() {
        final List<MultipleItemEntity> data = getData();
        int size = data.size();
        double totalPrice = 0.00;
        if (size > 0) {
            for (MultipleItemEntity entity : data) {
                boolean isSelected = (boolean) entity.getField(MultipleFields.IS_SELECTED);
                if (isSelected) {
                    final int count = entity.getField(MultipleFields.COUNT);
                    // LIST is an optional list of per-unit prices; when it is null or empty the
                    // row falls back to PRICE times COUNT.
                    List<Double> list = (List<Double>) entity.getField(MultipleFields.LIST);
                    String isLoop = (String) entity.getField(MultipleFields.IS_LOOP);

                    if (list != null && list.size() > 0) {
                        int loopSize = list.size();
                        double price = 0;
                        // With IS_LOOP "1" the list prices only the first loopSize units and the
                        // rest are charged at PRICE. For a list of [10, 8], PRICE 6 and COUNT 3
                        // the row is 10 + 8 + 6 × 1 = 24; with COUNT 2 it is 10 + 8 = 18.
                        if ("1".equals(isLoop)) {
                            if (count <= loopSize) {
                                for(int i = 0; i < count; i++){
                                    price = PriceUtils.sum(price, list.get(i));
                                }
                            } else {
                                double price1 = 0;
                                for(int i = 0; i < loopSize; i++){
                                    price1 = PriceUtils.sum(price1, list.get(i));
                                }
                                double price2 = (double) entity.getField(MultipleFields.PRICE);
                                price = PriceUtils.sum(price1, PriceUtils.mul(price2,(count - loopSize)));

                            }
                        } else {
                            // Any other IS_LOOP value repeats the list as a cycle. For [10, 8] and
                            // COUNT 5 the loop adds 18 twice, leaving 1 unit, and the remainder
                            // step adds list[0], giving 46. A COUNT of 0 skips both steps and adds
                            // nothing.
                            int totalCount = count;
                            while (totalCount >= loopSize){
                                for(int i = 0; i < loopSize; i++){
                                    price = PriceUtils.sum(price, list.get(i));
                                }
                                totalCount = totalCount - loopSize;
                            }
                            // The leftover units, always fewer than loopSize, take prices from the
                            // start of the list.
                            if (totalCount > 0){
                                for(int i = 0; i < totalCount; i++){
                                    price = PriceUtils.sum(price, list.get(i));
                                }
                            }
                        }
                        totalPrice = PriceUtils.sum(totalPrice, price);
                    } else {
                        // A row with no list is PRICE × COUNT, e.g. 12.5 × 2 = 25.
                        final double price = entity.getField(MultipleFields.PRICE);
                        totalPrice = PriceUtils.sum(totalPrice, PriceUtils.mul(price, count));
                    }

                }
            }
            return totalPrice;
        }
        return totalPrice;
    }

    /*全选购物车*/
    public void setIsSelectedAll(boolean isSelected) {
        // Sets IS_SELECTED on every row to the requested value, except rows with no stock or a
        // status other than STATUS_2, which are always cleared. An empty or null list does nothing
        // and does not call the listener.
        final List<MultipleItemEntity> data = getData();
        if (data != null && data.size() > 0) {
            for (MultipleItemEntity entity : data) {
                final int inventory = entity.getField(MultipleFields.INVENTORY);
                final int saleStatus = entity.getField(MultipleFields.SALE_STATUS);

                // For example, selecting all on a row with inventory 0, or with status STATUS_1,
                // still leaves it unselected, which keeps it out of getTotalPrice.
                if (inventory > 0 && saleStatus == SaleStatus.STATUS_2) {
                    entity.setField(MultipleFields.IS_SELECTED, isSelected);
                } else {
                    entity.setField(MultipleFields.IS_SELECTED, false);
                }
            }
            notifyDataSetChanged();

            // onItemChange runs after the flags are written, so a total taken by the listener sees
            // the new selection.
            if (mCartItemListener != null) {
                mCartItemListener.onItemChange();
            }
        }
    }

    public void setIsEditSelectedAll(boolean isSelected) {
        // Unlike the shopping-mode version, edit selection applies to every row whatever its stock
        // or status, and no listener is called; the caller keeps its own select-all control in
        // step.
        final List<MultipleItemEntity> data = getData();
        if (data != null && data.size() > 0) {
            for (MultipleItemEntity entity : data) {
                entity.setField(MultipleFields.IS_EDIT_SELECTED, isSelected);
            }
            notifyDataSetChanged();
        }
    }

    //是否是管理模式
    private boolean mIsEditStatus;

    //设置管理模式  / 购物模式
    public void setIsEditStatus(boolean isEditStatus) {
        // Both directions clear every IS_EDIT_SELECTED flag but leave IS_SELECTED alone, so going
        // back to shopping mode restores the earlier picks. The flag is read again by convert and
        // toGoodsDetail, and the full refresh rebinds every checkbox for the new mode.
        this.mIsEditStatus = isEditStatus;

        final List<MultipleItemEntity> data = getData();
        if (data != null && data.size() > 0) {
            for (MultipleItemEntity entity : data) {
                entity.setField(MultipleFields.IS_EDIT_SELECTED, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stays null until setCartItemListener is called; every call site checks it first.
     */
    private ICartItemListener mCartItemListener;

    public void setCartItemListener(ICartItemListener itemListener) {
        this.mCartItemListener = itemListener;
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final int itemType = helper.getItemViewType();
        switch (itemType) {
            case 6://购物车
                final long shopCartId = (long) item.getField(MultipleFields.SHOP_CART_ID);
                final long goodsId = (long) item.getField(MultipleFields.GOODS_ID);
                final String skuCode = (String) item.getField(MultipleFields.SKU_CODE);
                final String name = (String) item.getField(MultipleFields.NAME);
                final String imageUrl = (String) item.getField(MultipleFields.IMAGE_URL);
                final String goodsAttr = (String) item.getField(MultipleFields.GOODS_ATTR);
                // COUNT is read only for the first display; the listeners further down read it
                // again from the entity because it changes after binding.
                int count = (int) item.getField(MultipleFields.COUNT);
                final double price = (double) item.getField(MultipleFields.PRICE);
                final int inventory = (int) item.getField(MultipleFields.INVENTORY);
                final int saleStatus = (int) item.getField(MultipleFields.SALE_STATUS);
                final int goodsType = (int) item.getField(MultipleFields.GOODS_TYPE);
                final int limitedQuantity = (int) item.getField(MultipleFields.LIMITED_QUANTITY);
                final String activityId = (String) item.getField(MultipleFields.ACTIVITY_ID);

                AppCompatImageView selectBtn;
                AppCompatTextView title;
                AppCompatTextView desc;
                AppCompatTextView priceText;
                SimpleDraweeView goodsImage;
                MinusPlusView minusPlusView;
                final TextView inventoryHint;
                final SwipeHorizontalMenuLayout swipeHorizontalMenuLayout;
                final TextView collectBtn;
                final TextView deleteBtn;
                final RTextView crossBorderFlag;
                final AppCompatImageView soldOutIcon;
                final AppCompatImageView offShelfIcon;
                final RTextView policyView;
                final TextView limitNumView;
                goodsImage = (SimpleDraweeView)
                        helper.getView(R.id.image_item_shop_cart);
                crossBorderFlag = (RTextView) helper.getView(R.id.tv_cross_border_goods_flag);
                selectBtn = (AppCompatImageView) helper.getView(R.id.icon_item_shop_cart);
                soldOutIcon = (AppCompatImageView) helper.getView(R.id.iv_sold_out);//这个是售罄
                offShelfIcon = (AppCompatImageView) helper.getView(R.id.iv_off_shelf);//下架
                title = (AppCompatTextView) helper.getView(R.id.tv_item_shop_cart_title);
                desc = (AppCompatTextView) helper.getView(R.id.tv_item_shop_cart_desc);
                priceText = (AppCompatTextView) helper.getView(R.id.tv_item_shop_cart_price);
                minusPlusView = (MinusPlusView) helper.getView(R.id.minus_plus_view);
                inventoryHint = (TextView) helper.getView(R.id.tv_inventory_hint);
                swipeHorizontalMenuLayout = (SwipeHorizontalMenuLayout) helper.getView(R.id.sml);
                collectBtn = (TextView) helper.getView(R.id.tv_item_collect);
                deleteBtn = (TextView) helper.getView(R.id.tv_item_delete);
                policyView = helper.getView(R.id.tv_policy);
                limitNumView = helper.getView(R.id.tv_limit_num);

                title.setText(name.trim());
                desc.setText(goodsAttr.trim());
                // The control's maximum is the current stock, so it cannot go above inventory.
                minusPlusView
                        .setText(count)
                        .setMaxCount(inventory);
                // Passes true for any row whose status is not STATUS_2.
                minusPlusView.setSaleStatus(saleStatus != SaleStatus.STATUS_2);
                priceText.setText(PriceUtils.formatPrice(price));

                LatteImageLoader.loadImage(imageUrl, goodsImage,100);
                final String afterSaleService = item.getField(MultipleFields.AFTER_SALE_SERVICE);
                // The after-sale text comes from the AFTER_SALE_SERVICE field; an empty result
                // hides the policy label.
                String text = AfterSaleTextUtil.getText(mContext, afterSaleService);
                // Each branch sets both the text and the visibility, because a recycled holder
                // carries the previous row's values.
                if (!StringUtils.isEmpty(text)) {
                    policyView.setText(text);
                    policyView.setVisibility(View.VISIBLE);
                } else {
                    policyView.setText("");
                    policyView.setVisibility(View.GONE);
                }

                if (goodsType == 1) {
                    crossBorderFlag.setVisibility(View.GONE);
                } else {
                    crossBorderFlag.setVisibility(View.VISIBLE);
                }

                // The limit label shows only for a row with a non-empty ACTIVITY_ID and a positive
                // limit, e.g. a limit of 2 gives "(每人限购2件)".
                if(!StringUtils.isEmpty(activityId) && limitedQuantity > 0){
                    limitNumView.setText("(每人限购" + limitedQuantity +  "件)");
                    limitNumView.setVisibility(View.VISIBLE);
                } else {
                    limitNumView.setText("");
                    limitNumView.setVisibility(View.GONE);
                }

                // STATUS_2 is the on-sale branch; any other status is drawn as off shelf with no
                // stock hint.
                if (saleStatus == SaleStatus.STATUS_2) {
                    //上架
                    offShelfIcon.setVisibility(View.GONE);
                    // Any stock below 10 shows the hint, e.g. 3 gives "仅剩3件"; a stock of 0 gives
                    // "仅剩0件" alongside the sold-out icon.
                    if (inventory < 10) {
                        inventoryHint.setText("仅剩" + inventory + "件");
                    } else {
                        inventoryHint.setText("");
                    }
                    if (inventory <= 0) {
                        //售罄
                        soldOutIcon.setVisibility(View.VISIBLE);
                        // In shopping mode a sold-out checkbox is disabled, matching
                        // setIsSelectedAll, which never selects such rows; edit mode keeps it
                        // enabled.
                        if (mIsEditStatus) {
                            selectBtn.setEnabled(true);
                        } else {
                            selectBtn.setEnabled(false);
                        }
                    } else {
                        soldOutIcon.setVisibility(View.GONE);
                        selectBtn.setEnabled(true);
                    }
                } else {
                    //下架
                    offShelfIcon.setVisibility(View.VISIBLE);
                    inventoryHint.setText("");
                    // Off-shelf rows follow the same rule as sold-out ones: selectable only in
                    // edit mode.
                    if (mIsEditStatus) {
                        selectBtn.setEnabled(true);
                    } else {
                        selectBtn.setEnabled(false);
                    }
                }

                final boolean isSelected = (boolean) item.getField(MultipleFields.IS_SELECTED);
                final boolean isEditSelected = (boolean) item.getField(MultipleFields.IS_EDIT_SELECTED);
                // The icon follows the flag for the current mode only, so the other mode's choice
                // stays hidden but stored.
                if (mIsEditStatus) {
                    //编辑模式
                    if (isEditSelected) {
                        selectBtn.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
                    } else {
                        selectBtn.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                    }
                } else {
                    //购物模式
                    if (isSelected) {
                        selectBtn.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
                    } else {
                        selectBtn.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                    }
                }

                final AppCompatImageView finalSelectBtn = selectBtn;
                // The flags are read from the entity at click time, not from the values captured
                // at binding, because an earlier click on the same bound row changes the field
                // without rebinding. The icon is set directly and no refresh is requested.
                selectBtn.setOnClickListener((View v) -> {
                    final boolean isSelectedStatus = (boolean) item.getField(MultipleFields.IS_SELECTED);
                    final boolean isEditSelectedStatus = (boolean) item.getField(MultipleFields.IS_EDIT_SELECTED);
                    if (mIsEditStatus) {
                        //编辑模式状态
                        if (isEditSelectedStatus) {
                            finalSelectBtn.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                            item.setField(MultipleFields.IS_EDIT_SELECTED, false);
                        } else {
                            finalSelectBtn.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
                            item.setField(MultipleFields.IS_EDIT_SELECTED, true);
                        }
                        // Edit-mode toggles only resync the edit select-all state; they never
                        // change the total, since getTotalPrice reads IS_SELECTED.
                        if (mCartItemListener != null) {
                            mCartItemListener.editSelectAllStatus();
                        }
                    } else {
                        //购物模式状态
                        if (isSelectedStatus) {
                            finalSelectBtn.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                            item.setField(MultipleFields.IS_SELECTED, false);
                        } else {
                            finalSelectBtn.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
                            item.setField(MultipleFields.IS_SELECTED, true);
                        }
                        if (mCartItemListener != null) {
                            // onItemChange runs before selectAllStatus, both after the new flag is
                            // stored.
                            mCartItemListener.onItemChange();
                            mCartItemListener.selectAllStatus();
                        }
                    }
                });

                //收藏
                collectBtn.setOnClickListener(v -> RestClient.builder()
                        .url("/blade-member/favorites/addFavorites")
                        .params("refGoodsId", goodsId)
                        .params("refSkuCode", skuCode)
                        .params("refMemberId", LatteCache.getUserId())
                        .success(response -> {
                            // The reply is parsed as BaseBean<String>; the menu closes on success
                            // and on a rejected reply, and the server's msg is shown only when a
                            // bean was parsed.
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
                            // Only a parsed, successful reply removes the row; there is no header
                            // to update here, unlike the invalid list.
                            BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                            });
                            if (baseBean != null && baseBean.isSuccess()) {
                                swipeHorizontalMenuLayout.smoothCloseMenu(200);
                                // The entity captured at binding is removed by identity, followed
                                // by a full refresh.
                                getData().remove(item);
                                notifyDataSetChanged();
                                if (mContext != null) {
                                    LatteToast.showSuccessful(mContext, baseBean.msg);
                                }
                                if (mCartItemListener != null) {
                                    mCartItemListener.onItemChange();
                                }
                                //刷新商品详情页
                                EventBusUtil.post(new RefreshGoodsDetailEvent());
                            }
                        })
                        .build()
                        .post());
                //加减器设置
                minusPlusView.setOnCountChangeListener(count1 -> {
                    //,此处判断客户端有无改变购物车数量,若改变,请求服务器修改
                    final int oldCount = (int) item.getField(MultipleFields.COUNT);
                    // Returns early when the reported value equals the stored COUNT, so an
                    // unchanged quantity sends no request.
                    if (count1 == oldCount) {
                        return;
                    }
                    // There are two steps: the quantity is saved first, then the price is fetched
                    // for the new quantity. COUNT is stored once the quantity is saved, PRICE once
                    // the price arrives.
                    RestClient.builder()
                            .url("/blade-order/ordershopcart/update/skuNum")
                            .params("id", shopCartId)
                            .params("memberId", LatteCache.getUserId())
                            .params("num", count1)
                            .params("skuCode", item.getField(MultipleFields.SKU_CODE))
                            .params("goodsId", item.getField(MultipleFields.GOODS_ID))
                            .success(response -> {
                                BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                                });
                                if (baseBean != null) {
                                    if (baseBean.isSuccess()) {
                                        // COUNT takes the new value before the price request, so
                                        // every reset from here on shows count1, not the earlier
                                        // quantity.
                                        item.setField(MultipleFields.COUNT, count1);
                                        RestClient.builder()
                                                .url("/blade-order/orderinfo/calculatePrice")
                                                .params("skuCode", item.getField(MultipleFields.SKU_CODE))
                                                .params("num", count1)
                                                .params("refMemberId", LatteCache.getUserId())
                                                .success(response1 -> {
                                                    // Logs the raw price reply under the tag "tag".
                                                    LogUtils.eTag("tag", response1);
                                                    BaseBean baseBean1 = JSON.parseObject(response1, new TypeReference<BaseBean<String>>() {
                                                    });
                                                    if (baseBean1 != null && baseBean1.isSuccess()) {
                                                        // The data must be a numeric string, or parseDouble
                                                        // throws. An empty value resets the control to COUNT.
                                                        if (!StringUtils.isEmpty((CharSequence) baseBean1.data)) {
                                                            // For example a data value of "39.80" is stored as
                                                            // 39.8 in PRICE, and the label is redrawn from the
                                                            // stored value.
                                                            item.setField(MultipleFields.PRICE, Double.parseDouble((String) baseBean1.data));
                                                            priceText.setText(
                                                                    PriceUtils.formatPrice((double) item.getField(MultipleFields.PRICE))
                                                            );
                                                            // COUNT is written again after the price is stored,
                                                            // so listeners see a consistent pair.
                                                            item.setField(MultipleFields.COUNT, count1);
                                                            if (mCartItemListener != null) {
                                                                mCartItemListener.onItemChange();
                                                            }
                                                        } else {
                                                            // COUNT already holds count1 here, so the control
                                                            // stays at the new quantity and PRICE keeps its
                                                            // earlier value.
                                                            minusPlusView.setText((int) item.getField(MultipleFields.COUNT));
                                                        }
                                                    } else {
                                                        minusPlusView.setText((int) item.getField(MultipleFields.COUNT));
                                                    }
                                                })
                                                .error((code, code2, msg) -> {
                                                    // The error callback shows the server's msg before
                                                    // the control is reset; the failure callback only
                                                    // resets it.
                                                    if (mContext != null) {
                                                        LatteToast.showError(mContext, msg);
                                                    }
                                                    minusPlusView.setText((int) item.getField(MultipleFields.COUNT));
                                                })
                                                .failure(() -> minusPlusView.setText((int) item.getField(MultipleFields.COUNT)))
                                                .build()
                                                .post();
                                    } else {
                                        // A rejected update leaves COUNT unchanged, so the control
                                        // reverts; e.g. stepping from 3 to 4 and being refused
                                        // shows 3 again.
                                        minusPlusView.setText((int) item.getField(MultipleFields.COUNT));
                                        if (mContext != null) {
                                            LatteToast.showError(mContext, baseBean.msg);
                                        }
                                    }
                                } else {
                                    // An unparsable reply also reverts the control to the stored
                                    // COUNT, without a toast.
                                    minusPlusView.setText((int) item.getField(MultipleFields.COUNT));
                                }
                            })
                            .error((code, code2, msg) -> {
                                // Error and failure of the update request both put the control
                                // back to the stored, unchanged COUNT.
                                if (mContext != null) {
                                    LatteToast.showError(mContext, msg);
                                }
                                minusPlusView.setText((int) item.getField(MultipleFields.COUNT));
                            })
                            .failure(() -> minusPlusView.setText((int) item.getField(MultipleFields.COUNT)))
                            .build()
                            .post();
                });
                // Tapping the image or the title leads to the same detail screen, and both are
                // ignored in edit mode.
                goodsImage.setOnClickListener(v -> {
                    toGoodsDetail(goodsId);
                });
                title.setOnClickListener(v -> {
                    toGoodsDetail(goodsId);
                });
                break;

            default:
                break;
        }
    }

    private void toGoodsDetail(long refGoodsId) {
        // Does nothing in edit mode. Otherwise it opens WebGoodsDetailActivity with the goods id
        // under the "GOODS_ID" extra, started through the fragment, and records a goods click with
        // the shopping-cart entry type.
        if (!mIsEditStatus) {
            Intent intent = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
            intent.putExtra("GOODS_ID", refGoodsId);
            mFragment.startActivity(intent);
            StatisticsUtils.goodsClick(refGoodsId, StatisticsUtils.GoodsEntryType.SHOPPING_CART.getEntryType());
        }
    }

}
