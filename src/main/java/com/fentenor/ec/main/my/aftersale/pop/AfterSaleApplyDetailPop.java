/*
 * Shows a bottom popup listing after-sale choices taken from an ExchangeTypeBean. Which list it
 * shows depends on the order's returnType. The row at the passed position is drawn as checked.
 * Tapping a row posts a RefreshAfterSalesEvent with that row's position, id and text, then closes
 * the popup; the confirm button only closes it and posts nothing.
 */
package com.fentenor.ec.main.my.aftersale.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.bean.DifferentReturnTypeBean;
import com.fentenor.ec.main.my.aftersale.bean.ExchangeTypeBean;
import com.fentenor.ec.main.my.aftersale.bean.OrderSellBean;
import com.fentenor.ec.main.shopkeeper.event.RefreshAfterSalesEvent;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class AfterSaleApplyDetailPop extends BasePopupWindow {
    private ExchangeTypeBean mExchangeTypeBean;

    /**
     * Starts as the caller's preselected index and is overwritten by the tapped row's layout
     * position; an index matching no row leaves every row unchecked.
     */
    private int mSelectPosition;
    private OrderSellBean mOrderSellBean;

    public AfterSaleApplyDetailPop(int mSelectPosition,OrderSellBean mOrderSellBean,ExchangeTypeBean mExchangeTypeBean,Context context) {
        super(context);
        this.mOrderSellBean = mOrderSellBean;
        this.mExchangeTypeBean = mExchangeTypeBean;
        this.mSelectPosition = mSelectPosition;
        //设置位置在下面
        setPopupGravity(Gravity.BOTTOM);
        // Runs after the three fields are assigned, because initView reads mOrderSellBean and
        // mExchangeTypeBean to build the rows.
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<DifferentReturnTypeBean> differentReturnTypeBeanList = new ArrayList<>();
        // With returnType 4 each protocol refund type becomes a row; for example {type 2, label
        // "L"} becomes id "2", text "L". Any other value maps each return reason's id and type
        // instead.
        if (mOrderSellBean.returnType == 4) {
            for (int i = 0; i < mExchangeTypeBean.protocolRefundTypes.size(); i++) {
                differentReturnTypeBeanList.add(new DifferentReturnTypeBean(String.valueOf(mExchangeTypeBean.protocolRefundTypes.get(i).type), mExchangeTypeBean.protocolRefundTypes.get(i).label));
            }
        } else {
            for (int i = 0; i < mExchangeTypeBean.returnsReasonVOList.size(); i++) {
                differentReturnTypeBeanList.add(new DifferentReturnTypeBean(mExchangeTypeBean.returnsReasonVOList.get(i).id, mExchangeTypeBean.returnsReasonVOList.get(i).type));
            }
        }
        // The adapter receives the freshly built list, so rows appear in the same order as the
        // source list.
        recyclerView.setAdapter(new ReasonAdapter(R.layout.dialog_after_sale_reason_item, differentReturnTypeBeanList));
    }

    /**
     * An inner class, not static, so each row can read and change the popup's mSelectPosition and
     * call its dismiss.
     */
    class ReasonAdapter extends BaseQuickAdapter<DifferentReturnTypeBean, BaseViewHolder> {
        public ReasonAdapter(int layoutResId, List<DifferentReturnTypeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DifferentReturnTypeBean item) {
            ImageView imageView = helper.getView(R.id.iv_select);
            helper.setText(R.id.tv_content, item.type);
            // The checked icon is chosen by comparing the stored index with this row's layout
            // position, so exactly one row is marked at most.
            if (mSelectPosition == helper.getLayoutPosition()) {
                imageView.setBackgroundResource(R.mipmap.icon_fuxuankuang_xuanzhong);

            } else {
                imageView.setBackgroundResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
            }
            LinearLayout linearLayout = helper.getView(R.id.ll_item);
            linearLayout.setOnClickListener(v -> {
                notifyDataSetChanged();
                mSelectPosition = helper.getLayoutPosition();
                // The event's position is also used to index getData, so the id and text sent are
                // those of the tapped row.
                EventBusUtil.post(new RefreshAfterSalesEvent(mSelectPosition, getData().get(mSelectPosition).id,getData().get(mSelectPosition).type));
                dismiss();
            });
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_after_sale_reason);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the popup up from one full height below into place over 450 ms; the dismiss
        // animation runs the same path in reverse.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }

}
