/*
 * Shows one withdrawal record passed in the arguments. Amounts are printed to two decimals, and
 * the destination account is chosen by transactionMethod. The status styles the completion step.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.MentionBankHistoryBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

public class MentionBankHistoryDetailsFragment extends LatteFragment {

    private MentionBankHistoryBean mentionBankHistoryBean;

    /**
     * The record is stored under "mentionBankHistoryBean", the key onCreate reads back.
     */
    public static MentionBankHistoryDetailsFragment newInstance(MentionBankHistoryBean mentionBankHistoryBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mentionBankHistoryBean", mentionBankHistoryBean);
        MentionBankHistoryDetailsFragment fragment = new MentionBankHistoryDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mentionBankHistoryBean = (MentionBankHistoryBean) bundle.getSerializable("mentionBankHistoryBean");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_mentionbank_history_details;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        TitleBar titleBar = (TitleBar) $(R.id.topBar);
        // Top padding equal to the status bar height keeps the title below the status bar.
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

        $(R.id.tv_call_kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        TextView tv_amount = $(R.id.tv_amount);
        TextView tv_money_all = $(R.id.tv_money_all);
        TextView tv_poundage = $(R.id.tv_poundage);
        TextView tv_time = $(R.id.tv_time);
        TextView tv_running_water = $(R.id.tv_running_water);
        TextView tv_pay_type = $(R.id.tv_pay_type);
        TextView tv_start_time = $(R.id.tv_start_time);
        TextView tv_end_time = $(R.id.tv_end_time);
        TextView tv_ok = $(R.id.tv_ok);
        ImageView img_ok = $(R.id.img_ok);
        View view_two = $(R.id.view_two);
        TextView tv_ok_time = $(R.id.tv_ok_time);
        TextView tv_bank_time = $(R.id.tv_bank_time);
        TextView tv_out_account = $(R.id.tv_out_account);
        if (mentionBankHistoryBean != null) {
            // "%.2f" rounds to two decimals, so an amount of 12.5 shows as "¥12.50元"; the actual
            // amount is shown bare with the same rounding.
            tv_money_all.setText("¥" + String.format("%.2f", mentionBankHistoryBean.amount) + "元");
            tv_amount.setText(String.format("%.2f", mentionBankHistoryBean.actualAmount));
            tv_time.setText(mentionBankHistoryBean.createTime);
            tv_running_water.setText(String.valueOf(mentionBankHistoryBean.transactionId));
            tv_poundage.setText("¥" + String.format("%.2f", mentionBankHistoryBean.serviceAmount) + "元");
            // Creation time fills the start, bank and record time lines alike.
            tv_start_time.setText(mentionBankHistoryBean.createTime);
            tv_bank_time.setText(mentionBankHistoryBean.createTime);
            // Method 2 shows the Alipay number; any other value is treated as a bank card and
            // shows the transaction account.
            if (mentionBankHistoryBean.transactionMethod == 2) {
                tv_pay_type.setText("钱包-转出到支付宝");
                tv_out_account.setText(mentionBankHistoryBean.alipayNumber);
            } else {
                tv_pay_type.setText("钱包-转出到银行卡");
                tv_out_account.setText(mentionBankHistoryBean.transactionAccount);
            }
        }
        //1处理中，2成功

        if (mentionBankHistoryBean.status == 1) {
            // Processing: the final step is greyed and its end time blanked.
            tv_ok.setTextColor(Color.parseColor("#999999"));
            view_two.setBackgroundColor(Color.parseColor("#999999"));
            img_ok.setImageResource(R.mipmap.icon_corrects);
            tv_end_time.setText("");
        } else if (mentionBankHistoryBean.status == 2) {
            // Success: the final step is coloured and both completion times come from updateTime.
            // Other status values leave the layout as inflated.
            tv_ok.setTextColor(Color.parseColor("#BE1818"));
            view_two.setBackgroundColor(Color.parseColor("#BE1818"));
            img_ok.setImageResource(R.mipmap.icon_correct_);
            tv_ok_time.setText(mentionBankHistoryBean.updateTime);
            tv_end_time.setText(mentionBankHistoryBean.updateTime);
        }
    }
}
