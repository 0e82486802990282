package com.minolio.smart.product.light.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 * Response holding the device's current work_mode as a string.
 */
public class GetLightModeRespBean extends BaseRespBean {
    /**
     * 情景
     */
    public String work_mode;
}
