package com.minolio.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minolio.base.R;

/**
 * TabItemView with the icon beside the label instead of above it.
 */
public class TabItemView2 extends TabItemView {

    public TabItemView2(Context context) {
        super(context);
    }

    public TabItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_tab_item2;
    }
}
