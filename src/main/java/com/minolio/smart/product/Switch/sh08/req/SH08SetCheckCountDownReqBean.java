/*
 * Countdown query: base fields plus comm406, sent by SH08CountDownAty.loadData.
 */
package com.minolio.smart.product.Switch.sh08.req;

public class SH08SetCheckCountDownReqBean extends BaseSh08ReqBean {
    public String command = "comm406";
}
