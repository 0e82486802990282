/*
 * Light-mode reply; HumidifierModeAty closes itself only when result equals "0".
 */
package com.minolio.smart.product.humidifier.bean.resp;

public class SetLightModeRespBean {
    public String deviceid;
    public String result;
    public String modelid;
    public String userid;
    public String phoneid;
}
