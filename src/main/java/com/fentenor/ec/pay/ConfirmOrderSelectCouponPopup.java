/*
 * Shows a bottom-sliding popup that lists the order's coupons and reports the user's choice
 * through EventBusUtil instead of a return value. The caller fills the list with updateData, and
 * getCouponNum counts how many entries are usable. Tapping a usable row records its position in
 * mSelectPosition, redraws the list so only that row is checked, posts the chosen CouponBean and
 * closes the popup. Tapping the "not used" row clears the selection, posts a NotUsedCouponEvent
 * and closes the popup. The adapter's convert reads mSelectPosition on every bind, so the popup
 * and its inner adapter share that one field.
 */
package com.fentenor.ec.pay;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.CouponBean;
import com.fentenor.ec.pay.event.NotUsedCouponEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RCheckBox;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ConfirmOrderSelectCouponPopup extends BasePopupWindow {

    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private CouponAdapter mAdapter;

    private LinearLayout mLlNotUsed;
    private RCheckBox mCbNotUsed;

    /**
     * Holds the adapter position of the chosen coupon, or -1 when none is chosen. convert checks a
     * row only when its layout position equals this value, so at most one row is checked at a
     * time.
     */
    private int mSelectPosition = -1;//当前选中的Item不可用-1，可用只选中一个

    public ConfirmOrderSelectCouponPopup(Context context) {
        super(context);
        // The adapter is created before initView because initView attaches it to the RecyclerView.
        // Swapping these two steps would attach a null adapter.
        mAdapter = new CouponAdapter(new ArrayList<>());
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_confirm_order_select_coupon);
    }

    /**
     * Looks up views in the content built by onCreateContentView, so it can only run after
     * super(context) has created that content.
     */
    private void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLlNotUsed = findViewById(R.id.ll_not_used);
        mCbNotUsed = findViewById(R.id.cb_not_used);

        // The right title action only dismisses the popup and posts nothing, so the caller's
        // current coupon choice is kept.
        mTitleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onRightClick(View v) {
                dismiss();
            }
        });
        LinearLayoutManager managaer = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(managaer);
        // Adds a transparent 15dp gap between coupon cards.
        mRecyclerView.addItemDecoration(BaseDecoration.create(ContextCompat.getColor(getContext(), R.color.color_transparent), ConvertUtils.dp2px(15)));
        mRecyclerView.setAdapter(mAdapter);
        // Clears the selection and redraws before posting, so no row stays checked if the popup is
        // shown again with the same list.
        mLlNotUsed.setOnClickListener(view -> {
            mSelectPosition = -1;
            mAdapter.notifyDataSetChanged();
            EventBusUtil.post(new NotUsedCouponEvent());
            dismiss();
        });
    }

    /**
     * Resets the selection because an index from the old list could point at a different coupon in
     * the new one.
     */
    public void updateData(List<CouponBean> lists) {
        mSelectPosition = -1;
        mAdapter.setNewData(lists);
    }

    /**
     * Counts entries whose canUse flag is true. For example, a list of three coupons with two
     * usable ones returns 2, and an empty list returns 0.
     */
    public int getCouponNum() {
        int num = 0;
        int size = mAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            if (mAdapter.getData().get(i).canUse) {
                num++;
            }
        }
        return num;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.hd_push_bottom_in);
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.hd_push_bottom_out);
    }


    /**
     * A non-static inner class, so its bind code can read mSelectPosition and call the popup's
     * dismiss.
     */
    class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

        public CouponAdapter(List<CouponBean> data) {
            super(R.layout.popup_select_coupon_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponBean item) {
            // Type 1 shows the money block with cutPrice. Any other type shows the discount block
            // with discount divided by 10, so a discount of 85 is passed to formatPrice as 8.5.
            if (item.couponType == 1) {
                helper.setVisible(R.id.ll_money, true);
                helper.setVisible(R.id.ll_discount, false);

                helper.setText(R.id.tv_money, PriceUtils.formatPrice(item.cutPrice));
            } else {
                helper.setVisible(R.id.ll_money, false);
                helper.setVisible(R.id.ll_discount, true);

                helper.setText(R.id.tv_discount, PriceUtils.formatPrice(item.discount / 10.0));
            }
            helper.setText(R.id.tv_rule, item.quotaDescribe);
            helper.setText(R.id.tv_title, item.couponTitle);
            helper.setText(R.id.tv_time, item.effectiveStartTime + "-" + item.effectiveEndTime);

            RCheckBox view = helper.getView(R.id.cb_select);
            // Both branches set the state because row views are recycled; without the else branch,
            // a reused view could keep a stale check mark.
            if (mSelectPosition == helper.getLayoutPosition()) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }

            FrameLayout flLeft = helper.getView(R.id.fl_left);
            RelativeLayout rlRight = helper.getView(R.id.rl_right);
            // Usable coupons get the normal card art and colours. Unusable ones get the overdue
            // art and grey text, and their checkbox is made INVISIBLE, which hides it but keeps
            // its space so the layout stays aligned.
            if (item.canUse) {
                //有优惠券
                view.setVisibility(View.VISIBLE);
                flLeft.setBackgroundResource(R.mipmap.icon_coupon_left);
                rlRight.setBackgroundResource(R.mipmap.icon_coupon_right);
                helper.setTextColor(R.id.tv_discount, ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_discount_flag, ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_money_flag, ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.color_white));
                helper.setTextColor(R.id.tv_rule, ContextCompat.getColor(mContext, R.color.color_white));

                helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_AD4F3C));
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_AD4F3C));
            } else {
                //失效优惠券
                view.setVisibility(View.INVISIBLE);
                flLeft.setBackgroundResource(R.mipmap.icon_coupon_left_overdue);
                rlRight.setBackgroundResource(R.mipmap.icon_coupon_right_overdue);
                helper.setTextColor(R.id.tv_discount, ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_discount_flag, ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_money_flag, ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_money, ContextCompat.getColor(mContext, R.color.color_B0B0B0));
                helper.setTextColor(R.id.tv_rule, ContextCompat.getColor(mContext, R.color.color_B0B0B0));

                helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_B7B7B7));
                helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.color_B7B7B7));
            }

            // The listener is set again on each bind so it captures the item now bound to this
            // row. An unusable coupon only shows a warning and leaves the selection unchanged. A
            // usable one stores this row's position, redraws every row to move the check mark,
            // posts the CouponBean itself as the event and dismisses the popup.
            helper.itemView.setOnClickListener(view1 -> {
                if (!item.canUse) {
                    LatteToast.showWarn(mContext, "当前优惠券不可用");
                    return;
                }
                mSelectPosition = helper.getLayoutPosition();
                notifyDataSetChanged();
                EventBusUtil.post(item);
                dismiss();
            });
        }
    }
}
