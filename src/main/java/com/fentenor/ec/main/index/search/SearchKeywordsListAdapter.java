package com.fentenor.ec.main.index.search;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;

import java.util.List;

/**
 * The keyword suggestions shown while typing in the search box, one word per row.
 */
public class SearchKeywordsListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchKeywordsListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_keyword, item);
    }
}
