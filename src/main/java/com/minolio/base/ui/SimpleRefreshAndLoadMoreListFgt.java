/*
 * Builds a paged list screen in a fragment: a SwipeRefreshLayout over a ListView inside mainView,
 * plus a state view for loading and finished messages. onViewCreated resets paging, wires the
 * views from the argument flags and calls loadData. Subclasses implement loadData and end it by
 * calling refreshFinished. Pull-to-refresh restarts at page 1 with an empty list. Stopping at the
 * bottom loads more while mTotalNum exceeds the rows held. mRefreshState stays WORKING from a
 * load's start until refreshFinished, which blocks further bottom loads, and onScroll allows
 * swiping only while the first row is visible.
 */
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
import com.minolio.base.view.FooterView;

import java.util.ArrayList;

/**
 * 刷新加载更多简单实现（上下拉、StateView、MainView）
 */
public abstract class SimpleRefreshAndLoadMoreListFgt<T> extends RefreshAndLoadMoreListFgt<T> implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    protected FrameLayout mainView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    //是否已注册刷新监听
    private boolean mRefreshListenerSet;
    protected ListView listView;
    protected FooterView footerView;
    protected LinearLayout stateView;
    protected ProgressBar progressBar;
    protected ImageView ivState;
    protected TextView tvState;

    //当前state显示状态
    protected int stateViewState = STATEVIEWSTATE_LOADING;

    /**
     * state显示--加载中
     */
    public static final int STATEVIEWSTATE_LOADING = 0;

    /**
     * state显示--加载完成
     */
    public static final int STATEVIEWSTATE_LOADED = 1;


    /**
     * The implicit parent constructor installs empty arguments, so both flags read false unless
     * the arguments are restored.
     */
    public SimpleRefreshAndLoadMoreListFgt() {

    }

    /**
     * The flags go into the arguments through the parent. onCreate reads them into mCanRefresh and
     * mCanLoadMore before onViewCreated uses them.
     */
    public SimpleRefreshAndLoadMoreListFgt(boolean isCanRefresh, boolean isCanLoadMore) {
        super(isCanRefresh, isCanLoadMore);
    }

    @Override
    protected int getLayout() {
        return R.layout.refresh_listview_with_state_ui;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retained fragment gets a new view after a rotation; its list starts again from page 1,
        // as a refresh does, so no row is added twice.
        mPage = 1;
        dataList = new ArrayList<>();
        this.viewInit(view);
        // Loading starts once the views exist, while the loading state is on screen.
        this.loadData();
    }

    /**
     * 视图初始化
     */
    private void viewInit(View view) {
        // showLoading needs views from both init steps, so it runs last.
        mainViewInit(view);
        stateViewInit(view);
        //默认显示loading
        showLoading(R.string.loading);
    }

    /**
     * 主视图初始化
     */
    protected void mainViewInit(View view) {
        mainView = findView(view, R.id.mainView);
        swipeRefreshLayoutInit(view);
        listViewInit(view);
    }

    /**
     * swipeRefreshLayout初始化
     */
    protected void swipeRefreshLayoutInit(View view) {
        swipeRefreshLayout = findView(view, R.id.swipeRefreshLayout);
        // mRefreshListenerSet records this choice for onScroll and refreshFinished, because
        // scrolling later overwrites mCanRefresh.
        if (mCanRefresh) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.black);
            swipeRefreshLayout.setOnRefreshListener(this);
            mRefreshListenerSet = true;
        } else {
            swipeRefreshLayout.setEnabled(false);
            mRefreshListenerSet = false;
        }
    }

    /**
     * listView初始化
     */
    protected void listViewInit(View view) {
        listView = findView(view, R.id.listView);
        // mCanLoadMore comes from the arguments and is read only here.
        if (mCanLoadMore) {
            // Adding the footer before setAdapter makes the ListView wrap the adapter so it
            // supports footers. The footer is removed right after, so it stays hidden until
            // addFooterView is called again.
            footerViewInit();
            addFooterView();
            // The scroll listener is set only here. Bottom loading and the swipe toggling in
            // onScroll therefore happen only when load-more is on.
            listView.setOnScrollListener(this);
        }
        adapterInit();
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
    }

    /**
     * stateView初始化
     */
    protected void stateViewInit(View view) {
        stateView = findView(view, R.id.stateView);
        progressBar = findView(view, R.id.progressBar);
        ivState = findView(view, R.id.ivState);
        tvState = findView(view, R.id.tvState);
        // stateViewState is read at click time, so clickStateView gets whichever of loading or
        // loaded was shown last.
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStateView(stateViewState);
            }
        });
    }

    /**
     * footerView初始化
     */
    protected void footerViewInit() {
        // getActivity is used while the fragment is attached, since this runs from onViewCreated.
        footerView = new FooterView(getActivity());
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
        // After this, clicks on the state view report STATEVIEWSTATE_LOADING.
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
        // The icon takes the place of the spinner.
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
        // stateViewState is left unchanged here.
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
        // Re-enables swiping regardless of position, when a refresh listener is set. onScroll
        // corrects it on the next scroll.
        mRefreshState = STATE_IDLE;
        // The view is null until onViewCreated has run, so an early call only resets the state.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(mRefreshListenerSet);
        }
    }

    //相关接口实现
    @Override
    public void onRefresh() {
        // onScroll also clears mCanRefresh when the first row is off screen, so a refresh that
        // arrives then is ignored.
        if (!mCanRefresh) {
            return;
        }

        //正在刷新
        mRefreshState = STATE_WORKING;

        //刷新page从1开始 并且清空之前list所有数据
        mPage = 1;
        dataList = new ArrayList<>();
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last item visible. For example, with 20 items the
        // last visible position must be 19.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Loads while mTotalNum exceeds rows held. For example, 30 total with 20 held loads,
            // and 30 held stops. Skipped while a refresh or load runs. mPage is not advanced here.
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
        // Runs on every scroll callback. At firstVisibleItem 0 swiping is enabled; at
        // firstVisibleItem 3 it is disabled and mCanRefresh is cleared, which onRefresh then
        // checks.
        if (firstVisibleItem == 0 && mRefreshListenerSet) {
            swipeRefreshLayout.setEnabled(true);
            mCanRefresh = true;
        } else {
            //防止误差,刷新暂时不可用
            swipeRefreshLayout.setEnabled(false);
            mCanRefresh = false;
        }
    }
}
