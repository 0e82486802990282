/*
 * Same string fields as UpdateUserDeviceReqBean, plus dvpwd.
 */
package com.minolio.smart.bean.req;

public class AddSmartUserDeviceReqBean {
    public String deviceid;
    public String deviceName;
    public String dvtype;
    public String dvBigType;
    public String dvpwd;
    public String flag;
}
