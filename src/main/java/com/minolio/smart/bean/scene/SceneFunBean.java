/*
 * Pairs a display string, str, with a sign code and defines the sign codes as String constants.
 * The codes are strings, not ints, so they have to be compared with equals; for example "5" and
 * "51" are different codes even though one is a prefix of the other. Nothing in the class checks
 * that sign holds one of these constants, so any string is accepted.
 */
package com.minolio.smart.bean.scene;

public class SceneFunBean {

    /**
     * The constants are not listed in ascending order, but no two share a value, so a sign matches
     * at most one constant name.
     */
    public static final String SIGN_TYPE_SINGLE_ON = "1";//一路开关
    public static final String SIGN_TYPE_SINGLE_OFF = "2";
    public static final String SIGN_TYPE_LIGHT_COLOR = "3";//灯 颜色
    public static final String SIGN_TYPE_SCENE_MODE = "4";//灯 场景模式 模式Lightmodel

    public static final String SIGN_TYPE_HUMIDIFIER_LEAVE = "5";//加湿器 离开家运行功能

    public static final String SIGN_TYPE_MULITE_ON = "10";
    public static final String SIGN_TYPE_SH07S_ON = "11";

    public static final String SIGN_TYPE_OPEN_CLOSE = "18";
    public static final String SIGN_TYPE_LIGHT_SWITCH = "17";
    public static final String SIGN_TYPE_BELL = "12";
    public static final String SIGN_TYPE_DOUBLE_ON = "6";


    public static final String SIGN_TYPE_TEM_LEAVE = "16";//离开家
    public static final String SIGN_TYPE_LIGHT_TEM = "15";
    public static final String SIGN_TYPE_LIGHT_LEAVE = "14";//离开家
    public static final String SIGN_TYPE_HUMIDIFIER_MULITE_LEAVE = "51";

    public static final String SIGN_TYPE_WARM = "13";

    public static final String SIGN_TYPE_BYPASS = "8";
    public static final String SIGN_TYPE_DISALARM = "9";
    public static final String SIGN_TYPE_ALARM = "7";

    /**
     * Both fields are public and also exposed through getters and setters; the no-argument
     * constructor leaves them null.
     */
    public String str;
    public String sign;

    public SceneFunBean() {
    }

    public SceneFunBean(String str, String sign) {
        this.str = str;
        this.sign = sign;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "SceneFunBean{" +
                "str='" + str + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
