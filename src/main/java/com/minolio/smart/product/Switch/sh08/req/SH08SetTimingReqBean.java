/*
 * Timing request with command comm402 carrying number, start and stop times, status, circle and
 * week.
 */
package com.minolio.smart.product.Switch.sh08.req;

import com.google.gson.annotations.SerializedName;

public class SH08SetTimingReqBean extends BaseSh08ReqBean {
    public String command = "comm402";
    public String number;
    public String starttime;
    public String stoptime;
    /**
     * switch is a Java keyword.
     */
    @SerializedName("switch")
    public String switchValue;
    public String status;
    public String circle;
    public String week;
}
