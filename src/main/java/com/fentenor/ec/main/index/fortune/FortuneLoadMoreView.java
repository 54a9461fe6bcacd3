package com.fentenor.ec.main.index.fortune;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.fentenor.ec.R;

/**
 * 文章列表底部“加载更多”：加载中、加载失败（点击重试）、没有更多文章
 */
public class FortuneLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.fortune_load_more;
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
