/*
 * Turns the device's timer reply into beans ready for display. Each of ten fixed-width hex records
 * is split into fields and decoded, then given a readable repeat label. parseTimingList calls
 * parseTimer for each slot. parseTimer uses StringUtil for the plug on/off bits, doSingle for
 * one-time timers, and initWeekInfo with getWeekString for custom weekdays. createSendToDeviceTime
 * formats a time through a string resource.
 */
package com.minolio.smart.product.Switch.sh08.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.smart.R;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.sh08.req.SH08TimingBean;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SH08Util {
    private static final String TAG = "SH08Util";

    /**
     * Returns null when there is no reply or its result is not "0". Otherwise returns a list in
     * slot order 0 to 9 holding only the slots parseTimer could decode, so the list can be empty.
     */
    public static List<SH08TimingBean> parseTimingList(Context context, GetTimingRespBean timingRespBean) {
        if (timingRespBean == null) {
            return null;
        }
        if (!"0".equals(timingRespBean.result)) {
            return null;
        }
        List<SH08TimingBean> timingList = new ArrayList<>();

        // Each slot index is passed as a string and stored in the bean's number, so the original
        // position is kept after empty slots are dropped.
        SH08TimingBean timer0 = SH08Util.parseTimer(context, timingRespBean.timer0, "0");
        SH08TimingBean timer1 = SH08Util.parseTimer(context, timingRespBean.timer1, "1");
        SH08TimingBean timer2 = SH08Util.parseTimer(context, timingRespBean.timer2, "2");
        SH08TimingBean timer3 = SH08Util.parseTimer(context, timingRespBean.timer3, "3");
        SH08TimingBean timer4 = SH08Util.parseTimer(context, timingRespBean.timer4, "4");
        SH08TimingBean timer5 = SH08Util.parseTimer(context, timingRespBean.timer5, "5");
        SH08TimingBean timer6 = SH08Util.parseTimer(context, timingRespBean.timer6, "6");
        SH08TimingBean timer7 = SH08Util.parseTimer(context, timingRespBean.timer7, "7");
        SH08TimingBean timer8 = SH08Util.parseTimer(context, timingRespBean.timer8, "8");
        SH08TimingBean timer9 = SH08Util.parseTimer(context, timingRespBean.timer9, "9");
        if (timer0 != null) timingList.add(timer0);
        if (timer1 != null) timingList.add(timer1);
        if (timer2 != null) timingList.add(timer2);
        if (timer3 != null) timingList.add(timer3);
        if (timer4 != null) timingList.add(timer4);
        if (timer5 != null) timingList.add(timer5);
        if (timer6 != null) timingList.add(timer6);
        if (timer7 != null) timingList.add(timer7);
        if (timer8 != null) timingList.add(timer8);
        if (timer9 != null) timingList.add(timer9);
        return timingList;
    }

    /**
     * Returns null unless timer is exactly 28 characters. It holds fourteen two-character fields
     * in this order: plug state, repeat mode, week mask, start year, month, day, hour and minute,
     * end year, month, day, hour and minute, then the switch byte. Non-hex content makes parseInt
     * throw NumberFormatException.
     */
    public static SH08TimingBean parseTimer(Context context, String timer, String number) {
        if (!TextUtils.isEmpty(timer) && timer.length() == 28) {
            SH08TimingBean bean = new SH08TimingBean();
            bean.number = number;
            String plugState = timer.substring(0, 2);
            String circleString = timer.substring(2, 4);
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
            String switchValue = timer.substring(26, 28);

            // Plug state and repeat mode are read as decimal, while the date and time fields below
            // are hex; for example, a start month of "0C" gives 12.
            bean.state = "" + Integer.parseInt(plugState);
            bean.circle = "" + Integer.parseInt(circleString);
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

            bean.switchValue = switchValue;
            // The first two bits of the switch byte give plug one and plug two. For example, "80"
            // expands to "10000000", so plug one is on and plug two is off.
            bean.isPlugOneOn = !StringUtil.hexString2binaryString(switchValue, 0, 1).equals("0");
            bean.isPlugTwoOn = !StringUtil.hexString2binaryString(switchValue, 1, 2).equals("0");

            bean.week = week;

            // Repeat modes outside 1 to 5 keep the raw two-character week hex as the label.
            String weekString = week;
            switch (Integer.parseInt(circleString)) {
                case 1: //单次执行
                    weekString = doSingle(context, bean.startMonth, bean.startDay, bean.stopMonth, bean.stopDay);
                    break;
                case 2: //每天执行
                    weekString = context.getString(R.string.everyday);
                    break;
                case 3: //工作日
                    weekString = context.getString(R.string.workingday);
                    break;
                case 4: //周末
                    weekString = context.getString(R.string.weekend);
                    break;
                case 5: //自定义
                    // Custom mode reads the week field as a hex bitmask. For example, "41" is 65,
                    // binary 1000001, which gives Sunday and Saturday.
                    weekString = getWeekString(context, initWeekInfo(Integer.parseInt(week, 16)));
                    break;
                default:
                    break;
            }
            bean.weekString = weekString;

            Logger.d(TAG, "parseTimer:" + new Gson().toJson(bean));
            return bean;
        }
        return null;
    }

    /**
     * Fills the five values into the send_to_device_time resource pattern, so that resource sets
     * the field order and widths.
     */
    public static String createSendToDeviceTime(Context context, int year, int month, int day, int hour, int minute) {
        String timeString = String.format(context.getString(R.string.send_to_device_time), year, month, day, hour, minute);
        return timeString;
    }

    /**
     * Compares dates as month-and-day numbers only; the year takes no part. If today is March 5,
     * nowtime is 305. With on and off both on March 6, now is before on and off equals on, so the
     * label is tomorrow. Cases that match no branch, such as an end before the start, return an
     * empty string.
     */
    public static String doSingle(Context context, int onMonth, int onDay, int offMonth, int offDay) {
        String weekString = "";
        String nowString = new SimpleDateFormat("yyMMddHHmm").format(new Date(System.currentTimeMillis()));
        // The yyMMddHHmm pattern puts month and day at positions 2 to 6, giving MMdd as a number.
        int nowtime = Integer.parseInt(nowString.substring(2, 6));

        // Padding each part to two digits keeps it in line with nowtime. For example, month 3 and
        // day 5 become "0305", which parses to 305.
        String onsss = "" + onMonth;
        if (onsss.length() == 1) {
            onsss = 0 + onsss + "";
        } else {
            onsss = "" + onMonth;
        }
        String ondss = "" + onDay;
        if (ondss.length() == 1) {
            ondss = 0 + ondss + "";
        } else {
            ondss = "" + onDay;
        }
        int onTime = Integer.parseInt(onsss + ondss);
        String offsss = "" + offMonth;
        if (offsss.length() == 1) {
            offsss = 0 + offsss + "";
        } else {
            offsss = "" + offMonth;
        }
        String offdss = "" + offDay;
        if (offdss.length() == 1) {
            offdss = 0 + offdss + "";
        } else {
            offdss = "" + offDay;
        }
        int offTime = Integer.parseInt(offsss + offdss);

        if (nowtime == onTime) {
            if (offTime == nowtime) {
                weekString = context.getString(R.string.today);
            }
            if (offTime > nowtime) {
                weekString = context.getString(R.string.todaytoTomorrow);
            }
        } else if (nowtime < onTime) {
            if (offTime == onTime) {
                weekString = context.getString(R.string.tomorrow);
            }
            if (offTime > onTime) {
                weekString = context.getString(R.string.tomorrowAndaftertomorrow);
            }
        } else if (nowtime > onTime) {
            if (offTime == nowtime) {
                weekString = context.getString(R.string.today);
            }
            if (offTime > nowtime) {
                weekString = context.getString(R.string.once);
            }
        }
        return weekString;
    }


    /**
     * Expects at least seven entries, with index 0 for Sunday through 6 for Saturday. Each nonzero
     * entry adds that day's name and two spaces, so an all-zero array gives an empty string.
     */
    public static String getWeekString(Context context, int[] week) {
        String weekString = "";
        if (week[0] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Sunday) + "  ";
        }
        if (week[1] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Monday) + "  ";
        }
        if (week[2] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Tuesday) + "  ";
        }
        if (week[3] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Wednesday) + "  ";
        }
        if (week[4] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Thursday) + "  ";
        }
        if (week[5] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Friday) + "  ";
        }
        if (week[6] == 0) {
            weekString += "";
        } else {
            weekString += context.getString(R.string.Saturday) + "  ";
        }
        return weekString;
    }

    /**
     * 初始化星期数据
     *
     * @param value 存储的字节
     */
    public static int[] initWeekInfo(int value) {
        // Keeps only the low seven bits. Shorter strings are right-aligned so the lowest bit lands
        // on Saturday; for example, value 3 gives "11", which sets week[5] and week[6].
        String zero = Integer.toBinaryString(value);
        if (zero.length() > 7) {
            zero = zero.substring(zero.length() - 7);
        }
        int[] week = new int[]{0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < zero.length(); i++) {
            week[7 - zero.length() + i] = Integer.parseInt(zero.substring(i, i + 1));
        }
        return week;
    }

}
