/*
 * Renders the fixed price buckets as a single-choice grid where tapping a cell toggles it and
 * clears the others. Selection lives in each bean's isSelected flag, and every change ends in
 * notifyDataSetChanged so convert redraws all cells from those flags. The popup is told through
 * OnSelectPriceChangeListener only after the flags are updated.
 */
package com.fentenor.ec.main.index.search;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.SearchFliterPriceBean;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class SearchFilterPriceAdapter extends BaseQuickAdapter<SearchFliterPriceBean, BaseViewHolder> {

    private OnSelectPriceChangeListener mListener;

    public void setOnSelectPriceChangeListener(OnSelectPriceChangeListener listener) {
        mListener = listener;
    }

    public SearchFilterPriceAdapter(List<SearchFliterPriceBean> data) {
        super(R.layout.popup_search_filter_price_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchFliterPriceBean item) {
        RTextView tvPrice = (RTextView) helper.getView(R.id.tv_price);
        // Layout position 3 is the open-ended bucket, shown as its min followed by 以上 ("and
        // above") instead of a range.
        if (helper.getLayoutPosition() == 3) {
            tvPrice.setText(item.minPrice + "以上");
        } else {
            tvPrice.setText(item.minPrice + "-" + item.maxPrice);
        }
        changeColor(tvPrice, !item.isSelected);
        helper.itemView.setOnClickListener(v -> {
            // Toggles the bound item, so tapping the selected cell leaves nothing selected.
            if (item.isSelected) {
                changeColor(tvPrice, true);
                item.isSelected = false;
            } else {
                changeColor(tvPrice, false);
                item.isSelected = true;
            }
            // Clears every other item and rebinds the grid before the listener runs, so the popup
            // sees at most one selected bean.
            resetOtherStatus(helper.getLayoutPosition());
            if (mListener != null) {
                mListener.onSelectPriceChange(item, helper.getLayoutPosition());
            }
        });
    }

    /**
     * isUnselected picks grey text on a light background; otherwise white text on the red
     * background.
     */
    private void changeColor(RTextView textView, boolean isUnselected) {
        if (isUnselected) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            textView.getHelper().setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.color_F3F3F3));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
            textView.getHelper().setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.color_BE1818));
        }
    }

    private void resetOtherStatus(int positon) {
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            if (i != positon) {
                getData().get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears all flags without calling the listener; the popup uses it when typed text no longer
     * matches the chosen bucket.
     */
    public void resetAllStatus() {
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            getData().get(i).isSelected = false;
        }
        notifyDataSetChanged();
    }

    interface OnSelectPriceChangeListener {
        void onSelectPriceChange(SearchFliterPriceBean bean, int positon);
    }
}
