/*
 * Turns the ten raw timer strings of a timing response into display beans. parseTimingList runs
 * parseTimer on slots 0 to 9 and keeps the non-null results in slot order. parseTimer cuts a fixed
 * 36-character record into fields, parses most of them as hex, and builds a readable repeat text:
 * doSingle compares one-off dates with today, fixed string resources cover every day, working days
 * and weekends, and initWeekInfo with getWeekString turn a weekday bitmask into day names.
 * createSendToDeviceTime only fills a resource format string.
 */
package com.minolio.smart.product.light.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.smart.R;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.light.bean.LightTimingInfoBean;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class LightUtil {
    /**
     * Used only as the log tag in parseTimer.
     */
    private static final String TAG = "SH020309Util";

    /**
     * Returns null for a null bean or any result other than "0"; otherwise a list that is empty
     * when no slot holds a valid record.
     */
    public static List<LightTimingInfoBean> parseTimingList(Context context , GetTimingRespBean bean){
        if (bean == null){
            return null;
        }
        if (!"0".equals(bean.result)){
            return null;
        }
        List<LightTimingInfoBean> list = new ArrayList<LightTimingInfoBean>();

        LightTimingInfoBean info0 = parseTimer(context,bean.timer0,"0");
        LightTimingInfoBean info1 = parseTimer(context,bean.timer1,"1");
        LightTimingInfoBean info2 = parseTimer(context,bean.timer2,"2");
        LightTimingInfoBean info3 = parseTimer(context,bean.timer3,"3");
        LightTimingInfoBean info4 = parseTimer(context,bean.timer4,"4");
        LightTimingInfoBean info5 = parseTimer(context,bean.timer5,"5");
        LightTimingInfoBean info6 = parseTimer(context,bean.timer6,"6");
        LightTimingInfoBean info7 = parseTimer(context,bean.timer7,"7");
        LightTimingInfoBean info8 = parseTimer(context,bean.timer8,"8");
        LightTimingInfoBean info9 = parseTimer(context,bean.timer9,"9");
        // Invalid slots are dropped, so a bean's position in the list can differ from its slot;
        // its number field keeps the slot.
        if (info0 != null){
            list.add(info0);
        }
        if (info1 != null){
            list.add(info1);
        }
        if (info2 != null){
            list.add(info2);
        }
        if (info3 != null){
            list.add(info3);
        }
        if (info4 != null){
            list.add(info4);
        }
        if (info5 != null){
            list.add(info5);
        }
        if (info6 != null){
            list.add(info6);
        }
        if (info7 != null){
            list.add(info7);
        }
        if (info8 != null){
            list.add(info8);
        }
        if (info9 != null){
            list.add(info9);
        }

        return list;

    }


    /**
     * Accepts only a 36-character string and returns null otherwise; a non-numeric field still
     * throws NumberFormatException, which is not caught here.
     */
    public static LightTimingInfoBean parseTimer(Context context,String timer,String number) {
        if (TextUtils.isEmpty(timer) || timer.length() != 36){
            return null;
        }
        LightTimingInfoBean timingInfoBean = new LightTimingInfoBean();
        timingInfoBean.number = number;
        String status, circle, week, startyear, startmonth, startday, starthour, startminu;
        String stopyear, stopmonth, stopday, stophour, stopminu, mode, color, type;

        // Two-character fields fill offsets 0 to 27, the colour takes 28 to 33, character 34 is
        // skipped and the type is the last character.
        status = timer.substring(0, 2);
        circle = timer.substring(2, 4);
        week = timer.substring(4, 6);
        startyear = timer.substring(6, 8);
        startmonth = timer.substring(8, 10);
        startday = timer.substring(10, 12);
        starthour = timer.substring(12, 14);
        startminu = timer.substring(14, 16);
        stopyear = timer.substring(16, 18);
        stopmonth = timer.substring(18, 20);
        stopday = timer.substring(20, 22);
        stophour = timer.substring(22, 24);
        stopminu = timer.substring(24, 26);
        mode = timer.substring(26, 28);
        color = timer.substring(28, 34);
        type = timer.substring(35, 36);
        // Status and circle are read as decimal while the date fields are read as hex, so a
        // startyear of "18" becomes 24 and a status of "0A" throws.
        timingInfoBean.status = "" + Integer.parseInt(status);
        timingInfoBean.circle = "" + Integer.parseInt(circle);

        timingInfoBean.startYear = Integer.parseInt(startyear, 16);
        timingInfoBean.startMonth = Integer.parseInt(startmonth, 16);
        timingInfoBean.startDay = Integer.parseInt(startday, 16);
        timingInfoBean.startHour = Integer.parseInt(starthour, 16);
        timingInfoBean.startMinu = Integer.parseInt(startminu, 16);
        timingInfoBean.stopYear = Integer.parseInt(stopyear, 16);
        timingInfoBean.stopMonth = Integer.parseInt(stopmonth, 16);
        timingInfoBean.stopDay = Integer.parseInt(stopday, 16);
        timingInfoBean.stopHour = Integer.parseInt(stophour, 16);
        timingInfoBean.stopMinu = Integer.parseInt(stopminu, 16);
        // The mode is stored in decimal, so "57" would become "87".
        timingInfoBean.strMode = "" + Integer.parseInt(mode, 16);
        timingInfoBean.strColor = color;
        // For mode "57", the colour becomes the decimal value of colour characters 2 to 5
        // ("001234" gives "1234", "000050" gives "50") and strMode is reset to the raw "57".
        if (mode.equals("57")) {// 模式 57 时颜色取第 3~6 位的十进制值
            timingInfoBean.strColor = "" + Integer.parseInt(color.substring(2, 6));
            timingInfoBean.strMode = mode;
        }

        timingInfoBean.type = "" + Integer.parseInt(type, 16);
        timingInfoBean.week = week;
        // 未知周期类型时保留原始的星期字段
        String strPircle = week;
        // Circle 1 is a one-off date range, 2 to 4 map to fixed texts and 5 uses the weekday mask;
        // any other value keeps the raw week field.
        switch (Integer.parseInt(circle)) {
            case 1:
                strPircle = doSingle(context,timingInfoBean.startMonth, timingInfoBean.startDay, timingInfoBean.stopMonth, timingInfoBean.stopDay);
                break;
            case 2:
                strPircle = context.getString(R.string.everyday);
                break;
            case 3:
                strPircle = context.getString(R.string.workingday);
                break;
            case 4:
                strPircle = context.getString(R.string.weekend);
                break;
            case 5:
                // The week field is hex, e.g. "41" is 65, binary 1000001, which marks Sunday and
                // Saturday.
                int[] date = initWeekInfo(Integer.parseInt(week, 16));
                strPircle = getWeekString(context,date);
                break;
        }
        timingInfoBean.mWeekString = strPircle;
        Logger.d(TAG, "parseTimer:" + new Gson().toJson(timingInfoBean));

        return timingInfoBean;

    }

    /**
     * Arguments fill the format in the order month, day, hour, minute, status.
     */
    public static String createSendToDeviceTime(Context context ,int mont, int day, int hour, int minute, int status){
        return String.format(context.getString(R.string.send_to_device_time),mont,day,hour,minute,status);
    }


    /**
     * Builds MMdd integers for today and for the start and stop dates and compares them, ignoring
     * the year; e.g. on 5 March today is 305 and a start of month 3, day 5 pads to "0305", also
     * 305.
     */
    public static String doSingle(Context context, int startmonth, int startday, int stopmonth, int stopday) {
        String month_day = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        String da = sdf.format(new Date(System.currentTimeMillis()));

        // Characters 2 to 5 of the yyMMddHHmm text are the month and day.
        int mon_da = Integer.parseInt(da.substring(2, 6));

        int stard = Integer.parseInt(((startmonth + "").length() == 1 ? 0 + "" + startmonth : startmonth + "") + ((startday + "").length() == 1 ? 0 + "" + startday : startday + ""));
        int stopd = Integer.parseInt(((stopmonth + "").length() == 1 ? 0 + "" + stopmonth : stopmonth + "") + ((stopday + "").length() == 1 ? 0 + "" + stopday : stopday + ""));
        // Start today: stop today gives "today", a later stop gives "today to tomorrow". Any start
        // after today: stop equal to start gives "tomorrow", a later stop gives "tomorrow and
        // after". Start before today: stop today gives "today", a later stop gives "once". A stop
        // before the compared date leaves "".
        if (mon_da == stard) {
            if (stopd == mon_da) {
                // 今天
                month_day = context.getString(R.string.today);
            }
            if (stopd > mon_da) {
                // 今天到明天
                month_day = context.getString(R.string.todaytoTomorrow);
            }
        } else if (mon_da < stard) {
            if (stopd == stard) {
                month_day = context.getString(R.string.tomorrow);
            }
            if (stopd > stard) {
                month_day = context.getString(R.string.tomorrowAndaftertomorrow);
            }
        } else if (mon_da > stard) {
            if (stopd == mon_da) {
                month_day = context.getString(R.string.today);
            }
            if (stopd > mon_da) {
                month_day = context.getString(R.string.once);
            }
        }
        return month_day;
    }


    /**
     * Reads date[0] as Sunday through date[6] as Saturday and needs at least seven entries; each
     * non-zero entry adds the day name and two spaces, so the result ends with spaces, and an
     * all-zero array gives "".
     */
    public static String getWeekString(Context context,int[] date) {
        String weekStr = "";
        if (date[0] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Sunday) + "  ";

        }
        if (date[1] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Monday) + "  ";

        }
        if (date[2] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Tuesday) + "  ";
        }
        if (date[3] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Wednesday) + "  ";
        }
        if (date[4] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Thursday) + "  ";
        }
        if (date[5] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Friday) + "  ";
        }
        if (date[6] == 0) {
            weekStr += "";
        } else {
            weekStr += context.getString(R.string.Saturday) + "  ";
        }
        return weekStr;

    }


    /**
     * Right-aligns the binary digits of num in seven slots and drops any higher bits, so bit 64 is
     * Sunday and bit 1 is Saturday; e.g. 5 is "101", setting weeks[4] and weeks[6] (Thursday and
     * Saturday).
     */
    public static int[] initWeekInfo(int num) {
        String weekBinary = Integer.toBinaryString(num);
        if (weekBinary.length() > 7) {
            weekBinary = weekBinary.substring(weekBinary.length() - 7);

        }
        int[] weeks = {0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < weekBinary.length(); i++) {
            String temp = weekBinary.substring(i, i + 1);
            weeks[7 - weekBinary.length() + i] = Integer.parseInt(temp);
        }
        return weeks;
    }
}
