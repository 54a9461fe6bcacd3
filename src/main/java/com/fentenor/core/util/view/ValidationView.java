/*
 * Draws the puzzle piece bitmap over the ImageView's own picture, at a fixed vertical position and
 * a horizontal offset the caller feeds in as the slider moves. Each setter stores its value and
 * calls invalidate. onDraw then paints the piece after the background at the clamped offset.
 */
package com.fentenor.core.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 滑块拼图验证视图：背景图由 ImageView 本身显示，拼图小图（扣图）画在背景上，
 * 纵向位置固定（setUnitXY 的 y），横向随滑块移动（setUnitMoveDistance）。
 */
public class ValidationView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 扣图
     */
    private Bitmap mBitmapXiaoTu;
    /**
     * 缺口位置（px）
     */
    private int mUnitX;
    private int mUnitY;
    /**
     * 扣图当前横向移动距离（px）
     */
    private float mUnitMoveDistance;

    public ValidationView(Context context) {
        super(context);
    }

    public ValidationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置缺口坐标（px），并把扣图放回起点
     */
    public void setUnitXY(int x, int y) {
        mUnitX = x;
        mUnitY = y;
        // Resets the offset, so a new puzzle always starts with the piece at the left edge.
        mUnitMoveDistance = 0;
        invalidate();
    }

    public void setBitmapXiaoTu(Bitmap bitmap) {
        mBitmapXiaoTu = bitmap;
        invalidate();
    }

    /**
     * 滑块每走一格，扣图移动的距离：扣图可移动的总宽度 / max
     */
    public float getAverageDistance(int max) {
        int unitWidth = mBitmapXiaoTu == null ? 0 : mBitmapXiaoTu.getWidth();
        // Travel room is the view width minus the piece width. Before layout the width is 0, so
        // this returns 0.
        int range = getWidth() - unitWidth;
        if (max <= 0 || range <= 0) {
            return 0f;
        }
        // With a 600px view, a 100px piece and max 100, each step moves 500 / 100 = 5px.
        return (float) range / max;
    }

    public void setUnitMoveDistance(float distance) {
        int unitWidth = mBitmapXiaoTu == null ? 0 : mBitmapXiaoTu.getWidth();
        float maxDistance = Math.max(0, getWidth() - unitWidth);
        // Clamped to [0, width - piece width]: in that 600/100 case, 650 becomes 500 and -10
        // becomes 0, so the piece never leaves the view.
        mUnitMoveDistance = Math.max(0, Math.min(distance, maxDistance));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped, because drawing one would throw.
        if (mBitmapXiaoTu != null && !mBitmapXiaoTu.isRecycled()) {
            canvas.drawBitmap(mBitmapXiaoTu, mUnitMoveDistance, mUnitY, mPaint);
        }
    }
}
