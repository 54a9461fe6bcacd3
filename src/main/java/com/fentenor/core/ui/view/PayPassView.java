/*
 * Builds a payment-password panel in code. A title bar with a close button, six dot boxes, a
 * forgot-password link and a 4×3 keypad are stacked vertically. Key taps go to onKey, which edits
 * mPassContent and redraws the boxes through showPass. When the sixth digit arrives, the
 * listener's onPassFinish gets the password. The text stays until it is deleted or cleared with
 * cleanAllTv, and further digits are ignored in the meantime.
 */
package com.fentenor.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * 支付密码输入：6 位密码格 + 数字键盘。输满 6 位回调 onPassFinish，关闭回调 onPayClose，
 * 忘记密码回调 onPayForget
 */
public class PayPassView extends LinearLayout {

    /**
     * Number of boxes and the most digits mPassContent can hold; it sets both the width of the box
     * row and the length that triggers onPassFinish.
     */
    private static final int PASS_LENGTH = 6;

    private final TextView[] mTvPass = new TextView[PASS_LENGTH];
    private final StringBuilder mPassContent = new StringBuilder();
    private TextView mTvForget;
    /**
     * May stay null; every callback site checks it first, so taps made before setPayClickListener
     * only update the boxes.
     */
    private OnPayClickListener mPayClickListener;

    public PayPassView(Context context) {
        this(context, null);
    }

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The order of these calls is the top-to-bottom order of the vertical layout.
        initTitle();
        initPassBoxes();
        initForget();
        initKeyboard();
    }

    private int dp(float dp) {
        // The result is truncated, so 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initTitle() {
        final FrameLayout titleBar = new FrameLayout(getContext());
        final TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        close.setTextColor(Color.parseColor("#666666"));
        close.setPadding(dp(16), 0, dp(16), 0);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> {
            if (mPayClickListener != null) {
                mPayClickListener.onPayClose();
            }
        });
        // The close button sits at the start edge, and the title is centred across the full width
        // of the same frame.
        titleBar.addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        final TextView title = new TextView(getContext());
        title.setText("请输入支付密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        titleBar.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
    }

    private void initPassBoxes() {
        final LinearLayout boxes = new LinearLayout(getContext());
        boxes.setOrientation(HORIZONTAL);
        final GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        boxes.setBackground(border);
        for (int i = 0; i < PASS_LENGTH; i++) {
            final TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTextColor(Color.parseColor("#333333"));
            mTvPass[i] = tv;
            // Zero width with weight 1 gives the six boxes equal widths, while the five separators
            // between them keep a fixed 1 dp.
            boxes.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (i < PASS_LENGTH - 1) {
                final View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#CCCCCC"));
                boxes.addView(line, new LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
            }
        }
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
        lp.setMargins(dp(20), dp(10), dp(20), 0);
        addView(boxes, lp);
    }

    private void initForget() {
        mTvForget = new TextView(getContext());
        mTvForget.setText("忘记密码？");
        mTvForget.setTextColor(Color.parseColor("#4A90E2"));
        mTvForget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvForget.setPadding(dp(20), dp(12), dp(20), dp(12));
        mTvForget.setOnClickListener(v -> {
            if (mPayClickListener != null) {
                mPayClickListener.onPayForget();
            }
        });
        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        addView(mTvForget, lp);
    }

    private void initKeyboard() {
        //1-9、空、0、删除
        final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        final LinearLayout keyboard = new LinearLayout(getContext());
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#DDDDDD"));
        for (int row = 0; row < 4; row++) {
            final LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                // row * 3 + col reads keys in reading order, so the array must hold exactly 12
                // entries; index 9 is the blank key and index 11 is delete.
                final String key = keys[row * 3 + col];
                final TextView tv = new TextView(getContext());
                tv.setText(key);
                tv.setGravity(Gravity.CENTER);
                // Single digits get 22sp; the two-character delete label and the blank key get
                // 15sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() == 1 ? 22 : 15);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundColor(key.isEmpty() ? Color.parseColor("#EEEEEE") : Color.WHITE);
                // The blank key gets no click listener, so it never reaches onKey.
                if (!key.isEmpty()) {
                    tv.setOnClickListener(v -> onKey(key));
                }
                final LayoutParams lp = new LayoutParams(0, dp(52), 1);
                // The 1px left and top gaps let the grey keyboard background show through as grid
                // lines between the white keys.
                lp.setMargins(col == 0 ? 0 : 1, 1, 0, 0);
                line.addView(tv, lp);
            }
            keyboard.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onKey(String key) {
        // Delete on an empty password still reaches showPass but changes nothing.
        if ("删除".equals(key)) {
            if (mPassContent.length() > 0) {
                mPassContent.deleteCharAt(mPassContent.length() - 1);
            }
        } else if (mPassContent.length() < PASS_LENGTH) {
            mPassContent.append(key);
        } else {
            return;
        }
        // Typing the sixth digit reports it, e.g. "12345" plus "6" calls onPassFinish with
        // "123456"; deleting one digit and typing again reports the new six.
        showPass();
        //输满 6 位即回调
        if (mPassContent.length() == PASS_LENGTH && !"删除".equals(key) && mPayClickListener != null) {
            mPayClickListener.onPassFinish(mPassContent.toString());
        }
    }

    private void showPass() {
        for (int i = 0; i < PASS_LENGTH; i++) {
            // Boxes up to the current length show a dot and the rest are emptied, so the digits
            // themselves are never shown.
            mTvPass[i].setText(i < mPassContent.length() ? "●" : "");
        }
    }

    /**
     * 清空已输入的密码
     */
    public void cleanAllTv() {
        // Empties the buffer so digits can be typed again after a finish.
        mPassContent.setLength(0);
        showPass();
    }

    public void setForgetText(String text) {
        mTvForget.setText(text);
    }

    public void setForgetColor(@ColorInt int color) {
        mTvForget.setTextColor(color);
    }

    public void setForgetSize(float sp) {
        mTvForget.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mPayClickListener = listener;
    }

    /**
     * All three are called from view click handlers, so they run on the UI thread.
     */
    public interface OnPayClickListener {
        void onPassFinish(String passContent);

        void onPayClose();

        void onPayForget();
    }
}
