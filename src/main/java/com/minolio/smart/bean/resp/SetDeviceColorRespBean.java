/*
 * Reply with only result and the four id strings.
 */
package com.minolio.smart.bean.resp;

public class SetDeviceColorRespBean {

    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
}
