/*
 * Draws a banner indicator as "current/total" text on a translucent rounded pill, only when there
 * are two or more pages. The view always measures itself as a square of twice the radius, and the
 * pill and text are placed inside it. Setters only store values; they neither invalidate nor
 * re-measure, so changes appear on the next draw or layout pass.
 */
package com.fentenor.ec.main.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.base.BaseIndicatorView;

public class FigureIndicatorView extends BaseIndicatorView {
    /**
     * Default 18dp, giving a 36dp square.
     */
    private int radius = BannerUtils.dp2px(18);
    private int backgroundColor = Color.parseColor("#26000000");
    private int textColor = Color.parseColor("#F3F3F7");
    private int textSize = BannerUtils.dp2px(12);
    private Paint mPaint = new Paint();


    public FigureIndicatorView(Context context) {
        this(context, null);
    }

    public FigureIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FigureIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent measured with a fixed square.
        setMeasuredDimension(radius * 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getPageSize() > 1) {
            //画圆角矩形背景
            mPaint.setColor(backgroundColor);
            // The pill runs from a quarter of the height plus 2px to three quarters, with corners
            // of half the height.
            canvas.drawRoundRect(new RectF(0, (getHeight() / 4) + 2, getWidth(), getHeight() * 3 / 4), (getHeight()/2), (getHeight()/2), mPaint);

            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            // The int addition happens before string concatenation, e.g. position 2 of 5 pages
            // gives "3/5".
            String text = getCurrentPosition() + 1 + "/" + getPageSize();
            int textWidth = (int) mPaint.measureText(text);
            Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
            //文本baseline修正
            int baseLine = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2
                    - fontMetricsInt.top;
            // baseLine centres the text box: half of the space left after the font height (bottom
            // − top), shifted down by −top, since top is negative.
            canvas.drawText(text, (getWidth() - textWidth) / 2f, baseLine, mPaint);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
