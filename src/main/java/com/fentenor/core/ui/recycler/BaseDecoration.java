/*
 * RecyclerView decoration that reserves a gap of mSize pixels after items and fills it with one
 * color. getItemOffsets and onDraw follow the same rules, sharing isVertical and isLast. In a
 * linear list the gap goes below each item (vertical) or to its right (horizontal), except after
 * the last adapter item. In a grid every item, including the last, gets a gap on its right and
 * bottom.
 */
package com.fentenor.core.ui.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：条目之间留出 size 像素，并用 color 填充（最后一个条目后面不画）
 */
public class BaseDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    private BaseDecoration(@ColorInt int color, int size) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = size;
    }

    public static BaseDecoration create(@ColorInt int color, int size) {
        return new BaseDecoration(color, size);
    }

    private static boolean isVertical(RecyclerView parent) {
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager counts as vertical.
        // GridLayoutManager is a LinearLayoutManager subclass, but callers test for grid before
        // relying on this.
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }

    private static boolean isLast(RecyclerView parent, int position) {
        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter every position counts as last, so no gap is added or drawn in a linear
        // list.
        return adapter == null || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position returns here without setting any offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            //网格：右边和下边都留出分割线
            outRect.set(0, 0, mSize, mSize);
        } else if (isLast(parent, position)) {
            outRect.set(0, 0, 0, 0);
        } else if (isVertical(parent)) {
            // For example, in a vertical list of 3 items with size 2, items 0 and 1 get 2px below
            // them and item 2 gets none.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Nothing is drawn for a zero or negative size, or when the color int is 0, which is fully
        // transparent.
        if (mSize <= 0 || mPaint.getColor() == 0) {
            return;
        }
        final boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        final boolean vertical = isVertical(parent);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Only attached children are walked. In a linear list the last adapter item is skipped
            // to match its zero offset.
            if (position == RecyclerView.NO_POSITION || (!grid && isLast(parent, position))) {
                continue;
            }
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (grid || vertical) {
                // The strip starts just below the child's bottom margin and follows translationY,
                // so it moves with item animations.
                final int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                final int left = grid ? child.getLeft() : parent.getPaddingLeft();
                // In a grid the strip extends past the child's right edge by mSize to fill the
                // corner where the two gaps meet. In a list it spans the RecyclerView's padded
                // width.
                final int right = grid ? child.getRight() + mSize : parent.getWidth() - parent.getPaddingRight();
                c.drawRect(left, top, right, top + mSize, mPaint);
            }
            if (grid || !vertical) {
                // The vertical strip begins after the right margin, follows translationX, and
                // spans only the child's own top to bottom.
                final int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop(), left + mSize, child.getBottom(), mPaint);
            }
        }
    }
}
