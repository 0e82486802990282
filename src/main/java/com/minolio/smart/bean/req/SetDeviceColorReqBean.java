/*
 * Extends BaseReqBean with l_color and leave strings, both null until set.
 */
package com.minolio.smart.bean.req;

/**
 * 设置颜色
 */
public class SetDeviceColorReqBean extends BaseReqBean{

    //comm101 设置颜色
    public String command = "comm101";

    public String l_color;

    public String leave;
}
