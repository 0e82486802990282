package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 获取阀门数量和名称列表
 */
public class SlaveMachineListInfoReqBean extends BaseReqBean {

    /**
     *命令内容
     */
    public String command="comm507";

}
