/*
 * Wraps an EditText and an ImageView inflated from one layout so that tapping the image empties
 * the text. Every constructor first runs init(Context), which inflates and binds both children and
 * registers this view as the image's click listener. The attribute constructors then also read the
 * hint and text size and apply them. getEditText, getText and setEditText all act on the same
 * inner field.
 */
package com.minolio.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minolio.base.R;
import com.minolio.base.utils.ViewUtil;

/**
 * 可清除内容的编辑框
 */

public class ClearEditText extends RelativeLayout implements View.OnClickListener {

    private ImageView iv;
    private EditText et;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context) {
        // Passing this with attachToRoot true makes the inflated children part of this
        // RelativeLayout, so the lookups below search inside this view.
        LayoutInflater.from(context).inflate(R.layout.clear_edit_text, this, true);
        iv = (ImageView) ViewUtil.findView(this, R.id.iv);
        et = (EditText) ViewUtil.findView(this, R.id.et);
        // Image taps are routed to onClick, which clears the text.
        iv.setOnClickListener(this);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        init(context);
        // Hint and text size are read from the HorizontalThreeStatusView attribute set.
        // getDimension returns pixels, so the size is applied in pixels and the default is 15sp
        // converted to pixels.
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.HorizontalThreeStatusView); // 获取配置资源的数据
        //提示文字
        String hint = typeArr.getString(R.styleable.HorizontalThreeStatusView_hint);
        //文字大小
        float textSize = typeArr.getDimension(R.styleable.HorizontalThreeStatusView_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        // Both values are copied into locals before recycling, because the TypedArray must not be
        // read after recycle.
        typeArr.recycle();

        et.setHint(hint);
        // The unit is PX because getDimension already returned pixels; the one-argument
        // setTextSize treats its value as sp and would scale it a second time.
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public EditText getEditText() {
        return et;
    }

    public void setEditText(String text) {
        et.setText(text);
    }

    public Editable getText() {
        return et.getText();
    }

    @Override
    public void onClick(View v) {
        if (et == null) {
            throw new NullPointerException("EditText is Empty");
        }
        // Setting null leaves the field with empty text.
        et.setText(null);
    }
}
