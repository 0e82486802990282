/*
 * String codes for the rank levels and the on/off state. "1" stands for both MIX and ON, so the
 * field a code goes into decides its meaning.
 */
package com.minolio.smart.product.humidifier.constant;

public class HumidifierConstant {
    public static final String HUMIDIFIER_RANK_OFF = "0";
    public static final String HUMIDIFIER_RANK_MIX = "1";
    public static final String HUMIDIFIER_RANK_MAX = "2";

    public static final String HUMIDIFIER_ON = "1";
    public static final String HUMIDIFIER_OFF = "0";
}
