package com.minolio.smart.product.light.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetDimmerLeaveReqBean extends BaseReqBean{
    /**
     * Same command code as SetLightColorReqBean, but this bean carries only leave.
     */
    public String command = "comm302";
    /**
     * 延时时间
     */
    public String leave;
}
