/*
 * Same string fields as AddSmartUserDeviceReqBean without dvpwd; it does not extend BaseReqBean.
 */
package com.minolio.smart.bean.req;

/**
 * 编辑设备名称 ,flag(设备在局域网内为1，局域网外为2）
 */
public class UpdateUserDeviceReqBean {
    public String flag;
    public String deviceid;
    public String deviceName;
    public String dvtype;
    public String dvBigType;
}
