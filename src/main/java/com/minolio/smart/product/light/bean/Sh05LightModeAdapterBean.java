package com.minolio.smart.product.light.bean;

/**
 * 介绍：Sh05 模式的适配器实体类
 */
public class Sh05LightModeAdapterBean {
    /**
     * Plain holder of two ints. Its setters accept any value without checks.
     */
    private int mIcon;
    private int mModeName;

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    public int getmModeName() {
        return mModeName;
    }

    public void setmModeName(int mModeName) {
        this.mModeName = mModeName;
    }
}
