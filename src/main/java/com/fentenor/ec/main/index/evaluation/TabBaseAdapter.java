/*
 * Draws the review filter tabs: the selected one (boo true) gets red text and its own background,
 * and the others get gray. A tap reports the row's adapter position through IrefreshTabListening.
 */
package com.fentenor.ec.main.index.evaluation;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;

import java.util.List;

public class TabBaseAdapter extends BaseQuickAdapter<TabLayoutBean, BaseViewHolder> {
    private IrefreshTabListening mIrefreshpage;

    public TabBaseAdapter(List<TabLayoutBean> data) {
        super(R.layout.item_recyclerview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabLayoutBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        // Both branches set the full styling, so a recycled view never keeps another tab's look.
        if (item.boo) {
            tv_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_evaluation_all));
            tv_name.setTextColor(Color.parseColor("#FF4F4F"));
        } else {
            tv_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_evaluation_img));
            tv_name.setTextColor(Color.parseColor("#767676"));
        }
        tv_name.setText(item.name);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; the listener, not this adapter, changes
                // the selection.
                if (mIrefreshpage != null) {
                    mIrefreshpage.refreshTab(helper.getAdapterPosition());
                }
            }
        });
    }

    public void setIrefreshTabListening(IrefreshTabListening irefreshpage) {
        this.mIrefreshpage = irefreshpage;
    }
}
