/*
 * Adds only the fixed command comm403 to the shared base fields.
 */
package com.minolio.smart.product.Switch.sh08.req;

public class SH08GetTimingReqBean extends BaseSh08ReqBean {
    public String command = "comm403";
}
