/*
 * Request payload for command comm400, serialized by Gson with switchValue written under the JSON
 * key switch.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.google.gson.annotations.SerializedName;
import com.minolio.smart.bean.req.BaseReqBean;

public class ControlDeviceOpenOrCloseReqBean extends BaseReqBean {

    public String command = "comm400";
    @SerializedName("switch")
    public String switchValue;

}
