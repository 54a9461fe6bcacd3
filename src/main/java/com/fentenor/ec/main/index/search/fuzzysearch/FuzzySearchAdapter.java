/*
 * Shows brand entries in a RecyclerView, each with a name and a logo, on top of
 * FuzzySearchBaseAdapter, which supplies mDataList and takes the optional match rule. Tapping a
 * logo opens SortGoodsSubListActivity for that brand, but only for an adapter built with a
 * fragment that is still attached; adapters from the other constructors display the list without
 * navigation.
 */
package com.fentenor.ec.main.index.search.fuzzysearch;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;

import java.util.List;

public class FuzzySearchAdapter extends FuzzySearchBaseAdapter<ItemEntity, FuzzySearchAdapter.ItemHolder> {

    /**
     * Only the (LatteFragment, List) constructor sets this; with the others it stays null.
     */
    private LatteFragment mLatteFragment;

    public FuzzySearchAdapter() {
        super(null);
    }

    public FuzzySearchAdapter(IFuzzySearchRule mRule) {
        super(mRule);
    }

    public FuzzySearchAdapter(LatteFragment latteFragment, List<ItemEntity> data) {
        super(null, data);
        mLatteFragment = latteFragment;
    }

    public FuzzySearchAdapter(IFuzzySearchRule mRule, List<ItemEntity> data) {
        super(mRule, data);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.mTextName.setText(mDataList.get(position).getValue());
        // When tapped, the click reads the item at the bound position and passes the brand id, -1
        // as the second-level id, and the brand name as the title.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemEntity itemEntity = mDataList.get(position);
                // isAdded keeps an activity from being started through a fragment that is no
                // longer attached.
                if (itemEntity != null && mLatteFragment != null && mLatteFragment.isAdded()) {
                    Intent intent = new Intent(mLatteFragment.getCurrentActivity(), SortGoodsSubListActivity.class);
                    intent.putExtra("BRAND_ID", itemEntity.mRefBrandId);
                    intent.putExtra("SECOND_LEVEL_ID", -1L);
                    intent.putExtra("TITLE_NAME", itemEntity.mBrandName);
                    mLatteFragment.startActivity(intent);
                }
            }
        });
        // Images are skipped while the adapter's fragment is detached.
        if (mLatteFragment == null || mLatteFragment.isAdded()) {
            LatteImageLoader.loadImage(mDataList.get(position).mBlogo, holder.mImageView);
        }
    }

    public void clear() {
        // Empties mDataList and redraws the list as empty.
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the name text and logo views, looked up once per inflated row.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        TextView mTextName;
        SimpleDraweeView mImageView;

        ItemHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.tv_name);
            mImageView = itemView.findViewById(R.id.iv_image);
        }

    }
}
