package com.minolio.smart.product.light.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 获取定时的请求参数
 */
public class SH05GetTimingReqBean extends BaseReqBean{
    /**
     * Sends no fields of its own besides the command code.
     */
    public String command = "comm304";
}
