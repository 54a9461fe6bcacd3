/*
 * Renders each store package option as a selectable text tile; after any click only the clicked
 * item keeps its boo flag set. A click clears every flag, sets the clicked one and redraws the
 * whole list. While binding, a selected item pushes its price and shopNum to the registered
 * listener. The listener therefore learns of a selection when rows are redrawn, not directly from
 * the click.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.StoreInformationBean;
import com.fentenor.ec.main.shopkeeper.listener.IBoughtSelectStoreListener;

import java.util.ArrayList;

/** 选择下单店铺套餐
 */
public class BuyStoreMealAdapter extends BaseQuickAdapter<StoreInformationBean.ShopAmountInfoListBean, BaseViewHolder> {

    /**
     * Optional; when null, the selection is still drawn but not reported to anyone.
     */
    private IBoughtSelectStoreListener mIBoughtSelectStoreListener;

    public BuyStoreMealAdapter(int layoutResId, ArrayList data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final StoreInformationBean.ShopAmountInfoListBean item) {

        final TextView mTextView = helper.getView(R.id.tv_describe);
        if (!item.boo) {
            mTextView.setBackgroundResource(R.drawable.bg_noselect_menu);
            mTextView.setTextColor(Color.parseColor("#666666"));
        } else {
            // Runs on every bind of a selected row, so the listener can receive the same price and
            // count repeatedly as rows are redrawn or recycled.
            if (mIBoughtSelectStoreListener != null) {
                mIBoughtSelectStoreListener.select(String.valueOf(item.price), item.shopNum);
            }
            mTextView.setBackgroundResource(R.drawable.bg_select_menu);
            mTextView.setTextColor(Color.parseColor("#BE1818"));
        }
        mTextView.setText(item.describe);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps the choice single-select.
                for (int i = 0; i < getData().size(); i++) {
                    getData().get(i).boo = false;
                }

                // Uses the holder's position at click time rather than the item captured at bind
                // time.
                getData().get(helper.getAdapterPosition()).boo = true;
                notifyDataSetChanged();
            }
        });
    }

    public void setIBoughtSelectStoreListener(IBoughtSelectStoreListener mIBoughtSelectStoreListener) {
        this.mIBoughtSelectStoreListener = mIBoughtSelectStoreListener;
    }
}
