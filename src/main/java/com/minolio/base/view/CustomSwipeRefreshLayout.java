/*
 * A pull-down refresh layout whose "can the content still scroll up" check can be pointed at one
 * view through setView. When that view is an AbsListView, the answer comes from the list's child
 * positions. Otherwise, or when no view was set, the base implementation decides.
 */
package com.minolio.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * pulldownrefresh，下拉刷新控件
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private View view;

    public CustomSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (view != null) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                // Returns true when the list is scrolled, meaning the first visible row is past 0
                // or row 0's top sits above the top padding. An empty list returns false, so the
                // pull can start a refresh.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            }
        }
        return super.canChildScrollUp();
    }
}
