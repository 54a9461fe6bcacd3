/*
 * Fills the order list popup, where each row shows an order number, a status label and a nested
 * list of its goods drawn by MyOrderInternalPopAdapter. Tapping a goods line opens a centered
 * TDialog showing that line's refOrderId with close and send buttons. Send passes the id to the
 * menu listener, then dismisses both the popup and the outer dialog handed to the constructor. The
 * popup needs the activity from the five-argument constructor; with the three-argument one,
 * mFragmentActivity stays null and taps open nothing.
 */
package com.hyphenate.helpdesk.easeui.adapter;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.bean.MyOrderBean;
import com.hyphenate.helpdesk.easeui.widget.EaseChatPrimaryMenuBase;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.util.ArrayList;

/**
 * 订单列表pop 适配器
 *
 */
public class MyOrderPopAdapter extends BaseQuickAdapter<MyOrderBean, BaseViewHolder> {


    /**
     * Receives the chosen order id when send is pressed; it may be null, so it is checked before
     * use.
     */
    private EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener mListener;
    /**
     * Status codes compared against MyOrderBean.orderStatus in getOrderStatusStr.
     */
    private int ALL = 0;
    private int WAIT_PAY = 1;
    private int WAIT_SEND = 2;
    private int WAIT_RECEIVE = 3;
    private int RECEIVED = 4;
    private int COMPLETED = 5;
    private int CANCEL = 6;
    private int EVALUATED = 7;
    private int AFTER_SALE = 8;
    /**
     * Outer dialog that holds this list; it is closed after a send so both layers go away
     * together.
     */
    private TDialog mDialog;
    /**
     * Supplies the fragment manager and the screen width for the popup; when null, popWind does
     * nothing.
     */
    private FragmentActivity mFragmentActivity;


    /**
     * Only the layout and data are set here; mListener, mDialog and mFragmentActivity stay null,
     * so tapping a goods line opens no dialog.
     */
    public MyOrderPopAdapter(EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener listener, int layout, ArrayList<MyOrderBean> myOrderBeans) {
        super(layout, myOrderBeans);
    }

    /**
     * Stores the activity, outer dialog and listener that popWind and its send button depend on.
     */
    public MyOrderPopAdapter(FragmentActivity fragmentActivity, TDialog dialog, EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener listener, int layout, ArrayList<MyOrderBean> myOrderBeans) {
        super(layout, myOrderBeans);
        this.mListener = listener;
        this.mDialog = dialog;
        this.mFragmentActivity = fragmentActivity;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean item) {

        helper.setText(R.id.tv_order_number, item.orderId);
        // Codes outside the mapped set give an empty label rather than a number.
        helper.setText(R.id.tv_order_status, getOrderStatusStr(item.orderStatus));

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A fresh layout manager and inner adapter are set on every bind, so a recycled row always
        // shows the goods of the order now bound to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        MyOrderInternalPopAdapter adapter = new MyOrderInternalPopAdapter(R.layout.my_order_internal_pop_item_goods, item.orderDetailVOList);

        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // The null check returns early when no goods line is found at the tapped position.
                MyOrderBean.OrderDetailVOListBean orderDetailVOListBean = (MyOrderBean.OrderDetailVOListBean) adapter.getItem(position);
                if (orderDetailVOListBean == null) {
                    return;
                } else {

                    // The id sent comes from the goods line's refOrderId, not from the order row's
                    // orderId.
                    popWind(orderDetailVOListBean.refOrderId);

                }
            }
        });
    }

    /**
     * Opens a confirmation popup for one order id and, on send, hands that id to mListener.
     */
    private void popWind(final String orderId) {



        if (mFragmentActivity != null) {
            // Full screen width, centered, 40% background dim, closable by touching outside, and
            // sliding up from the bottom.
            new TDialog.Builder(mFragmentActivity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.pop_sen_order)
                    .setScreenWidthAspect(mFragmentActivity, 1.0f)
                    .setGravity(Gravity.CENTER)
                    .setDimAmount(0.4f)
                    .setCancelableOutside(true)
                    .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)
                    .addOnClickListener(R.id.tv_close,R.id.tv_send)
                    .setOnBindViewListener(new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.setText(R.id.tv_orderid,orderId);
                        }
                    })
                    .setOnViewClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder bindViewHolder, View view, TDialog tDialog) {
                            // Close only dismisses the popup; the order list stays open.
                            if (view.getId() == R.id.tv_close) {
                                tDialog.dismiss();
                            } else if (view.getId() == R.id.tv_send) {

                                if (mListener != null) {
                                    mListener.onSendBtnClicked(String.valueOf(orderId));

                                }
                                // The popup is dismissed first, then the outer list dialog if one
                                // was passed.
                                tDialog.dismiss();
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        }
                    })
                    .create()
                    .show();
        }



    }

    /**
     * 订单 1.待付款 2.待发货 3.待收货 4/5/8.交易完成 6.已取消
     */
    private String getOrderStatusStr(int status) {
        // Status 4, 5 or 8 all give "交易完成"; 0, 7 and any other code fall through to the empty
        // string.
        String textStatus = "";
        if (status == WAIT_PAY) {
            textStatus = "待付款";
        } else if (status == WAIT_SEND) {
            textStatus = "待发货";
        } else if (status == WAIT_RECEIVE) {
            textStatus = "待收货";
        } else if (status == COMPLETED || status == RECEIVED || status == AFTER_SALE) {
            textStatus = "交易完成";
        } else if (status == CANCEL) {
            textStatus = "已取消";
        }  else {
            textStatus = "";
        }

        return textStatus;

    }



}
