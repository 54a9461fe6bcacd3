/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.RImageView): an ImageView that draws a
 * border of setBorderWidth(px) around the image.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public class RImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;

    public RImageView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, attrs give no styling here, and the border is always a sharp rectangle
     * with no corner or circle shape.
     */
    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            float half = mBorderWidth / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
