/*
 * Turns a timing response from the switch into up to ten timer beans and builds the text shown for
 * each timer's repeat mode. parseTimingList hands each raw timer string to parseTimer. parseTimer
 * slices the 26-character field, reads the date parts as hexadecimal and picks a label: doSingle
 * for one-off timers, or initWeekInfo then getWeekString for a custom weekday mask. All methods
 * are static and keep no state, and the labels come from the caller's Context resources.
 */
package com.minolio.smart.product.Switch.sh020309.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.smart.R;
import com.minolio.smart.product.Switch.bean.SH020309TimingBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SH020309Util {
    private static final String TAG = "SH020309Util";

    /**
     * Returns null when the response is missing or its result is not "0". Otherwise it returns a
     * list, possibly empty, of the valid timers in slot order 0 to 9; a skipped slot means a
     * bean's list position need not match its number.
     */
    public static List<SH020309TimingBean> parseTimingList(Context context, GetTimingRespBean bean) {
        if (bean == null) {
            return null;
        }
        if (!"0".equals(bean.result)) {
            return null;
        }
        List<SH020309TimingBean> list = new ArrayList<>();
        SH020309TimingBean bean0 = null;
        SH020309TimingBean bean1 = null;
        SH020309TimingBean bean2 = null;
        SH020309TimingBean bean3 = null;
        SH020309TimingBean bean4 = null;
        SH020309TimingBean bean5 = null;
        SH020309TimingBean bean6 = null;
        SH020309TimingBean bean7 = null;
        SH020309TimingBean bean8 = null;
        SH020309TimingBean bean9 = null;
        // Each slot is parsed with its own slot number, which parseTimer stores in the bean; empty
        // or wrongly sized slots come back null and are left out below.
        bean0 = parseTimer(context, bean.timer0, "0");
        bean1 = parseTimer(context, bean.timer1, "1");
        bean2 = parseTimer(context, bean.timer2, "2");
        bean3 = parseTimer(context, bean.timer3, "3");
        bean4 = parseTimer(context, bean.timer4, "4");
        bean5 = parseTimer(context, bean.timer5, "5");
        bean6 = parseTimer(context, bean.timer6, "6");
        bean7 = parseTimer(context, bean.timer7, "7");
        bean8 = parseTimer(context, bean.timer8, "8");
        bean9 = parseTimer(context, bean.timer9, "9");
        if (bean0 != null) {
            list.add(bean0);
        }
        if (bean1 != null) {
            list.add(bean1);
        }
        if (bean2 != null) {
            list.add(bean2);
        }
        if (bean3 != null) {
            list.add(bean3);
        }
        if (bean4 != null) {
            list.add(bean4);
        }
        if (bean5 != null) {
            list.add(bean5);
        }
        if (bean6 != null) {
            list.add(bean6);
        }
        if (bean7 != null) {
            list.add(bean7);
        }
        if (bean8 != null) {
            list.add(bean8);
        }
        if (bean9 != null) {
            list.add(bean9);
        }
        return list;
    }

    /**
     * Returns null for an empty string or any length other than 26; otherwise every field must
     * parse, or NumberFormatException escapes this method.
     */
    public static SH020309TimingBean parseTimer(Context context, String timer, String number) {
        if (TextUtils.isEmpty(timer)) {
            return null;
        }
        if (timer.length() != 26) {
            return null;
        }
        SH020309TimingBean bean = new SH020309TimingBean();
        bean.number = number;
        // 13 two-character fields: status, repeat, week mask, start y/m/d/h/m, stop y/m/d/h/m
        String open = timer.substring(0, 2);
        String repeat = timer.substring(2, 4);
        String week = timer.substring(4, 6);
        String startYear = timer.substring(6, 8);
        String startMonth = timer.substring(8, 10);
        String startDay = timer.substring(10, 12);
        String startHour = timer.substring(12, 14);
        String startMinute = timer.substring(14, 16);
        String endYear = timer.substring(16, 18);
        String endMonth = timer.substring(18, 20);
        String endDay = timer.substring(20, 22);
        String endHour = timer.substring(22, 24);
        String endMinute = timer.substring(24, 26);

        // Status and repeat are read as decimal and stored without a leading zero, so "01" becomes
        // "1"; a hex digit such as "0A" throws here.
        bean.status = Integer.parseInt(open) + "";// 1byte

        bean.circle = Integer.parseInt(repeat) + "";// 1byte
        // Date and time parts are hexadecimal: "0C" gives 12 and "1E" gives 30.
        bean.startYear = Integer.parseInt(startYear, 16);
        bean.startMonth = Integer.parseInt(startMonth, 16);
        bean.startDay = Integer.parseInt(startDay, 16);
        bean.startHour = Integer.parseInt(startHour, 16);
        bean.startMinute = Integer.parseInt(startMinute, 16);
        bean.stopYear = Integer.parseInt(endYear, 16);
        bean.stopMonth = Integer.parseInt(endMonth, 16);
        bean.stopDay = Integer.parseInt(endDay, 16);
        bean.stopHour = Integer.parseInt(endHour, 16);
        bean.stopMinute = Integer.parseInt(endMinute, 16);
        bean.week = week;
        // Modes 1 to 5 replace the repeat text with a label; any other mode leaves the raw field,
        // so mode "00" yields weekString "00".
        switch (Integer.parseInt(repeat)) {
            case 1:
                repeat = doSingle(context, bean.startMonth, bean.startDay, bean.stopMonth, bean.stopDay);
                break;
            case 2:
                repeat = context.getString(R.string.everyday);
                break;
            case 3:
                repeat = context.getString(R.string.workingday);
                break;
            case 4:
                repeat = context.getString(R.string.weekend);
                break;
            case 5:
                // Example: week "41" is 65, binary 1000001, which marks Sunday and Saturday.
                int[] weekInfo = initWeekInfo(Integer.parseInt(week, 16));
                repeat = getWeekString(context, weekInfo);
                break;
        }
        bean.weekString = repeat;
        Logger.d(TAG, "parseTimer:" + new Gson().toJson(bean));
        return bean;
    }

    /**
     * The resource's placeholders must expect index, year, month, date and minute as integers, in
     * that order.
     */
    public static String createSendToDeviceTime(Context context, int index, int year, int month, int date, int minute) {
        String retTime;
        retTime = String.format(context.getString(R.string.send_to_device_time), index, year, month, date, minute);
        return retTime;
    }

    /**
     * Compares month-day numbers only and ignores the year: March 5 becomes 305 and December 31
     * becomes 1231.
     */
    public static String doSingle(Context context, int startMonth, int startDay, int stopMonth, int stopDay) {
        String message = "";
        Long mLong = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        Date date = new Date(mLong);
        String timeTo = format.format(date);
        // 当前时间
        int currentTime = Integer.parseInt(timeTo.substring(2, 6));

        int time;
        String month = ("" + startMonth).length() == 1 ? "0" + startMonth + "" : startMonth + "";
        String day = ("" + startDay).length() == 1 ? "0" + startDay + "" : startDay + "";
        // Single-digit months and days get a leading zero so MMdd joins cleanly: month 3, day 5
        // gives "0305", parsed as 305.
        time = Integer.parseInt(month + "" + day);

        int timeTo1;
        String month1 = ("" + stopMonth).length() == 1 ? "0" + stopMonth + "" : stopMonth + "";
        String day1 = ("" + stopDay).length() == 1 ? "0" + stopDay + "" : stopDay + "";
        timeTo1 = Integer.parseInt(month1 + "" + day1);

        // Start today gives today or today-to-tomorrow. A start still ahead gives tomorrow or
        // tomorrow-and-after, and a start already past gives today or once, all depending on the
        // stop. Any other combination returns the empty string.
        if (currentTime == time) {
            if (timeTo1 == currentTime)
                message = context.getString(R.string.today);
            if (timeTo1 > currentTime)
                message = context.getString(R.string.todaytoTomorrow);
        } else if (currentTime < time) {
            if (timeTo1 == time)
                message = context.getString(R.string.tomorrow);
            if (timeTo1 > time)
                message = context.getString(R.string.tomorrowAndaftertomorrow);
        } else if (currentTime > time) {
            if (timeTo1 == currentTime)
                message = context.getString(R.string.today);
            if (timeTo1 > currentTime)
                message = context.getString(R.string.once);
        }
        return message;
    }

    /**
     * Appends, Sunday first, the name of each day whose slot is non-zero, each followed by two
     * spaces, so an all-zero array gives the empty string. The array needs at least seven slots.
     */
    public static String getWeekString(Context context, int[] weekInfo) {
        String everyWeek = "";
        if (weekInfo[0] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Sunday) + "  ";
        }
        if (weekInfo[1] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Monday) + "  ";
        }
        if (weekInfo[2] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Tuesday) + "  ";
        }
        if (weekInfo[3] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Wednesday) + "  ";
        }
        if (weekInfo[4] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Thursday) + "  ";
        }
        if (weekInfo[5] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Friday) + "  ";
        }
        if (weekInfo[6] == 0) {
            everyWeek += "" + "";
        } else {
            everyWeek += context.getString(R.string.Saturday) + "  ";
        }
        return everyWeek;
    }

    /**
     * Right-aligns the low seven bits into a seven-slot array, highest bit first: bit value 64
     * lands in slot 0 (Sunday) and bit value 1 in slot 6 (Saturday).
     */
    public static int[] initWeekInfo(int week) {

        String bin = Integer.toBinaryString(week);
        // Higher bits are dropped: 0x1C1 keeps only 1000001.
        if (bin.length() > 7) {// 1100110
            bin = bin.substring(bin.length() - 7);
        }
        int[] weekInfo = new int[]{0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < bin.length(); i++) {
            String c = bin.substring(i, i + 1);
            // Shorter strings are padded on the left: week 5 is "101", so its digits go to slots
            // 4, 5 and 6.
            int index = 7 - bin.length() + i;
            weekInfo[index] = Integer.parseInt(c);
        }
        return weekInfo;
    }

}
