package com.minolio.smart.product.light.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetLightTemperatureReqBean extends BaseReqBean{
    /**
     * temperature picks brightness or color temperature using "00" or "01".
     */
    public String command = "comm1050";
    /**
     * 延时时间
     */
    public String leave;
    /**
     * 亮度/色温 01：色温 00：亮度
     */
    public String temperature;
}
