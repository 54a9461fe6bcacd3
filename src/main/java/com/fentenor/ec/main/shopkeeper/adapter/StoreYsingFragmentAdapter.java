/*
 * Shows each shop's code in a row with a copy button. A tap puts that code on the system clipboard
 * as plain text, getting the clipboard service from the host fragment's current activity, and then
 * shows a centered "复制成功" toast.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.StoreWsingBean;

import java.util.ArrayList;

public class StoreYsingFragmentAdapter extends BaseQuickAdapter<StoreWsingBean, BaseViewHolder> {
    /**
     * Gives access to the activity that holds the clipboard service. The fragment must be attached
     * to an activity when the copy button is tapped.
     */
    private LatteFragment mLatteFragment;

    public StoreYsingFragmentAdapter(LatteFragment mLatteFragment, int layoutResId, ArrayList data) {
        super(layoutResId, data);
        this.mLatteFragment = mLatteFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreWsingBean item) {
        helper.setText(R.id.tv_code, item.shopCode);
        // The listener is set again on every bind, so it always copies the code of the item now
        // shown, not a recycled row's old code.
        helper.getView(R.id.tv_copy).setOnClickListener(view -> {
            copy(item.shopCode);
        });
    }

    private void copy(String userID) {
        ClipboardManager cmb = (ClipboardManager) mLatteFragment.getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text is used when pasting.
        ClipData mClipData = ClipData.newPlainText(null, userID);
        cmb.setPrimaryClip(mClipData);
        LatteToast.showCenterShort("复制成功");
    }
}
