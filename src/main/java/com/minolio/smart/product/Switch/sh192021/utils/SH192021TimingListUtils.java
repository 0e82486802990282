/*
 * Decodes one 28-character hex timer record from the switch into a TimingListInfoBean and appends
 * it to a caller-supplied list, which is then returned. getTimingListDte cuts the record into
 * two-character fields and turns the weekday byte into a seven-slot flag array, which
 * getWeekString renders as localized day names. That label is replaced for one-time, daily,
 * working-day and weekend modes. The bean stores padded display times plus decimal yyMMddHHmm
 * start and stop strings for sending back, and the Activity supplies the localized strings.
 */
package com.minolio.smart.product.Switch.sh192021.utils;

import android.app.Activity;
import android.content.Context;

import com.minolio.smart.R;
import com.minolio.smart.product.Switch.sh192021.bean.TimingListInfoBean;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SH192021TimingListUtils {
    private static final String TAG = "SH192021TimingListUtils";

    /**
     * @param context
     * @param list    定时列表
     * @param str     定时的一组数
     * @param _i      第几条数据
     * @param status
     */
    public List<TimingListInfoBean> getTimingListDte(Activity context, List<TimingListInfoBean> list, String str, int _i, String status) {
        TimingListInfoBean bean = new TimingListInfoBean();
        Logger.i("SH192021TimingListUtils", ".....开始..00000000...");

        Logger.i("SH192021TimingListUtils", ".....开始.1111...." + context.getString(R.string.Thur));
        Logger.i("SH192021TimingListUtils", ".....开始....." + context.getApplicationContext().getResources().getString(R.string.Thur));
        if (str.length() == 28) {
            //_status、重复方式、周、开启年、月、日、开启小时、开启分钟、关闭年、关闭月、关闭日、关闭小时、关闭分
            String _status = str.substring(0, 2);
            String _s = str.substring(2, 4);
            String _week = str.substring(4, 6);
            String _year_s = str.substring(6, 8);
            String _month_s = str.substring(8, 10);
            String _day_s = str.substring(10, 12);
            String _hour_s = str.substring(12, 14);
            String _minu_s = str.substring(14, 16);
            String _year_o = str.substring(16, 18);
            String _month_o = str.substring(18, 20);
            String _day_o = str.substring(20, 22);
            String _hour_o = str.substring(22, 24);
            String _minu_o = str.substring(24, 26);
            Logger.i("SH192021TimingListUtils", "....切割的时间.string....." + _status + "..." + _s + "..." + _week + "..." + _hour_s + "..." + _minu_s + "..." + _hour_o + "..." + _minu_o);

            // Status and repeat mode are parsed as decimal and every other field as hex, so an
            // hour field of "0A" becomes 10, while a status of "0A" would throw
            // NumberFormatException.
            int int_status = Integer.parseInt(_status);
            int _int_s = Integer.parseInt(_s);
            int int_week = Integer.parseInt(_week, 16);
            int int_hour_s = Integer.parseInt(_hour_s, 16);
            int int_minu_s = Integer.parseInt(_minu_s, 16);
            int int_hour_o = Integer.parseInt(_hour_o, 16);
            int int_minu_o = Integer.parseInt(_minu_o, 16);
            int year_s = Integer.parseInt(_year_s, 16);
            int month_s = Integer.parseInt(_month_s, 16);
            int day_s = Integer.parseInt(_day_s, 16);
            int year_o = Integer.parseInt(_year_o, 16);
            int month_o = Integer.parseInt(_month_o, 16);
            int day_o = Integer.parseInt(_day_o, 16);
            Logger.i("SH192021TimingListUtils", "....切割的时间..int...." + int_status + "..." + _int_s + "..." + int_week + "..." + int_hour_s + "..." + int_minu_s + "..." + int_hour_o + "..." + int_minu_o);

            // The weekday byte is expected to fit in seven bits (at most 0x7F). Its binary digits
            // are copied right-aligned into arr_week, with index 0 for Sunday through 6 for
            // Saturday. "41" is 65, binary 1000001, which sets Sunday and Saturday. "03" is binary
            // 11, two digits, so b runs 6 then 7 and sets Friday and Saturday.
            String _tow_2 = Integer.toBinaryString(int_week);
            Logger.i("SH192021TimingListUtils", "二进制...." + _tow_2);
            int[] arr_week = new int[]{0, 0, 0, 0, 0, 0, 0};
            int k = 0;
            for (int n = 0; n < _tow_2.length(); n++) {
                k++;
                int b = k + 7 - _tow_2.length();
                String strq = _tow_2.substring(n, k);
                // 判定是否含有某个星期
                int i_week = Integer.parseInt(strq);// 转成int型
                arr_week[b - 1] = i_week;
                Logger.i("SH192021TimingListUtils", "...n...." + n + "........" + arr_week[n]);
            }

            String str_week = getWeekString(context, arr_week);
            Logger.i("SH192021TimingListUtils", "weekString...." + str_week);


            // circle keeps the repeat mode as a decimal string, e.g. "2".
            bean.circle = "" + _int_s;
            bean.week = str_week;
            String _str_hour_s = "" + int_hour_s;
            String _str_minu_s = "" + int_minu_s;
            String _str_hour_o = "" + int_hour_o;
            String _str_minu_o = "" + int_minu_o;

            // 默认为一位的，修改为两位。

            if (_str_hour_s.length() == 1) {
                _str_hour_s = "0" + _str_hour_s;
            }
            if (_str_minu_s.length() == 1) {
                _str_minu_s = "0" + _str_minu_s;
            }
            if (_str_hour_o.length() == 1) {
                _str_hour_o = "0" + _str_hour_o;
            }
            if (_str_minu_o.length() == 1) {
                _str_minu_o = "0" + _str_minu_o;
            }
            // A one-time run gets its label by comparing the current day and month with the
            // record's decoded start and stop days, and the first matching branch wins. With today
            // the 5th: start 5 and stop 5 give today; start 5 and stop 6 give today-to-tomorrow.
            // Start 6 and stop 6 give tomorrow; start 6 and stop 7 give tomorrow-to-day-after.
            // Start 4 and stop 5 in the same month give yesterday-to-today.
            if (_int_s == 0x01) {//一次性运行
                String data = new SimpleDateFormat("yyMMddHHmm").format(new Date(System
                        .currentTimeMillis()));
                String tv_month_s = data.substring(2, 4);
                String tv_day_s = data.substring(4, 6);
                String _hour_minu = data.substring(6, 8) + data.substring(8, 10);

                int int_month_now = Integer.parseInt(tv_month_s);
                int int_day_now = Integer.parseInt(tv_day_s);


                //今天到明天   明天到后天
                if((int_day_now == day_s) && (int_day_now==day_o)){//今天

                    str_week = context.getString(R.string.today);
                }
                else if((int_day_now>day_s) && (int_day_now==day_o)&&(month_s == int_month_now)){//昨天到今天

                    str_week = context.getString(R.string.YesterdaytoToday);
                }
                else if((int_day_now<day_s) && (int_day_now==day_o)&&(month_s < int_month_now)){//昨天到今天

                    str_week = context.getString(R.string.YesterdaytoToday);
                }
                else if((int_day_now==day_s) && (int_day_now!=day_o)){//今天到明天
                    str_week = context.getString(R.string.todaytoTomorrow);
                }
                else if((int_day_now!=day_s) && (day_s == day_o)){//明天
                    str_week = context.getString(R.string.tomorrow);
                }
                else if((int_day_now!=day_s) && (day_s != day_o)){//明天到后天
                    str_week = context.getString(R.string.tomorrowAndaftertomorrow);
                }

            }
            // Modes 2, 3 and 4 replace the weekday list with a fixed everyday, working-day or
            // weekend label; modes outside 1 to 4 keep the names from getWeekString.
            if (_int_s == 0x02) {//每天运行
                str_week = context.getString(R.string.everyday);
            }
            if (_int_s == 0x03) {//工作日运行
                str_week = context.getString(R.string.workingday);
            }
            if (_int_s == 0x04) {//周末运行
                str_week = context.getString(R.string.weekend);
            }
            bean.week = str_week;
            bean.str_hour = "" + _str_hour_s;
            bean.str_minu = "" + _str_minu_s;
            bean.stop_hour = "" + _str_hour_o;
            bean.stop_minu = "" + _str_minu_o;

            // Rebuilds start and stop as ten-digit decimal yyMMddHHmm strings from the hex-decoded
            // values, padding each part to two digits, e.g. hour "0A" and minute "05" end the
            // string with "1005".
            String tv_year_s = "" + year_s;
            String tv_month_s = "" + month_s;
            String tv_day_s = "" + day_s;
            String tv_hour_s = "" + int_hour_s;
            String tv_minu_s = "" + int_minu_s;
            String tv_year_o = "" + year_o;
            String tv_month_o = "" + month_o;
            String tv_day_o = "" + day_o;
            String tv_hour_o = "" + int_hour_o;
            String tv_minu_o = "" + int_minu_o;

            if (tv_year_s.length() == 1) {
                tv_year_s = "0" + tv_year_s;
            }

            if (tv_month_s.length() == 1) {
                tv_month_s = "0" + tv_month_s;
            }

            if (tv_day_s.length() == 1) {
                tv_day_s = "0" + tv_day_s;
            }

            if (tv_hour_s.length() == 1) {
                tv_hour_s = "0" + tv_hour_s;
            }

            if (tv_minu_s.length() == 1) {
                tv_minu_s = "0" + tv_minu_s;
            }

            if (tv_year_o.length() == 1) {
                tv_year_o = "0" + tv_year_o;
            }

            if (tv_month_o.length() == 1) {
                tv_month_o = "0" + tv_month_o;
            }

            if (tv_day_o.length() == 1) {
                tv_day_o = "0" + tv_day_o;
            }

            if (tv_hour_o.length() == 1) {
                tv_hour_o = "0" + tv_hour_o;
            }

            if (tv_minu_o.length() == 1) {
                tv_minu_o = "0" + tv_minu_o;
            }

            String start_time = tv_year_s + tv_month_s + tv_day_s
                    + tv_hour_s + tv_minu_s;
            String stop_time = tv_year_o + tv_month_o + tv_day_o
                    + tv_hour_o + tv_minu_o;
            Logger.i("SH192021TimingListUtils", "......starttime=" + start_time + "......stoptime=" + stop_time);
            bean.number = "" + _i;
            bean.status = "" + int_status;

            Logger.i("SH192021TimingListUtils", "........." + bean.status);
            // week_toservice keeps the raw two-hex-digit weekday mask, while the start and stop
            // strings are the decimal forms built above.
            bean.week_toservice = _week;
            bean.starttime_toservice = start_time;
            bean.stoptime_toservicee = stop_time;
            // The bean is added to the caller's list, so the same list object is both modified and
            // returned.
            list.add(bean);

        }

        return list;
    }

    /**
     * 将标记位转换为描述信息(周 一 二 三)
     */
    private String getWeekString(Context context, int[] inters) {

        Logger.i("SH192021TimingListUtils", "....str_week....." + "");
        String str_week = "";
        //将0-6按顺序取出，判断其值是否为0
        if (inters[0] == 0) {
            str_week += "";

        } else {
            str_week += context.getString(R.string.Sun);
            Logger.i("SH192021TimingListUtils", ".........");
        }
        Logger.i("SH192021TimingListUtils", ".....str_week....000000" + str_week);
        if (inters[1] == 0) {
            str_week += "";
        } else {
            str_week += context.getString(R.string.Mon);
        }
        if (inters[2] == 0) {
            str_week += "";
        } else {
            str_week += context.getString(R.string.Tues);
        }
        if (inters[3] == 0) {
            str_week += "";
        } else {
            str_week += context.getString(R.string.Wed);
        }
        if (inters[4] == 0) {
            str_week += "";
        } else {
            str_week += context.getString(R.string.Thur);
        }
        Logger.i("SH192021TimingListUtils", ".....str_week....44444" + str_week + "......" + context.getString(R.string.Thur));
        if (inters[5] == 0) {
            str_week += "";
        } else {
            str_week += context.getString(R.string.Fri);
        }
        if (inters[6] == 0) {
            str_week += "";
        } else {
            str_week += context.getString(R.string.Sat);
        }

        return str_week;
    }

}
