/*
 * Request payload for command comm401 with no fields beyond the base bean.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 查询设备状态
 * */
public class QueryDeviceStateReqBean extends BaseReqBean {

    public String command = "comm401";
}
