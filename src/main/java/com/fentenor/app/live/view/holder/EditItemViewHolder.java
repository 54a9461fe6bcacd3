/*
 * Row with a title and an editable text field, inflated from the edit layout. Callers fill it
 * through the setters, and getText returns what the user typed.
 */
package com.fentenor.app.live.view.holder;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentenor.app.live.R;

public class EditItemViewHolder extends BaseItemViewHolder {

    private TextView mTxtTitle;
    private EditText mEditView;

    public EditItemViewHolder(ViewGroup parent) {
        super(R.layout.live_item_navigation_edit, parent);
    }

    @Override
    public void initView() {
        mTxtTitle = view.findViewById(R.id.txt_title);
        mEditView = view.findViewById(R.id.ed_description);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * The hint is shown only while the field is empty, so passing empty text lets the hint appear.
     */
    public void setText(String text, String hint) {
        mEditView.setText(text);
        mEditView.setHint(hint);
    }

    public void setText(String text) {
        mEditView.setText(text);
    }

    public String getText() {
        // Whitespace at both ends is trimmed, so input of only spaces comes back as an empty
        // string.
        return mEditView.getText().toString().trim();
    }
}
