package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 更新阀门命名
 */
public class UpdateDeviceNameReqBean extends BaseReqBean {
    /**
     *命令内容
     */
    public String command="comm505";
    /**
     * 阀门编号	分区都是采用BCD码字节定义
     */
    public String subid;
    /**
     *阀门名称
     */
    public String na;
}
