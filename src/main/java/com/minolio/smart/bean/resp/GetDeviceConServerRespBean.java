/*
 * Reply holding result, the same deviceid, modelid, userid and phoneid fields a BaseReqBean has,
 * and the ten sa_ settings that SetDeviceConServerReqBean sends, all as strings.
 */
package com.minolio.smart.bean.resp;

public class GetDeviceConServerRespBean {
    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String sa_selfcheck;
    public String sa_hostid;
    public String sa_apn;
    public String sa_apnuser;
    public String sa_apnpwd;
    public String sa_hostip;
    public String sa_cmsip;
    public String sa_cmsport;
    public String sa_gate;
    public String sa_sub;
}
