/*
 * Abstract activity that holds a list adapter and its rows. onCreate inflates the layout that
 * subclasses return from getLayout.
 */
package com.minolio.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.minolio.base.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * list实现基类
 */
public abstract class ListAty<T> extends BaseAty {

    protected ListBaseAdapter<T> adapter;

    protected List<T> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseAty.onCreate, so subclasses can look up views right after calling super.
        setContentView(getLayout());
    }

    /**
     * 获取layout布局id
     *
     * @return
     */
    protected abstract int getLayout();
}
