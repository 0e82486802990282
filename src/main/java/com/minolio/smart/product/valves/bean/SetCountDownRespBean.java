package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 设置阀门定时倒计时回应
 */
public class SetCountDownRespBean extends BaseRespBean{
    //阀门编号	分区都是采用BCD码字节定义 比如01划分区域，表示任务作用的指定的区域
    public String subid;

}
