/*
 * Reply to the device login, with every value kept as a string. The Gson SerializedName annotation
 * lets one field bind to a JSON key that is a Java keyword.
 */
package com.minolio.smart.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 登录安果的回应对象
 */
public class LoginDeviceRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    /**
     * switch is a reserved word in Java, so the field is named switchValue and this annotation
     * binds it to the "switch" key.
     */
    @SerializedName("switch")
    public String switchValue;
    public String sa_ctrl;
    public String l_color;
    public String countdown;
    public String h_rank;
    public String l_mode;
    /**
     * Reported by the lamp (night_l, leave) and the alarm host with a light (leave, temperature,
     * work_mode, sa_switch); the device list hands them to those screens.
     */
    public String leave;
    public String night_l;
    public String temperature;
    public String work_mode;
    public String sa_switch;

    /**
     * Lists fields only up to l_mode; leave, night_l, temperature, work_mode and sa_switch do not
     * appear in the output.
     */
    @Override
    public String toString() {
        return "LoginDeviceRespBean{" +
                "result='" + result + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", modelid='" + modelid + '\'' +
                ", userid='" + userid + '\'' +
                ", phoneid='" + phoneid + '\'' +
                ", switchValue='" + switchValue + '\'' +
                ", sa_ctrl='" + sa_ctrl + '\'' +
                ", l_color='" + l_color + '\'' +
                ", countdown='" + countdown + '\'' +
                ", h_rank='" + h_rank + '\'' +
                ", l_mode='" + l_mode + '\'' +
                '}';
    }
}
