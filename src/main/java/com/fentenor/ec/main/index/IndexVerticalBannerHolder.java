/*
 * Binds one recommended goods item to a vertical banner page by loading its pic1 image and
 * reporting taps on that image to the adapter's callback.
 */
package com.fentenor.ec.main.index;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.IndexRecommedTypeRelayBean;
import com.zhpan.bannerview.BaseViewHolder;

public class IndexVerticalBannerHolder extends BaseViewHolder<IndexRecommedTypeRelayBean.RecommendedGoodsListBean> {

    private IndexVerticalBannerAdapter.OnClickCallback mCallback;

    public IndexVerticalBannerHolder(View itemView, IndexVerticalBannerAdapter.OnClickCallback callback) {
        super(itemView);
        this.mCallback = callback;
    }

    /**
     * The view is looked up and the click listener set again on each bind. With a null callback a
     * tap is ignored, and the bound item's data is never passed to the callback.
     */
    @Override
    public void bindData(IndexRecommedTypeRelayBean.RecommendedGoodsListBean data, int position, int pageSize) {
        final SimpleDraweeView ivImage = findView(R.id.iv_image);
        LatteImageLoader.loadImage(data.pic1, ivImage);
        ivImage.setOnClickListener(
                v -> {
                    if (mCallback != null) {
                        mCallback.onClickVerticalBanner();
                    }
                }
        );
    }
}
