/*
 * Reply to the sa_ctrl request, shaped like the other set-command replies.
 */
package com.minolio.smart.product.humidifier.bean.resp;

public class SetDeviceStatusRespBean {
    public String deviceid;
    public String result;
    public String modelid;
    public String userid;
    public String phoneid;
}
