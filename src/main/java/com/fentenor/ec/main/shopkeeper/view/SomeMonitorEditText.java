/*
 * Adds one watcher per EditText, each calling update after every change, and runs update once at
 * setup so the button starts in the right state.
 */
package com.fentenor.ec.main.shopkeeper.view;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;

/**
 * Watches several input boxes and enables a button only while every one of them holds text.
 */
public class SomeMonitorEditText {
    private TextView mButton;
    private EditText[] mEditTexts;

    /**
     * With no EditTexts the button is enabled at once, since the loop finds nothing empty. Calling
     * this again adds more watchers to the earlier boxes, and those then check only the newest
     * array.
     */
    public void SetMonitorEditText(TextView button, EditText... editTexts) {
        mButton = button;
        mEditTexts = editTexts;
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new AbsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    update();
                }
            });
        }
        update();
    }

    private void update() {
        boolean filled = true;
        for (EditText editText : mEditTexts) {
            // Trimming makes a box holding only spaces, such as "  ", count as empty and keep the
            // button disabled.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                filled = false;
            }
        }
        mButton.setEnabled(filled);
    }
}
