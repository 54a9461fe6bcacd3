/*
 * Attach popup for one order in the order list, holding delete and invoice entries. Its layout has
 * two copies of each entry, one placed above and one below. onCreate checks the anchor view's
 * screen position, sets isShowUp and shows only the matching copy. onCreate also hides both
 * invoice entries and the two divider views. Delete asks for confirmation, posts the sub-order id
 * and, on success, removes the bean from the adapter's list. The invoice path opens
 * InvoiceActivity with the whole bean, or warns when the paid amount is zero.
 */
package com.fentenor.ec.main.my.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.SizeUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class MyOrderItemMoreBtnPopup  extends AttachPopupView {

    //上方布局  删除按钮
    private TextView mTvDeleteUp;
    private LinearLayout mLlDeleteUp;
    //上方布局  手动开票
    private TextView mTvUpInvoice;
    //横线
    private View mView;
    //下方布局  删除按钮
    private TextView mTvDeleteBottom;
    private LinearLayout mLlDeleteBottom;
    //下方布局  手动开票
    private TextView mTvBottomInvoice;
    //手动开票横线
    private View mViews;
    private MyOrderItemAdapter mAdapter;
    private MyOrderBean mBean;
    private LatteFragment mFragment;
    private int mOrderStatus;
    private int mItemOrderStatus;
    private boolean misInvoiceHidden;

    /**
     * Sets only the Context. The adapter, bean and fragment stay null.
     */
    public MyOrderItemMoreBtnPopup(Context context) {
        super(context);
    }

    /**
     * orderStatus is the list's filter and itemOrderStatus this order's own status. Both are only
     * stored here.
     */
    public MyOrderItemMoreBtnPopup(int orderStatus,int itemOrderStatus,   Context context, MyOrderItemAdapter adapter, MyOrderBean bean, LatteFragment fragment) {
        super(context);
        mAdapter = adapter;
        mBean = bean;
        mFragment = fragment;
        mOrderStatus=orderStatus;
        mItemOrderStatus=itemOrderStatus;
    }

    // 返回自定义弹窗的布局
    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_my_order_item_more_btn;
    }
    // 执行初始化操作：
    @Override
    protected void onCreate() {
        super.onCreate();
        // These views come from the layout returned by getImplLayoutId and are looked up after
        // super.onCreate().
        mTvDeleteUp= (TextView) findViewById(R.id.tv_delete_up);
        mLlDeleteUp=(LinearLayout)findViewById(R.id.ll_delete_up);

        mTvDeleteBottom= (TextView) findViewById(R.id.tv_delete_bottom);
        mLlDeleteBottom =(LinearLayout) findViewById(R.id.ll_delete_bottom);

        mTvUpInvoice=(TextView)findViewById(R.id.tv_up_invoice);
        mViews=(View)findViewById(R.id.view_s);
        mTvBottomInvoice=(TextView) findViewById(R.id.tv_bottom_invoice);
        mView=(View)findViewById(R.id.view_x);


        // Hides both invoice entries and both divider views, which leaves the delete entries as
        // the visible actions.
        hiddenButton();

        // delete() only opens the confirmation dialog, so the popup is dismissed at once while the
        // dialog stays open.
        mTvDeleteUp.setOnClickListener(view -> {
            delete();
            dismiss();
        });

        mTvUpInvoice.setOnClickListener(view -> {
            startInvoiceFragment();
        });
        mTvBottomInvoice.setOnClickListener(view -> {
            startInvoiceFragment();
        });


        mTvDeleteBottom.setOnClickListener(view -> {
            delete();
            dismiss();
        });

        //获取按钮id.  并获得他在屏幕上的位置。  封装为Rect
        int[] location = new int[2];
        // The anchor's screen coordinates and measured size form the Rect used for the fit check
        // below.
        popupInfo.getAtView().getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + popupInfo.getAtView().getMeasuredWidth(),
                location[1] + popupInfo.getAtView().getMeasuredHeight());
        //删除按钮高度
        int delBtnHeight = SizeUtils.dp2px(55);

        //如果 按钮底部高度  + 删除 按钮高度超出屏幕高度了  判断按钮在上下哪一半；位于下半屏时向上展示
        if (rect.bottom + delBtnHeight > XPopupUtils.getWindowHeight(getContext())) {
            if ((rect.top + rect.bottom) / 2 <= XPopupUtils.getWindowHeight(getContext()) / 2) {
                isShowUp = false;
            } else {
                isShowUp = true;
            }
        } else {
            isShowUp = false;
        }
        // Exactly one of the two delete rows is visible, matching the direction chosen above.
        if (isShowUp) {
            mLlDeleteUp.setVisibility(View.VISIBLE);
            mLlDeleteBottom.setVisibility(View.GONE);
        } else {
            mLlDeleteUp.setVisibility(View.GONE);
            mLlDeleteBottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides both delete text views and both dividers, but leaves their LinearLayout containers
     * visible.
     */
    private void hidden() {
        mTvDeleteBottom.setVisibility(View.GONE);
        mTvDeleteUp.setVisibility(View.GONE);
        mViews.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
    }

    private void hiddenButton() {
        mView.setVisibility(View.GONE);
        mTvBottomInvoice.setVisibility(View.GONE);
        mTvUpInvoice.setVisibility(View.GONE);
        mViews.setVisibility(View.GONE);
    }

    /**
     * 开启开票界面
     */
    private void startInvoiceFragment() {
        // A null bean skips straight to dismiss(). A zero paid amount gives a warning instead of
        // opening the invoice screen.
        if (mBean != null) {
            if (mBean.orderPayAmount==0){
                dismiss();
                LatteToast.showWarn(mFragment.getCurrentActivity(), "0元商品不支持开票功能");

            }else {

                Bundle bundle = new Bundle();
                // The bean travels through the Bundle as a Serializable, so MyOrderBean and its
                // nested types must stay serializable.
                bundle.putSerializable("MyOrderBean", mBean);
                mFragment.openActivity(InvoiceActivity.class, bundle);        }
        }

        dismiss();

    }

    /**
     * 按订单子状态隐藏按钮
     */

    private   void   isHiddenInvoiceButton(int integer){

            // 列表状态为 5 或 10 时不处理
            if (mOrderStatus != 5 && mOrderStatus != 10) {

                // The codes are checked against the argument, not against any field. 1 and 6 hide
                // the invoice entries, while 2 and 3 hide the delete entries and dividers.
                if (integer == 1) {
                    //隐藏开票按钮
                    hiddenButton();
                }
                else if (integer == 2) {
                    //隐藏删除按钮
                    hidden();
                }
                else if (integer == 3) {
                    hidden();
                }
                else if (integer == 6) {
                    hiddenButton();
                }
            }

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    // 指定自定义弹窗的背景，要求返回一个Drawable
    @Override
    protected Drawable getPopupBackground() {
        // A transparent background leaves only the layout's own drawables visible around the
        // entries.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    private void delete() {
        // The request runs only from the dialog's confirm callback, and loader() shows a progress
        // indicator while it is pending.
        DialogUtils.getInstance().showCommonDialog(mFragment.getCurrentActivity().getSupportFragmentManager(), getContext(), "提示", "确定要删除该订单吗？", () -> {
            RestClient.builder()
                    .url("/blade-order/orderinfo/del")
                    .params("subOrderId", mBean.subOrderId)
                    .loader(getContext())
                    .success(response -> {
                        BaseBean<String> baseBean =
                                JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                                });
                        if (baseBean != null) {
                            if (baseBean.isSuccess()) {
                                // Removes the bean by object from the adapter's own list, then
                                // redraws the whole list. A response with isSuccess() false
                                // changes nothing and shows no message.
                                mAdapter.getData().remove(mBean);
                                mAdapter.notifyDataSetChanged();
                                if (getContext() != null) {
                                    LatteToast.showSuccessful(getContext(),baseBean.msg);
                                }
                            }
                        }
                    })
                    .error((response, errorCode, message) -> {
                        if (getContext() != null) {
                            LatteToast.showError(getContext(), message);
                        }
                    })
                    .build()
                    .post();
        });
    }

}
