package com.minolio.smart.product.light.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 介绍：控制灯的模式的请求参数
 */
public class SetLightModeReqBean extends BaseReqBean{
    /**
     * Mode codes are two-digit strings such as "00" to "05", not ints.
     */
    public String command = "comm303";
    /**
     * 当前模式 00单色 01 呼吸灯 02天空 03潮流 04活力 05噗特
     */
    public String work_mode;

}
