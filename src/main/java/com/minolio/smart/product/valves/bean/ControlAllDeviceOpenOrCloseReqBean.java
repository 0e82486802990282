package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 阀门控制所有阀门开关闭
 */
public class ControlAllDeviceOpenOrCloseReqBean extends BaseReqBean {
    /**
     *命令内容
     */
    public String command="comm509";
    /**
     * 阀门编号	分区都是采用BCD码字节定义
     * 比如01划分区域，表示任务作用的指定的区域
     * 此命令中为62556600,表示把所有阀门关闭 00表示0区　另到次阀门的时候是0100
     */
    public String partid;
    /**
     *
     * 阀号	分区都是采用BCD码字节定义
     比如01打开0号阀门
     0号阀门　是所有阀门的意思，其他为零代表全部关闭
     */
    public String status;
}
