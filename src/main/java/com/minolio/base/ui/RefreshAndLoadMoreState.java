package com.minolio.base.ui;

/**
 * RefreshAndLoadMore状态
 */
public interface RefreshAndLoadMoreState {

    /**
     * 空闲状态
     */
    int STATE_IDLE = 1;

    /**
     * 工作状态
     */
    int STATE_WORKING = 2;
}
