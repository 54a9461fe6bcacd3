/*
 * A FrameLayout of three TextViews and a bottom line, styled from whatever style was last passed
 * to initStyle when the bar is built; from XML only the texts, the two icons, backButton and
 * lineVisible are read, while the TitleBar library also takes colours and text sizes from
 * attributes such as titleColor and titleSize.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.bar.style.BaseTitleBarStyle;

/**
 * Stand-in for the TitleBar library's view (com.hjq.bar), written from the app's callers: a bar
 * with a left (back) text, a title and a right text, plus a bottom line, drawn in the style given
 * to {@link #initStyle}. Clicks on the three parts go to the {@link OnTitleBarListener}.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static BaseTitleBarStyle sGlobalStyle;

    private final BaseTitleBarStyle mStyle;
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private OnTitleBarListener mListener;

    public static void initStyle(BaseTitleBarStyle style) {
        sGlobalStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStyle = sGlobalStyle;
        int sidePadding = dp(12);

        mLeftView = newText(context, Gravity.START | Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(sidePadding, 0, sidePadding, 0);
        mLeftView.setCompoundDrawablePadding(dp(4));
        mTitleView = newText(context, Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView = newText(context, Gravity.END | Gravity.CENTER_VERTICAL);
        mRightView.setPadding(sidePadding, 0, sidePadding, 0);
        mRightView.setCompoundDrawablePadding(dp(4));
        mLineView = new View(context);
        addView(mLineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        boolean backButton = true;
        boolean lineVisible = true;
        if (mStyle != null) {
            setBackground(mStyle.getBackground());
            mLeftView.setTextColor(mStyle.getLeftColor());
            mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getLeftSize());
            mLeftView.setBackground(mStyle.getLeftBackground());
            mTitleView.setTextColor(mStyle.getTitleColor());
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getTitleSize());
            mRightView.setTextColor(mStyle.getRightColor());
            mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getRightSize());
            mRightView.setBackground(mStyle.getRightBackground());
            mLineView.setBackground(mStyle.getLineDrawable());
            lineVisible = mStyle.isLineVisible();
        } else {
            mLineView.setBackgroundColor(0xffececec);
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            if (a.hasValue(R.styleable.TitleBar_title)) {
                mTitleView.setText(a.getString(R.styleable.TitleBar_title));
            }
            if (a.hasValue(R.styleable.TitleBar_leftTitle)) {
                mLeftView.setText(a.getString(R.styleable.TitleBar_leftTitle));
            }
            if (a.hasValue(R.styleable.TitleBar_rightTitle)) {
                mRightView.setText(a.getString(R.styleable.TitleBar_rightTitle));
            }
            backButton = a.getBoolean(R.styleable.TitleBar_backButton, true);
            lineVisible = a.getBoolean(R.styleable.TitleBar_lineVisible, lineVisible);
            if (a.hasValue(R.styleable.TitleBar_leftIcon)) {
                setLeftIcon(a.getResourceId(R.styleable.TitleBar_leftIcon, 0));
                backButton = false;
            }
            if (a.hasValue(R.styleable.TitleBar_rightIcon)) {
                setRightIcon(a.getResourceId(R.styleable.TitleBar_rightIcon, 0));
            }
            a.recycle();
        }
        if (backButton && mStyle != null && mLeftView.getCompoundDrawables()[0] == null) {
            setLeftDrawable(mStyle.getBackIcon());
        }
        setLineVisible(lineVisible);

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    private TextView newText(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content bar takes the style's height (which may already hold the top padding).
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = mStyle != null ? mStyle.getTitleBarHeight() : dp(49);
            height = Math.max(height, getPaddingTop() + getPaddingBottom() + dp(24));
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // The title stays clear of the side texts.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mLeftView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mRightView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams titleParams = (LayoutParams) mTitleView.getLayoutParams();
        int side = Math.max(mLeftView.getMeasuredWidth(), mRightView.getMeasuredWidth());
        if ((titleParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            titleParams.leftMargin = side;
            titleParams.rightMargin = side;
        } else {
            titleParams.leftMargin = mLeftView.getMeasuredWidth();
            titleParams.rightMargin = mRightView.getMeasuredWidth();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setTitleColor(int color) {
        mTitleView.setTextColor(color);
        return this;
    }

    /** Gravity of the title inside the bar, e.g. Gravity.CENTER or Gravity.START. */
    public TitleBar setTitleGravity(int gravity) {
        LayoutParams params = (LayoutParams) mTitleView.getLayoutParams();
        params.gravity = gravity;
        mTitleView.setLayoutParams(params);
        return this;
    }

    public TitleBar setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        return setLeftDrawable(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    private TitleBar setLeftDrawable(Drawable drawable) {
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public TitleBar setRightColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        Drawable drawable = id == 0 ? null : ContextCompat.getDrawable(getContext(), id);
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TitleBar setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
