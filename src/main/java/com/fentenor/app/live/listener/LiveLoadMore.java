/*
 * Load-more callbacks; the adapter variant also passes the item position.
 */
package com.fentenor.app.live.listener;

public interface LiveLoadMore {
    interface LiveLoadMoreViewListener {
        void loadMore();
    }

    interface LiveLoadMoreAdapterListener {
        void loadMore(int pos);
    }
}
