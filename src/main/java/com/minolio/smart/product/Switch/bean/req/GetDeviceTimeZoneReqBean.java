/*
 * Time zone query request that adds only the comm1006 command code to BaseReqBean.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 获取时区
*/
public class GetDeviceTimeZoneReqBean extends BaseReqBean {
    public String command = "comm1006";
}
