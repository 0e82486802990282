/*
 * Fixed command comm404 with a number field, on the shared base fields.
 */
package com.minolio.smart.product.Switch.sh08.req;

public class SH08DeleteTimingReqBean extends BaseSh08ReqBean {
    public String command = "comm404";
    public String number;
}
