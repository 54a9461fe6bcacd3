/*
 * Shows the filter list taken from BeautyCache once at construction, with one row marked activated
 * as the current selection.
 */
package com.fentenor.app.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.LiveFilter;
import com.fentenor.app.live.beauty.BeautyCache;
import com.ruffian.library.widget.RImageView;

public class LiveFilterAdapter extends BaseQuickAdapter<LiveFilter, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so no row starts activated.
     */
    private int selectIndex = -1;

    public LiveFilterAdapter() {
        super(R.layout.live_item_filter, BeautyCache.getLiveFilterList());
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveFilter item) {
        ((RImageView) helper.getView(R.id.iv_filter))
                .setImageResource(item.getResImage());
        helper.setText(R.id.text, item.getName());

        // This is compared against the adapter position, so selectIndex must count any header
        // rows.
        helper.itemView.setActivated(selectIndex == helper.getBindingAdapterPosition());
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds every row so the previously selected row also loses its activated state.
        notifyDataSetChanged();
    }
}
