package com.minolio.smart.product.light.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 介绍：添加定时的参数
 */
public class SetLightTimingReqBean extends BaseReqBean{
    /**
     * status here is two-digit, "00" or "01". LightTimingInfoBean.status is instead compared with
     * "1" by the list adapter. week is an eight-character bit string, one position per day as
     * listed below.
     */
    public String command = "comm1009";

    /**
     * 开始年份0 题目无重复 1:题目有重复
     */
    public String type;
    /**
     * 年月日小时分钟分钟
     */
    public String starttime;
    /**
     * 年月日小时分钟秒秒
     */
    public String stoptime;
    /**
     * 周日:00000000 周一:00000001 周二:00000010 周三:00000100 周四:00001000
     * 周五:00010000 周六:00100000 周日:01000000
     */
    public String week;
    /**
     * 模式
     */
    public String work_mode;
    /**
     * 颜色
     */
    public String l_color;
    /**
     * 状态 00：关闭 01：启动
     */
    public String status;
    /**
     * 编号
     */
    public String number;
    public String circle;
}
