/*
 * Shows a centred XPopup dialog, inflated from dialog_minus_plus_num, in which the user types a
 * quantity. Cancel only dismisses it. Confirm and every change to the input field are passed to
 * the registered OnEventListener, which decides what the text means and when to close the popup.
 * onCreate fills the field with the constructor's content and puts the cursor at its end.
 */
package com.fentenor.core.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenor.core.ui.R;
import com.lxj.xpopup.core.CenterPopupView;

public class MinusPlusPopup extends CenterPopupView {

    private EditText mEtCount;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private String mContent;
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public MinusPlusPopup(Context context) {
        super(context);
    }

    public MinusPlusPopup(Context context, String content) {
        super(context);
        mContent = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_minus_plus_num;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEtCount = findViewById(R.id.et_input);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(v -> dismiss());
        // Confirm does not dismiss the popup itself; the listener receives the popup so it can
        // close it once the input is accepted.
        mTvConfirm.setOnClickListener(v -> {
            if (mOnEventListener != null) {
                mOnEventListener.onComfirm(this, mEtCount);
            }
        });

        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnEventListener != null) {
                    mOnEventListener.afterTextChanged(mEtCount);
                }
            }
        });

        // The watcher is attached before this call, so this initial text also goes through the
        // listener's afterTextChanged.
        mEtCount.setText(mContent);
        mEtCount.setSelection(mContent.length());
    }

    /**
     * afterTextChanged fires on each edit of the field, and onComfirm fires on each tap of the
     * confirm button.
     */
    public interface OnEventListener {
        void afterTextChanged(EditText etCount);

        void onComfirm(MinusPlusPopup popup, EditText etCount);
    }
}
