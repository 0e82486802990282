package com.minolio.smart.product.light.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetLightColorReqBean extends BaseReqBean{
    /**
     * Shares this command code with SetDimmerLeaveReqBean, adding work_mode and l_color.
     */
    public String command = "comm302";
    /**
     * 延时时间
     */
    public String leave;
    /**
     * 工作模式 当前模式 00单色 01 呼吸灯 02天空 03潮流 04活力 05噗特
     */
    public String work_mode;
    /**
     * 颜色值
     */
    public String l_color;
}
