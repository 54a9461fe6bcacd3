/*
 * A price filter drop-down that keeps a grid of fixed price buckets and two free-text min/max
 * fields in step. Picking a bucket in SearchFilterPriceAdapter calls onSelectPriceChange, which
 * stores the bean, copies its bounds into the fields and reports them at once. Typing text that no
 * longer matches the stored bucket clears the grid's selection. Confirm reports typed bounds with
 * blanks filled by 0 and 9999999, and Reset clears everything and reports the full range; 9999999
 * serves as the open upper bound.
 */
package com.fentenor.ec.main.index.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.SearchFliterPriceBean;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterPopup extends PartShadowPopupView implements View.OnClickListener, SearchFilterPriceAdapter.OnSelectPriceChangeListener {
    private RecyclerView mRecyclerView;
    private EditText mEtMinPrice;
    private REditText mEtMaxPrice;
    private RTextView mTvReset, mTvConfirm;
    private SearchFilterPriceAdapter mAdapter;
    private OnFilterChangeListener mListener;
    /**
     * The bucket last passed to onSelectPriceChange, or null after a reset; the adapter holds the
     * same object, so when it clears selections isSelected turns false here too and the watchers
     * stop comparing.
     */
    private SearchFliterPriceBean mFliterPriceBean;

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mListener = listener;
    }

    public SearchFilterPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_search_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.recyclerView);
        mEtMinPrice = findViewById(R.id.et_min_price);
        mEtMaxPrice = findViewById(R.id.et_max_price);
        mTvReset = findViewById(R.id.tv_reset);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // Cursors stay hidden until a field is tapped or focused, and are hidden again after a
        // bucket is picked.
        mEtMinPrice.setCursorVisible(false);
        mEtMaxPrice.setCursorVisible(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        List<SearchFliterPriceBean> data = new ArrayList<>();
        // Each row is (min, max, selected); the last bucket's max of 9999999 means no upper bound,
        // so it is labelled by its min alone and leaves the max field empty.
        data.add(new SearchFliterPriceBean("0", "110", false));
        data.add(new SearchFliterPriceBean("110", "220", false));
        data.add(new SearchFliterPriceBean("220", "500", false));
        data.add(new SearchFliterPriceBean("500", "9999999", false));
        mAdapter = new SearchFilterPriceAdapter(data);
        mAdapter.setOnSelectPriceChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mEtMinPrice.setOnClickListener(v -> {
            mEtMinPrice.requestFocus();
            mEtMinPrice.setCursorVisible(true);
        });

        mEtMaxPrice.setOnClickListener(v -> {
            mEtMaxPrice.requestFocus();
            mEtMaxPrice.setCursorVisible(true);
        });

        mTvReset.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        mEtMinPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText also lands here, but since the bean is stored before the
                // fields are written, the copied min matches and the selection survives; typing 50
                // while 0-110 is selected clears it.
                if (mFliterPriceBean != null && mFliterPriceBean.isSelected && !mFliterPriceBean.minPrice.equals(mEtMinPrice.getText().toString().trim())) {
                    mAdapter.resetAllStatus();
                }
            }
        });

        mEtMaxPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFliterPriceBean != null && mFliterPriceBean.isSelected) {
                    // The open-ended bucket writes an empty max field, not 9999999, so for it any
                    // non-empty text counts as a change: selecting 500-and-up then typing 800
                    // clears the selection.
                    if (mFliterPriceBean.maxPrice.equals("9999999")) {
                        if (!StringUtils.isEmpty(mEtMaxPrice.getText().toString().trim())) {
                            mAdapter.resetAllStatus();
                        }
                    } else {
                        if (!mFliterPriceBean.maxPrice.equals(mEtMaxPrice.getText().toString().trim())) {
                            mAdapter.resetAllStatus();
                        }
                    }
                }
            }
        });

        mEtMinPrice.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEtMinPrice.setCursorVisible(true);
            }
        });

        mEtMaxPrice.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEtMaxPrice.setCursorVisible(true);
            }
        });
    }

    @Override
    public void onSelectPriceChange(SearchFliterPriceBean bean, int positon) {
        mFliterPriceBean = bean;
        if (bean.isSelected) {
            mEtMinPrice.setText(bean.minPrice);
            // Position 3 is the last, open-ended bucket in the data built in onCreate.
            if (positon == 3) {
                mEtMaxPrice.setText("");
            } else {
                mEtMaxPrice.setText(bean.maxPrice);
            }
            if (mListener != null) {
                mListener.onFilterChange(bean.minPrice, bean.maxPrice, true, true);
            }
        } else {
            resetEt();
            if (mListener != null) {
                mListener.onFilterChange("0", "9999999", true, false);
            }
        }
        mEtMinPrice.setCursorVisible(false);
        mEtMaxPrice.setCursorVisible(false);
    }

    private void resetEt() {
        mEtMinPrice.setText("");
        mEtMaxPrice.setText("");
    }

    private void resetStatus() {
        // Nulled before the fields are cleared so the text watchers skip their checks during the
        // reset.
        mFliterPriceBean = null;
        if (mAdapter != null) {
            mAdapter.resetAllStatus();
        }
        resetEt();
    }

    /**
     * The null checks cover calls made before onCreate has found the views; text that differs from
     * a selected bucket makes the watchers clear that selection.
     */
    public void updateEt(String minPrice, String maxPrice) {
        if (mEtMinPrice != null) {
            mEtMinPrice.setText(minPrice);
        }
        if (mEtMaxPrice != null) {
            mEtMaxPrice.setText(maxPrice);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset) {
            resetStatus();
            if (mListener != null) {
                mListener.onFilterChange("0", "9999999", true, false);
            }
        } else if (v.getId() == R.id.tv_confirm) {
            // A selected bucket was already reported when it was picked, so confirming just
            // closes.
            if (mFliterPriceBean != null && mFliterPriceBean.isSelected) {
                dismiss();
            } else {
                String minPrice = mEtMinPrice.getText().toString().trim();
                String maxPrice = mEtMaxPrice.getText().toString().trim();
                if (StringUtils.isEmpty(minPrice) && StringUtils.isEmpty(maxPrice)) {
                    dismiss();
                } else {
                    // Blank sides take the open bounds, e.g. blank min and max 300 gives 0 to 300;
                    // with both blank nothing is reported.
                    minPrice = StringUtils.isEmpty(minPrice) ? "0" : minPrice;
                    maxPrice = StringUtils.isEmpty(maxPrice) ? "9999999" : maxPrice;
                    if (mListener != null) {
                        mListener.onFilterChange(minPrice, maxPrice, true, true);
                    }
                    dismiss();
                }
            }
        }
    }

    /**
     * isUserFilter is true in every call made here; NeedListRefresh is false only when the filter
     * is cleared by deselection or Reset.
     */
    public interface OnFilterChangeListener {
        void onFilterChange(String minPrice, String maxPrice, boolean isUserFilter, boolean NeedListRefresh);
    }
}
