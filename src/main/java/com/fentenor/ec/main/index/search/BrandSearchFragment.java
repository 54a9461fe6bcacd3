/*
 * Shows a searchable four-column grid of brands passed in through newInstance. The brand list
 * travels in the fragment arguments and becomes ItemEntity rows when the view is bound. Each text
 * change hands the trimmed query to the adapter's filter, and the cancel button pops the fragment.
 */
package com.fentenor.ec.main.index.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.BrandBean;
import com.fentenor.ec.main.index.search.fuzzysearch.FuzzySearchAdapter;
import com.fentenor.ec.main.index.search.fuzzysearch.ItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 品牌搜索: narrows the brands BrandFragment already loaded as the user types a name. Tapping a
 * brand opens its goods list (FuzzySearchAdapter).
 */
public class BrandSearchFragment extends LatteFragment {

    private static final String ARG_BRANDS = "BRANDS";

    private FuzzySearchAdapter mAdapter;

    public static BrandSearchFragment newInstance(List<BrandBean> brands) {
        Bundle args = new Bundle();
        // Copied into an ArrayList so the list can be stored as a Serializable. A null brands list
        // throws here.
        args.putSerializable(ARG_BRANDS, new ArrayList<>(brands));
        BrandSearchFragment fragment = new BrandSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_brand_search;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindView(Bundle savedInstanceState, View rootView) {
        View topBar = $(R.id.ll_search_bar);
        // Top padding equal to the status bar height keeps the search bar below the status bar.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        List<ItemEntity> items = new ArrayList<>();
        Bundle args = getArguments();
        // Missing arguments leave the grid empty instead of failing.
        if (args != null && args.getSerializable(ARG_BRANDS) != null) {
            for (BrandBean bean : (List<BrandBean>) args.getSerializable(ARG_BRANDS)) {
                // Each brand becomes an entry with its id, name and logo, null in the fourth slot
                // and an empty list in the fifth.
                items.add(new ItemEntity(bean.refBrandId, bean.brandName, bean.logo, null, Collections.emptyList()));
            }
        }
        mAdapter = new FuzzySearchAdapter(this, items);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(mAdapter);

        EditText etSearch = $(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit. Spaces at either end are trimmed, so "  abc " sends the
                // same query as "abc".
                mAdapter.getFilter().filter(s.toString().trim());
            }
        });
        TextView tvCancel = $(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> pop());
    }
}
