package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 删除列表中的定时任务
 */
public class DeleteTimingReqBean extends BaseReqBean {
    /**
     *命令内容
     */
    public String command="comm501";
    /**
     * 阀门编号	分区都是采用BCD码字节定义 比如01划分区域，表示任务作用的指定的区域1-8 为所有
     */
    public String subid;

    /**
     * One or more task numbers, comma-separated two-digit values such as "00,02".
     */
    public String  number;//任务序号00,01,02，删除时可以是单个和多个，多个就传00,02..
}
