/*
 * Measures the grid with an unbounded AT_MOST height so it reports the full height of all its
 * rows, while the width passes through unchanged.
 */
package com.minolio.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CusTypeGridView extends GridView {
    public CusTypeGridView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public CusTypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusTypeGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让GridView展开显示全部内容（可嵌套在ScrollView中）
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting by two keeps the size within the 30 size bits of a MeasureSpec, whose top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
