/*
 * Request for command comm402 describing one timing entry by number; switchValue is serialized
 * under the JSON key switch, a reserved word in Java.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.google.gson.annotations.SerializedName;
import com.minolio.smart.bean.req.BaseReqBean;

public class SetTimingReqBean extends BaseReqBean {

    public String command = "comm402";
    public String number;
    public String status;
    public String circle;
    public String week;
    public String starttime;
    public String stoptime;
    @SerializedName("switch")
    public String switchValue;
}
