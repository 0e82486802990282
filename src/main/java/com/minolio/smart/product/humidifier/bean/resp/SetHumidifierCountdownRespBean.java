/*
 * Countdown reply; HumidifierTimerAty counts result "0" as success and then closes.
 */
package com.minolio.smart.product.humidifier.bean.resp;

public class SetHumidifierCountdownRespBean {
    public String deviceid;
    public String result;
    public String modelid;
    public String userid;
    public String phoneid;
}
