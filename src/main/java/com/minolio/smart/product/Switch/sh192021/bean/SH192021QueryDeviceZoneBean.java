/*
 * Request payload for command comm1006 with no fields beyond the base bean.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SH192021QueryDeviceZoneBean extends BaseReqBean {

    public  String command = "comm1006";
}
