/*
 * Request bean for the lamp state; Gson writes switchStatus under the JSON key switch, which
 * starts as "0" (off).
 */
package com.minolio.smart.product.lamp.bean;

import com.google.gson.annotations.SerializedName;
import com.minolio.smart.bean.req.BaseReqBean;

public class SetLampStateReqBean extends BaseReqBean {
    public String command = "comm400";
    /**
     * 开关 0：关闭 1：开机
     */
    @SerializedName("switch")
    public String switchStatus = "0";
    /**
     * 检测方式：01、00
     */
    public String leave;
}
