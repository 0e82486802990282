package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 阀门控制所有阀门开关闭回应
 */
public class ControlAllDeviceOpenOrCloseRespBean extends BaseRespBean{
}
