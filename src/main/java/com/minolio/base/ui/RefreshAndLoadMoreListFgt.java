package com.minolio.base.ui;

/**
 * RefreshAndLoadMore的ListFgt实现
 * <ul>
 * <li>包含下拉刷新以及上拉加载更多</li>
 * </ul>
 */
public abstract class RefreshAndLoadMoreListFgt<T> extends ListFgt<T> implements RefreshAndLoadMoreState {

    protected int mRefreshState = STATE_IDLE;

    //当前页数
    protected int mPage = 1;

    //总条目数
    protected int mTotalNum;

    //是否可以刷新
    protected boolean mCanRefresh;

    //是否可以加载更多
    protected boolean mCanLoadMore;

    /**
     * Both refresh and load-more stay false with this constructor.
     */
    public RefreshAndLoadMoreListFgt() {

    }

    /**
     * Flags are only kept in fields. A fragment recreated by the system goes through the no-arg
     * constructor and gets false for both.
     */
    public RefreshAndLoadMoreListFgt(boolean canRefresh, boolean canLoadMore) {
        mCanRefresh = canRefresh;
        mCanLoadMore = canLoadMore;
    }

    /**
     * 刷新完成
     */
    protected abstract void refreshFinished();
}
