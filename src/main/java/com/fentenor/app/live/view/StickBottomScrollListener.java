package com.fentenor.app.live.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells whether a message list is scrolled to its bottom, so new lines keep it there
 * (shouldStayAtBottom) unless the user scrolled up to read.
 */
public class StickBottomScrollListener extends RecyclerView.OnScrollListener {
    public boolean shouldStayAtBottom = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        shouldStayAtBottom = !recyclerView.canScrollVertically(1);
    }
}
