/*
 * Binds each order item, a MultipleItemEntity, into a row with a checkbox, a quantity stepper,
 * remark fields and price hints. The item's fields are the shared state. Taps, remark edits and
 * successful server replies write back into those fields. The owner reads them after
 * OnItemChangeListener fires, which happens after a selection toggle or a successful price
 * recalculation. A quantity change for dataType 0 first updates the cart on the server and then
 * recalculates the price. Any other dataType recalculates directly. COUNT and PRICE are committed
 * only when the price call succeeds. On failure the stepper falls back to the stored COUNT.
 */
package com.fentenor.ec.pay;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.util.AfterSaleTextUtil;
import com.fentenor.core.ui.widget.MinusPlusView;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.pay.bean.GoodsCalculatePriceBean;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ConfirmOrderAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    /**
     * Fires after the checkbox toggles and after calculatePrice stores a new price and count, so
     * the owner can recompute totals.
     */
    public interface OnItemChangeListener {
        void onItemChange();
    }

    private OnItemChangeListener mListener;

    private LatteFragment mFragment;

    /**
     * Used on the goods remark field. Returning "" drops the inserted text and shows a toast,
     * while null accepts it unchanged. The pattern is matched against the whole source, not only
     * start to end.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                LatteToast.showError(mContext, "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    public ConfirmOrderAdapter(LatteFragment fragment, List<MultipleItemEntity> data) {
        super(R.layout.item_confirm_order_goods, data);
        mFragment = fragment;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, final MultipleItemEntity item) {
        // Each field must hold a value of the cast type; a missing primitive field would fail when
        // it is unboxed.
        final long shopCartId = (long) item.getField(MultipleFields.SHOP_CART_ID);
        final long goodsId = (long) item.getField(MultipleFields.GOODS_ID);
        final String name = (String) item.getField(MultipleFields.NAME);
        final String imageUrl = (String) item.getField(MultipleFields.IMAGE_URL);
        final String goodsAttr = (String) item.getField(MultipleFields.GOODS_ATTR);
        final int count = (int) item.getField(MultipleFields.COUNT);
        final double price = (double) item.getField(MultipleFields.PRICE);
        final int inventory = (int) item.getField(MultipleFields.INVENTORY);
        final int dataType = (int) item.getField(MultipleFields.DATA_TYPE);
        final int goodsType = (int) item.getField(MultipleFields.GOODS_TYPE);
        final int limitedQuantity = (int) item.getField(MultipleFields.LIMITED_QUANTITY);
        final String activityId = (String) item.getField(MultipleFields.ACTIVITY_ID);
        String remark = (String) item.getField(MultipleFields.REMARK);
        final String remarkTips = (String) item.getField(MultipleFields.REMARK_TIPS);
        final boolean virtual = (boolean) item.getField(MultipleFields.VIRTUAL);


        // LIST must be non-null because its size is read below; an empty list hides the ladder
        // hint.
        final List<Double> priceList = (List<Double>) item.getField(MultipleFields.LIST);

        final String isLoop = (String) item.getField(MultipleFields.IS_LOOP);


        AppCompatImageView imageSelect = helper.getView(R.id.iv_select);
        SimpleDraweeView imgIcon = helper.getView(R.id.iv_item_image);
        AppCompatTextView tvItemTitle = helper.getView(R.id.tv_item_title);
        AppCompatTextView tvItemDesc = helper.getView(R.id.tv_item_desc);
        AppCompatTextView tvItemPrice = helper.getView(R.id.tv_item_price);
        MinusPlusView minusPlusView = helper.getView(R.id.minus_plus_view);
        RTextView tvCrossBorderGoodsFlag = helper.getView(R.id.tv_cross_border_goods_flag);
        RTextView tvPolicy = helper.getView(R.id.tv_policy);
        TextView tvLimitNum = helper.getView(R.id.tv_limit_num);
        EditText etRemark = helper.getView(R.id.et_remark);
        ImageView ivClearRemark = helper.getView(R.id.iv_clear_remark);

        LinearLayout llGoodsRemark = helper.getView(R.id.ll_goods_remark);
        LinearLayout llFortuneRemark = helper.getView(R.id.ll_fortune_remark);
        EditText etFortuneRemark = helper.getView(R.id.et_fortune_remark);

        AppCompatTextView tvLadderHint = helper.getView(R.id.tv_ladder_hint);

        // Views are reused across items, so the watchers added for the previous item are removed
        // before this item's remark is shown.
        TextWatcher oldRemarkWatcher = (TextWatcher) etRemark.getTag(R.id.et_remark);
        if (oldRemarkWatcher != null) etRemark.removeTextChangedListener(oldRemarkWatcher);
        TextWatcher oldFortuneWatcher = (TextWatcher) etFortuneRemark.getTag(R.id.et_fortune_remark);
        if (oldFortuneWatcher != null) etFortuneRemark.removeTextChangedListener(oldFortuneWatcher);

        // Virtual items show the remark field, hint and text from the item, and hide the goods
        // remark section; both fields write into the same REMARK field.
        if (virtual) {
            llGoodsRemark.setVisibility(View.GONE);
            llFortuneRemark.setVisibility(View.VISIBLE);
            etFortuneRemark.setHint(remarkTips);
            // This text is set after the old watcher is removed and before the new one is added,
            // so it writes back into no item.
            etFortuneRemark.setText(remark);
        } else {
            llGoodsRemark.setVisibility(View.VISIBLE);
            llFortuneRemark.setVisibility(View.GONE);
            etFortuneRemark.setHint("");
        }

        // NAME and GOODS_ATTR must be non-null, since both are trimmed.
        tvItemTitle.setText(name.trim());
        tvItemDesc.setText(goodsAttr.trim());
        // The stepper starts at the stored count and is capped at the inventory.
        minusPlusView.setText(count).setMaxCount(inventory);
        tvItemPrice.setText(PriceUtils.formatPrice(price));

        LatteImageLoader.loadImage(imageUrl,
                AutoSizeUtils.mm2px(mContext, 100),
                imgIcon);

        // As with the fortune field, this text is set with no watcher attached. The clear icon is
        // set by hand here because onTextChanged will not run for it.
        etRemark.setText(remark);
        if (StringUtils.isEmpty(remark)) {
            ivClearRemark.setVisibility(View.GONE);
        } else {
            ivClearRemark.setVisibility(View.VISIBLE);
        }

        //是否存在自定义阶梯价格
        if (priceList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("同笔订单，买的多省得多！");
            for (int i = 0; i < priceList.size(); i++) {
                sb.append("第");
                sb.append(i + 1);
                sb.append("件￥");
                sb.append(PriceUtils.formatPrice(priceList.get(i)));
                sb.append("，");
            }

            // Only "1" gives the text saying the price returns to the original beyond the
            // discounted quantity. Any other value, including null, gives the cycling text.
            if ("1".equals(isLoop)) {
                sb.append("超出优惠的数量，价格恢复原价");
            } else {
                sb.append("价格依次循环");
            }

            tvLadderHint.setVisibility(View.VISIBLE);
            tvLadderHint.setText(sb);
        } else {
            tvLadderHint.setVisibility(View.GONE);
            tvLadderHint.setText("");
        }


        String afterSaleText = AfterSaleTextUtil.getText(mContext, (String) item.getField(MultipleFields.AFTER_SALE_SERVICE));
        if (!StringUtils.isEmpty(afterSaleText)) {
            tvPolicy.setText(afterSaleText);
            tvPolicy.setVisibility(View.VISIBLE);
        } else {
            tvPolicy.setVisibility(View.GONE);
        }


        // Only goodsType 1 hides the flag; every other value shows it.
        if (goodsType == 1) {
            // 国内商品，隐藏“跨境商品”标识
            tvCrossBorderGoodsFlag.setVisibility(View.GONE);
        } else {
            tvCrossBorderGoodsFlag.setVisibility(View.VISIBLE);
        }

        boolean hasActivity = !StringUtils.isEmpty(activityId);
        // Shown only when an activity id is present and the limit is positive, for example 3 gives
        // "(每人限购3件)".
        if (hasActivity && limitedQuantity > 0) {
            tvLimitNum.setText("(" + "每人限购" + limitedQuantity + "件" + ")");
            tvLimitNum.setVisibility(View.VISIBLE);
        } else {
            tvLimitNum.setText("");
            tvLimitNum.setVisibility(View.GONE);
        }

        boolean selected = (boolean) item.getField(MultipleFields.IS_SELECTED);
        if (selected) {
            imageSelect.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
        } else {
            imageSelect.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
        }

        // The click reads IS_SELECTED again instead of using the captured selected value, which
        // would be stale after the first toggle.
        imageSelect.setOnClickListener(v -> {
            boolean selected1 = (boolean) item.getField(MultipleFields.IS_SELECTED);
            //用于修改勾选状态
            if (selected1) {
                imageSelect.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                item.setField(MultipleFields.IS_SELECTED, false);
            } else {
                imageSelect.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
                item.setField(MultipleFields.IS_SELECTED, true);
            }

            // 重新统计价格
            if (mListener != null) {
                mListener.onItemChange();
            }
        });

        if (virtual) minusPlusView.setClickable(false);
        else minusPlusView.setClickable(true);
        // The stepper's new count is not stored here; COUNT changes only when calculatePrice
        // succeeds. Any failure returns the stepper to the stored count.
        minusPlusView.setOnCountChangeListener(count1 -> {
            if (dataType == 0) {
                // For dataType 0 the cart line is updated on the server first, and the price is
                // recalculated only after that succeeds.
                RxHttp.postForm("/blade-order/ordershopcart/update/skuNum")
                        .add("id", shopCartId)
                        .add("memberId", LatteCache.getUserId())
                        .add("num", count1)
                        .add("skuCode", (String) item.getField(MultipleFields.SKU_CODE))
                        .add("goodsId", goodsId)
                        .asResponse(String.class)
                        .as(RxLife.asOnMain(mFragment))
                        .subscribe(s -> calculatePrice(activityId, item, count1, minusPlusView, tvItemPrice),
                                (OnError) error -> {
                                    minusPlusView.setText((Integer) item.getField(MultipleFields.COUNT));
                                    error.show(mContext);
                                });
            } else {
                calculatePrice(activityId, item, count1, minusPlusView, tvItemPrice);
            }
        });

        // The emoji filter runs first, then input is capped at 100 characters.
        InputFilter[] filter = {inputFilter, new InputFilter.LengthFilter(100)};
        etRemark.setFilters(filter);
        // Keeps the clear icon in step with the text and stores the trimmed text in REMARK after
        // every edit, so "  ab " is saved as "ab".
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClearRemark.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String etRemarkStr = etRemark.getText()
                        .toString();
                String remarkStr = etRemarkStr.trim();
                item.setField(MultipleFields.REMARK, remarkStr);
            }
        };
        etRemark.addTextChangedListener(remarkWatcher);
        // This tag is what the next bind of this recycled view reads to detach the watcher.
        etRemark.setTag(R.id.et_remark, remarkWatcher);


        // Clearing goes through the watcher, which hides the icon and stores "" in REMARK.
        ivClearRemark.setOnClickListener(v -> etRemark.setText(""));

        // Writes the trimmed fortune remark into REMARK, the same field the goods remark uses.
        TextWatcher fortuneWatcher = new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String etRemarkStr = etFortuneRemark.getText().toString();
                String remarkStr = etRemarkStr.trim();
                item.setField(MultipleFields.REMARK, remarkStr);
            }
        };
        etFortuneRemark.addTextChangedListener(fortuneWatcher);
        etFortuneRemark.setTag(R.id.et_fortune_remark, fortuneWatcher);
    }

    /**
     * Asks the server for the price of count units of the item's SKU, sending an empty activityId
     * when there is none. RxLife ties the request to mFragment and delivers the result on the main
     * thread.
     */
    private void calculatePrice(String activityId, final MultipleItemEntity item, int count,
                                MinusPlusView minusPlusView, AppCompatTextView tvItemPrice) {
        //根据购买数计算商品售价
        RxHttp.postForm("/blade-order/orderinfo/ext/calculatePrice")
                .add("skuCode", (String) item.getField(MultipleFields.SKU_CODE))
                .add("num", count)
                .add("refMemberId", LatteCache.getUserId())
                .add("activityId", StringUtils.isEmpty(activityId) ? "" : activityId)
                .asResponse(GoodsCalculatePriceBean.class)
                .as(RxLife.asOnMain(mFragment))
                .subscribe(o -> {
                    if (o != null) {
                        // PRICE is replaced by the server's goodsPrice before the row's price text
                        // is refreshed.
                        item.setField(MultipleFields.PRICE, o.goodsPrice);
                        tvItemPrice.setText(PriceUtils.formatPrice((double) item.getField(MultipleFields.PRICE)));
                        // COUNT is committed only here, so it always holds the last count the
                        // server accepted, and the revert paths use that value.
                        item.setField(MultipleFields.COUNT, count);

                        // 重新统计价格
                        if (mListener != null) {
                            mListener.onItemChange();
                        }

                        // A tip from the server is shown as a warning after the totals listener
                        // has run.
                        if (!StringUtils.isEmpty(o.tipsContent)) {
                            LatteToast.showWarn(mContext, o.tipsContent);
                        }

                    } else {
                        // A null response is treated like an error, and the stepper goes back to
                        // the stored count.
                        minusPlusView.setText((Integer) item.getField(MultipleFields.COUNT));
                    }
                }, (OnError) error -> {
                    minusPlusView.setText((Integer) item.getField(MultipleFields.COUNT));
                    error.show(mContext);
                });
    }
}
