/*
 * Adds type and count strings to the six fields inherited from BaseRespBean.
 */
package com.minolio.smart.product.Switch.bean.resp;

public class SH020309SetCheckCountDownRespBean extends BaseRespBean
{
    public String type;
    public String count;
}
