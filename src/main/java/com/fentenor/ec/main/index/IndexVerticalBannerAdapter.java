/*
 * Supplies the vertical banner with its page layout and holders. Every holder receives the click
 * callback given to the constructor, and onBind forwards each item to the holder's bindData.
 */
package com.fentenor.ec.main.index;

import android.view.View;

import com.fentenor.core.ui.R;
import com.fentenor.ec.main.index.bean.IndexRecommedTypeRelayBean;
import com.zhpan.bannerview.BaseBannerAdapter;

public class IndexVerticalBannerAdapter extends BaseBannerAdapter<IndexRecommedTypeRelayBean.RecommendedGoodsListBean, IndexVerticalBannerHolder> {

    private OnClickCallback mCallback;
    public IndexVerticalBannerAdapter(OnClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onBind(IndexVerticalBannerHolder holder, IndexRecommedTypeRelayBean.RecommendedGoodsListBean data, int position, int pageSize) {
        holder.bindData(data, position, pageSize);
    }

    @Override
    public IndexVerticalBannerHolder createViewHolder(View itemView, int viewType) {
        return new IndexVerticalBannerHolder(itemView, mCallback);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.index_item_hot_and_new_item;
    }

    /**
     * The callback takes no arguments, so a listener learns that a page was tapped but not which
     * goods item was shown.
     */
    public interface OnClickCallback {
        void onClickVerticalBanner();
    }

}
