/*
 * Shows a bottom list dialog of members, full width and 60% of the screen height, with a header
 * row. loadData fills the list with eight newly constructed RepListMember objects and makes no
 * request. Each adapter it creates gets its own newly inflated header view.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.ListMemberAdapter;
import com.fentenor.app.live.bean.rep.RepListMember;

import java.util.Arrays;

public class LiveMemberListDialogFragment extends BaseListBottomDialogFragment<RepListMember> {
    public static LiveMemberListDialogFragment newInstance() {
        Bundle args = new Bundle();
        LiveMemberListDialogFragment fragment = new LiveMemberListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getRes() {
        return R.layout.live_dialog_list_member;
    }

    @Override
    public void loadData() {
        // Always eight default-constructed entries. Arrays.asList returns a fixed-size list.
        setData(Arrays.asList(
                new RepListMember(), new RepListMember(), new RepListMember(),
                new RepListMember(), new RepListMember(), new RepListMember(),
                new RepListMember(), new RepListMember()));

    }

    /**
     * Each call returns a new adapter with a new header. buildHeadView uses requireContext, so
     * this must run while the fragment is attached.
     */
    @Override
    public BaseQuickAdapter<RepListMember, BaseViewHolder> getAdapter() {
        ListMemberAdapter liveMemberListAdapter = new ListMemberAdapter();
        liveMemberListAdapter.addHeaderView(buildHeadView());
        return liveMemberListAdapter;
    }


    @Override
    void getDialogSize(int[] ints) {
        ints[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        ints[1] = (int) (ScreenUtils.getScreenHeight() * 0.6f);
    }


    private View buildHeadView() {
        // With a null parent, the header's root layout parameters are not applied.
        return View.inflate(requireContext(), R.layout.live_head_list_member, null);
    }
}
