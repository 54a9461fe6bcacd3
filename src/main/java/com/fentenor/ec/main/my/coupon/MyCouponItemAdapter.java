/*
 * Binds one CouponBean into a coupon row of a plain list. The coupon type decides whether a cash
 * amount or a discount is shown. The status picks the two background images, the stamp image and
 * the text colours. Each branch sets both visibilities and all seven colours because rows are
 * recycled and would otherwise keep the values of an earlier coupon.
 */
package com.fentenor.ec.main.my.coupon;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.CouponBean;

import java.util.List;

public class MyCouponItemAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    /**
     * Every item uses the single row layout; data is the starting list.
     */
    public MyCouponItemAdapter(List<CouponBean> data) {
        super(R.layout.fragment_my_coupon_item_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        // couponType 1 shows the cut price. Any other type shows a discount: the stored value is
        // divided by 10, so 85 is passed to formatPrice as 8.5.
        if (item.couponType == 1) {
            helper.setVisible(R.id.ll_money,true);
            helper.setVisible(R.id.ll_discount,false);
            helper.setText(R.id.tv_money, PriceUtils.formatPrice(item.cutPrice));
        } else {
            helper.setVisible(R.id.ll_money,false);
            helper.setVisible(R.id.ll_discount,true);
            helper.setText(R.id.tv_discount, PriceUtils.formatPrice(item.discount/10.00));
        }
        helper.setText(R.id.tv_rule, item.quotaDescribe);
        helper.setText(R.id.tv_title, item.couponTitle);
        // The validity period is the start and end times joined by a hyphen, exactly as they come
        // in the bean.
        helper.setText(R.id.tv_time, item.effectiveStartTime + "-" + item.effectiveEndTime);
        FrameLayout fl_left = helper.getView(R.id.fl_left);
        RelativeLayout rl_right = helper.getView(R.id.rl_right);
        ImageView iv_to_use = helper.getView(R.id.iv_to_use);
        // Statuses 0 and 1 share the normal backgrounds, with white value text and color_AD4F3C
        // for title and time. Status 0 hides the stamp, while status 1 shows the used stamp.
        switch (item.status) {
            case 0:
                fl_left.setBackgroundResource(R.mipmap.icon_coupon_left);
                rl_right.setBackgroundResource(R.mipmap.icon_coupon_right);
                iv_to_use.setVisibility(View.GONE);
                iv_to_use.setImageResource(R.mipmap.icon_coupon_into);
                //折扣
                helper.setTextColor(R.id.tv_discount,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_discount_flag,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_money_flag,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_money,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_rule,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext, R.color.color_AD4F3C));
                helper.setTextColor(R.id.tv_time,ContextCompat.getColor(mContext, R.color.color_AD4F3C));
                break;
            case 1:
                fl_left.setBackgroundResource(R.mipmap.icon_coupon_left);
                rl_right.setBackgroundResource(R.mipmap.icon_coupon_right);
                iv_to_use.setVisibility(View.VISIBLE);
                iv_to_use.setImageResource(R.mipmap.icon_coupon_used);
                //折扣
                helper.setTextColor(R.id.tv_discount,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_discount_flag,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_money_flag,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_money,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_rule,ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext, R.color.color_AD4F3C));
                helper.setTextColor(R.id.tv_time,ContextCompat.getColor(mContext, R.color.color_AD4F3C));
                break;
            case 3:
                // Expired coupons switch to the overdue backgrounds and stamp and use grey tones
                // for every text view.
                fl_left.setBackgroundResource(R.mipmap.icon_coupon_left_overdue);
                rl_right.setBackgroundResource(R.mipmap.icon_coupon_right_overdue);
                iv_to_use.setVisibility(View.VISIBLE);
                iv_to_use.setImageResource(R.mipmap.icon_coupon_overdue);
                //折扣
                helper.setTextColor(R.id.tv_discount,ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_discount_flag,ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_money_flag,ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_money,ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_rule,ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext, R.color.color_B7B7B7));
                helper.setTextColor(R.id.tv_time,ContextCompat.getColor(mContext, R.color.color_B7B7B7));
                break;
            // Any other status changes no background, stamp or colour, so a recycled row keeps the
            // look of the coupon it showed before.
            default:
                break;
        }
    }
}
