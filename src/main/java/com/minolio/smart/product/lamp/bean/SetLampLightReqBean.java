/*
 * Request bean that sends its fixed command value together with the night_l string.
 */
package com.minolio.smart.product.lamp.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetLampLightReqBean extends BaseReqBean {
    public String command = "comm410";
    /**
     * 检测方式：01、00
     */
    public String night_l;
}
