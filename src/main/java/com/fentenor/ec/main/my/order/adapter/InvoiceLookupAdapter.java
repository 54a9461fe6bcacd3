/*
 * Lists invoice headers inside a popup window. Each row shows the header text, a personal or
 * company label and a default badge. Tapping the edit control opens AddLookupFragment for that
 * entry from the hosting fragment. Tapping the row passes the entry to the optional onClickItem
 * callback. Either tap then dismisses the popup.
 */
package com.fentenor.ec.main.my.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.AddLookupFragment;
import com.fentenor.ec.main.my.order.pop.InvoiceLookupListBean;
import com.ruffian.library.widget.RTextView;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class InvoiceLookupAdapter extends BaseQuickAdapter<InvoiceLookupListBean,BaseViewHolder> {

    private LatteFragment mLatteFragment;
    private BasePopupWindow mBasePopupWindow;
    private onClickItem mOnCallbackClickItem;

    public InvoiceLookupAdapter(BasePopupWindow basePopupWindow, LatteFragment latteFragment, List<InvoiceLookupListBean> data,InvoiceLookupAdapter.onClickItem callbackClickItem) {
        super(R.layout.item_invoice_lookup_pop, data);
        mLatteFragment = latteFragment;
        mBasePopupWindow = basePopupWindow;
        mOnCallbackClickItem = callbackClickItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceLookupListBean item) {
        helper.setText(R.id.tv_Lookup_address,item.headerDesc);
        RTextView tv_isDefault = (RTextView) helper.getView(R.id.tv_isDefault);
        TextView tv_Lookup_Type = (TextView) helper.getView(R.id.tv_Lookup_type);
        // Only invoiceType 1 shows the personal label; any other value, including 0, shows the
        // company label.
        if (item.invoiceType==1){
            tv_Lookup_Type.setText("个人抬头");
        }else {
            tv_Lookup_Type.setText("企业抬头");
        }

        // Only the string "1" shows the badge; isDefault must not be null, because equals is
        // called on it.
        if (item.isDefault.equals("1")){
            tv_isDefault.setVisibility(View.VISIBLE);
        }else {
            tv_isDefault.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // item.
        helper.getView(R.id.tv_editor).setOnClickListener((v)->{
            startLookup(item);
        });

        helper.getView(R.id.ll_Click).setOnClickListener((v)->{
            clickItem(item);
        });
    }

    private void clickItem(InvoiceLookupListBean item) {
        // The callback is optional, and the popup is dismissed whether or not one was given.
        if (mOnCallbackClickItem!=null){
            mOnCallbackClickItem.itemDetailed(item);
        }
        mBasePopupWindow.dismiss();
    }

    private void startLookup(InvoiceLookupListBean item) {
        mLatteFragment.start(AddLookupFragment.newInstance(item));
        mBasePopupWindow.dismiss();
    }


    public interface onClickItem{
        void itemDetailed(InvoiceLookupListBean model);
    }
}
