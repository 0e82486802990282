/*
 * Footer row for load-more lists that shows a progress bar and a status message for one of three
 * integer states. setLoadStatus stores the state and then updates the views. The loading state
 * shows the bar with a loading text; the other states hide the bar and pick a message.
 */
package com.minolio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolio.base.R;

/**
 * 加载更多的底部页面
 */
public class FooterView extends LinearLayout {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;
    public static final int STATUS_LOAD_FAIL = 3;
    private int loadStatus;
    private ProgressBar pb;
    private TextView tvLoadStatus;

    public FooterView(Context context) {
        super(context);
        init(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Because this is passed as the root, the layout is attached to this view and the returned
        // view is this, so the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_footer, this);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        tvLoadStatus = (TextView) view.findViewById(R.id.tv_load_status);
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
        if (loadStatus == STATUS_LOADING) {
            setLoadingStatus();
        } else {
            // Every value other than STATUS_LOADING comes here, including values that match none
            // of the constants.
            setLoadedStatus(loadStatus);
        }
    }

    private void setLoadingStatus() {
        pb.setVisibility(VISIBLE);
        tvLoadStatus.setText(R.string.loading);
    }

    private void setLoadedStatus(int loadStatus) {
        pb.setVisibility(GONE);
        // A status other than NO_MORE or LOAD_FAIL, such as 0, still hides the bar but leaves the
        // previous message text unchanged.
        if (loadStatus == STATUS_NO_MORE) {
            tvLoadStatus.setText(R.string.no_more);
        } else if (loadStatus == STATUS_LOAD_FAIL) {
            tvLoadStatus.setText(R.string.load_fail);
        }
    }

    public int getLoadStatus() {
        return loadStatus;
    }
}
