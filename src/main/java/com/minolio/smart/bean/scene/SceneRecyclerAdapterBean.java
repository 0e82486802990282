/*
 * Pairs an int view type with a SceneListRespBean, so one list can hold scene items tagged with
 * different view types.
 */
package com.minolio.smart.bean.scene;

import com.minolio.smart.bean.resp.SceneListRespBean;

public class SceneRecyclerAdapterBean {
    private int mViewType;
    private SceneListRespBean bean;

    /**
     * Leaves mViewType at 0 and bean at null until the setters are called.
     */
    public SceneRecyclerAdapterBean() {
    }

    public SceneRecyclerAdapterBean(int mViewType, SceneListRespBean bean) {
        this.mViewType = mViewType;
        this.bean = bean;
    }

    public int getmViewType() {
        return mViewType;
    }

    public void setmViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    public SceneListRespBean getBean() {
        return bean;
    }

    public void setBean(SceneListRespBean bean) {
        this.bean = bean;
    }

    @Override
    public String toString() {
        return "SceneRecyclerAdapterBean{" +
                "mViewType=" + mViewType +
                ", bean=" + bean +
                '}';
    }
}
