/*
 * Bottom input dialog for writing the live room notice. The field gets focus and the keyboard on
 * start. A non-empty notice goes to onSendMessage and the dialog closes. On stop the keyboard is
 * hidden and the field's text is passed to onSaveMessage. Text given to setCacheMessage before the
 * view is built is preloaded into the field.
 */
package com.fentenor.app.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenor.app.live.R;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.core.app.LatteToast;

/**
 * 文字输入输入框
 */
public class TextNoticeInputDialog extends BaseBottomDialogFragment {
    private TextView mTvSendMsg;
    private EditText mEtMessage;
    private String cacheMessage;
    private TXYLiveRoomListener.SenderListener senderListener;

    /**
     * Creates the dialog with an empty arguments bundle; nothing is read from it in this class.
     */
    public static TextNoticeInputDialog newInstance() {

        Bundle args = new Bundle();

        TextNoticeInputDialog fragment = new TextNoticeInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests a visible keyboard for the dialog's window as it opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_notice_input, container, false);
    }

    public void setCacheMessage(String cacheMessage) {
        this.cacheMessage = cacheMessage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtMessage = view.findViewById(R.id.et_message);
        mTvSendMsg = view.findViewById(R.id.tv_send_msg);
        mTvSendMsg.setOnClickListener(v -> {
            String msg = mEtMessage.getText().toString();
            // A blank notice only produces a toast, and the dialog stays open.
            if (TextUtils.isEmpty(msg)) {
                LatteToast.showCenterLong("请输入公告");
            } else {
                if (senderListener != null) {
                    senderListener.onSendMessage(msg);
                }
                // The field is emptied first, so the save in the following onStop records an empty
                // draft instead of the notice just sent.
                mEtMessage.setText("");
                dismissAllowingStateLoss();
            }
        });
        if (!TextUtils.isEmpty(cacheMessage)) {
            mEtMessage.setText(cacheMessage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Deferred with post so focus is requested once the field is attached; the keyboard is
        // shown only when focus succeeds.
        mEtMessage.post(() -> {
            if (mEtMessage.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtMessage, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }


    @Override
    public void onStop() {
        // Hides the keyboard before the fragment stops, then saves whatever text remains in the
        // field.
        if (mEtMessage.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        String msg = mEtMessage.getText().toString();
        if (senderListener != null) {
            senderListener.onSaveMessage(msg);
        }
        super.onStop();
    }

    @Override
    void getDialogSize(int[] dialogSize) {
        dialogSize[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        // Matches the screen width and wraps the content height.
        dialogSize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setSenderListener(TXYLiveRoomListener.SenderListener senderListener) {
        this.senderListener = senderListener;
    }
}
