/*
 * Bottom input dialog for typing a chat message in the live room. On start the field takes focus
 * and the soft keyboard opens. On stop the keyboard is hidden and the current text is handed to
 * onSaveMessage; setCacheMessage puts such saved text back in the field when the view is next
 * built. Send passes non-empty text to onSendMessage and closes the dialog.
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
public class TextMsgInputDialog extends BaseBottomDialogFragment {
    private TextView mTvSendMsg;
    private EditText mEtMessage;
    /**
     * Draft text shown when the view is created; it must be set before onViewCreated to take
     * effect.
     */
    private String cacheMessage;
    private TXYLiveRoomListener.SenderListener senderListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Asks the window to show the keyboard when the dialog appears, alongside the explicit
        // request in onStart.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_text_message_input, container, false);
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
            // Empty text only shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(msg)) {
                LatteToast.showCenterLong("请输入消息");
            } else {
                if (senderListener != null) {
                    senderListener.onSendMessage(msg);
                }
                // Clearing before dismissing means the onStop that follows saves an empty draft,
                // so a sent message is not offered again.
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
        // Posted to the view's queue so the focus and keyboard requests run after the view is
        // attached; showSoftInput is called only if focus was taken.
        mEtMessage.post(() -> {
            if (mEtMessage.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtMessage, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }


    @Override
    public void onStop() {
        if (mEtMessage.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Runs on every stop, including after a send, so the listener always receives the latest
        // field contents, empty or not.
        String msg = mEtMessage.getText().toString();
        if (senderListener != null) {
            senderListener.onSaveMessage(msg);
        }
        super.onStop();
    }

    @Override
    void getDialogSize(int[] dialogSize) {
        dialogSize[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, with the height following the content.
        dialogSize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setSenderListener(TXYLiveRoomListener.SenderListener senderListener) {
        this.senderListener = senderListener;
    }
}
