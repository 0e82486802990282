/*
 * Abstract fragment that holds a list adapter and its rows. Its view is inflated from the layout
 * id that subclasses return.
 */
package com.minolio.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minolio.base.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * list实现Fgt基类
 */
public abstract class ListFgt<T> extends BaseFgt {

    protected ListBaseAdapter<T> adapter;

    protected List<T> dataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself. Passing container still applies its layout params.
        return inflater.inflate(getLayout(), container, false);
    }

    /**
     * 获取layout布局id
     *
     * @return
     */
    protected abstract int getLayout();
}
