/*
 * Reply to comm401; Gson fills switchValue from the JSON key switch, since switch cannot be a Java
 * field name.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.google.gson.annotations.SerializedName;

public class QueryDeviceStateRespBean {

    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
    @SerializedName("switch")
    public String switchValue;

}
