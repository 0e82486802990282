package com.minolio.smart.bean.req;

/**
 * Does not extend BaseReqBean. The caller sets mac, clientId and pwd itself.
 */
public class OperateDeviceByAccessServerReqBean {
    //data	string	Y	CONTROL 是此值
    public String data = "CONTROL";
    //dataJson	string	Y	等同于实体对象中DeviceData类型的字符串，当中JSON的格式一般是这样的{"op":"off","sa_ctrl":"0"}
    public String dataJson;
    //mac	string	Y	设备的MAC
    public String mac;
    //clientId	string	Y	用户ID
    public String clientId;
    //op	string	Y	 是此值
    public String op = "";
    //pwd	string	Y	用户密码MD5加密后的数据
    public String pwd;

}
