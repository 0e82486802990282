/*
 * Holds three public string constants used as variant ids.
 */
package com.minolio.smart.util;

/**
 * 版本适配工具类
 */
public class VersionUtil {

    public static final String ID_AMAHOME = "1";

    public static final String ID_TERPENIC_DIFFUSION = "17";

    public static final String ID_HMHOME = "16";


}
