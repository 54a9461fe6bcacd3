/*
 * Reuses LatteLoadMoreView's behaviour, with only its layout swapped for the article list footer.
 */
package com.fentenor.ec.main.index.fortune;

import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;

/**
 * 文章列表底部“加载更多”：与 LatteLoadMoreView 相同，没有更多时提示没有更多文章
 */
public class FortuneLoadMoreView extends LatteLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.fortune_load_more;
    }
}
