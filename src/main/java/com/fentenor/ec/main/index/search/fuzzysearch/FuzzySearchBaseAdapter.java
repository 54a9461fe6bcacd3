/*
 * Keeps two lists: a backup holding every item last given to setDataList, and the shown list that
 * getItemCount reads. The filter always rebuilds the shown list from the backup, so shortening the
 * typed text brings back items that a longer text had hidden.
 */
package com.fentenor.ec.main.index.search.fuzzysearch;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows can be narrowed by a typed text: {@link #getFilter()} keeps
 * the items the rule accepts (by default {@link DefaultFuzzySearchRule}: the text is contained in
 * the item's source key, or in the initials of its fuzzy keys). An empty text shows every item.
 */
public abstract class FuzzySearchBaseAdapter<ITEM extends IFuzzySearchItem, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements Filterable {

    private final IFuzzySearchRule mRule;
    private final List<ITEM> mBackupList = new ArrayList<>();
    protected List<ITEM> mDataList = new ArrayList<>();
    private FuzzySearchFilter mFilter;

    public FuzzySearchBaseAdapter(IFuzzySearchRule rule) {
        this(rule, null);
    }

    public FuzzySearchBaseAdapter(IFuzzySearchRule rule, List<ITEM> dataList) {
        // A null rule falls back to DefaultFuzzySearchRule, so mRule is never null when the filter
        // calls accept.
        mRule = rule == null ? new DefaultFuzzySearchRule() : rule;
        setDataList(dataList);
    }

    public void setDataList(List<ITEM> dataList) {
        mBackupList.clear();
        // A new list is made here instead of clearing the old one, because publishResults may have
        // installed the filter's result list as mDataList. Both lists copy the input, so later
        // changes to the caller's list do not show until setDataList runs again.
        mDataList = new ArrayList<>();
        if (dataList != null) {
            mBackupList.addAll(dataList);
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every call returns the same filter.
        if (mFilter == null) {
            mFilter = new FuzzySearchFilter();
        }
        return mFilter;
    }

    private class FuzzySearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filter) {
            List<ITEM> filtered = new ArrayList<>();
            // Scans mBackupList, never mDataList. For example, typing "ab" and then "a" still
            // finds items that "ab" dropped.
            for (ITEM item : mBackupList) {
                if (filter == null || filter.length() == 0
                        || mRule.accept(filter, item.getSourceKey(), item.getFuzzyKey())) {
                    filtered.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering on a worker thread and publishResults on the
            // UI thread, so mDataList is only replaced here, right before notifying.
            mDataList = results.values == null ? new ArrayList<>() : (List<ITEM>) results.values;
            notifyDataSetChanged();
        }
    }
}
