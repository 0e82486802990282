/*
 * Time zone setting request that sends the zone string with command comm1007.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 设置时区
*/
public class SetTimeZoneReqBean extends BaseReqBean {
    public String command = "comm1007";

    public String zone;
}
