package com.minolio.smart.product.light.bean;

/**
 * 定时信息实体类
 */
public class LightTimingInfoBean {
    /**
     * 开始年份0 题目无重复 1:题目有重复
     */
    public String type;
    /**
     * The year, month and day fields are kept, but the adapter's timer_time text shows only hours
     * and minutes.
     */
    public int startYear;
    /**
     * 开始月份
     */
    public int startMonth;
    /**
     * 开始日
     */
    public int startDay;
    /**
     * 开始小时
     */
    public int startHour;
    /**
     * 开始分钟
     */
    public int startMinu;
    /**
     * 结束年
     */
    public int stopYear;
    /**
     * 结束月
     */
    public int stopMonth;
    /**
     * 结束天
     */
    public int stopDay;
    /**
     * 结束小时
     */
    public int stopHour;
    /**
     * 结束分钟
     */
    public int stopMinu;
    /**
     * 颜色
     */
    public String strColor;
    /**
     * 模式
     */
    public String strMode;
    /**
     * 编号
     */
    public String number;
    /**
     * 星期
     */
    public String mWeekString;
    /**
     * 状态 0：关闭 1：启动
     */
    public String status;

    /**
     * Raw strings kept alongside mWeekString. Only mWeekString is shown by the list adapter.
     */
    public String week,circle;
}
