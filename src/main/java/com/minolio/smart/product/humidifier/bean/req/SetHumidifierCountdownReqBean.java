/*
 * Countdown request; HumidifierTimerAty fills countdown with an hour count of "1", "3" or "6".
 */
package com.minolio.smart.product.humidifier.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetHumidifierCountdownReqBean extends BaseReqBean {
    public String command = "comm102";

    public String countdown;
}
