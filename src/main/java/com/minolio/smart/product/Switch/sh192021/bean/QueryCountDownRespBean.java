/*
 * Reply to comm406; the time service proceeds only when result is "0", then keeps timer.
 */
package com.minolio.smart.product.Switch.sh192021.bean;

public class QueryCountDownRespBean {

    public String result;
    public String deviceid;
    public String modelid;
    public String userid;
    public String phoneid;
    public String command;
    public String timer;

}
