package com.minolio.smart.product.valves.bean;

/**
 *Description 阀门控制分区阀门打开和关闭回应
 */
public class ControlDeviceOpenOrCloseRespBean {
    /**
     * 阀门编号	分区都是采用BCD码字节定义
     * 比如01划分区域，表示任务作用的指定的区域
     */
    public String subid;
    /**
     *
     * 阀号	分区都是采用BCD码字节定义
     比如01打开0号阀门
     */
    public String mainvalve;
    /**
     *
     * 0：成功
     * 1: 失败
     */
    public String result;
    //手机端id
    public String phoneid;
    //设备序列号
    public String deviceid;
    //设备型号
    public String modelid;
    //用户id
    public String userid;
    //命令内容
    public String command;
}
