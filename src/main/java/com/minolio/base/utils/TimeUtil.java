package com.minolio.base.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 操作系统时间的工具类
 */
public class TimeUtil {

	private static SimpleDateFormat simpleDateFormat;
	private static final String TAG = "TimeUtil";
	/**
	 * APP时间转换成手机时间（默认）
	 *
	 *  e.g. 2017-06-21T02:55:21.02Z 2017-06-21 10:55:21
	 *
	 */
	public static String sysTime2PhoneTime(String sysTime) {
		// The pattern has no zone field, so the input is read as local time and trailing text such
		// as "Z" is not parsed.
		return sysTime2PhoneTime("yyyy-MM-dd'T'HH:mm:ss.SS", "yyyy-MM-dd HH:mm:ss", sysTime);
	}

	/**
	 * APP时间转换成手机时间
	 * @param typeFormatSys 系统时间模式
	 * @param typeFormatPhone 手机时间模式
	 * @param sysTime e.g. 2017-06-21T02:55:21.02Z
	 * @return e.g. 2017-06-21 10:55:21，解析失败时为null
	 */
	public static synchronized String sysTime2PhoneTime(String typeFormatSys, String typeFormatPhone, String sysTime) {
		// The single static instance is shared by all callers, which is why both patterns are
		// reapplied on every call.
		if (simpleDateFormat == null) {
			simpleDateFormat = new SimpleDateFormat();
		}
		try {
			// APP时间
			simpleDateFormat.applyPattern(typeFormatSys);
			Date date = simpleDateFormat.parse(sysTime);
			// The offset includes daylight saving at that time; with UTC+8, 28800000 ms is added, so
			// 02:55:21 becomes 10:55:21.
			int offset = TimeZone.getDefault().getOffset(date.getTime());
			Date date2 = new Date(date.getTime() + offset);
			simpleDateFormat.applyPattern(typeFormatPhone);
			return simpleDateFormat.format(date2);

		} catch (ParseException e) {
			Log.e(TAG, "sysTime2PhoneTime-e:" + e.getMessage());
		}
		return null;
	}

	/**
	 * APP的小时数转换成手机小时数
	 */
	public static int sysHour2PhoneHour(int hour, int minute) {
		// In minutes, so a UTC+5:30 zone gives 330, and 22:30 becomes hour 28 (stored as 4). A day
		// (1440) is added and taken off again, so the division never rounds a negative sum up.
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		hour = (hour * 60 + minute + offset + 1440) / 60 - 24;
		// Wraps within one day for input 0-23; with UTC+8, hour 20 becomes 28 and is stored as 4.
		if (hour < 0 ) {
			hour = 24 + hour;
		} else if (hour > 23) {
			hour = hour -24;
		}
		return hour;
	}

	/**
	 * 手机的小时数转换成APP小时数
	 */
	public static int phoneHour2SysHour(int hour, int minute) {
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		// Inverse of sysHour2PhoneHour; with UTC+8, hour 3 becomes -5 and is wrapped to 19.
		hour = (hour * 60 + minute - offset + 1440) / 60 - 24;
		if (hour < 0 ) {
			hour = 24 + hour;
		} else if (hour > 23) {
		    hour = hour -24;
		}
		return hour;
	}

	/**
	 * APP的分数转换成手机分数
	 */
	public static int sysMinute2PhoneMinute(int minute) {
		// Unchanged in a whole-hour zone; a UTC+5:30 zone turns 30 into 0.
		return (minute + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 % 60 + 60) % 60;
	}

	/**
	 * 手机的分数转换成APP分数
	 */
	public static int phoneMinute2SysMinute(int minute) {
		return (minute - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 % 60 + 60) % 60;
	}

	/**
	 * 通过秒的时间转换为 00:00的时间
	 */
	public static String second2TimeStr(int second) {
		// e.g. 3725 gives h=1 and m=2; the seconds are dropped from the output.
		int h = second / 3600;
		int m = (second % 3600) / 60;
		int s = (second % 3600) % 60;
		return String.format("%02d:%02d", h, m);
	}

	/**
	 * 通过时、分，转换为 00:00的时间
	 */
	public static String hourMinute2TimeStr(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * 通过时、分，组成 00:00-00:00的时间
	 */
	public static String hourMinute2TimeStr(int startHour, int startMinute, int endHour, int endMinute) {
		return String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute);
	}

	/**
     * 获得UTC时间，格式为：年-月-日 时:分:秒（不补零），无法解析时返回空字符串
     */
    public static String getUTCTime() {
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        // Subtracting the zone and DST offsets turns the local calendar fields into UTC wall time.
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        sb.append(cal.get(Calendar.YEAR)).append("-");
        sb.append(cal.get(Calendar.MONTH) + 1).append("-");
        sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ");
        sb.append(cal.get(Calendar.HOUR_OF_DAY)).append(":");
        sb.append(cal.get(Calendar.MINUTE)).append(":");
        sb.append(cal.get(Calendar.SECOND));
        // Only the leading fields need to parse; the unpadded string is returned as built, e.g.
        // "2017-6-1 2:5:9".
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            format.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
	
 
}
