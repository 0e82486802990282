package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 设置阀门定时倒计时
 */
public class SetCountDownReqBean extends BaseReqBean {
    //命令
   public String command="comm502";
    //阀门编号	分区都是采用BCD码字节定义 比如01划分区域，表示任务作用的指定的区域
    public String subid;

    /**
     * 	工作类型
     */
    public String  type;
    /**
     * 倒计时时间： 用秒来计算，有xxxxx 0000,, 开头有5个0
     */
   public String  count;
}
