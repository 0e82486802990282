/*
 * Holds the display data for one small product type: int resource ids for its images, step texts
 * and icon, two type strings, a view type and a flag, each reached through a getter and setter. It
 * implements Serializable and every field is an int or a String, so a whole instance can go
 * through Java serialization.
 */
package com.minolio.smart.bean;

import com.minolio.smart.R;

import java.io.Serializable;

public class SmallTypeRecyclerAdapterBean implements Serializable {

    public int getTextStep2Id() {
        return textStep2Id;
    }

    public void setTextStep2Id(int textStep2Id) {
        this.textStep2Id = textStep2Id;
    }

    public int getTextStep3Id() {
        return textStep3Id;
    }

    public void setTextStep3Id(int textStep3Id) {
        this.textStep3Id = textStep3Id;
    }

    /**
     * These two defaults are R.string ids assigned when the object is built, so a new instance
     * already holds the long-press and red-config tip texts until a setter replaces them.
     */
    private int textStep2Id = R.string.tip_long_press;

    //添加步骤3/5
    private int textStep3Id = R.string.tip_red_config;

    //添加步骤3/5图片
    private int mConnectImageId;

    //添加步骤4/5图片
    private int mConnectImage2Id;

    //配置指示灯
    private int mIconId;


    /**
     * Starts at 0; nothing in this class changes it except setFlag.
     */
    private int flag = 0;

    public int getmConnectImageId() {
        return mConnectImageId;
    }

    public void setmConnectImageId(int mConnectImageId) {
        this.mConnectImageId = mConnectImageId;
    }

    public int getmConnectImage2Id() {
        return mConnectImage2Id;
    }

    public void setmConnectImage2Id(int mConnectImage2Id) {
        this.mConnectImage2Id = mConnectImage2Id;
    }

    public int getmIconId() {
        return mIconId;
    }

    public void setmIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Unlike the two tip ids above, these have no default and stay 0 until a setter runs.
     */
    private int imageId;
    private int strId;
    private String bigType;
    private String smallType;


    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getStrId() {
        return strId;
    }

    public void setStrId(int strId) {
        this.strId = strId;
    }

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

    public String getSmallType() {
        return smallType;
    }

    public void setSmallType(String smallType) {
        this.smallType = smallType;
    }

    private int mViewType;

    public int getmViewType() {
        return mViewType;
    }

    public void setmViewType(int mViewType) {
        this.mViewType = mViewType;
    }

}
