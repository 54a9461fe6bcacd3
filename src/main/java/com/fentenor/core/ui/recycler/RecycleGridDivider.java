/*
 * Spaces grid items evenly. Each item's left and right offsets are shares of mSpace chosen by its
 * column, and every row after the first gets mSpace above it.
 */
package com.fentenor.core.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格列表的等间距：列与列、行与行之间留出 space 像素，四周不留
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public RecycleGridDivider(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int spanCount = getSpanCount(parent);
        // Example with mSpace 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets
        // 10 and 10, column 2 gets 20 and 0. Every item loses 20 in all, so the columns stay equal
        // width, and each gap between neighbours adds up to 30.
        final int column = position % spanCount;
        //每个条目分摊的左右间距，保证各列宽度一致
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.top = position >= spanCount ? mSpace : 0;
        outRect.bottom = 0;
    }

    private static int getSpanCount(RecyclerView parent) {
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        // Any other layout manager counts as one column, which gives left 0 and right 0, so only
        // the top spacing applies.
        return 1;
    }
}
