package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 阀门控制分区阀门打开和关闭
 */
public class ControlDeviceOpenOrCloseReqBean extends BaseReqBean {
    /**
     *命令内容
     */
    public String command="comm504";
    /**
     * 阀门编号	分区都是采用BCD码字节定义
     * 比如01划分区域，表示任务作用的指定的区域
     * 此命令中为62560000,表示把0分区打开　另到次阀门的时候是0100
     */
    public String subid;
    /**
     *
     * 阀号	分区都是采用BCD码字节定义
     比如01打开0号阀门
     0号阀门　是所有阀门
     */
    public String status;
}
