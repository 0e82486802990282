/*
 * Light-mode request; HumidifierModeAty sets l_mode to "1", "2" or "3" before sending it.
 */
package com.minolio.smart.product.humidifier.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetHumidifierLightModeReqBean extends BaseReqBean {
    public String command = "comm104";

    public String l_mode;
}
