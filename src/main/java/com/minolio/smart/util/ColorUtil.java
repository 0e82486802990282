/*
 * Converts colors between RGB components, six-digit lowercase hex strings and packed ints, and
 * several methods raise a color to full HSV value (brightness) while keeping hue and saturation.
 * getColor reuses the static mHSV array on every call.
 */
package com.minolio.smart.util;

import android.graphics.Color;

public class ColorUtil {
    private final static String TAG = "ColorUtil";
    private static float[] mHSV = new float[3];

    /**
     * Each component is printed as two lowercase hex digits, so (255, 16, 0) gives "#ff1000";
     * components are expected in 0 to 255, since 256 would print three digits.
     */
    public static String getColorValue(int r, int g, int b) {

        String colorValue = "#"+ String.format("%02x", r) + String.format("%02x", g) + String.format("%02x", b);
        Logger.e(TAG,"red:"+r+",green:"+g+",blue:"+b+",colorValue:"+colorValue);
        return colorValue;
    }
    public static String getColorValueWithoutPre(int r,int g,int b){
        return String.format("%02x", r)+String.format("%02x", g)+String.format("%02x", b);
    }

    /**
     * Expects "#rrggbb": "#ff1000" gives red 255; the green and blue readers take the next two
     * pairs.
     */
    public static int getRedFromColor(String color) {
        String r = color.substring(1,3);
        Logger.e(TAG,"red:"+r);
         return Integer.valueOf(r,16);
    }
    public static int getGreenFromColor(String color) {
        String g = color.substring(3,5);
        Logger.e(TAG,"green:"+g);
        return  Integer.valueOf(g,16);
    }
    public static int getBlueFromColor(String color) {
        String b = color.substring(5);
        Logger.e(TAG,"blue:"+b);
        return Integer.valueOf(b,16);
    }

    /**
     * Drops the alpha byte: 0xff336699 gives "336699".
     */
    public static final String getStringColorFromInt(int color){
        int r = (0xFF0000 & color)>>16;
        int g = (0xFF00 & color)>>8;
        int b = 0xFF & color;
        return getColorValueWithoutPre(r,g,b);
    }

    /**
     * Keeps hue and saturation and sets value to 1, so (128, 0, 0) becomes "ff0000"; each channel
     * is padded to two digits by stringLengthUtils.
     */
    public static String getColor(int r, int g, int b) {
        Color.RGBToHSV(r, g, b, mHSV);
        mHSV[2] = 1f;
        int color = Color.HSVToColor(mHSV);
        String mColorRed = Integer.toHexString((0xFF0000 & color) >> 16);
        String mColorGreen = Integer.toHexString((0xFF00 & color) >> 8);
        String mColorBlue = Integer.toHexString(0xFF & color);
        mColorRed = stringLengthUtils(mColorRed);
        mColorGreen = stringLengthUtils(mColorGreen);
        mColorBlue = stringLengthUtils(mColorBlue);
        return mColorRed + mColorGreen + mColorBlue;
    }
    private static String stringLengthUtils(String s){
        if(s.length()==1)
            return "0"+s;
        return s;
    }

    /**
     * Takes six hex digits without "#", which is added for Color.parseColor, and returns the
     * full-brightness color through getColor in the same form.
     */
    public static String colorToHsvToColor(String color){
        int pick = Color.parseColor("#"+color);
        float[] hsv = new float[3];
        Color.colorToHSV(pick, hsv);
        hsv[2] = 1.0f;
        Logger.i(TAG,"colorToHsvToColor color="+color+",HSV[0]="+hsv[0]+",HSV[1]="+hsv[1]+",HSV[2]="+hsv[2]);
        int newColor = Color.HSVToColor(hsv);
        return getColor((0xFF0000 & newColor)>>16,(0xFF00 & newColor)>>8, 0xFF & newColor);
    }
    /**
     * Unlike colorToHsvToColor, the argument must already carry its "#", and the result is a
     * packed ARGB int rather than a string.
     */
    public static int tranlateColorBrightness(String color){
        float[] hsv = new float[3];
        int pick = Color.parseColor(color);
        Color.colorToHSV(pick,hsv);
        hsv[2]=1.f;
        return Color.HSVToColor(hsv);
    }

}
