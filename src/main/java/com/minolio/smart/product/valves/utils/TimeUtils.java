/*
 * Builds start and stop timestamps for a valve schedule from the current clock. The three getters
 * format now, now plus one day and now plus two days with the same "yy-MM-dd-HH-mm" pattern, then
 * split each result into five fields: year, month, day, hour and minute. getata2 reads hour and
 * minute text from four views and prefixes today's date to each. When the flag is "1", it passes
 * both strings and all three date arrays to getData. getData replaces the date parts, so a start
 * time that has already passed moves to tomorrow and a stop time earlier than its start lands on
 * the following day.
 */
package com.minolio.smart.product.valves.utils;

import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 时间工具类
 */
public class TimeUtils {

    private static final String TAG = "TimeUtils";


    /**
     * Fields come out in the device time zone, and callers index them by position: index 2 is day
     * of month, 3 is hour and 4 is minute.
     */
    public String[] getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(curDate);
        String[] s = str.split("-");
        return s;
    }

    public String[] gettomorrowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
        // The shift is exactly 86,400,000 ms, so across a daylight-saving change the hour and
        // minute may differ from now; getData reads only the date fields from this array.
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
     * Both timestamps must be ten digits in yyMMddHHmm form, because fields are cut at fixed
     * offsets; only their HHmm parts are compared as integers with the current HHmm from str.
     */
    public List<String> getData(String[] str, String[] str1, String[] str2, String starttime, String stoptime) {

        String yy1 = "";
        String mm1 = "";
        String dd1 = "";
        String hh1 = "";
        String hh2 = "";
        String newstart1 = "";
        String yy3 = "";
        String mm3 = "";
        String dd3 = "";
        String hh3 = "";
        String hh4 = "";
        String newstop1 = "";
//        获取当前时间
        String t3 = str[2];
        String str2Str = str[3] + str[4];

//        获取设置开始时间
        yy1 = starttime.substring(0, 2);
        mm1 = starttime.substring(2, 4);
        dd1 = starttime.substring(4, 6);
        hh1 = starttime.substring(6, 8);
        hh2 = starttime.substring(8, 10);
//        获取时间-二
        yy3 = stoptime.substring(0, 2);
        mm3 = stoptime.substring(2, 4);
        dd3 = stoptime.substring(4, 6);
        hh3 = stoptime.substring(6, 8);
        hh4 = stoptime.substring(8, 10);

        newstart1 = hh1 + hh2;
        newstop1 = hh3 + hh4;

        Log.i(TAG, "....时间....str......" + str2Str + "......" + newstart1 + "........" + newstop1);

        // Each parseInt throws NumberFormatException on non-digit text, for example a field
        // shifted by a one-digit hour.
        int nowTime = Integer.parseInt(str2Str);
        int startTime1 = Integer.parseInt(newstart1);
        int stopTime1 = Integer.parseInt(newstop1);

        int nnn = Integer.parseInt(t3);
        int nnn2 = Integer.parseInt(dd1);
        int nnn3 = Integer.parseInt(dd3);

        Log.i(TAG, "....时间.int........." + nowTime + "......" + startTime1 + "........" + stopTime1);
//        若设置的时间跨天
        if (startTime1 < nowTime && startTime1 > stopTime1) {
            yy1 = str1[0];
            mm1 = str1[1];
            dd1 = str1[2];
            yy3 = str2[0];
            mm3 = str2[1];
            dd3 = str2[2];

//        若设置的时间不跨天
        } else if (startTime1 <= nowTime) {
            yy1 = str1[0];
            mm1 = str1[1];
            dd1 = str1[2];

            yy3 = str1[0];
            mm3 = str1[1];
            dd3 = str1[2];
            Log.i(TAG, "......000000000......" + yy1 + "...." + mm1 + "...." + dd1);
            if (startTime1 >= stopTime1) {
                yy3 = str2[0];
                mm3 = str2[1];
                dd3 = str2[2];
            }
        } else {
            // Start still ahead today: start keeps its given date. For 2200 to 0600 at 1430, stop
            // moves to tomorrow, while equal start and stop stay on the given dates.
            if (startTime1 > stopTime1){
                yy3 = str1[0];
                mm3 = str1[1];
                dd3 = str1[2];
            }
        }
//        最终结果
        String r = yy1 + mm1 + dd1 + hh1 + hh2;
        String r1 = yy3 + mm3 + dd3 + hh3 + hh4;
        Log.i(TAG, "......最终结果............" + r + "....." + r1);
        List<String> s2 = new ArrayList<>();
        s2.add(r);
        s2.add(r1);
        Log.i(TAG, "...................." + s2.size());

        return s2;
    }

    /**
     * Each view's text must be exactly two digits, since getData cuts fixed offsets and a
     * one-digit hour would shift every later field; without flag "1", both results carry today's
     * date unchanged.
     */
    public List<String> getata2(TextView tvBeginH, TextView tvBeginM, TextView tvEndH, TextView tvEndM,String flag) {
        List<String> listSTime = new ArrayList<>();
        String a = tvBeginH.getText().toString();
        String b = tvBeginM.getText().toString();
        String c = tvEndH.getText().toString();
        String d = tvEndM.getText().toString();

        String[] nowtiem = getNowTime();
        String[] nowtiem1 = gettomorrowTime();
        String[] nowtiem2 = getaftTomorrowTime();
        Log.i(TAG, "...data2......." + nowtiem[0] + "..." + nowtiem[1] + "...." + nowtiem[2]);

        String r = nowtiem[0] + nowtiem[1] + nowtiem[2] + a + b;
        String r1 = nowtiem[0] + nowtiem[1] + nowtiem[2] + c + d;
//        若定时
        if (flag.equals("1")) {
            List<String> list = getData(nowtiem, nowtiem1, nowtiem2, r, r1);
            r = list.get(0);
            r1 = list.get(1);
        }
        listSTime.add(r);
        listSTime.add(r1);
        return listSTime;
    }
}
