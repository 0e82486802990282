/*
 * Adds a fixed command and an sa_switch string to BaseReqBean's fields.
 */
package com.minolio.smart.bean.req;

public class SetAnHomeWithLightSwitchReqBean extends BaseReqBean {
    public String command = "comm31";
    public String sa_switch;
}
