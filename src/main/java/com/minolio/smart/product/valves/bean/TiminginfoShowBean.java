package com.minolio.smart.product.valves.bean;

/**
 *Description 列表中显示的信息
 */
public class TiminginfoShowBean {

    public String subid;//阀门编号	分区都是采用BCD码字节定义 比如01划分区域，表示任务作用的指定的区域
    public String timnumber;//定时任务编号
    public String week;
    /**
     * Defaults to "3" until a caller overwrites it.
     */
    public String type = "3";//工作类型
    public String circle;//1循环天数   2循环周期
    /**
     * Spelled startime here but stoptime below; keep the existing names.
     */
    public String startime;//12345678 阀门定时开始时间  时分
    public String stoptime;//阀门定时结束时间  时分
    public String starthour;//定时开始时间   时分
    public String startmin;//定时开始时间 时分
    public String stophour;//定时结束时间   时分
    public String stopmin;//定时结束时间 时分

    public String weekString;//表示如果是周循环的话，他的循环周期工作逻辑

    public String state;//点击开关的状态

}
