/*
 * Shows a bottom sheet with two tab views that swap the skin and filter panels into one container.
 * Each tab tap marks its own tab activated, clears the other and replaces the container with a new
 * panel fragment through the child fragment manager. On a fresh start the skin panel is shown
 * first.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fentenor.app.live.R;
import com.fentenor.app.live.beauty.BeautyFilterFragment;
import com.fentenor.app.live.beauty.BeautySkinFragment;

/**
 * 美颜面板：bottom sheet of the anchor's camera, with the skin panel (BeautySkinFragment) and the filter
 * panel (BeautyFilterFragment) under two tabs.
 */
public class BeautyDialog extends BaseBottomDialogFragment {

    private View mTabSkin;
    private View mTabFilter;

    public static BeautyDialog newInstance() {
        Bundle args = new Bundle();
        BeautyDialog fragment = new BeautyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_beauty, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabSkin = view.findViewById(R.id.tab_skin);
        mTabFilter = view.findViewById(R.id.tab_filter);
        mTabSkin.setOnClickListener(v -> showPanel(true));
        mTabFilter.setOnClickListener(v -> showPanel(false));
        // On recreation the child fragment manager restores the panel that was shown, so only a
        // first start picks the skin panel here.
        if (savedInstanceState == null) {
            showPanel(true);
        }
    }

    private void showPanel(boolean skin) {
        mTabSkin.setActivated(skin);
        mTabFilter.setActivated(!skin);
        // A new instance is made every time, so tapping a tab, even the active one, rebuilds its
        // panel.
        Fragment panel = skin ? BeautySkinFragment.newInstance() : BeautyFilterFragment.newInstance();
        // commitNow applies the swap before returning. Allowing state loss keeps it from throwing
        // if state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.beauty_container, panel).commitNowAllowingStateLoss();
    }

    @Override
    void getDialogSize(int[] sizes) {
        sizes[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        sizes[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
