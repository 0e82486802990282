package com.minolio.base.view.colorpicker;

/**
 * 设置颜色控件
 */
public interface IColorView {

    /**
     * 设置颜色
     */
    void setColor(int color);
}
