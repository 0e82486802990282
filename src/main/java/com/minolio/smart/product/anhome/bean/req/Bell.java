/*
 * Field holder for a bell's id, ctrl, mode, name and type strings.
 */
package com.minolio.smart.product.anhome.bean.req;

public class Bell {
    public String bellid;
    public String bellctrl;
    public String bellmode;
    public String bellname;
    public String belltype;
}
