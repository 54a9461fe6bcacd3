/*
 * Binds the flat list of SectionBean rows built for a category page. Header rows show a title, a
 * divider and a "more" control, and content rows show a name and a thumbnail. Taps on either kind
 * go to one OnItemClickCallback, which the hosting fragment sets after creating the adapter; until
 * it is set, taps do nothing.
 */
package com.fentenor.ec.main.sort.content;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<SectionBean, BaseViewHolder> {

    /**
     * Receives taps on a header's "more" control and on content rows; SortContentFragment
     * implements it.
     */
    interface OnItemClickCallback {
        void onHeadClick(SectionBean item);
        void onItemClick(SectionBean item);
    }

    private OnItemClickCallback mCallback;

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        mCallback = callback;
    }

    public SectionAdapter(int layoutResId, int sectionHeadResId, List<SectionBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionBean item) {
        // The first row gets no divider, so no line is drawn above the top of the list.
        helper.setVisible(R.id.dividerView, helper.getLayoutPosition() != 0);
        helper.setText(R.id.header,item.header);
        helper.setVisible(R.id.more,item.isMore());
        // The listener is reattached on every bind, so a recycled view reports the item it shows
        // now rather than an earlier one.
        helper.getView(R.id.more).setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onHeadClick(item);
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder helper, SectionBean item) {
        //item.t获取对应position的SectionContentItemEntity对象
        String imgUrl = item.t.getGoodsThumb();
        String text = item.t.getGoodsName();
        helper.setText(R.id.tv,text);
        final AppCompatImageView imageView = helper.getView(R.id.iv);
        LatteImageLoader.loadImage(imgUrl,imageView);
        // A tap anywhere on a content row reports that row's item.
        helper.itemView.setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onItemClick(item);
            }
        });
    }
}
