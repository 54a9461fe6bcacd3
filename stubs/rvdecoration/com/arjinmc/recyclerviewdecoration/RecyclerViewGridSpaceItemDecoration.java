// Stand-in for RecyclerViewDecoration's (com.arjinmc.recyclerviewdecoration) grid spacing:
// an empty gap of `margin` px between the cells of a GridLayoutManager list.
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewGridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    private RecyclerViewGridSpaceItemDecoration(Builder builder) {
        mMargin = builder.margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Spreads the gaps so that every cell keeps the same width.
        outRect.left = column * mMargin / spanCount;
        outRect.right = mMargin - (column + 1) * mMargin / spanCount;
        outRect.top = position >= spanCount ? mMargin : 0;
    }

    public static class Builder {
        private final Context context;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public RecyclerViewGridSpaceItemDecoration create() {
            return new RecyclerViewGridSpaceItemDecoration(this);
        }
    }
}
