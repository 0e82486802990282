/*
 * Local firmware upgrade request that adds only command comm1020 to BaseReqBean.
 */
package com.minolio.smart.product.Switch.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

/**
 * 设置本地 升级固件
 */
public class SetLocalFirmwareReqBean extends BaseReqBean {
    public String command = "comm1020";
}
