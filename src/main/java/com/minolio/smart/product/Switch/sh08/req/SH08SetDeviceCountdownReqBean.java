/*
 * comm405 request: type 0/1/2, decimal minutes in count, plug number in timer.
 */
package com.minolio.smart.product.Switch.sh08.req;

public class SH08SetDeviceCountdownReqBean extends BaseSh08ReqBean {
    public String command = "comm405";
    public String type;
    public String count;
    public String timer;
}
