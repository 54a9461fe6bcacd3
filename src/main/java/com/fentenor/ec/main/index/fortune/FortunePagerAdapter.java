/*
 * Serves pages straight from a fragment list owned by the caller, so each position maps to the
 * same list index.
 */
package com.fentenor.ec.main.index.fortune;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One article-category page per fragment, in the order of the category tabs.
 */
public class FortunePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FortunePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the visible page is resumed, and the other pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
