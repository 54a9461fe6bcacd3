/*
 * Bottom popup that explains invoices with one of two texts: the caller picks content notes with 1
 * or amount notes with 2. The constructor writes the matching title and two paragraphs into views
 * that onViewCreated looked up, and the close icon dismisses it.
 */
package com.fentenor.ec.main.my.order.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.fentenor.ec.R;

import razerdp.basepopup.BasePopupWindow;

public class InvoiceFragmentPop extends BasePopupWindow {

    private TextView mTvContextone;
    private TextView mTvContexttwo;
    private TextView tvTitle;

    private String invoiceTitletwo = "开票金额说明";
    private String invoiceInstructionsOne = "开票金额为消费者实付款金额,红包、优惠、购物券等不在开票范围内。";
    private String invoiceInstructionsOne_ = "如订单发生退货退款,开票金额将变更为最终实付款金额。";
    private String invoiceTitleone = "发票内容说明";
    private String invoiceContextOne = "发票内容将显示详细商品名称与价格信息。";
    private String invoiceContextOne_ = "部分商家可能开具发票内容为商品所属类别及价格信息，如有特殊需求，请向商家客服咨询。";

    public InvoiceFragmentPop(Context context, int number) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // Any number other than 1 or 2 leaves the texts as the layout defines them.
        if (number == 1) {
            // These views are read in the constructor, so onViewCreated must already have assigned
            // them by the time super(context) returns; giving those fields an initializer would
            // reset them afterwards.
            tvTitle.setText(invoiceTitleone);
            mTvContextone.setText(invoiceContextOne);
            mTvContexttwo.setText(invoiceContextOne_);
        } else if (number == 2) {
            tvTitle.setText(invoiceTitletwo);
            mTvContextone.setText(invoiceInstructionsOne);
            mTvContexttwo.setText(invoiceInstructionsOne_);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_invoice_fragment);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        findViewById(R.id.img_dismiss).setOnClickListener(v -> {
            dismiss();
        });
        tvTitle = findViewById(R.id.tv_title);
        mTvContextone = findViewById(R.id.tv_contextone);
        mTvContexttwo = findViewById(R.id.tv_contexttwo);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from below over 450 ms; dismiss reverses it.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }
}
