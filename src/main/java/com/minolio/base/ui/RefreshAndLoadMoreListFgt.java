package com.minolio.base.ui;

import android.os.Bundle;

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
     * Both refresh and load-more stay false with this constructor, unless the system sets the
     * arguments of a fragment it re-creates.
     */
    public RefreshAndLoadMoreListFgt() {
        setArguments(new Bundle());
    }

    /**
     * The flags are kept in the arguments, which the system hands back to a fragment it re-creates
     * through the no-arg constructor; onCreate reads them.
     */
    public RefreshAndLoadMoreListFgt(boolean canRefresh, boolean canLoadMore) {
        this();
        getArguments().putBoolean("canRefresh", canRefresh);
        getArguments().putBoolean("canLoadMore", canLoadMore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCanRefresh = getArguments().getBoolean("canRefresh");
        mCanLoadMore = getArguments().getBoolean("canLoadMore");
    }

    /**
     * 刷新完成
     */
    protected abstract void refreshFinished();
}
