/*
 * Binds each EarningsDetailBean to one list row: source name, creation time and the formatted
 * total flow amount. The amount's sign chooses its text color. The row layout and the data list
 * come from the caller.
 */
package com.fentenor.ec.main.my.wallet;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.EarningsDetailBean;

import java.util.List;

public class IncomeDetailAdapter extends BaseQuickAdapter<EarningsDetailBean, BaseViewHolder> {


    public IncomeDetailAdapter(int layoutResId, @Nullable List<EarningsDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EarningsDetailBean item) {


        helper.setText(R.id.tv_state, item.sourceName);

        helper.setText(R.id.tv_time, item.createTime);


        TextView textView = helper.getView(R.id.tv_total);

        textView.setText(PriceUtils.formatPrice(item.totalFlowAmount));

        // Only negative amounts count as spending and use color_333333; zero and positive amounts
        // use color_63CC3D. For example, -12.5 is shown as spending and 0 as income.
        if (item.totalFlowAmount < 0.0d) {
            // 支出
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        } else {
            // 收益
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_63CC3D));

        }


    }
}
