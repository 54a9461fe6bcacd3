/*
 * Bottom sheet that shows a deposit amount for a RepPledgeOrder and starts payment for it. The
 * order arrives through the arguments set in newInstance. Tapping pay builds the pay module's
 * order bean reflectively and fills orderId, payAmount and payInfoType. It then routes to the pay
 * screen for a result under PAY_REQUEST. A matching RESULT_OK shows a toast and dismisses the
 * dialog.
 */
package com.fentenor.app.live.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ReflectUtils;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.rep.RepPledgeOrder;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.util.PriceUtils;

import java.io.Serializable;

public class DepositDialogFragment extends BaseBottomDialogFragment {

    public static final String ORDER_KEY = "ORDER_KEY";

    /**
     * Request code for the pay screen; onActivityResult reacts only to results carrying it.
     */
    public static final int PAY_REQUEST = 1000;

    private RepPledgeOrder mOrder;

    public static DepositDialogFragment newInstance(RepPledgeOrder deposit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_KEY, deposit);
        DepositDialogFragment fragment = new DepositDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_deposit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOrder = (RepPledgeOrder) getArguments().getSerializable(ORDER_KEY);

        TextView deposit = view.findViewById(R.id.deposit);
        // The raw orderPrice is formatted by PriceUtils.formatF2YPrice and followed by the deposit
        // label.
        String value = PriceUtils.formatF2YPrice(mOrder.orderPrice) + "元押金";
        deposit.setText(value);
        // dismissAllowingStateLoss lets the close button work even after the host has saved its
        // state.
        view.findViewById(R.id.dialog_close).setOnClickListener(view_ -> dismissAllowingStateLoss());
        view.findViewById(R.id.to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the pay module's bean is built by reflection since this module does not depend on it
                ReflectUtils utils = ReflectUtils.reflect("com.fentenor.ec.pay.bean.ConfirmOrderResultBean").newInstance();
                utils.field("orderId", mOrder.orderId);
                // payAmount is orderPrice divided by 100 at two decimal places, e.g. 1999 becomes
                // 19.99. The display above formats the same raw value with formatF2YPrice.
                utils.field("payAmount", PriceUtils.div(mOrder.orderPrice, 100.0D, 2));
                utils.field("payInfoType", 4);
                Object orderInfo = utils.get();
                // If the reflected bean comes back null, a toast reports it and navigation is
                // skipped.
                if (orderInfo == null) {
                    LatteToast.showCenterLong("没有找到ConfirmOrderResultBean类");

                    return;
                }
                ARouter.getInstance().build("/app/pay")
                        .withSerializable("orderInfo", (Serializable) orderInfo)
                        .withBoolean("isHasParentAct", true)
                        .navigation(requireActivity(), PAY_REQUEST);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the dialog open; super still passes the result
        // on to child fragments.
        if (resultCode == Activity.RESULT_OK && requestCode == PAY_REQUEST) {
            LatteToast.showCenterLong("支付成功");
            dismissAllowingStateLoss();
        }
    }

    @Override
    void getDialogSize(int[] sizes) {
        // Full width and content height, sitting at the bottom as the base class sets it.
        sizes[0] = RecyclerView.LayoutParams.MATCH_PARENT;
        sizes[1] = RecyclerView.LayoutParams.WRAP_CONTENT;
    }
}
