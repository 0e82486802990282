/*
 * Holds the fields parsed from the login reply, including the device's current control, colour,
 * countdown, rank and mode values. LoginHumidifierService treats a result of "0" as success and
 * passes the whole object to its login callback.
 */
package com.minolio.smart.product.humidifier.bean.resp;

public class LoginHumidifierRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String sa_ctrl;
    public String l_color;
    public String leave;
    public String countdown;
    public String h_rank;
    public String l_mode;

    /**
     * Builds a log-friendly text of the fields, with leave left out, so its value never appears in
     * this string.
     */
    @Override
    public String toString() {
        return "LoginHumidifierRespBean{" +
                "result='" + result + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", modelid='" + modelid + '\'' +
                ", userid='" + userid + '\'' +
                ", phoneid='" + phoneid + '\'' +
                ", sa_ctrl='" + sa_ctrl + '\'' +
                ", l_color='" + l_color + '\'' +
                ", countdown='" + countdown + '\'' +
                ", h_rank='" + h_rank + '\'' +
                ", l_mode='" + l_mode + '\'' +
                '}';
    }
}
