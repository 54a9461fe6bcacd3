/*
 * Lists mall users not yet chosen, one checkbox per row, and enforces a selection cap. Tapping an
 * unchecked box compares the fragment's getSelected count with the limit parsed from
 * ChooseMallUserFragment.iNumber and shows a toast instead of selecting when they are equal.
 * Otherwise the boo flag flips, the list redraws and the fragment is told through
 * getSelectedNumber. Tapping elsewhere on a row only hides the keyboard.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteToast;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.MallUserBean;
import com.fentenor.ec.main.shopkeeper.fragment.ChooseMallUserFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ChooseMallUserUncheckChildFragment;

import java.util.List;

/** 商城用户未选
 */
public class ChooseMallUserChildAdapter extends BaseQuickAdapter<MallUserBean, BaseViewHolder> {

    /**
     * Owning fragment; supplies the current selection count, receives selection reports and gives
     * the activity for keyboard handling.
     */
    private ChooseMallUserUncheckChildFragment mListener;

    public ChooseMallUserChildAdapter(ChooseMallUserUncheckChildFragment latteFragment, int layoutResId, List<MallUserBean> data) {
        super(layoutResId, data);
        mListener = latteFragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MallUserBean item) {
        helper.getView(R.id.relativelayout).setOnClickListener(v -> isHiddenKeyboard());
        AppCompatImageView mImageView = helper.getView(R.id.icon_item_shop_cart);
        if (item.boo) {
            mImageView.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
        } else {
            mImageView.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking is never limited by the cap.
                if (item.boo) {
                    item.boo = false;
                    notifyDataSetChanged();
                } else {
                    //设置上限
                    if (Integer.parseInt(ChooseMallUserFragment.iNumber) == mListener.getSelected(item)) {
                        // Reached when getSelected equals the limit, e.g. a limit of 3 with 3
                        // already chosen; the item stays unchecked and the fragment is not
                        // notified.
                        LatteToast.showCenterLong("选中达到上限");
                        return;
                    }
                    item.boo = true;
                    notifyDataSetChanged();
                }
                // Called after either toggle, so the fragment counts with the item's new state.
                mListener.getSelectedNumber(item);
            }
        });

        TextView level = helper.getView(R.id.tv_level);
        if (item.type == 1) {
            level.setText("普通用户");
            level.setTextColor(Color.parseColor("#666666"));
        } else if (item.type == 2) {
            level.setText("商城店主");
            level.setTextColor(Color.parseColor("#BE1818"));
        }

        helper.setText(R.id.tv_phone, item.phone);
    }


    private void isHiddenKeyboard() {
        // Checks that the fragment is attached before asking for its activity, and hides the
        // keyboard only when it is showing.
        if (mListener != null && mListener.isAdded() && KeyboardUtils.isSoftInputVisible(mListener.getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(mListener.getCurrentActivity());
        }
    }
}
