// Stand-in for RecyclerViewDecoration's (com.arjinmc.recyclerviewdecoration) linear divider:
// a solid line of a given thickness and colour between the rows of a LinearLayoutManager list.
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewLinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mThickness;
    private int mPaddingStart;
    private int mPaddingEnd;
    private boolean mFirstLineVisible;
    private boolean mLastLineVisible;

    private RecyclerViewLinearItemDecoration(Builder builder) {
        mThickness = builder.thickness;
        mPaddingStart = builder.paddingStart;
        mPaddingEnd = builder.paddingEnd;
        mFirstLineVisible = builder.firstLineVisible;
        mLastLineVisible = builder.lastLineVisible;
        mPaint.setColor(builder.color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean vertical = isVertical(parent);
        int before = position == 0 && mFirstLineVisible ? mThickness : 0;
        int after = position < count - 1 || mLastLineVisible ? mThickness : 0;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mThickness <= 0) {
            return;
        }
        boolean vertical = isVertical(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (vertical) {
                int left = parent.getPaddingLeft() + mPaddingStart;
                int right = parent.getWidth() - parent.getPaddingRight() - mPaddingEnd;
                if (position == 0 && mFirstLineVisible) {
                    c.drawRect(left, child.getTop() - mThickness, right, child.getTop(), mPaint);
                }
                if (position < count - 1 || mLastLineVisible) {
                    c.drawRect(left, child.getBottom(), right, child.getBottom() + mThickness, mPaint);
                }
            } else {
                int top = parent.getPaddingTop() + mPaddingStart;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mPaddingEnd;
                if (position == 0 && mFirstLineVisible) {
                    c.drawRect(child.getLeft() - mThickness, top, child.getLeft(), bottom, mPaint);
                }
                if (position < count - 1 || mLastLineVisible) {
                    c.drawRect(child.getRight(), top, child.getRight() + mThickness, bottom, mPaint);
                }
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int thickness = 1;
        private int color = 0xFFEEEEEE;
        private int paddingStart;
        private int paddingEnd;
        private boolean firstLineVisible;
        private boolean lastLineVisible;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder paddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public Builder paddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        public Builder firstLineVisible(boolean visible) {
            this.firstLineVisible = visible;
            return this;
        }

        public Builder lastLineVisible(boolean visible) {
            this.lastLineVisible = visible;
            return this;
        }

        public RecyclerViewLinearItemDecoration create() {
            return new RecyclerViewLinearItemDecoration(this);
        }
    }
}
