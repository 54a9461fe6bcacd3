/*
 * Sizes a TextureView to a stored width:height ratio inside the space its parent offers.
 * setAspectRatio stores the ratio and asks for a new layout; onMeasure then shrinks either the
 * width or the height so the view fits that ratio. Until both ratio sides are nonzero the view
 * takes the full offered size.
 */
package com.priberio.decode.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that keeps the aspect ratio set with {@link #setAspectRatio} (the camera preview's),
 * filling its width or height.
 */
public class AutoFitTextureView extends TextureView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int width, int height) {
        // Zero is allowed and acts as no ratio, since onMeasure falls back to the full offered
        // size when either side is zero.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first for TextureView's own measuring; the setMeasuredDimension
        // calls below then replace its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * mRatioWidth / mRatioHeight) {
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            // Example: ratio 4:3 offered 1080x600 gives 1080 not below 600*4/3 = 800, so the view
            // is 800x600 with the width shrunk instead.
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}
