/*
 * Countdown reply; timer holds 6-character entries, one picked per plug number.
 */
package com.minolio.smart.product.Switch.sh08.req;

import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;

public class SH08SetCheckCountDownRespBean extends BaseRespBean {
    public String timer;
}
