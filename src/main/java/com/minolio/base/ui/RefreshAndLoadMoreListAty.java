/*
 * Adds paging state to the list activity: a refresh state from RefreshAndLoadMoreState, a page
 * starting at 1, a total row count and a refresh flag. Subclasses supply the refresh and load-more
 * hooks.
 */
package com.minolio.base.ui;

/**
 * RefreshAndLoadMore的List实现
 */
public abstract class RefreshAndLoadMoreListAty<T> extends ListAty<T> implements RefreshAndLoadMoreState {

    /**
     * Holds STATE_IDLE or STATE_WORKING, starting idle.
     */
    protected int mRefreshState = STATE_IDLE;

    //当前页
    protected int mPage = 1;

    //总条目数
    protected int mTotalNum;

    //是否可以刷新
    protected boolean isCanRefresh;

    /**
     * 刷新完成
     */
    protected abstract void refreshFinished();

    /**
     * 是否可以刷新
     *
     * @return
     */
    protected abstract boolean canRefresh();

    /**
     * 是否可以加载更多
     *
     * @return
     */
    protected abstract boolean canLoadMore();
}
