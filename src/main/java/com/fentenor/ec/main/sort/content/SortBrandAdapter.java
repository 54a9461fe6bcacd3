/*
 * Shows each brand as a logo and name in a grid cell, both in the all-brands list and in the
 * recommended header grid. Tapping a cell opens that brand's goods list.
 */
package com.fentenor.ec.main.sort.content;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.BrandBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;

import java.util.List;

public class SortBrandAdapter extends BaseQuickAdapter<BrandBean, BaseViewHolder> {
    public SortBrandAdapter(int layoutResId, List<BrandBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandBean item) {
        helper.setText(R.id.tv, item.brandName);
        AppCompatImageView cartIcon = helper.getView(R.id.iv);
        LatteImageLoader.loadImage(item.logo, cartIcon);

        helper.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SortGoodsSubListActivity.class);
            // The sub-list is opened by brand id with -1L in SECOND_LEVEL_ID, the reverse of what
            // SortContentFragment.onItemClick sends for a category.
            intent.putExtra("BRAND_ID", item.refBrandId);
            intent.putExtra("SECOND_LEVEL_ID", -1L);
            intent.putExtra("TITLE_NAME", item.brandName);
            mContext.startActivity(intent);
        });
    }
}
