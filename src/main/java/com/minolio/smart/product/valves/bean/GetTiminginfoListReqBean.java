package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 获取阀门信息的请求
 */
public class GetTiminginfoListReqBean extends BaseReqBean{
    /**
     *命令内容
     */
    public String command="comm508";
    /**
     * 阀门编号	分区都是采用BCD码字节定义
     */
    public String subid;
}
