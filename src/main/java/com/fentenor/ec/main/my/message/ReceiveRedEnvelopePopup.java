/*
 * Shows the outcome of a claimed red envelope: the received amount, a close button, a link to the
 * envelope list that appears when more than one envelope was unclaimed, and a use button that pops
 * the given fragment's stack back to EcBottomFragment.
 */
package com.fentenor.ec.main.my.message;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.EcBottomFragment;
import com.lxj.xpopup.core.CenterPopupView;
import com.ruffian.library.widget.RTextView;

/**
 * @desc: 领取红包弹窗
 */
public class ReceiveRedEnvelopePopup extends CenterPopupView {

    private String mCountStr;
    /**
     * Unclaimed count at claim time; above 1 the look-more link is made visible, otherwise it
     * keeps the layout's own visibility.
     */
    private int mNum;
    private LatteFragment mFragment;

    private TextView mTvContent;
    private RTextView mTvToUse;
    private TextView mTvIndate;
    private TextView mTvLookMore;
    private ImageView mIvExit;

    public ReceiveRedEnvelopePopup(@NonNull Context context) {
        super(context);
    }

    public ReceiveRedEnvelopePopup(@NonNull Context context, String countStr, int num, LatteFragment fragment) {
        super(context);

        this.mCountStr = countStr;
        this.mNum = num;
        this.mFragment = fragment;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_receive_red_envelope;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mTvContent = findViewById(R.id.tv_content);
        mTvToUse = findViewById(R.id.tv_to_use);
        mTvIndate = findViewById(R.id.tv_indate);
        mTvLookMore = findViewById(R.id.tv_look_more);
        mIvExit = findViewById(R.id.iv_exit);


        // The amount text from the claim response is shown with a fixed suffix appended.
        mTvContent.setText(mCountStr + "\u79ef\u5206");
        if (mNum > 1) {
            mTvLookMore.setVisibility(VISIBLE);
        }

        mIvExit.setOnClickListener(view -> {
            dismiss();
        });

        mTvLookMore.setOnClickListener(view -> {
            // Starts the envelope list activity from the popup's context, then closes the popup.
            getContext().startActivity(new Intent(getContext(), MsgRedEnvelopeActivity.class));
            dismiss();
        });

        mTvToUse.setOnClickListener(view -> {
            // The popup always closes, and the stack is popped back to EcBottomFragment only when
            // a fragment was supplied.
            dismiss();
            if (mFragment != null) {

                mFragment.popTo(
                        EcBottomFragment.class, false);
            }
        });
    }
}
