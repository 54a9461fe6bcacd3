/*
 * Supplies the load-more footer layout and the ids of its loading, failed and end views, which the
 * base LoadMoreView switches between.
 */
package com.fentenor.core.ui.refresh.footer;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.fentenor.core.ui.R;

/**
 * 列表底部“加载更多”：加载中、加载失败（点击重试）、没有更多
 */
public class LatteLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.core_ui_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
