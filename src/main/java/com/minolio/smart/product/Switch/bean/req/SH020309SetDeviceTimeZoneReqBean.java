/*
 * Time zone setting request with command comm1007 and no zone field of its own.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 设置时区
*/
public class SH020309SetDeviceTimeZoneReqBean extends BaseReqBean {
    public String command = "comm1007";
}
