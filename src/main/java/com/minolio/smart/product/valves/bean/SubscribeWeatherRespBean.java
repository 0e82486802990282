/*
 * Reply to a rain-level subscription that declares its own result and device fields instead of
 * extending a base response class.
 */
package com.minolio.smart.product.valves.bean;

/**
 *Description 订阅阀门下的多少的雨量开关阀门
 */
public class SubscribeWeatherRespBean {

    public String result;//0成功 1失败
    public String deviceid;//设备MAC
    public String modelid;//设备型号
    public String userid;//用户id
    public String phoneid;//手机端id，对应连接域名的后边字段
    public String command;//命令编号

    /**
     * Quotes every field, null included; for example, result "0" with the rest unset prints
     * result='0', deviceid='null' and so on.
     */
    @Override
    public String toString() {
        return "SubscribeWeatherRespBean{" +
                "result='" + result + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", modelid='" + modelid + '\'' +
                ", userid='" + userid + '\'' +
                ", phoneid='" + phoneid + '\'' +
                ", command='" + command + '\'' +
                '}';
    }
}
