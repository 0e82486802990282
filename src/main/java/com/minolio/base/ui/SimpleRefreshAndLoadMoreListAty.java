package com.minolio.base.ui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolio.base.R;
import com.minolio.base.view.CustomSwipeRefreshLayout;
import com.minolio.base.view.FooterView;

/**
 * The layout must provide mainView, swipeRefreshLayout, listView, stateView, progressBar, ivState
 * and tvState.
 */
public abstract class SimpleRefreshAndLoadMoreListAty<T> extends RefreshAndLoadMoreListAty<T>
        implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    protected FrameLayout mainView;
    protected CustomSwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected FooterView footerView;
    protected LinearLayout stateView;
    protected ProgressBar progressBar;
    protected ImageView ivState;
    protected TextView tvState;

    //当前state显示状态
    protected int stateViewState = STATEVIEWSTATE_LOADING;

    // canRefresh() as read at init; onScroll only toggles swiping when this is true.
    private boolean refreshEnabled;

    /**
     * state显示--加载中
     */
    public static final int STATEVIEWSTATE_LOADING = 0;

    /**
     * state显示--加载完成
     */
    public static final int STATEVIEWSTATE_LOADED = 1;

    @Override
    protected int getLayout() {
        return R.layout.refresh_listview_with_state_ui;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after setContentView in ListAty.onCreate. Unlike the fragment version, loadData is not started
        // here.
        this.viewInit();
    }

    /**
     * 视图初始化
     */
    protected void viewInit() {
        mainViewInit();
        stateViewInit();
        //默认显示loading
        showLoading(R.string.loading);
    }

    /**
     * 主视图初始化
     */
    protected void mainViewInit() {
        mainView = findView(R.id.mainView);
        swipeRefreshLayoutInit();
        listViewInit();
    }

    /**
     * swipeRefreshLayout初始化
     */
    protected void swipeRefreshLayoutInit() {
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        // canRefresh() is asked once, at init. Later onScroll calls overwrite isCanRefresh.
        isCanRefresh = canRefresh();
        refreshEnabled = isCanRefresh;
        if (isCanRefresh) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.black);
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * listView初始化
     */
    protected void listViewInit() {
        listView = findView(R.id.listView);
        // canLoadMore() is asked only once, at init.
        if (canLoadMore()) {
            footerViewInit();
            // The footer is added before setAdapter so the ListView wraps the adapter for footers.
            // Removing it right after keeps that wrapper, so the footer can be added again later.
            addFooterView();
            listView.setOnScrollListener(this);
        }
        adapterInit();
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
    }

    /**
     * stateView初始化
     */
    protected void stateViewInit() {
        stateView = findView(R.id.stateView);
        progressBar = findView(R.id.progressBar);
        ivState = findView(R.id.ivState);
        tvState = findView(R.id.tvState);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state that is current at click time, loading or loaded.
                clickStateView(stateViewState);
            }
        });
    }

    /**
     * footerView初始化
     */
    protected void footerViewInit() {
        footerView = new FooterView(this);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFooterView(footerView.getLoadStatus());
            }
        });
    }

    /**
     * 添加footerView
     */
    protected void addFooterView() {
        // Not selectable, so the footer fires no item clicks; taps reach its own click listener
        // only.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * 适配器初始化
     */
    protected abstract void adapterInit();

    /**
     * 显示加载中效果
     *
     * @param textResId 加载中文字
     */
    protected void showLoading(@StringRes int textResId) {
        //显示loading页面
        mainView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ivState.setVisibility(View.GONE);
        tvState.setText(textResId);
        stateViewState = STATEVIEWSTATE_LOADING;
    }

    /**
     * 显示加载完成视图
     *
     * @param iconResId 载完视图icon
     * @param textResId 载完视图title
     */
    protected void showLoaded(@DrawableRes int iconResId, @StringRes int textResId) {
        //显示加载完成视图
        mainView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(iconResId);
        tvState.setText(textResId);
        stateViewState = STATEVIEWSTATE_LOADED;
    }

    /**
     * 显示数据视图
     */
    protected void showDataView() {
        //隐藏stateView，显示mainView页面
        mainView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Footer View点击事件(注意：需要在addFooterView后调用)
     *
     * @param loadStatus
     */
    protected void clickFooterView(int loadStatus) {

    }

    /**
     * StateView点击事件
     *
     * @param state
     */
    protected void clickStateView(int state) {

    }

    /**
     * 加载数据--需要重写
     */
    protected abstract void loadData();

    /**
     * 刷新完成
     */
    @Override
    protected void refreshFinished() {
        // Re-enables swiping whatever the scroll position, when refreshing is on. The next
        // onScroll sets it again from the first visible row.
        mRefreshState = STATE_IDLE;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(refreshEnabled);
        }
    }

    //相关接口实现
    @Override
    public void onRefresh() {
        // isCanRefresh reflects the last onScroll, so a refresh is ignored unless the list was
        // last seen at its top.
        if (!isCanRefresh) {
            return;
        }

        //正在刷新
        mRefreshState = STATE_WORKING;

        //刷新page从1开始
        mPage = 1;
        // dataList is kept. loadData decides whether page 1 replaces or extends it, and it owns
        // advancing mPage.
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last row showing. While attached, the footer
        // counts in getCount.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // More pages exist while mTotalNum exceeds the loaded rows. For example, 45 total with
            // 40 loaded triggers a load, and 45 loaded stops it. Skipped while a refresh or load
            // is running.
            if (mTotalNum > dataList.size() && mRefreshState == STATE_IDLE) {
                // Marked as working until refreshFinished, so a second stop at the bottom does
                // not ask for the same page again.
                mRefreshState = STATE_WORKING;
                loadData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh only works with the first row at the top, so the swipe doesn't grab
        // ordinary list scrolls. The listener is only registered when load-more is on.
        if (firstVisibleItem == 0 && refreshEnabled) {
            swipeRefreshLayout.setEnabled(true);
            isCanRefresh = true;
        } else {
            //防止误差,刷新暂时不可用
            swipeRefreshLayout.setEnabled(false);
            isCanRefresh = false;
        }
    }
}
