/*
 * Helpers for the valve screens: a time zone number, today's date and weekday,
 * Fahrenheit-to-Celsius text, and schedule start/stop strings. getStarttimeAndStoptime pads its
 * hour and minute arguments to two digits and takes the day of month from the same five-field
 * clock arrays as TimeUtils. In timed mode it picks today, tomorrow or the day after for each end
 * by comparing HHmm values with the current time. Its results are ddHHmm strings, with no year or
 * month. getIphonezone reads a Calendar created with the instance, while getTodayWeek builds a
 * fresh one on each call.
 */
package com.minolio.smart.product.valves.utils;

import android.content.Context;

import com.minolio.smart.R;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 说明：阀门设备的一些方法
 */
public class ValveUtils {

    private static final String TAG = "ValveUtils";
    /**
     * Built once per instance, so the offsets read from it belong to the moment the object was
     * created.
     */
    Calendar calendar = Calendar.getInstance();

    public int getIphonezone() {
        // Raw plus daylight offset in milliseconds becomes whole hours by integer division, which
        // truncates, so UTC+5:30 gives 5; adding 11 then turns UTC+8 into 19 and UTC-5 into 6.
        int ret = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000 / 3600;
        int ttt = ret + 11;
        return ttt;
    }

    public String getTodayDate() {

        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }


    public String[] getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(curDate);
        String[] s = str.split("-");
        return s;
    }

    public String[] gettomorrowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
        Date curDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);//获取下一个天时间
        String str = sdf.format(curDate);
        String[] s = str.split("-");
        return s;
    }

    public String[] getaftTomorrowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
        Date curDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 2);//获取后天时间
        String str = sdf.format(curDate);
        String[] s = str.split("-");
        return s;
    }

    /**
     * @param a   开始时
     * @param a1  开始分
     * @param b   结束时
     * @param b1  结束分
     * @param tag 1定时
     */
    public List<String> getStarttimeAndStoptime(String a, String a1, String b, String b1, String tag) {
        // 开始日
        String yy1 = "";
        // 结束日
        String dd2 = "";
        Logger.i(TAG,".....获取时间的方法...");
        List<String> s2 = new ArrayList<>();

        // Padding turns "7" into "07", so each HHmm join is four digits and compares correctly;
        // strings of any other length pass through unchanged.
        if (a.length() == 1) {
            a = "0" + a;
        }
        if (a1.length() == 1) {
            a1 = "0" + a1;
        }

        if (b.length() == 1) {
            b = "0" + b;
        }
        if (b1.length() == 1) {
            b1 = "0" + b1;
        }

//        2,获取当前时间
        String[] str = getNowTime();
        String[] str1 = gettomorrowTime();
        String[] str2 = getaftTomorrowTime();
        Logger.i(TAG,"............." + str[0] + "......"
                + str[1] + "......" + str[2] + "......" + tag);
        Logger.i(TAG,"............." + str1[0] + "......"
                + str1[1] + "......" + str1[2] + "......" + tag);
        Logger.i(TAG,"............." + str2[0] + "......"
                + str2[1] + "......" + str2[2] + "......" + tag);
        // Outside timed mode both results use today's day, e.g. day 05 with 8:00 to 9:30 gives
        // "050800" and "050930".
        yy1 = str[2];
        String r = yy1 + a + a1;
//        3，获取结束时间
        String r1 = yy1 + b + b1;
//        是定时模式
        if (tag.equals("1")) {
            Logger.i(TAG,".....获取时间的方法00000...");
            yy1 = str[2];
            dd2 = str[2];
//        2，获取当前时间
            Logger.i(TAG,".....获取时间0000.." + yy1);
            String str2Str = str[3] + str[4];
            String newstart1 = a + a1;
            String newstop1 = b + b1;
            int nowTime = Integer.parseInt(str2Str);
            int startTime1 = Integer.parseInt(newstart1);
            int stopTime1 = Integer.parseInt(newstop1);

            // At now 1430, a start of 0800 and a stop of 0600 give tomorrow's day for start and
            // the day after for stop.
            if (startTime1 < nowTime && startTime1 > stopTime1) {
                yy1 = str1[2];
                dd2 = str2[2];
            } else if (startTime1 <= nowTime) {
                yy1 = str1[2];
                dd2 = str1[2];

                if (startTime1 >= stopTime1) {
                    dd2 = str2[2];
                }
            } else if (startTime1 >= stopTime1) {
                Logger.i(TAG,".....获取时间4444444.." + yy1);

                dd2 = str1[2];
            }
            // Only the day of month is kept, and it is read from the shifted clock arrays rather
            // than computed by adding one, so month ends roll over correctly.
            r = yy1 + a + a1;
            r1 = dd2 + b + b1;
        }
        Logger.i(TAG,".....获取时间的方法.333333.." + s2.size());

        s2.add(r);
        s2.add(r1);

        for(int i=0;i<s2.size();i++){
            Logger.i(TAG,".....时间.." + s2.get(i));
        }
        return s2;
    }

    /**
     * 华氏温度转换为摄氏温度
     */
    public String gettemperature(String s) {
        // parseInt throws NumberFormatException on non-integer text such as "98.6".
        int n = Integer.parseInt(s);
        double m = n - 32;
        m = m / 1.8;
        // The cast truncates toward zero: "100" gives 68 / 1.8 = 37.7, returned as "37°", and "0"
        // gives -17.7, returned as "-17°".
        n = (int) m;
        s = n + "°";
        return s;
    }

    public String getTodayWeek(Context context) {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        // Each of the seven DAY_OF_WEEK values maps to a string resource, so the name follows the
        // device locale; the empty string is returned only if no case matches.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                str = context.getString(R.string.Sunday);
                break;
            case Calendar.MONDAY:
                str = context.getString(R.string.Monday);
                break;
            case Calendar.TUESDAY:
                str = context.getString(R.string.Tuesday);
                break;
            case Calendar.WEDNESDAY:
                str = context.getString(R.string.Wednesday);
                break;
            case Calendar.THURSDAY:
                str = context.getString(R.string.Thursday);
                break;
            case Calendar.FRIDAY:
                str = context.getString(R.string.Friday);
                break;
            case Calendar.SATURDAY:
                str = context.getString(R.string.Saturday);
                break;
            default:
                break;

        }
        return str;
    }
}
