/*
 * Centered prompt dialog that hides an empty title or body and reports both of its buttons to the
 * listener. Both buttons go through one click handler, which calls confirm or cancel according to
 * the view id and then dismisses. The three-argument constructor shows only the body, with the
 * default button labels.
 */
package com.fentenor.core.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.R;

import razerdp.basepopup.BasePopupWindow;

public class GeneraloPopPromptUtil extends BasePopupWindow {

    public GeneraloPopPromptUtil(Context context, String content,  OnResultsListener listener) {
        // Empty title, cancel and submit strings hide the title and make both buttons fall back to
        // their default labels.
        this(context, "", content, "", "", listener);
    }

    public GeneraloPopPromptUtil(Context context, String title, String content,
                          String cancel, String submit, OnResultsListener listener) {
        super(context);
        initView(title, content, cancel, submit, listener);
    }

    private void initView(String title, String content, String cancel, String submit, OnResultsListener listener) {
        TextView view = findViewById(R.id.title);
        if(!StringUtils.isEmpty(title)){
            view.setText(title);
        }else {
            // GONE rather than INVISIBLE, so the empty view takes no space in the layout.
            view.setVisibility(View.GONE);
        }


        TextView view1 = findViewById(R.id.content);
        if(!StringUtils.isEmpty(content)){
            view1.setText(content);
        }else {
            view1.setVisibility(View.GONE);
        }


        TextView cancelView = findViewById(R.id.cancel);
        if (!StringUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        }else {
            // A null or empty label is replaced with a fixed default instead of keeping the
            // layout's text.
            cancelView.setText("取消");
        }
        cancelView.setOnClickListener(v -> onClick(cancelView, listener));

        TextView submitView = findViewById(R.id.submit);
        if (!StringUtils.isEmpty(submit)) {
            submitView.setText(submit);
        }else {
            submitView.setText("确认");
        }
        submitView.setOnClickListener(v -> onClick(submitView, listener));
    }


    /**
     * Matching by id lets both buttons share this handler; a view with any other id only
     * dismisses.
     */
    private void onClick(View view, OnResultsListener listener) {
        if (listener != null) {
            if (view.getId() == R.id.cancel) {
                listener.cancel();
            } else if (view.getId() == R.id.submit) {
                listener.confirm();
            }
        }
        // Dismisses after the callback, and also when the listener is null.
        dismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_dialog_general);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation showAnimation = getDefaultScaleAnimation(true);
        showAnimation.setDuration(450);
        showAnimation.setInterpolator(new OvershootInterpolator(1.5f));
        return showAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation dismissAnimation = getDefaultScaleAnimation(false);
        // A negative tension makes the dialog grow slightly before it shrinks away.
        dismissAnimation.setInterpolator(new OvershootInterpolator(-5.5f));
        dismissAnimation.setDuration(450);
        return dismissAnimation;
    }

    /**
     * Both methods must be implemented, and each button fires exactly one of them.
     */
    public interface OnResultsListener {
        void confirm();
        void cancel();
    }

}
