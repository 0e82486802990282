package com.minolio.smart.product.Switch.sh192021.utils;

/**
 * 智能插座常量类
 */

public final class SH192021Constants {
    /**
     * 一路开关
     */
    public static final String ONE_SWITCH = "80";

    /**
     * 二路开关
     */
    public static final String TWO_SWITCH = "40";

    /**
     * 三路开关
     */
    public static final String THREE_SWITCH = "20";

    /**
     * 四路开关
     */
    public static final String FOUR_SWITCH = "10";

    /**
     * 五路开关
     */
    public static final String FIVE_SWITCH = "08";

    /**
     * 四.五路开关
     */
    public static final String FOUR_FIVE_SWITCH = "18";

    /**
     * 全开
     */
    public static final String ALL_SWITCH = "F8";

    /**
     * 关闭
     */
    public static final String OFF_SWITCH = "00";


    /**
     * 打开
     */
    public static final String ON_SWITCH = "80";

}
