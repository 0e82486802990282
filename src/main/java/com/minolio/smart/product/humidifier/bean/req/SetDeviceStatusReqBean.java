/*
 * Request body that sends an sa_ctrl value under its own fixed command value.
 */
package com.minolio.smart.product.humidifier.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetDeviceStatusReqBean extends BaseReqBean {
    public String command = "comm6";

    public String sa_ctrl;
}
