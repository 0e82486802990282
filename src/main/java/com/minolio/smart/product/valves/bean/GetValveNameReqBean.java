package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 获取阀门名称信息
 */
public class GetValveNameReqBean extends BaseReqBean {
    /**
     *命令内容
     */
    public String command="comm506";

}
