/*
 * One shared log tag string for messages about device operation commands.
 */
package com.minolio.smart.constant;

public class TagConstant {

    //打印网关指令相关信息的tag
    public static final String TAG_OPERATE_DEVICE = "operateDevice";
}
