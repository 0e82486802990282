/*
 * Request with GetIscSysReqBean's command code plus twelve sa_ settings, such as sa_language,
 * sa_delayentry and sa_delayexit. Every value is held as a string, timings included.
 */
package com.minolio.smart.product.anhome.bean.req;

import com.minolio.smart.bean.req.BaseReqBean;

public class SetIscSysReqBean extends BaseReqBean {
    public String command = "comm2";
    public String sa_language;
    public String sa_rctone;
    public String sa_rtimes;
    public String sa_delayentry;
    public String sa_delayexit;
    public String sa_sinretime;
    public String sa_autoarm;
    public String sa_redialtime;
    public String sa_autoarmdisarmctrl;
    public String sa_armdisarmsmsinfor;
    public String sa_autodisarm;
    public String sa_acsmsinfor;
}
