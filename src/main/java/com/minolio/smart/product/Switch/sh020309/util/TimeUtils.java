/*
 * Works out concrete start and stop timestamps, as ten-character yyMMddHHmm strings, for a timer
 * given as hours and minutes, and reports the device's UTC offset. The getata2 overloads read the
 * chosen times and fetch today, tomorrow and the day after from the three time getters. When the
 * mode flag is "1", they let getData move start and stop onto later days. The instance methods
 * share no state, and every method reads the device clock in its default time zone.
 */
package com.minolio.smart.product.Switch.sh020309.util;

import android.util.Log;
import android.widget.TextView;

import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtils {

    private static final String TAG = "TimeUtils";
    // 获取当前时间
    public  String[] getNowTime() {
        // Returns the current time as five zero-padded two-digit parts: year, month, day, hour,
        // minute.
        Long mLong = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(
                "yy-MM-dd-HH-mm");
        Date date = new Date(mLong);
        String timeTo = format.format(date);
        String[] split = timeTo.split("-");
        return split;
    }

    // 明天的时间
    public  String[] gettomorrowTime() {
        // Adds exactly 24 hours in milliseconds, 86,400,000, which fits in an int, then formats
        // like getNowTime.
        Long mLong = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
        SimpleDateFormat format = new SimpleDateFormat(
                "yy-MM-dd-HH-mm");
        Date date = new Date(mLong);
        String timeTo = format.format(date);
        String[] split = timeTo.split("-");
        return split;
    }

    // 后天的时间
    public  String[] getaftTomorrowTime() {
        // 48 hours is 172,800,000 ms, still within int range, so the product does not overflow
        // before widening to long.
        Long mLong = System.currentTimeMillis() + 48 * 60 * 60 * 1000;
        SimpleDateFormat format = new SimpleDateFormat(
                "yy-MM-dd-HH-mm");
        Date date = new Date(mLong);
        String timeTo = format.format(date);
        String[] split = timeTo.split("-");
        return split;
    }

    /**
     * 对时间进行筛选
     *
     * @param nows
     * @param tomorrows
     * @param aftTomorrows
     * @param str
     * @param str2
     */
    public  List<String> getData(String[] nows, String[] tomorrows,
                                       String[] aftTomorrows, String str, String str2) {
        // The arrays must come from the three time getters, and str and str2 must each hold at
        // least ten digits in yyMMddHHmm form, or substring or parseInt throws.
        List<String> list = new ArrayList<>();
        String nowday = nows[2];
        // Hour and minute become one HHmm number, so 14:30 compares as 1430 against start and stop
        // numbers built the same way.
        String nowtime = nows[3] + nows[4];

        String year1 = str.substring(0, 2);
        String month1 = str.substring(2, 4);
        String day1 = str.substring(4, 6);
        String time1 = str.substring(6, 8);
        String time01 = str.substring(8, 10);

        String year2 = str2.substring(0, 2);
        String month2 = str2.substring(2, 4);
        String day2 = str2.substring(4, 6);
        String time2 = str2.substring(6, 8);
        String time02 = str2.substring(8, 10);

        String str1 = time1 + time01;
        String str3 = time2 + time02;

        Log.i(TAG, "....时间....str......" + nowtime + "......"+str1+"........"+str3);

        int time = Integer.parseInt(nowtime);
        int time3 = Integer.parseInt(str1);
        int time4 = Integer.parseInt(str3);

        // day fields are only checked to be numeric
        Integer.parseInt(nowday);
        Integer.parseInt(day1);
        Integer.parseInt(day2);
        Log.i(TAG, "....时间.int........." + time + "......"+time3+"........"+time4);

        // Example with now at 1430: start 1000 has passed and stop 0800 is earlier than start, so
        // start moves to tomorrow and stop to the day after.
        if (time3 < time && time3 > time4) {// 当前时间大，开始时间小，判断是第二天
            year1 = tomorrows[0];
            month1 = tomorrows[1];
            day1 = tomorrows[2];

            year2 = aftTomorrows[0];
            month2 = aftTomorrows[1];
            day2 = aftTomorrows[2];
        } else if (time3 <= time) {
            year1 = tomorrows[0];
            month1 = tomorrows[1];
            day1 = tomorrows[2];

            year2 = tomorrows[0];
            month2 = tomorrows[1];
            day2 = tomorrows[2];
            Log.i(TAG, "......000000000......" + year1 + "...."+month1+"...."+day1);


            if (time3 >= time4) {
                year2 = aftTomorrows[0];
                month2 = aftTomorrows[1];
                day2 = aftTomorrows[2];
            }
        }else if (time3 >= time4){

            year2 = tomorrows[0];
            month2 = tomorrows[1];
            day2 = tomorrows[2];
        }

        // Only the date parts change; each input's hour and minute are kept.
        String date1 = year1 + month1 + day1 + time1 + time01;
        String date2 = year2 + month2 + day2 + time2 + time02;

        Log.i(TAG, "......最终结果............" + date1 + "....."+date2);
        list.add(date1);// 开始
        list.add(date2);// 结束
        Log.i(TAG, "...................." + list.size());
        return list;
    }

    /**
     * 得到 sp里需要的参数
     */
    public  List<String> getata2(TextView tvStartHour, TextView tvStartMinute, TextView tvStopHour, TextView tvStopMinute, String str) {
        // Each TextView must hold two-digit text so the joined string has ten characters for
        // getData. Both times get today's date, and only a str of "1" lets getData shift them. A
        // null str throws NullPointerException at the equals call.
        List<String> data1 = new ArrayList<>();
        String StartHour = tvStartHour.getText().toString();
        String StartMinute = tvStartMinute.getText().toString();
        String StopHour = tvStopHour.getText().toString();
        String StopMinute = tvStopMinute.getText().toString();
        String[] nowTime = getNowTime();
        String[] tomorrowtime = gettomorrowTime();
        String[] aftTomorrowTime = getaftTomorrowTime();
        Log.i(TAG, "...data2......." + nowTime[0] + "..."+nowTime[1] +"...."+nowTime[2]);  //连接  当前   时分    时分
        String str1 = nowTime[0] + nowTime[1] + nowTime[2] + StartHour + StartMinute;
        String str2 = nowTime[0] + nowTime[1] + nowTime[2] + StopHour + StopMinute;
        if (str.equals("1")) {
            List<String> data = getData(nowTime, tomorrowtime,
                    aftTomorrowTime, str1, str2);
            str1 = data.get(0);
            str2 = data.get(1);
        }
        data1.add(str1);
        data1.add(str2);
        return data1;
    }

    /**
     * 得到 sp里需要的参数
     */
    public  List<String> getata2(int showTimePickerStartHour, int showTimePickerStartMinute, int showTimePickerStopHour, int showTimePickerStopMinute, String str) {
        List<String> data1 = new ArrayList<>();
        String StartHour, StartMinute, StopHour, StopMinute;

        // Single-digit values gain a leading zero, 7 giving "07", so the strings match the
        // two-digit form getData slices.
        StartHour = ("" + showTimePickerStartHour).length() == 1 ? "0" + showTimePickerStartHour : showTimePickerStartHour + "";
        StartMinute = ("" + showTimePickerStartMinute).length() == 1 ? "0" + showTimePickerStartMinute : showTimePickerStartMinute + "";
        StopHour = ("" +showTimePickerStopHour).length() == 1 ? "0" + showTimePickerStopHour : showTimePickerStopHour + "";
        StopMinute = ("" +showTimePickerStopMinute).length() == 1 ? "0" + showTimePickerStopMinute : showTimePickerStopMinute + "";

        String[] nowTime = getNowTime();
        String[] tomorrowtime = gettomorrowTime();
        String[] aftTomorrowTime = getaftTomorrowTime();
        Log.i(TAG, "...data2......." + nowTime[0] + "..."+nowTime[1] +"...."+nowTime[2]);  //连接  当前   时分    时分
        String str1 = nowTime[0] + nowTime[1] + nowTime[2] + StartHour + StartMinute;
        String str2 = nowTime[0] + nowTime[1] + nowTime[2] + StopHour + StopMinute;
        if (str.equals("1")) {
            List<String> data = getData(nowTime, tomorrowtime,
                    aftTomorrowTime, str1, str2);
            str1 = data.get(0);
            str2 = data.get(1);
        }
        data1.add(str1);
        data1.add(str2);
        return data1;
    }


    /**
     * 获取时区
     * @return
     */
    public static int getTimeZone(){
        Calendar cal = Calendar.getInstance();
        // Adding the daylight-saving offset gives the offset currently in effect, not just the
        // standard one.
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        // UTC offset in hours, shifted by 11
        int time_zone = (offset / 1000 / 3600) + 11;
        Logger.d("TimeUtils", " 时区为  ：" + time_zone);
        return  time_zone;
    }

}
