/*
 * Bottom popup that lists invoice types from the caller's list and lets the user pick one. Each
 * row shows a checked or unchecked icon from the bean's selected flag. Tapping the icon marks that
 * row alone as selected, redraws, calls the listener's refresh and closes the popup. The list is
 * the caller's own object, so the changed flags stay on the caller's beans.
 */
package com.fentenor.ec.main.my.order.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.InvoiceTypeListener;
import com.fentenor.ec.main.my.order.bean.InvoiceTpyeBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class InvoiceFragmentTypePop extends BasePopupWindow {
    private List<InvoiceTpyeBean> mList;

    public InvoiceFragmentTypePop(Context context, List<InvoiceTpyeBean> list, InvoiceTypeListener listener) {
        super(context);
        mList = list;
        findViewById(R.id.img_dismiss).setOnClickListener(v -> {
            dismiss();
        });
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter works on mList directly, so selected() can flip the flags and then just
        // notify it.
        recyclerview.setAdapter(new BaseQuickAdapter<InvoiceTpyeBean, BaseViewHolder>(R.layout.item_pop_invoice_fragment_type, mList) {
            @Override
            protected void convert(BaseViewHolder helper, InvoiceTpyeBean item) {
                helper.setText(R.id.invoice_type, item.invoiceName);
                ImageView imgSelected = (ImageView) helper.getView(R.id.img_selected);
                if (item.selected) {
                    imgSelected.setImageResource(R.mipmap.icon_checked_yes);
                } else {
                    imgSelected.setImageResource(R.mipmap.icon_checked_no);
                }
                // Only the icon reacts to taps, not the whole row.
                imgSelected.setOnClickListener((v) -> selected(this, helper, listener));
            }
        });
    }

    private void selected(BaseQuickAdapter<InvoiceTpyeBean, BaseViewHolder> baseQuickAdapter, BaseViewHolder helper, InvoiceTypeListener listener) {
        // Clears every flag first so exactly one bean ends up selected.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).selected = false;
        }
        mList.get(helper.getAdapterPosition()).selected = true;
        baseQuickAdapter.notifyDataSetChanged();
        // refresh runs after the flags change, so the listener can read the new choice from its
        // list.
        listener.refresh();
        dismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_invoice_fragment_type);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from below over 450 ms and out the same way.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }
}
