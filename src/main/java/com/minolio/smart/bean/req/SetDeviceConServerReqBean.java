/*
 * Sends the same command string as GetDeviceConServerReqBean, plus the ten sa_ fields that
 * GetDeviceConServerRespBean returns, so a read reply maps onto it field for field.
 */
package com.minolio.smart.bean.req;

public class SetDeviceConServerReqBean extends BaseReqBean{


    //comm3 (获取和设置服务器)
    public String command = "comm3";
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
