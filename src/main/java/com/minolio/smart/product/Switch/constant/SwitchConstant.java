/*
 * Gives the on and off states as the strings "1" and "0" rather than as booleans or ints.
 */
package com.minolio.smart.product.Switch.constant;

public class SwitchConstant
{
    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";
}
