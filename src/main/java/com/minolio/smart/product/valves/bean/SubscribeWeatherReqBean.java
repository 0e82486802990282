package com.minolio.smart.product.valves.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 *Description 订阅阀门下的多少的雨量开关阀门
 */
public class SubscribeWeatherReqBean extends BaseReqBean{
    /**
     *命令内容
     */
    public String command="comm514";
/**
 * 雨量大小  0 是 停止 订阅  其他是值大小，比如 35  雨量大小在35下会停止向下级阀门发出开阀门命令
 */
    public String rainfall;
}
