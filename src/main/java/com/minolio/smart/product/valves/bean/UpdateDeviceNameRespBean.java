package com.minolio.smart.product.valves.bean;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

/**
 *Description 更新阀门命名回应
 */
public class UpdateDeviceNameRespBean extends BaseRespBean {
}
