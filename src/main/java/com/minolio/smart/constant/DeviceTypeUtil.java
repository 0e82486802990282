/*
 * Names device categories and model strings, the region codes for the SH-02 family, and the
 * parameter names, values and commands used when building scenes. Every entry is a plain string
 * constant. Several model values are the start of other model values, so models can only be told
 * apart by comparing whole strings.
 */
package com.minolio.smart.constant;

public class DeviceTypeUtil {
    /**
     * Category values are lowercase words such as switch. The model values listed after each
     * category are separate strings.
     */
    public static final String BIG_TYPE_SWITCH = "switch";
    //SH-18-1;SH-18-3;-18-4;,SH-18,SH-02_ue,SH-02_uk,SH-02_us,SH-02_us(mini)

    //SH-18-1
    public static final String SMALL_TYPE_SWITCH_SH18_01 = "SH-18-1";//开关

    /**
     * This constant holds plain SH-18, which is also the start of SH-18-1, SH-18-3, SH-18-4 and
     * SH-18A.
     */
    public static final String SMALL_TYPE_SWITCH_SH18_02 = "SH-18";//开关

    //SH-18-3
    public static final String SMALL_TYPE_SWITCH_SH18_03 = "SH-18-3";//开关

    //SH-18-4
    public static final String SMALL_TYPE_SWITCH_SH18_04 = "SH-18-4";//开关

    //SH-18A
    public static final String SMALL_TYPE_SWITCH_SH18A = "SH-18A";//开关

    public static final String SMALL_TYPE_SWITCH_SH02_UE = "SH-02_ue";

    //SH-02_uk
    public static final String SMALL_TYPE_SWITCH_SH02_UK = "SH-02_uk";

    //SH-02_us
    public static final String SMALL_TYPE_SWITCH_SH02_US = "SH-02_us";

    //SH-02_us(mini)
    public static final String SMALL_TYPE_SWITCH_SH02_US_MINI = "SH-02MINI";

    //SH-02C
    public static final String SMALL_TYPE_SWITCH_SH02C = "SH-02C";

    //SH-19
    public static final String SMALL_TYPE_SWITCH_SH19 = "SH-19";

    public static final String SMALL_TYPE_SWITCH_SH30 = "SH-30";

    public static final String SMALL_TYPE_SWITCH_SH01 = "SH-01";

    /**
     * SH-02 is the start of SH-02C, SH-02PRO, SH-02D, SH-02MINI and the three region values above,
     * so these models differ only under exact equality.
     */
    public static final String SMALL_TYPE_SWITCH_SH02 = "SH-02";
    //SH-20
    public static final String SMALL_TYPE_SWITCH_SH20 = "SH-20";
    //SH-09-01
    public static final String SMALL_TYPE_SWITCH_SH09_01 = "SH-09-01";

    public static final String SMALL_TYPE_SWITCH_SH08 = "SH-08";
    //SH-02PRO
    public static final String SMALL_TYPE_SWITCH_SH02PRO = "SH-02PRO";
    //SH-02D
    public static final String SMALL_TYPE_SWITCH_SH02D = "SH-02D";

    /**
     * SH-09 is the start of SH-09-01, and SH-03 below is likewise the start of SH-03-01.
     */
    public static final String SMALL_TYPE_SWITCH_SH09 = "SH-09";

    //SH-21
    public static final String SMALL_TYPE_SWITCH_SH21 = "SH-21";

    public static final String SMALL_TYPE_SWITCH_SH03 = "SH-03";

    public static final String SMALL_TYPE_SWITCH_SH03_01 = "SH-03-01";

    public static final String BIG_TYPE_HUMIDIFIER = "humidifier";

    //加湿器
    public static final String SMALL_TYPE_HUMIDIFIER_SJA07S = "SJA-07-01S"; //加湿器

    public static final String SMALL_TYPE_HUMIDIFIER_SJA07 = "SJA-07-01"; //加湿器

    /**
     * SJA-07 is the start of both SJA-07-01 and SJA-07-01S.
     */
    public static final String SMALL_TYPE_HUMIDIFIER_SJA07_OLD = "SJA-07";

    /**
     * SJA-18 differs from the lamp value SJA18 only by the hyphen, so the two are distinct keys.
     */
    public static final String SMALL_TYPE_HUMIDIFIER_SJA18 = "SJA-18";

    public static final String SMALL_TYPE_HUMIDIFIER_SJ11 = "SJ-11";

    public static final String BIG_TYPE_VALVE = "valve";

    /**
     * SH-07 is the start of SH-07S.
     */
    public static final String SMALL_TYPE_VALVE_SH07 = "SH-07";

    public static final String SMALL_TYPE_VALVE_SH07S = "SH-07S";

    /**
     * Region codes are the strings 1 to 4, with UK as 1 and UE as 2. This is not the order in
     * which the SH-02 region models are declared above.
     */
    public static final String UK = "1";
    public static final String UE = "2";
    public static final String US = "3";
    public static final String US_MINI = "4";

    public static final String BIG_TYPE_LIGHT = "light";

    public static final String SMALL_TYPE_LIGHT_SH05 = "SH-05";

    public static final String SMALL_TYPE_LIGHT_SH10 = "SH-10";

    public static final String SMALL_TYPE_LIGHT_HG_01 = "HG-01";

    public static final String SMALL_TYPE_LIGHT_HG_02 = "HG-02";

    public static final String SMALL_TYPE_LIGHT_HG_03 = "HG-03";

    /**
     * The lamp category holds the string doorbell, so a comparison against BIG_TYPE_LAMP matches
     * doorbell, not lamp.
     */
    public static final String BIG_TYPE_LAMP = "doorbell";

    public static final String SMALL_TYPE_LAMP_SHCL = "HC-L-01";

    public static final String SMALL_TYPE_LAMP_AGL1 = "AG-L1";

    public static final String SMALL_TYPE_LAMP_AGL2 = "AG-L2";

    public static final String SMALL_TYPE_LAMP_AGL3 = "AG-L3";

    public static final String SMALL_TYPE_LAMP_AGL4 = "AG-L4";

    public static final String SMALL_TYPE_LAMP_AGL5 = "AG-L5";

    public static final String SMALL_TYPE_LAMP_AGL6 = "AG-L6";

    public static final String SMALL_TYPE_LAMP_SJA18 = "SJA18";

    public static final String BIG_TYPE_ANHOME = "anhome";

    /**
     * T-30-01-0001 and T30-01 are separate values under different constants, so each one must be
     * matched on its own.
     */
    public static final String SMALL_TYPE_ANHOME_T30_NEW = "T-30-01-0001";
    public static final String SMALL_TYPE_ANHOME_T30 = "T30-01";
    public static final String SMALL_TYPE_ANHOME_T90 = "T90-01";
    public static final String SMALL_TYPE_ANHOME_T18 = "T-18-01";
    public static final String SMALL_TYPE_ANHOME_T50 = "T50-01";
    public static final String SMALL_TYPE_ANHOME_T12 = "T12-01";
    public static final String SMALL_TYPE_ANHOME_T11 = "T11-01";
    /**
     * SMALL_TYPE_ANHOME_T10 holds T0-01, and the T0 value below is its start.
     */
    public static final String SMALL_TYPE_ANHOME_T10 = "T0-01";
    public static final String SMALL_TYPE_ANHOME_T80 = "T80-01";
    public static final String SMALL_TYPE_ANHOME_T20 = "T20-01";
    public static final String SMALL_TYPE_ANHOME_T17 = "T17-01";
    public static final String SMALL_TYPE_ANHOME_T60 = "T60-GW";
    public static final String SMALL_TYPE_ANHOME_T0 = "T0";

    //场景相关常量
    public static final String SCENE_DEVICE_PWD = "1234";//场景设置子设备PWD

    /**
     * Scene parameter names keep their mixed case, and Java string equality is case-sensitive, so
     * Lightmodel does not match LightModel.
     */
    public static final String SCENE_parameter_PowerState = "PowerState";//子设备开关状态

    public static final String SCENE_parameter_Color = "Color";//temperature沿用这个

    public static final String SCENE_parameter_Humidity = "Humidity";//子设备湿度

    public static final String SCENE_parameter_Light = "Light";//子设备亮度

    public static final String SCENE_parameter_Lightmodel = "Lightmodel";//temperature用这个

    /**
     * These on and off values are the same strings as HttpDeviceStatus.OPEN and CLOSE. The
     * constants are separate, though, so changing one set leaves the other as it is.
     */
    public static final String SCENE_PowerState_ON = "1";//子设备状态ON

    public static final String SCENE_PowerState_OFF = "0";//子设备状态OFF

    /**
     * The valve on and off commands are both nine characters long: all ones for on and all zeros
     * for off.
     */
    public static final String SCENE_SH07S_ON = "111111111";//阀门开启命令

    public static final String SCENE_SH07S_OFF = "000000000";//阀门关闭命令

    public static final String SCENE_COMMAND_Alarm = "Alarm";//报警

    public static final String SCENE_COMMAND_Mute = "Mute";//静音

    public static final String SCENE_COMMAND_Bell = "Bell";//铃声

    public static final String SCENE_COMMAND_SETLIGHT_SWITCH = "SetLight_Switch";//灯开关

    public static final String SCENE_COMMAND_SetLight = "SetLight";//灯亮度/湿度

    public static final String SCENE_COMMAND_SetHumidity = "SetHumidity";//加湿器湿度

    public static final String SCENE_COMMAND_SetColor = "SetColor";//灯光颜色

    public static final String SCENE_COMMAND_SetLightmode = "SetLightmode";//需要转换成灯光模式

    public static final String SCENE_COMMAND_Set_Light = "Set_Light";//阀门控制

    /**
     * Power with no digit is a separate command from Power1 to Power9 below, which are Power
     * followed by one digit from 1 to 9.
     */
    public static final String SCENE_COMMAND_Power = "Power";

    public static final String SCENE_COMMAND_Temperature = "SetColor_Temp";//控制颜色模式--暖光冷光

    public static final String SCENE_COMMAND_S1 = "S1";//节能模式

    public static final String SCENE_COMMAND_S2 = "S2";//壁炉

    public static final String SCENE_COMMAND_S3 = "S3";//小夜灯

    public static final String SCENE_COMMAND_Power1 = "Power1";

    public static final String SCENE_COMMAND_Power2 = "Power2";

    public static final String SCENE_COMMAND_Power3 = "Power3";

    public static final String SCENE_COMMAND_Power4 = "Power4";

    public static final String SCENE_COMMAND_Power5 = "Power5";

    public static final String SCENE_COMMAND_Power6 = "Power6";

    public static final String SCENE_COMMAND_Power7 = "Power7";

    public static final String SCENE_COMMAND_Power8 = "Power8";

    public static final String SCENE_COMMAND_Power9 = "Power9";
}
