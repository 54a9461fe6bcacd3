/*
 * Lists users already chosen for a mall selection and lets them be unchecked. Tapping a row's
 * checkbox flips its boo flag, then refresh removes the row, recounts the flagged rows that remain
 * and posts two events: the selected and remaining counts against the limit held in
 * ChooseMallUserFragment.iNumber, and the removed user's phone. When the tag is 1 the owning
 * fragment is also told through refreshData. Tapping elsewhere on a row only hides the soft
 * keyboard.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.MallUserBean;
import com.fentenor.ec.main.shopkeeper.event.ChooseMallUserUncheckChildEvent;
import com.fentenor.ec.main.shopkeeper.event.MallSelectedUserEvent;
import com.fentenor.ec.main.shopkeeper.fragment.ChooseMallUserFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ChooseMallUserSelectedChildFragment;

import java.util.List;

/** 选择商城用户已选用户
 */
public class ChooseMallSelectUserChildAdapter extends BaseQuickAdapter<MallUserBean, BaseViewHolder> {
    /**
     * Owning fragment; receives refreshData callbacks and supplies the activity for keyboard
     * handling.
     */
    private ChooseMallUserSelectedChildFragment latteFragment;
    /**
     * Only the value 1 makes refresh call back into the fragment.
     */
    private int mTag;

    public ChooseMallSelectUserChildAdapter(int tag, ChooseMallUserSelectedChildFragment latteFragment, int layoutResId, List<MallUserBean> data) {
        super(layoutResId, data);
        this.latteFragment = latteFragment;
        mTag = tag;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MallUserBean item) {
        RelativeLayout relativeLayout = helper.getView(R.id.relativelayout);
        // The row body only dismisses the keyboard; selection changes through the checkbox icon
        // alone.
        relativeLayout.setOnClickListener(v -> isHiddenKeyboard());
        AppCompatImageView mImageView = helper.getView(R.id.icon_item_shop_cart);
        if (item.boo) {
            mImageView.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
        } else {
            mImageView.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before removal, so the item handed on to the fragment
                // carries its new state.
                item.boo = !item.boo;
                refresh(helper.getAdapterPosition(), item);
            }
        });

        TextView level = helper.getView(R.id.tv_level);
        // Types other than 1 and 2 leave the level label as the recycled view last had it.
        if (item.type == 1) {
            level.setText("普通用户");
            level.setTextColor(Color.parseColor("#666666"));
        } else if (item.type == 2) {
            level.setText("商城店主");
            level.setTextColor(Color.parseColor("#BE1818"));
        }

         helper.setText(R.id.tv_phone, item.phone);
    }

    /**
     * The row is removed before counting, so the count covers only the rows left; position must
     * still index getData at call time.
     */
    public void refresh(int position, MallUserBean item) {
        getData().remove(position);
        notifyDataSetChanged();
        getSelectedNumber(item);
        if (mTag == 1){
            latteFragment.refreshData(position, item);
        }
    }

    //获取选中的人数
    public void getSelectedNumber(MallUserBean item) {
        // Counts rows with boo set; if iNumber is non-empty it posts that count and iNumber minus
        // it as the remainder, e.g. a limit of 5 with 2 flagged rows posts 2 and 3, then posts the
        // item's phone. Nothing is posted when iNumber is empty, and a non-numeric iNumber makes
        // parseInt throw.
        int number = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).boo) {
                number++;
            }
        }
        if (!StringUtils.isEmpty(ChooseMallUserFragment.iNumber)) {
            MallSelectedUserEvent event = new MallSelectedUserEvent(number, Integer.parseInt(ChooseMallUserFragment.iNumber) - number);
            EventBusUtil.post(event);

            ChooseMallUserUncheckChildEvent event1 = new ChooseMallUserUncheckChildEvent( item.phone);
            EventBusUtil.post(event1);

        }

    }

    private void isHiddenKeyboard() {
        // Checks that the fragment is attached before asking for its activity, and hides the
        // keyboard only when it is showing.
        if (latteFragment != null && latteFragment.isAdded() && KeyboardUtils.isSoftInputVisible(latteFragment.getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(latteFragment.getCurrentActivity());
        }
    }
}
