/*
 * A counter widget for how many times to take part: minus and plus buttons step the number shown
 * in a text view, and tapping the number opens a MinusPlusPopup for typed input. Every path reads
 * the displayed text back through getCurrentCount and compares it with the stored count. The
 * OnCountChangeListener is called only when the value really changes. The lower limit is always 1
 * and the upper limit is maxCount, which setMaxCount may lower before the user acts.
 */
package com.fentenor.ec.main.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.widget.MinusPlusPopup;
import com.fentenor.ec.R;
import com.lxj.xpopup.XPopup;

public class ModifyNumView extends LinearLayoutCompat implements View.OnClickListener, MinusPlusPopup.OnEventListener {

    private TextView mTvCount;
    private FrameLayout mFlMinus;
    private AppCompatTextView mTvPlus;
    /**
     * Last value reported to the listener; clicks compare it with the parsed display text so
     * onCountChange fires only on a real change.
     */
    private int count;
    /**
     * Upper limit for plus clicks and typed input; a value below 1 makes a tap on the number show
     * a toast instead of opening the editor.
     */
    private int maxCount = 100000000;//默认最大参与次数
    private OnCountChangeListener mListener;

    public ModifyNumView(Context context) {
        this(context, null);
    }

    public ModifyNumView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_minus_puls_view, this);

        mFlMinus = findViewById(R.id.fl_minus);
        mTvCount = findViewById(R.id.tv_count);
        mTvPlus = findViewById(R.id.tv_plus);

        mFlMinus.setOnClickListener(this);
        mTvPlus.setOnClickListener(this);
        mTvCount.setOnClickListener(this);
    }

    /**
     * Sets the display and count together without notifying the listener, so a value set here
     * never produces an onCountChange call.
     */
    public ModifyNumView setText(int num) {
        mTvCount.setText(String.valueOf(num));
        count = num;
        return this;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changes only the limit; the current count is not clamped here, so the next plus click or
     * typed value is what enforces it.
     */
    public ModifyNumView setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        String content = mTvCount.getText().toString();
        int id = v.getId();
        // A count of 0 disables minus entirely; otherwise the value steps down and stops at 1 with
        // a toast: text "5" becomes "4" and the listener gets 4, while text "1" stays "1" with no
        // notification.
        if (id == R.id.fl_minus) {
            if (count == 0) return;
            // Empty text is restored from count rather than parsed, since Integer.parseInt throws
            // on an empty string.
            if (StringUtils.isEmpty(content))
                mTvCount.setText(String.valueOf(count));
            else {
                if (getCurrentCount() <= 1) {
                    mTvCount.setText(String.valueOf(1));
                    LatteToast.showCenterShort("最少参与一次哦！");
                    return;
                }
                mTvCount.setText(String.valueOf(getCurrentCount() - 1));
            }
            if (count != getCurrentCount()) {
                count = getCurrentCount();
                if (mListener != null)
                    mListener.onCountChange(count);
            }
        } else if (id == R.id.tv_plus) {
            // Plus steps up to maxCount: with maxCount 10, text "9" becomes "10" and the listener
            // gets 10, while text "10" stays as it is, shows a toast and returns without
            // notifying.
            if (StringUtils.isEmpty(content))
                mTvCount.setText(String.valueOf(count));
            else {
                if (getCurrentCount() >= maxCount) {
                    mTvCount.setText(String.valueOf(maxCount));
                    LatteToast.showCenterShort("该商品最多可参与" + maxCount + "次");
                    return;
                }
                mTvCount.setText(String.valueOf(getCurrentCount() + 1));
            }

            if (count != getCurrentCount()) {
                count = getCurrentCount();
                if (mListener != null)
                    mListener.onCountChange(count);
            }
        } else if (id == R.id.tv_count) {
            // The popup is seeded with the current text; it neither closes on an outside touch nor
            // auto-dismisses, so onComfirm must dismiss it itself.
            if (maxCount < 1) {
                LatteToast.showCenterShort("剩余次数不足，无法参与");
                return;
            }
            MinusPlusPopup minusPlusPopup = new MinusPlusPopup(getContext(), mTvCount.getText().toString().trim());
            minusPlusPopup.setOnEventListener(this);
            new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(false)//点击外部不消失
                    .autoDismiss(false)
                    .autoOpenSoftInput(true)//是否自动打开软键盘
                    .asCustom(minusPlusPopup)
                    .show();
        }
    }

    /**
     * Parses the displayed text; text that is not an integer throws NumberFormatException, which
     * is why the click paths check for empty text first.
     */
    private int getCurrentCount() {
        return Integer.parseInt(mTvCount.getText().toString().trim());
    }

    @Override
    public void onComfirm(MinusPlusPopup publishAddressTagPopup, EditText editText) {
        String content = editText.getText().toString().trim();
        if (StringUtils.isEmpty(content)) return;
        publishAddressTagPopup.dismiss();
        KeyboardUtils.hideSoftInput(editText);
        mTvCount.setText(content);
        int count = Integer.parseInt(content);
        if (ModifyNumView.this.count != count) {
            ModifyNumView.this.count = count;
            if (mListener != null)
                mListener.onCountChange(count);
        }
    }

    @Override
    public void afterTextChanged(EditText editText) {
        String content = editText.getText().toString().trim();
        if (StringUtils.isEmpty(content)) return;
        int count = Integer.parseInt(content);
        if (count < 1) {
            editText.setText(String.valueOf(1));
            editText.setSelection(editText.getText().length());
            LatteToast.showCenterShort("最少参与一次哦！");
        } else if (count > maxCount) {
            editText.setText(String.valueOf(maxCount));
            editText.setSelection(editText.getText().length());
            LatteToast.showCenterShort("该商品最多可参与" + maxCount + "次");
        }
    }

    /**
     * Called with the new value after any change made through the buttons or the popup; setText
     * never triggers it.
     */
    public interface OnCountChangeListener {
        void onCountChange(int count);
    }
}
