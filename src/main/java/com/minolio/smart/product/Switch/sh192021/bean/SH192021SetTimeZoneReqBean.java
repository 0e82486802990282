/*
 * Request for command comm1007, sending the zone value as a string.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

import com.minolio.smart.bean.req.BaseReqBean;

public class SH192021SetTimeZoneReqBean extends BaseReqBean {
    public String command = "comm1007";
    public String zone;

}
