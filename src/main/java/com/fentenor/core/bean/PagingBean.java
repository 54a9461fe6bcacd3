/*
 * Mutable paging state for list loading; each setter returns this so calls can be chained.
 * resetCurrentPage and addPageIndex move the page number, and isNoMoreData compares the loaded
 * count with the total.
 */
package com.fentenor.core.bean;

/**
 * 分页参数：请求的页码、每页条数，以及服务器返回的总条数和已加载条数
 */
public final class PagingBean {
    //第一页的页码
    private static final int FIRST_PAGE = 1;
    //要请求的页码
    private int mCurrentPage = FIRST_PAGE;
    //每页条数
    private int mPageSize = 10;
    //总条数
    private long mTotal = 0;
    //已加载条数
    private int mCurrentCount = 0;

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * 记下服务器返回的当前页码，随后 addPageIndex() 指向下一页
     */
    public PagingBean setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
        return this;
    }

    public PagingBean setCurrentPage(long currentPage) {
        return setCurrentPage((int) currentPage);
    }

    /**
     * 回到第一页（下拉刷新）
     */
    public PagingBean resetCurrentPage() {
        this.mCurrentPage = FIRST_PAGE;
        // Total and page size are kept; only the page number and the loaded count go back to their
        // start values.
        this.mCurrentCount = 0;
        return this;
    }

    /**
     * 页码加一
     */
    public PagingBean addPageIndex() {
        // Not checked against the total or the page count.
        mCurrentPage++;
        return this;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public PagingBean setPageSize(int pageSize) {
        this.mPageSize = pageSize;
        return this;
    }

    public long getTotal() {
        return mTotal;
    }

    public PagingBean setTotal(long total) {
        this.mTotal = total;
        return this;
    }

    public PagingBean setTotal(int total) {
        return setTotal((long) total);
    }

    public int getCurrentCount() {
        return mCurrentCount;
    }

    public PagingBean setCurrentCount(int currentCount) {
        this.mCurrentCount = currentCount;
        return this;
    }

    /**
     * 已加载条数达到总条数时没有更多数据
     */
    public boolean isNoMoreData() {
        // For example, total 25 and count 25 after three pages of 10 gives true. A new bean, with
        // total 0 and count 0, also reports no more data.
        return mCurrentCount >= mTotal;
    }
}
