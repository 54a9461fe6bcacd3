/*
 * Binds subcategory entries into grid cells that show a name and an icon. Tapping a cell opens
 * SortGoodsListActivity with the entry's id and name as the DATA_ID and DATA_NAME extras.
 */
package com.fentenor.ec.main.sort;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.bean.SortGoodsTabBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;

import java.util.List;

public class OneLevelSortAdapter extends BaseQuickAdapter<SortGoodsTabBean, BaseViewHolder> {

    public OneLevelSortAdapter(@Nullable List<SortGoodsTabBean> data) {
        super(R.layout.fragment_one_level_sort_header_sort_gird_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortGoodsTabBean item) {
        helper.setText(R.id.tv_name, item.categoryName);
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.icon, ivImage);
        // The listener is set again each time a cell is bound, so a recycled cell opens the entry
        // it currently shows.
        helper.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SortGoodsListActivity.class);
            intent.putExtra("DATA_ID", item.id);
            intent.putExtra("DATA_NAME", item.categoryName);
            mContext.startActivity(intent);
        });
    }
}
