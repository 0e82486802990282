/*
 * Carries just result plus deviceid, modelid, userid and phoneid.
 */
package com.minolio.smart.bean.resp;

public class SetDeviceConServerRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
}
