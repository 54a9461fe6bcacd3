/*
 * Quantity stepper made of a minus frame, a count label and a plus label, inflated from
 * layout_minus_puls_view. Minus and plus taps step the number shown, kept within 1..maxCount. A
 * tap on the label opens MinusPlusPopup for typed entry. This view is also the popup's listener:
 * it clamps each edit and applies the confirmed value. The field count mirrors the label, and
 * OnCountChangeListener fires only when a tap or a confirm changes it, never from setText.
 */
package com.fentenor.core.ui.widget;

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
import com.fentenor.core.ui.R;
import com.lxj.xpopup.XPopup;

/**
 * 自定义加减数量
 */
public class MinusPlusView extends LinearLayoutCompat implements View.OnClickListener, MinusPlusPopup.OnEventListener {

    private FrameLayout mFlMinus;
    private TextView mTvCount;
    private AppCompatTextView mTvPlus;
    /**
     * Last accepted quantity, compared with the label after each action to decide whether the
     * listener is notified.
     */
    private int count;
    private OnCountChangeListener mListener;
    /**
     * Upper bound for plus taps and typed input; a value below 1 blocks opening the input popup.
     */
    private int maxCount = 100000000;
    /**
     * When true, every click shows the off-shelf toast and changes nothing.
     */
    private boolean mIsOffShelf = false;

    public interface OnCountChangeListener {
        void onCountChange(int count);
    }

    public MinusPlusView(Context context) {
        this(context, null);
    }

    public MinusPlusView(Context context, AttributeSet attrs) {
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
     * 赋值给TextView
     */
    public MinusPlusView setText(int count) {
        mTvCount.setText(String.valueOf(count));
        this.count = count;
        return this;
    }

    /**
     * 获取Count
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置count监听事件
     */
    public void setOnCountChangeListener(OnCountChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置最大商品购物数
     */
    public MinusPlusView setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void setSaleStatus(boolean status) {
        mIsOffShelf = status;
    }

    /**
     * Forwards the flag to the three child views only, which are the ones that carry the click
     * handlers.
     */
    @Override
    public void setClickable(boolean clickable) {
        mFlMinus.setClickable(clickable);
        mTvPlus.setClickable(clickable);
        mTvCount.setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        if (mIsOffShelf) {
            LatteToast.showCenterShort("商品已下架，无法修改数量哦");
            return;
        }

        String text = mTvCount.getText().toString();

        if (v.getId() == R.id.fl_minus) {
            // A quantity of 0, which can only come from setText, makes minus do nothing.
            if (count == 0) {
                return;
            }

            // An empty label is restored from count rather than parsed.
            if (StringUtils.isEmpty(text)) {
                mTvCount.setText(String.valueOf(count));
            } else {
                // Clamps at the lower bound: a label of "1" stays "1" and shows a toast instead of
                // going to 0.
                if (getCurrentCount() <= 1) {
                    mTvCount.setText(String.valueOf(1));
                    LatteToast.showCenterShort("最少选择一件商品哦！");
                    return;
                }

                mTvCount.setText(String.valueOf(getCurrentCount() - 1));
            }
            // For example, count 3 and label "3" gives label "2", count 2, and onCountChange(2).
            if (count != getCurrentCount()) {
                count = getCurrentCount();
                if (mListener != null) {
                    mListener.onCountChange(count);
                }
            }
        } else if (v.getId() == R.id.tv_plus) {

            if (StringUtils.isEmpty(text)) {
                mTvCount.setText(String.valueOf(count));
            } else {
                // With maxCount 5 and label "5", a plus tap rewrites "5", shows the limit toast
                // and returns without notifying.
                if (getCurrentCount() >= maxCount) {
                    mTvCount.setText(String.valueOf(maxCount));
                    LatteToast.showCenterShort("该商品最大选择数量为" + maxCount + "件");
                    return;
                }

                mTvCount.setText(String.valueOf(getCurrentCount() + 1));
            }
            if (count != getCurrentCount()) {
                count = getCurrentCount();
                if (mListener != null) {
                    mListener.onCountChange(count);
                }
            }
        } else if (v.getId() == R.id.tv_count) {
            if (maxCount < 1) {
                LatteToast.showCenterShort("库存不足，无法修改数量哦");
                return;
            }
            // The popup starts with the label's current text, trimmed.
            MinusPlusPopup popup = new MinusPlusPopup(getContext(), mTvCount.getText().toString().trim());
            popup.setOnEventListener(this);

            // Outside touches and automatic dismissal are turned off, so the popup closes only
            // through cancel or an accepted confirm.
            new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(false)
                    .autoDismiss(false)
                    .autoOpenSoftInput(true)
                    .asCustom(popup)
                    .show();
        }
    }

    /**
     * Reads the quantity back from the label, so the label's text is the working value during a
     * click.
     */
    private int getCurrentCount() {
        return Integer.parseInt(mTvCount.getText().toString().trim());
    }

    @Override
    public void onComfirm(MinusPlusPopup popup, EditText etCount) {
        String input = etCount.getText().toString().trim();
        // Empty input leaves the popup open, since it does not dismiss itself.
        if (StringUtils.isEmpty(input)) {
            return;
        }

        popup.dismiss();
        KeyboardUtils.hideSoftInput(etCount);
        mTvCount.setText(input);

        int countNum = Integer.parseInt(input);
        // afterTextChanged has already clamped each edit to 1..maxCount, so the value parsed here
        // is normally in range.
        if (count != countNum) {
            count = countNum;
            if (mListener != null) {
                mListener.onCountChange(count);
            }
        }
    }

    @Override
    public void afterTextChanged(EditText etCount) {
        String input = etCount.getText().toString().trim();
        if (StringUtils.isEmpty(input)) {
            return;
        }

        int countNum = Integer.parseInt(input);
        // Out-of-range input is replaced with the bound, e.g. "0" becomes "1" and, with maxCount
        // 20, "25" becomes "20".
        if (countNum < 1) {
            // setText triggers this watcher again, but the new value is within bounds, so the
            // second pass changes nothing.
            etCount.setText(String.valueOf(1));
            // Moves the cursor back to the end after the replacement, so further typing appends.
            etCount.setSelection(etCount.getText().length());
            LatteToast.showCenterShort("最少选择一件商品哦！");
        } else if (countNum > maxCount) {
            etCount.setText(String.valueOf(maxCount));
            etCount.setSelection(etCount.getText().length());
            LatteToast.showCenterShort("该商品最大选择数量为" + maxCount + "件");
        }
    }
}
