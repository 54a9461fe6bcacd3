/*
 * Lists top-level categories in the home header, each with an icon, short name and description. A
 * divider separates the rows, and tapping a row opens OneLevelSortActivity with that category's id
 * and full name.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.IndexHeaderSortBean;
import com.fentenor.ec.main.sort.OneLevelSortActivity;

import java.util.List;

public class IndexHeaderSortAdapter extends BaseQuickAdapter<IndexHeaderSortBean, BaseViewHolder> {

    public IndexHeaderSortAdapter(List<IndexHeaderSortBean> data) {
        super(R.layout.fragment_index_header_sort_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexHeaderSortBean item) {
        SimpleDraweeView iv_image = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.icon, iv_image);

        helper.setText(R.id.tv_desc, item.copywriting);
        helper.setText(R.id.tv_title, item.categoryShortName);

        ImageView iv_divider_line = helper.getView(R.id.iv_divider_line);
        // Only the last row hides its divider. With four items, position 3 is hidden. Both
        // branches are needed because a recycled row may carry the other state, and INVISIBLE
        // keeps the row's layout space.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            iv_divider_line.setVisibility(View.INVISIBLE);
        } else {
            iv_divider_line.setVisibility(View.VISIBLE);
        }

        helper.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("sortId", item.id);
            // These are the same extra keys that HomeNavBtnClickUtil's one-id category path sends
            // to OneLevelSortActivity, but the full categoryName is used here while the list shows
            // categoryShortName.
            bundle.putString("sortName", item.categoryName);
            Intent intent = new Intent(mContext, OneLevelSortActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent,bundle);
        });
    }
}
