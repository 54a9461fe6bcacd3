/*
 * Binds a mixed list of section titles and coupon cards. Each MultipleItemEntity's type picks the
 * layout, and its fields carry the data. Title rows read a string from TITLE. Coupon rows read a
 * CouponBean from ITEM_BEAN and show its value, rule, validity period and a status label with a
 * matching card background.
 */
package com.fentenor.ec.main.my.coupon;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.recycler.MultipleViewHolder;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.CouponBean;

import java.util.List;

public class MyCouponItemNewAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public MyCouponItemNewAdapter(List<MultipleItemEntity> data) {
        super(data);
        // Types are registered in the constructor so that both layouts exist before the first row
        // is bound.
        this.init();
    }

    // item type 1: section title, item type 2: coupon
    private void init() {
        addItemType(1, R.layout.fragment_my_coupon_item_title);
        addItemType(2, R.layout.fragment_my_coupon_item_new_item);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final int itemType = helper.getItemViewType();
        switch (itemType) {
            case 2:
                CouponBean couponBean = item.getField(MultipleFields.ITEM_BEAN);
                // couponType 1 shows the cut price. Other types show the discount divided by 10,
                // so 90 is passed to formatPrice as 9.0.
                if (couponBean.couponType == 1) {
                    helper.setVisible(R.id.ll_money,true);
                    helper.setVisible(R.id.ll_discount,false);
                    helper.setText(R.id.tv_money, PriceUtils.formatPrice(couponBean.cutPrice));
                } else {
                    helper.setVisible(R.id.ll_money,false);
                    helper.setVisible(R.id.ll_discount,true);
                    helper.setText(R.id.tv_discount, PriceUtils.formatPrice(couponBean.discount/10.00));
                }
                helper.setText(R.id.tv_rule, couponBean.quotaDescribe);
                helper.setText(R.id.tv_title, couponBean.couponTitle);
                // The validity text gets a fixed label prefix before the start and end times.
                helper.setText(R.id.tv_time, "使用期限：" + couponBean.effectiveStartTime + "-" + couponBean.effectiveEndTime);
                AppCompatTextView tv_status = helper.getView(R.id.tv_status);
                // Statuses 0, 1 and 3 set both the label and the card background. Any other value
                // leaves both as the recycled row last had them.
                switch (couponBean.status) {
                    case 0:
                        tv_status.setText("未使用");
                        helper.itemView.setBackgroundResource(R.mipmap.coupon_icon_item_bg_unused);
                        break;
                    case 1:
                        tv_status.setText("已使用");
                        helper.itemView.setBackgroundResource(R.mipmap.coupon_icon_item_bg_used);
                        break;
                    case 3:
                        tv_status.setText("已过期");
                        helper.itemView.setBackgroundResource(R.mipmap.coupon_icon_item_bg_overdue);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                final String title = item.getField(MultipleFields.TITLE);
                final TextView tv_title = helper.getView(R.id.tv_title);
                tv_title.setText(title);
                // The header at adapter position 0 gets 13dp of top padding instead of 3dp, so the
                // first section title sits lower than later ones; the 10dp left and 3dp bottom
                // padding are the same for all headers.
                if (helper.getAbsoluteAdapterPosition() == 0) {
                    tv_title.setPadding(SizeUtils.dp2px(10),SizeUtils.dp2px(13),0,SizeUtils.dp2px(3));
                } else {
                    tv_title.setPadding(SizeUtils.dp2px(10),SizeUtils.dp2px(3),0,SizeUtils.dp2px(3));
                }
                break;
            default:
                break;
        }
    }
}
