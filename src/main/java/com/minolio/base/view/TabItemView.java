/*
 * A FrameLayout that inflates an icon-and-label layout into itself, then sets icon, label and
 * label colour together in setResource.
 */
package com.minolio.base.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolio.base.R;
import com.minolio.base.utils.ViewUtil;

/**
 * Tab bar item: icon above its label. The selected look is whatever the caller passes to
 * setResource.
 */
public class TabItemView extends FrameLayout {

    private ImageView iv;
    private TextView tv;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The constructor calls this, so an override chooses the layout but cannot rely on its own
     * class's fields, which are not yet assigned at that point.
     */
    protected int getLayout() {
        return R.layout.view_tab_item;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        iv = ViewUtil.findView(this, R.id.iv_tab_item);
        tv = ViewUtil.findView(this, R.id.tv_tab_item);
        // Lets the item as a whole receive taps.
        setClickable(true);
    }

    /**
     * textColor is a colour resource id, resolved here.
     */
    @SuppressWarnings("deprecation")
    public void setResource(@DrawableRes int icon, @StringRes int text, @ColorRes int textColor) {
        iv.setImageResource(icon);
        tv.setText(text);
        // getColor takes a colour resource id, so an ARGB value passed here would be read as an
        // id.
        tv.setTextColor(getResources().getColor(textColor));
    }
}
