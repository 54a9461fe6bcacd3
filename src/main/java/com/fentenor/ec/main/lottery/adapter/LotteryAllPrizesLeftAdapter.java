/*
 * Renders the left-hand category list of the all-prizes screen as a single-selection list. Each
 * item's isChecked flag decides how its row looks, and mPrePosition remembers which row is
 * selected. A click on another row moves the flag, redraws both rows and passes the new item to
 * OnLeftItemClickListener, so the caller can reload the right-hand list.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryAllPrizesLeftBean;

import java.util.List;

/**
 * 全部奖品左侧列表适配器
 */
public class LotteryAllPrizesLeftAdapter extends BaseQuickAdapter<LotteryAllPrizesLeftBean, BaseViewHolder> {
    private OnLeftItemClickListener mListener;
    /**
     * Index of the row that is currently selected; starting at 0 treats the first item as
     * preselected.
     */
    private int mPrePosition = 0;

    public LotteryAllPrizesLeftAdapter(List<LotteryAllPrizesLeftBean> data, OnLeftItemClickListener listener) {
        super(R.layout.fragment_lottery_all_prizes_left_item, data);

        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryAllPrizesLeftBean item) {
        helper.itemView.setOnClickListener(v -> {
            // The position is read when the click happens rather than when the row is bound, so it
            // matches the row the holder shows at that moment.
            int adapterPosition = helper.getAdapterPosition();
            // Clicking the row that is already selected does nothing, so the listener is never
            // called twice in a row for the same category.
            if (mPrePosition != adapterPosition) {
                // 取消上次的选中状态
                LotteryAllPrizesLeftBean preLeftTypeBean = getData().get(mPrePosition);
                preLeftTypeBean.isChecked = false;
                notifyItemChanged(mPrePosition);

                // 本次的选中
                item.isChecked = true;
                // Both rows are refreshed so that convert rebinds them with their new isChecked
                // values; for example, moving from row 0 to row 2 redraws only rows 0 and 2.
                notifyItemChanged(adapterPosition);

                mPrePosition = adapterPosition;

                // 返回给外层列表刷新数据
                if (mListener != null) {
                    mListener.onLeftItemClick(item);
                }
            }
        });

        View viewLine = helper.getView(R.id.view_line);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.name);
        // A checked row gets a white background, dark text and a visible line. An unchecked row
        // uses INVISIBLE rather than GONE for the line, so the line keeps its space in the layout.
        if (item.isChecked) {// 选中
            helper.itemView.setBackgroundColor(ColorUtils.getColor(R.color.color_white));
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            viewLine.setVisibility(View.VISIBLE);
        } else {// 未选中
            helper.itemView.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            viewLine.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnLeftItemClickListener {
        void onLeftItemClick(LotteryAllPrizesLeftBean item);
    }
}
