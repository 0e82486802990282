/*
 * Builds the start and end timestamps, as ten-digit yyMMddHHmm strings, that a switch timer uses,
 * and also gives a UTC time string. getNowTime, gettomorrowTime and getaftTomorrowTime each format
 * a local clock reading and split it into year, month, day, hour and minute parts. getata2 pads
 * the chosen hours and minutes and stamps them with today's date. For a one-time run it then
 * passes them through getData, which moves the dates to tomorrow or the day after, depending on
 * where the start and end fall against the current time. No state is shared beyond the log tag.
 */
package com.minolio.smart.product.Switch.sh192021.utils;

import android.net.ParseException;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 智能开关时间的解析
 */

public class SH192021TimeUtils {
    private static final String TAG = "TimeUtils";


    /**
     * 获取当前时间
     */
    public String[] getNowTime() {
        // Uses the default time zone; the split gives five two-digit parts in the order year,
        // month, day, hour, minute, which getData and getata2 index as 0 to 4.
        SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd-HH-mm");
        String string = date.format(new Date(System.currentTimeMillis()));
        String[] split = string.split("-");
        return split;
    }

    /**
     * 获取明天的时间
     */
    public String[] gettomorrowTime() {
        SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd-HH-mm");
        // 0x5265c00 is 86,400,000 ms, one day, so the parts describe this same clock time
        // tomorrow.
        String string = date.format(new Date(System.currentTimeMillis() + 0x5265c00));//明天

        String[] split = string.split("-");
        return split;
    }

    /**
     * 获得后天的时间
     */
    public String[] getaftTomorrowTime() {
        SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd-HH-mm");
        // 0xa4cb800 is 172,800,000 ms, two days, giving the same clock time the day after
        // tomorrow.
        String string = date.format(new Date(System.currentTimeMillis() + 0xa4cb800));//后天

        String[] split = string.split("-");
        return split;
    }

    /**
     * Expects where_s and where_o as yyMMddHHmm strings of at least ten characters, and the three
     * arrays from the getters above; only the year, month and day of each time are replaced, while
     * its hour and minute are kept.
     */
    public List<String> getData(String[] strarrNow, String[] tomorrow, String[] aftTomorrow, String where_s, String where_o) {
        List<String> list_s = new ArrayList<String>();
        // 当前的日
        String tv_day_s = strarrNow[2];

        // 当前时间的时分组合
        String string = strarrNow[3] + strarrNow[4];

        // 开始时间与结束时间，每项两位
        String tv_year_star = where_s.substring(0, 2);
        String tv_month_star = where_s.substring(2, 4);
        String tv_day_star = where_s.substring(4, 6);
        String tv_hour_star = where_s.substring(6, 8);
        String tv_minu_star = where_s.substring(8, 10);
        String tv_year_end = where_o.substring(0, 2);
        String tv_month_end = where_o.substring(2, 4);
        String tv_day_end = where_o.substring(4, 6);
        String tv_hour_end = where_o.substring(6, 8);
        String tv_minu_end = where_o.substring(8, 10);

        // 开始时间的时分组合
        String string_s = tv_hour_star + tv_minu_star;
        // 结束时间的时分组合
        String string_o = tv_hour_end + tv_minu_end;
        Log.i(TAG, "....时间....str......" + string + "......" + string_s + "........" + string_o);

        // 转化为int类型
        int count1 = Integer.parseInt(string);
        // Times are compared as HHmm integers, so 08:30 becomes 830 and 23:05 becomes 2305.
        int start_s = Integer.parseInt(string_s);
        int end_s = Integer.parseInt(string_o);
        Integer.parseInt(tv_day_s);
        Integer.parseInt(tv_day_star);
        Integer.parseInt(tv_day_end);
        Log.i(TAG, "....时间.int........." + count1 + "......" + start_s + "........" + end_s);

        // Start already passed and end earlier in the day than start: the run wraps past midnight,
        // so it starts tomorrow and ends the day after, e.g. now 1200, start 1000, end 0800 gives
        // start tomorrow 10:00, end day after tomorrow 08:00.
        if (start_s < count1 && start_s > end_s) {
            tv_year_star = tomorrow[0];
            tv_month_star = tomorrow[1];
            tv_day_star = tomorrow[2];
            tv_year_end = aftTomorrow[0];
            tv_month_end = aftTomorrow[1];
            tv_day_end = aftTomorrow[2];
        } else if (start_s <= count1) {
            tv_year_star = tomorrow[0];
            tv_month_star = tomorrow[1];
            tv_day_star = tomorrow[2];
            tv_year_end = tomorrow[0];
            tv_month_end = tomorrow[1];
            tv_day_end = tomorrow[2];
            Log.i(TAG, "......000000000......" + tv_year_star + "...." + tv_month_star + "...." + tv_day_star);
            // An end not after the start, such as start equal to end, is pushed one further day to
            // the day after tomorrow.
            if (start_s >= end_s) {
                tv_year_end = aftTomorrow[0];
                tv_month_end = aftTomorrow[1];
                tv_day_end = aftTomorrow[2];
            }
        } else if (start_s > end_s) {
            tv_year_end = tomorrow[0];
            tv_month_end = tomorrow[1];
            tv_day_end = tomorrow[2];
        }

        String time_star = tv_year_star + tv_month_star + tv_day_star + tv_hour_star + tv_minu_star;
        String time_end = tv_year_end + tv_month_end + tv_day_end + tv_hour_end + tv_minu_end;// 结束时间
        Log.i(TAG, "......最终结果............" + time_star + "....." + time_end);
        list_s.add(time_star);
        list_s.add(time_end);
        Log.i(TAG, "...................." + list_s.size());
        return list_s;
    }


    /**
     * Pads one-digit hour and minute strings, so "7" becomes "07", then joins them after today's
     * yyMMdd; only a flag of "1" (one-time run) shifts the dates through getData, and other flags
     * keep today's date on both. Returns start first, then end.
     */
    public List<String> getata2(String str_hour, String str_minu, String stop_hour, String stop_minu, String flag) {
        List<String> list_s = new ArrayList<String>();

        if (str_hour.length() == 1) {
            str_hour = "0" + str_hour;
        }
        if (str_minu.length() == 1) {
            str_minu = "0" + str_minu;
        }
        if (stop_hour.length() == 1) {
            stop_hour = "0" + stop_hour;
        }
        if (stop_minu.length() == 1) {
            stop_minu = "0" + stop_minu;
        }

        /**
         * 当前时间
         */
        String[] strarrNow = getNowTime();

        /**
         * 明天的时间---
         */
        String[] tomorrow = gettomorrowTime();

        /**
         * 后天的时间
         */
        String aftTomorrow[] = getaftTomorrowTime();

        /**
         * 取当前的年月日
         */
        String tv_year = strarrNow[0];
        String tv_month = strarrNow[1];
        String tv_day = strarrNow[2];

        Log.i(TAG,"...data2......."+strarrNow[0]+"..."+strarrNow[1]+"...."+strarrNow[2]);



        String cuttent = tv_year + tv_month + tv_day + str_hour + str_minu;//当前时间+开始时间

        String current_o = tv_year + tv_month + tv_day + stop_hour + stop_minu;//当前时间+结束时间


        if (flag.equals("1")) {//一次性运行
            List<String> list = getData(strarrNow, tomorrow, aftTomorrow, cuttent, current_o);
            cuttent = list.get(0);//开始时间
            current_o = list.get(1);//结束时间
        }
        list_s.add(cuttent);
        list_s.add(current_o);


        return list_s;
    }

    /**
     * 取UTC的时间
     */
    public static String getUTCTime() {
        // Subtracting the zone and daylight-saving offsets from the local calendar leaves its
        // fields reading UTC wall-clock time.
        StringBuffer UTCTimeBuffer = new StringBuffer();
        // 1、取得本地时间：
        Calendar cal = Calendar.getInstance() ;
        // 2、取得时间偏移量：
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        // 3、取得夏令时差：
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        // 4、从本地时间里扣除这些差量，即可以取得UTC时间：
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        int year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // 5、格式化显示：
        UTCTimeBuffer.append(year).append("-").append(month).append("-").append(day);
        UTCTimeBuffer.append(" ").append(hour).append(":").append(minute).append(":").append(second);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // The parse only checks that the text fits the yyyy-MM-dd HH:mm pattern; its result is
            // discarded and the built string is returned, or an empty string if parsing fails.
            formatter.parse(UTCTimeBuffer.toString());
            return UTCTimeBuffer.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
