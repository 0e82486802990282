/*
 * Works out, for five channels each tied to a command code, how many minutes remain until each
 * channel's next start and next stop. It merges the device's weekly timer records with each
 * channel's countdown value. getStartAndStopTimeList drives the run: it resets the shared lists,
 * reads today's weekday and clock, sorts up to ten timer strings into the five channels, and has
 * substringTimer expand each record into seven per-weekday "start+stop" slots. compareDataAndSend
 * then builds sorted per-day time lists through gettimeUtils and MyServiceUtils and appends one
 * start and one stop minute value per channel. Intermediate state lives in instance fields, so
 * these steps must run in this order.
 */
package com.minolio.smart.product.Switch.sh192021.utils;

import android.content.Intent;

import com.minolio.smart.product.Switch.sh192021.bean.QueryTimingListRespBean;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Keeps its working data in fields; getStartAndStopTimeList and compareDataAndSend reset what they
 * use when they begin, so an instance can be reused for one run after another.
 */
public class SH192021TimingServiceUtils {
	private static final String TAG = "SH192021TimingServiceUtils";
	/**
	 * Up to ten raw timer strings from the response bean, in timer0..timer9 order;
	 * substringTimer's parameter of the same name shadows this field.
	 */
	private List<String> list;
	/**
	 * Timer strings grouped by the command byte at characters 26-27: "80", "40", "20", "10" and
	 * "08" go to the first through fifth list, in the same order as the five countdown chunks of
	 * dataString.
	 */
	private List<String> list_timing1, list_timing2, list_timing3,
			list_timing4, list_timing5;
	/**
	 * One String[7] per parsed timer of the matching channel, indexed Monday (0) to Sunday (6); a
	 * slot is "aaaa" for no event, or else the slot digit plus a four-digit HHmm start and a
	 * four-digit HHmm stop, with "bbbb" marking a missing start or stop.
	 */
	private List list_arr1, list_arr2, list_arr3, list_arr4, list_arr5;
	/**
	 * Per-channel results as decimal strings; each compareDataAndSend call appends one to each
	 * list, so after a full run each list holds five entries in channel order.
	 */
	private List<String> list_starttime_return, list_stoptime_return;
	/**
	 * list_starttime and list_stoptime hold the descending time list that gettimeUtils picked for
	 * the current channel; list_end is the list that gettimeUtils returned last.
	 */
	private List<Integer> list_starttime, list_stoptime, list_end;
	/**
	 * list_start_stop is the returned pair [start results, stop results]; mylist_list and
	 * mylist_list22 hold the start-day and stop-day lists rotated so index 0 is today and index 1
	 * is tomorrow; list_sign refers to whichever one the current gettimeUtils call uses.
	 */
	private List list_start_stop, list_sign, mylist_list, mylist_list22;
	/**
	 * Calendar.DAY_OF_WEEK as a string, "1" for Sunday through "7" for Saturday; substringTimer
	 * compares it to find today's slot.
	 */
	private String mWay;
	/**
	 * Today as 0 for Monday through 6 for Sunday, which is the indexing of the seven-slot arrays
	 * and of the list_integer lists.
	 */
	private int int_now_week;
	private SimpleDateFormat format;
	/**
	 * Current time as "HHmm" from initdata; parsed as an int it loses the leading zero, e.g.
	 * "0905" becomes 905, the marker value put into every day list.
	 */
	private String now_time;
	/**
	 * list_integer1 to list_integer7 collect start times (HHmm as int) for Monday to Sunday of the
	 * channel being processed.
	 */
	private List<Integer> list_integer1;
	private List<Integer> list_integer2;
	private List<Integer> list_integer3;
	private List<Integer> list_integer4;
	private List<Integer> list_integer5;
	private List<Integer> list_integer6;
	private List<Integer> list_integer7;
	/**
	 * list_integer11 to list_integer77 collect stop times for Monday to Sunday, laid out like the
	 * start lists.
	 */
	private List<Integer> list_integer11;
	private List<Integer> list_integer22;
	private List<Integer> list_integer33;
	private List<Integer> list_integer44;
	private List<Integer> list_integer55;
	private List<Integer> list_integer66;
	private List<Integer> list_integer77;
	private String substring_now_hour1, substring_now_min;
	/**
	 * Minutes until the next start for the current channel; this is the value appended to
	 * list_starttime_return.
	 */
	private int star_time_broadcast = 0;
	// ......定时时间 （停止时间 ）
	private int stop_time_broadcast = 0;
	/**
	 * int_timer_stop is the chosen next stop as an HHmm int and int_end_stop_timer its distance in
	 * minutes; number_date is 1 when the start list came from tomorrow and 0 when it came from
	 * today.
	 */
	private int int_timer_stop = 0, int_end_stop_timer = 0, number_date = 0;
	private String substring_end_hour, substring_end_hour1, substring_endmin;
	/**
	 * Today/tomorrow flag like number_date, but for the stop list.
	 */
	private int number_date_stop = 0;
	/**
	 * The chosen next start as an HHmm int.
	 */
	private int int_timeer = 0;
	private String substring_star_hour, substring_star_min;
	/**
	 * Minutes from now to int_timeer, before the countdown is weighed against it.
	 */
	private int int_end_time = 0;
	private SH192021TimeUtils timeUtils;

	/**
	 * Needs a dataString of at least 30 characters (five 6-character countdown chunks) and
	 * non-null timer strings of at least 28 characters. Returns a two-element list,
	 * list_starttime_return then list_stoptime_return, each holding one minute count per channel
	 * as a string.
	 */
	public List getStartAndStopTimeList(String dataString,QueryTimingListRespBean queryTimingListBean) {
		// Fresh lists keep an earlier call's results out; list_sign and list_end must also exist
		// before compareDataAndSend, whose reset clears them.
		initListView();
		// Sets the weekday, clock and timeUtils that substringTimer and compareDataAndSend read,
		// so it must come before them.
		initdata();
		// Chunk n carries the countdown for channel n, matching the order of the command codes
		// below.
		String timerString0 = dataString.substring(0, 6);
		String timerString1 = dataString.substring(6, 12);
		String timerString2 = dataString.substring(12, 18);
		String timerString3= dataString.substring(18, 24);
		String timerString4 = dataString.substring(24, 30);

		// Null timers are skipped, so the list keeps only the timers that are present, in their
		// relative order.
		if (queryTimingListBean.getTimer0() != null) {
			list.add(queryTimingListBean.getTimer0());
		}
		if (queryTimingListBean.getTimer1() != null) {
			list.add(queryTimingListBean.getTimer1());
		}
		if (queryTimingListBean.getTimer2() != null) {
			list.add(queryTimingListBean.getTimer2());
		}
		if (queryTimingListBean.getTimer3() != null) {
			list.add(queryTimingListBean.getTimer3());
		}
		if (queryTimingListBean.getTimer4() != null) {
			list.add(queryTimingListBean.getTimer4());
		}
		if (queryTimingListBean.getTimer5() != null) {
			list.add(queryTimingListBean.getTimer5());
		}
		if (queryTimingListBean.getTimer6() != null) {
			list.add(queryTimingListBean.getTimer6());
		}
		if (queryTimingListBean.getTimer7() != null) {
			list.add(queryTimingListBean.getTimer7());
		}
		if (queryTimingListBean.getTimer8() != null) {
			list.add(queryTimingListBean.getTimer8());
		}
		if (queryTimingListBean.getTimer9() != null) {
			list.add(queryTimingListBean.getTimer9());
		}
		// A timer with any other command code joins no channel and is not used further.
		for (int t = 0; t < list.size(); t++) { 
			String str0 = list.get(t);
			String commandString = str0.substring(26, 28);
			if(commandString.equals("80")){
				list_timing1.add(str0);
			}else if(commandString.equals("40")){
				list_timing2.add(str0);
			}else if(commandString.equals("20")){
				list_timing3.add(str0);
			}else if(commandString.equals("10")){
				list_timing4.add(str0);
			}else if(commandString.equals("08")){
				list_timing5.add(str0);
			}
 
		}
		// substringTimer appends to the list passed in, not to the field named list; a record that
		// does not start with "01" adds nothing.
		for (int t0 = 0; t0 < list_timing1.size(); t0++) { 
			 substringTimer(list_timing1.get(t0),list_arr1);
		}
		for (int t1 = 0; t1 < list_timing2.size(); t1++) { 
			substringTimer(list_timing2.get(t1),list_arr2);
		}
		for (int t2 = 0; t2 < list_timing3.size(); t2++) { 
			substringTimer(list_timing3.get(t2),list_arr3);
		}
		for (int t3 = 0; t3 < list_timing4.size(); t3++) { 
			substringTimer(list_timing4.get(t3),list_arr4);
		}
		for (int t4 = 0; t4 < list_timing5.size(); t4++) { 
			substringTimer(list_timing5.get(t4),list_arr5);
		}
		 // Each call appends exactly one value to each result list, so the five calls give five
		 // entries per list in channel order.
		 compareDataAndSend(timerString0,list_arr1);
		 compareDataAndSend(timerString1,list_arr2);
		 compareDataAndSend(timerString2,list_arr3);
		 compareDataAndSend(timerString3,list_arr4);
		 compareDataAndSend(timerString4,list_arr5);
		 // The two result lists are added by reference, in start-then-stop order.
		 list_start_stop.add(list_starttime_return);
		// .....倒计时（结束时间）
		list_start_stop.add(list_stoptime_return);
		Logger.i(TAG,
				"...开始时间和结束时间的size....." + list_starttime_return.size()
						+ "......" + list_stoptime_return.size());
		for (int l = 0; l < list_starttime_return.size(); l++) {
			Logger.i(TAG, "...开始时间的for循环......."
					+ list_starttime_return.get(l));
		}
		for (int k = 0; k < list_stoptime_return.size(); k++) {
			Logger.i(TAG, "....结束时间的for循环......"
					+ list_stoptime_return.get(k));
		}
		return list_start_stop;
	}

	/**
	 * Allocates the lists shared across one getStartAndStopTimeList call; the per-day and rotation
	 * lists are instead recreated for each channel in secondInitListView.
	 */
	private void initListView() {
        list_start_stop = new ArrayList<>();
        list = new ArrayList<>();
        list_timing1 = new ArrayList<>();
        list_timing2 = new ArrayList<>();
        list_timing3 = new ArrayList<>();
        list_timing4 = new ArrayList<>();
        list_timing5 = new ArrayList<>();
        list_arr1 = new ArrayList<>();
        list_arr2 = new ArrayList<>();
        list_arr3 = new ArrayList<>();
        list_arr4 = new ArrayList<>();
        list_arr5 = new ArrayList<>();
        
        list_starttime_return = new ArrayList<>();
        // .....倒计时（结束时间）
        list_stoptime_return = new ArrayList<>();
        list_sign = new ArrayList<>();
		list_end = new ArrayList<>();
	}

	/**
	 * Maps Calendar's Sunday-first numbering onto a Monday-first index, e.g. DAY_OF_WEEK 2
	 * (Monday) gives 0 and 1 (Sunday) gives 6, and captures the current hour and minute once for
	 * the whole run.
	 */
	private void initdata() {
		timeUtils = new SH192021TimeUtils();
		// .....星期的置位
		Calendar calendar = Calendar.getInstance();
		// .......返回星期.........
		mWay = "" + calendar.get(Calendar.DAY_OF_WEEK);
		if ("1".equals(mWay)) {
			int_now_week = 6;
		} else if ("2".equals(mWay)) {
			// ....返回现在星期
			int_now_week = 0;
		} else if ("3".equals(mWay)) {
			// ....返回现在星期
			int_now_week = 1;
		} else if ("4".equals(mWay)) {
			// ....返回现在星期
			int_now_week = 2;
		} else if ("5".equals(mWay)) {
			// ....返回现在星期
			int_now_week = 3;
		} else if ("6".equals(mWay)) {
			// ....返回现在星期
			int_now_week = 4;
		} else if ("7".equals(mWay)) {
			// ....返回现在星期
			int_now_week = 5;
		}
		// .....取出现在的时间
		Date nowTime = new Date(System.currentTimeMillis());
		// .......创建String格式的今天的时间
		format = new SimpleDateFormat("yy-MM-dd-HH-mm");
		// The pattern splits on "-" into five parts, so str[3] is the hour and str[4] the minute.
		String sd = format.format(nowTime);
		// ... 返回現在的年月日
		Logger.i(TAG, ".....yymmmdd ...." + sd);
		// ......切割字符串
		String[] str = sd.split("-");
		// HH and mm already produce two digits, so these pads leave the values unchanged for this
		// pattern.
		if (str[3].length() == 1) {
			str[3] = "0" + str[3];
		}
		if (str[4].length() == 1) {
			str[4] = "0" + str[4];
		}
		// e.g. 9:05 yields "0905".
		now_time = str[3] + str[4];
	
	}
	
    /**
     * Parses one timer record into a seven-slot array and appends it to the given list. Fixed
     * offsets: chars 0-1 must be "01", 2-3 repeat mode (decimal), 4-5 weekday mask, 10-11 a day
     * number, 12-15 start hour and minute, 22-25 stop hour and minute, all except the mode read as
     * hex bytes.
     */
    private void substringTimer(String timer, List list){
    	String zhouqi = "";
    	int int_hour, int_min,int_hour1,int_min1;
    	// Records with any other prefix are ignored and add nothing.
    	if (timer.substring(0, 2).equals("01")) {
    		// .....提取循环周期
    		zhouqi = timer.substring(2, 4);
    		// .......取出定时时间的周期
    		String str_week = timer.substring(4, 6);
    		// .....闹钟的日期
    		String str_day = timer.substring(10, 12);
    		// .....开始 小时
    		String start_hour = timer.substring(12, 14);
    		// .....开始 分钟
    		String start_min = timer.substring(14, 16);
    		// .....结束的小时
    		String end_hour = timer.substring(22, 24);
    		// .....结束的分钟
    		String end_min = timer.substring(24, 26);
    		// .....转化成10进制
    		int int_period = Integer.parseInt(zhouqi);
    		// Hex bytes become decimal, e.g. start bytes "0C" and "1E" give 12 and 30.
    		int week = Integer.parseInt(str_week, 16);
    		int_hour = Integer.parseInt(start_hour, 16);
    		int_min = Integer.parseInt(start_min, 16);
    		int_hour1 = Integer.parseInt(end_hour, 16);
    		int_min1 = Integer.parseInt(end_min, 16);
    		// .....转成2进制
    		Integer.toBinaryString(week);
    		int day = Integer.parseInt(str_day, 16);
    		// .....闹钟的日期
    		String str_day1 = "" + day;
    		Logger.i(TAG, "......str_day....." + str_day1);
    		Logger.i(TAG, ".........wwwwwwwwwwwww.00000000000000000......."
    				+ int_hour + ".............." + int_hour1);
    		Logger.i(TAG, ".........wwwwwwwwwwwww........" + int_hour
    				+ ".............." + int_hour1);
    			// Padding makes each part two digits, so hour 12 and minute 5 give start "1205",
    			// the fixed four-character field that compareDataAndSend cuts at offsets 1-5 and
    			// 5-9.
    			String name1 = "" + int_hour;
    			String name2 = "" + int_min;
    			String name3 = "" + int_hour1;
    			String name4 = "" + int_min1;
    			if (name1.length() == 1) {
    				name1 = "0" + name1;
    			}
    			if (name2.length() == 1) {
    				name2 = "0" + name2;
    			}
    			if (name3.length() == 1) {
    				name3 = "0" + name3;
    			}
    			if (name4.length() == 1) {
    				name4 = "0" + name4;
    			}
    			Logger.i(TAG, "....切割的时间..int......." + int_period + "..."
    					+ week + "..." + name1 + "..." + name2 + "..." + name3
    					+ "..." + name4);
    			String str_start_time = name1 + name2;
    			String str_stop_time = name3 + name4;
    			Logger.i(TAG, "....最终的时间..int...." + str_start_time + "...."
    					+ str_stop_time);
    			// ******* 把数据转成2进制存起来*********
    			String shuzu = Integer.toBinaryString(week);
    			Logger.i(TAG, "二进制...." + shuzu + "........"
    					+ shuzu.length());
    			// arr_second puts Sunday at 0 and Monday to Saturday at 1 to 6, unlike the
    			// Monday-first slot array built below.
    			int[] arr_second = { 0, 0, 0, 0, 0, 0, 0 };
    			// Mode 1 flags only today: int_now_week 0 (Monday) sets arr_second[1], and Sunday
    			// (6) wraps to arr_second[0].
    			if (int_period == 1) {
    				if (int_now_week < 6) {
    					arr_second[int_now_week + 1] = 1;
    				} else {
    					arr_second[0] = 1;
    				}
    			} else if (int_period == 2) {
    				// Mode 2 flags every day.
    				arr_second[0] = 1;
    				arr_second[1] = 1;
    				arr_second[2] = 1;
    				arr_second[3] = 1;
    				arr_second[4] = 1;
    				arr_second[5] = 1;
    				arr_second[6] = 1;
    			} else if (int_period == 3) {
    				// Mode 3 flags Monday to Friday.
    				arr_second[1] = 1;
    				arr_second[2] = 1;
    				arr_second[3] = 1;
    				arr_second[4] = 1;
    				arr_second[5] = 1;
    			} else if (int_period == 4) {
    				// Mode 4 flags Sunday and Saturday.
    				arr_second[0] = 1;
    				arr_second[6] = 1;
    			} else if (int_period == 5) {
    				// Mode 5 takes the days from the weekday mask: its binary form is left-padded
    				// to seven digits and digit s becomes arr_second[s]; e.g. mask 0x41 is
    				// "1000001", flagging Sunday (0) and Saturday (6). A mask above 0x7F gives
    				// more than seven digits and the padding substring throws. Any other mode
    				// leaves every flag 0.
    				StringBuffer xx = new StringBuffer("");
    				xx.append("0000000".substring(0, 7 - shuzu.length()));
    				Logger.i(TAG, ".....11111...." + xx.toString());
    				xx.append(shuzu);
    				Logger.i(TAG, ".....222222...." + xx.toString());
    				String str = xx.toString();
    				xx.setLength(0);
    				arr_second[0] = Integer.parseInt(str.substring(1, 2));
    				for (int s = 0; s < arr_second.length; s++) {
    					arr_second[s] = Integer.parseInt(str.substring(s, s + 1));
    				}
    			}
    			// ...............此时时间..
    			String[] nowTime = timeUtils.getNowTime();
    			Logger.i(TAG, ".......nowTime.hahahah......" + nowTime[3]
    					+ "......." + nowTime[4] + "........data=" + nowTime[2]
    					+ "......str_day=" + str_day1);
    			String str_date = nowTime[2];
    			int int_name1 = Integer.parseInt(nowTime[3] + nowTime[4]);
    			// Start and stop as HHmm ints, e.g. "0930" is 930, so integer order matches time
    			// of day.
    			int int_name2 = Integer.parseInt(str_start_time);
    			int int_name3 = Integer.parseInt(str_stop_time);
    			String[] arr_all_second_return = new String[7];
    			// 默认周一打开
    			Logger.i(TAG, "..000000.....int_stoptime..." + int_name3);
    			// Each weekday block follows one pattern: a flagged day gets slot digit + start +
    			// stop. On today's slot, a start at or before now becomes "bbbb" if the stop is
    			// still ahead, and the slot becomes "aaaa" if both have passed. When the start is
    			// still ahead, a stop earlier than the start is replaced by "bbbb". E.g. Monday at
    			// 10:00 with 09:00-18:00 gives "0bbbb1800".
    			if (arr_second[1] == 1) {
    				arr_all_second_return[0] = "0" + str_start_time
    						+ str_stop_time;
    				// 判断现在的时间 是不是 等于 默认打开
    				if ("2".equals(mWay)) {
    					// ...周一
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[0] = "0" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[0] = "aaaa";
    						}
    					} else {

    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[0] = "0"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							// In repeating modes the second check restores the full slot when
    							// the stop is later than now, e.g. at 03:00 with 22:00-06:00 the
    							// slot first becomes "02200bbbb", then 600 > 300 turns it back
    							// into "022000600".
    							if (int_name3 < int_name2) {
    								arr_all_second_return[0] = "0"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[0] = "0"
    										+ str_start_time + str_stop_time;
    							}
    						}

    					}
    				}

    			} else {
    				arr_all_second_return[0] = "aaaa";
    			}
    			// .....如果设置周二是打开
    			if (arr_second[2] == 1) {
    				// Tuesday: same rules with slot digit "1", checked against mWay "3".
    				arr_all_second_return[1] = "1" + str_start_time
    						+ str_stop_time;
    				if ("3".equals(mWay)) {
    					Logger.i(TAG, "......星期32222222222......");
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[1] = "1" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[1] = "aaaa";
    						}
    					} else {
    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[1] = "1"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[1] = "1"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[1] = "1"
    										+ str_start_time + str_stop_time;
    							}
    						}
    					}
    				}
    			} else {
    				arr_all_second_return[1] = "aaaa";
    			}

    			// .....如果设置周三是打开
    			if (arr_second[3] == 1) {
    				// Wednesday: slot digit "2", mWay "4".
    				arr_all_second_return[2] = "2" + str_start_time
    						+ str_stop_time;
    				if ("4".equals(mWay)) {
    					Logger.i(TAG, "......星期33333......." + int_name3
    							+ "......." + int_name2 + "......" + int_name1);
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[2] = "2" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[2] = "aaaa";
    						}
    					} else {
    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[2] = "2"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[2] = "2"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[2] = "2"
    										+ str_start_time + str_stop_time;
    							}
    						}
    					}
    				}
    			} else {
    				arr_all_second_return[2] = "aaaa";
    			}
    			// .....如果设置周四是打开
    			if (arr_second[4] == 1) {
    				// Thursday: slot digit "3", mWay "5".
    				arr_all_second_return[3] = "3" + str_start_time
    						+ str_stop_time;
    				if ("5".equals(mWay)) {
    					Logger.i(TAG, "......星期4444444.....");
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[3] = "3" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[3] = "aaaa";
    						}
    					} else {
    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[3] = "3"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[3] = "3"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[3] = "3"
    										+ str_start_time + str_stop_time;
    							}
    						}
    					}
    				}
    			} else {
    				arr_all_second_return[3] = "aaaa";
    			}
    			// .....如果设置周五是打开
    			if (arr_second[5] == 1) {
    				// Friday: slot digit "4", mWay "6".
    				arr_all_second_return[4] = "4" + str_start_time
    						+ str_stop_time;
    				if ("6".equals(mWay)) {
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[4] = "4" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[4] = "aaaa";
    						}
    					} else {
    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[4] = "4"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[4] = "4"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[4] = "4"
    										+ str_start_time + str_stop_time;
    							}
    						}
    					}

    				}
    			} else {
    				arr_all_second_return[4] = "aaaa";
    			}
    			// .....如果设置周六是打开
    			if (arr_second[6] == 1) {
    				// Saturday: slot digit "5", mWay "7".
    				arr_all_second_return[5] = "5" + str_start_time
    						+ str_stop_time;
    				if ("7".equals(mWay)) {
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[5] = "5" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[5] = "aaaa";
    						}
    					} else {
    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[5] = "5"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[5] = "5"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[5] = "5"
    										+ str_start_time + str_stop_time;
    							}
    						}
    					}
    				}
    			} else {
    				arr_all_second_return[5] = "aaaa";
    			}
    			// .....如果设置周日是打开
    			if (arr_second[0] == 1) {
    				// Sunday: flag arr_second[0] fills the last slot, digit "6", mWay "1".
    				arr_all_second_return[6] = "6" + str_start_time
    						+ str_stop_time;
    				if ("1".equals(mWay)) {
    					if (int_name1 >= int_name2) {
    						if (int_name3 >= int_name1) {
    							arr_all_second_return[6] = "6" + "bbbb"
    									+ str_stop_time;
    						} else {
    							arr_all_second_return[6] = "aaaa";
    						}
    					} else {
    						if (int_period == 1) {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[6] = "6"
    										+ str_start_time + "bbbb";
    							}
    						} else {
    							if (int_name3 < int_name2) {
    								arr_all_second_return[6] = "6"
    										+ str_start_time + "bbbb";
    							}
    							if (int_name3 > int_name1) {
    								arr_all_second_return[6] = "6"
    										+ str_start_time + str_stop_time;
    							}
    						}
    					}
    				}
    			} else {
    				arr_all_second_return[6] = "aaaa";
    			}
    			for (int i = 0; i < arr_all_second_return.length; i++) {
    				Logger.i(TAG, "..i..." + i + "..0000......"
    						+ arr_all_second_return[i]);
    			}
    			for (int h = 0; h < arr_all_second_return.length; h++) {
    				Logger.i(TAG, ".......arr_second[h]"
    						+ "..arr_second[h].0000000......."
    						+ arr_all_second_return[h]);
    			}
    			// for循环显示不能到达的时间
    			if (int_period == 1) {
    				// Mode 1 records are rebuilt from scratch: when the record's day number equals
    				// the date from getNowTime, only today and at most tomorrow keep slots;
    				// otherwise the event is placed on tomorrow.
    				if (day == Integer.parseInt(str_date)) { 
    					Logger.i(TAG, "......同一天.......");
    					// Start already reached today: only the stop is kept, in today's slot,
    					// even if the stop has also passed; e.g. Monday at 10:00 with 09:00-18:00
    					// gives "0bbbb1800".
    					if (int_name1 >= int_name2) {
    						Logger.i(TAG,
    								"......kkkkkkkkkkkkkkkkkk1111111111111............");

    						arr_all_second_return[0] = "aaaa";

    						arr_all_second_return[1] = "aaaa";

    						arr_all_second_return[2] = "aaaa";

    						arr_all_second_return[3] = "aaaa";

    						arr_all_second_return[4] = "aaaa";

    						arr_all_second_return[5] = "aaaa";

    						arr_all_second_return[6] = "aaaa";
    						arr_all_second_return[int_now_week] = int_now_week
    								+ "bbbb" + str_stop_time;
    					} else {
    						Logger.i(TAG,
    								"......kkkkkkkkkkkkkkkkkk12222222222222222222222........");
    						// ....不是同一天
    						if (int_name3 < int_name2) {
    							// ....第二天
    							Logger.i(TAG,
    									"......kkkkkkkkkkkkkkkkkk3333333333333333.....");
    							// A stop earlier than the start crosses midnight: today's slot
    							// keeps the start with "bbbb" for the stop, and tomorrow's slot
    							// gets the stop with "bbbb" for the start, wrapping Sunday (6) to
    							// Monday (0). E.g. Monday 22:00-06:00 gives "02200bbbb" and
    							// "1bbbb0600". If the stop is not earlier, the slots built above
    							// stay.
    							arr_all_second_return[0] = "aaaa";

    							arr_all_second_return[1] = "aaaa";

    							arr_all_second_return[2] = "aaaa";

    							arr_all_second_return[3] = "aaaa";

    							arr_all_second_return[4] = "aaaa";

    							arr_all_second_return[5] = "aaaa";

    							arr_all_second_return[6] = "aaaa";
    							arr_all_second_return[int_now_week] = int_now_week
    									+ str_start_time + "bbbb";
    							if (int_now_week == 6) {
    								arr_all_second_return[0] = "0" + "bbbb"
    										+ str_stop_time;
    							} else {
    								arr_all_second_return[int_now_week + 1] = (int_now_week + 1)
    										+ "bbbb" + str_stop_time;
    							}
    							Logger.i(
    									TAG,
    									"......arr_second[int_now_week+1].........."
    											+ arr_all_second_return[1]
    											+ "......"
    											+ arr_all_second_return[2]);
    						}
    					}
    				} else {
    					// Record day differs from today: every slot is cleared and the event goes
    					// to tomorrow, whole if start < stop, otherwise start only with "bbbb" for
    					// the stop; e.g. on Saturday, 07:00-08:00 becomes slot 6 "607000800".
    					arr_all_second_return[0] = "aaaa";

    					arr_all_second_return[1] = "aaaa";

    					arr_all_second_return[2] = "aaaa";

    					arr_all_second_return[3] = "aaaa";

    					arr_all_second_return[4] = "aaaa";

    					arr_all_second_return[5] = "aaaa";

    					arr_all_second_return[6] = "aaaa";
    					Logger.i(TAG, ".....不是.同一天.......");
    					// ...第二天
    					if (int_name2 < int_name3) {
    						Logger.i(TAG, ".....不是.同一天..00000.....");
    						if (int_now_week == 6) {
    							arr_all_second_return[0] = "0" + str_start_time
    									+ str_stop_time;
    						} else {
    							Logger.i(TAG,
    									".....不是.同一天..00000.11111....");
    							arr_all_second_return[int_now_week + 1] = (int_now_week + 1)
    									+ str_start_time + str_stop_time;
    						}
    					} else {
    						Logger.i(TAG, ".....不是.同一天..111111..");
    						if (int_now_week == 6) {
    							arr_all_second_return[0] = "0" + str_start_time
    									+ "bbbb";
    						} else {
    							arr_all_second_return[int_now_week + 1] = (int_now_week + 1)
    									+ str_start_time + "bbbb";
    						}
    					}

    				}
    			}
    			for (int h = 0; h < arr_all_second_return.length; h++) {
    				Logger.i(TAG, ".......arr_second[h]"
    						+ "..arr_second[h]........"
    						+ arr_all_second_return[h]);
    			}
    		// .....接收返回的结束时间 和开始时间
    		list.add(arr_all_second_return);
    	}
    	
    }
    /**
     * For one channel, turns its countdown chunk and parsed slot arrays into one start and one
     * stop minute value. Chunk layout: char 1 is the countdown type and chars 2-5 a hex count,
     * e.g. "01001E" is type "1" with count 30. Type "1" applies the count to the start, type "2"
     * to the stop; any other type ignores the count.
     */
    private void compareDataAndSend(String timerString,List list) { 
    	 // The per-day lists and today/tomorrow flags are filled and read only within this call,
    	 // so they must start empty.
    	 secondInitListView();
		String type_countdown = timerString.substring(1, 2);
		// .....把倒计时转成16进制
		String hex_count = timerString.substring(2, 6);
		// .....转化成10进制
		String count = "" + Integer.parseInt(hex_count, 16);
		// .....取值
		if (type_countdown.equals("00")) {
			count = "0";

		}
		Logger.i(TAG, "...111111111111111111111...count..." + count
				+ ".........type_countdown" + type_countdown);
		// No timers for this channel: the result is the countdown alone, e.g. type "2" with count
		// 30 gives start "0" and stop "30".
		if (list.size() == 0) {
			if (count != null) { 
				Intent intent = new Intent();
				intent.setAction("mytime");
				if (type_countdown.equals("1")){
					// ......把倒计时发送出去
					list_starttime_return.add(count);
					list_stoptime_return.add("0");
				}else if (type_countdown.equals("2")) {
					//....倒计时结束_关
					list_starttime_return.add("0");
					// ......把倒计时发送出去
					list_stoptime_return.add(count);
				}else{
					list_starttime_return.add("0");
					list_stoptime_return.add("0");
				}
			}
		} else if (list.size() > 0) {
			// ..有循环的情况
			int int_time = Integer.parseInt(now_time);
			Logger.i(TAG, "....333333333333333333333333....延时操作可行........"
					+ list.size() + "..." + int_time + "...." + int_now_week);
			// Every entry is a seven-slot array from substringTimer; each slot adds its start and
			// stop to that weekday's lists, skipping "aaaa" slots and "bbbb" halves, so a day list
			// holds every event time of every timer on that day.
			for (int z = 0; z < list.size(); z++) {
				String[] str_arr = (String[]) list.get(z);
				Logger.i(TAG, "......4444444444444.........."
						+ list.size());
				for (int h = 0; h < str_arr.length; h++) {
					Logger.i(TAG,
							"......4444444444444..000........" + str_arr[h]);
				}
				// Slot 6 (Sunday) feeds list_integer7 and list_integer77; the order of these
				// checks has no effect because the lists are sorted later.
				if (str_arr[6].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[6].substring(1, 5);
					String str_colse = str_arr[6].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer7.add(Integer.parseInt(str_open));
					}
					if (str_colse.equals("bbbb")) {

					} else {
						list_integer77.add(Integer.parseInt(str_colse));
					}
				}
				if (str_arr[0].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[0].substring(1, 5);
					String str_colse = str_arr[0].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer1.add(Integer.parseInt(str_open));
					}
					if (str_colse.equals("bbbb")) {

					} else {
						list_integer11.add(Integer.parseInt(str_colse));
					}

				}
				if (str_arr[1].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[1].substring(1, 5);
					String str_colse = str_arr[1].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer2.add(Integer.parseInt(str_open));
					}
					if (str_colse.equals("bbbb")) {

					} else {
						list_integer22.add(Integer.parseInt(str_colse));
					}
				}
				if (str_arr[2].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[2].substring(1, 5);
					String str_colse = str_arr[2].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer3.add(Integer.parseInt(str_open));
					}
					Logger.i(TAG, "......list_integer33....."
							+ "list_integer33.....0000000....");
					if (str_colse.equals("bbbb")) {

					} else {
						Logger.i(TAG,
								"......list_integer33....." + "list_integer33.........");
						list_integer33.add(Integer.parseInt(str_colse));
					}
				}
				if (str_arr[3].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[3].substring(1, 5);
					String str_colse = str_arr[3].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer4.add(Integer.parseInt(str_open));
					}
					if (str_colse.equals("bbbb")) {

					} else {
						list_integer44.add(Integer.parseInt(str_colse));
					}
				}
				if (str_arr[4].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[4].substring(1, 5);
					String str_colse = str_arr[4].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer5.add(Integer.parseInt(str_open));
					}
					if (str_colse.equals("bbbb")) {

					} else {
						list_integer55.add(Integer.parseInt(str_colse));
					}
				}
				if (str_arr[5].equals("aaaa")) {

				} else {
					// ....默认打开指令
					String str_open = str_arr[5].substring(1, 5);
					String str_colse = str_arr[5].substring(5, 9);
					if (str_open.equals("bbbb")) {

					} else {
						list_integer6.add(Integer.parseInt(str_open));
					}
					if (str_colse.equals("bbbb")) {

					} else {
						list_integer66.add(Integer.parseInt(str_colse));
					}
				}

			}
			// The marker goes into all fourteen lists so gettimeUtils can find "now" inside each
			// sorted list; a list holding only the marker has no event that day.
			list_integer1.add(int_time);
			list_integer2.add(int_time);
			list_integer3.add(int_time);
			list_integer4.add(int_time);
			list_integer5.add(int_time);
			list_integer6.add(int_time);
			list_integer7.add(int_time);
			list_integer11.add(int_time);
			list_integer22.add(int_time);
			list_integer33.add(int_time);
			list_integer44.add(int_time);
			list_integer55.add(int_time);
			list_integer66.add(int_time);
			list_integer77.add(int_time);
			Logger.i(TAG, ".......只是标记............");
			if (int_now_week == 0) {
				// Today's start list is looked up in the rotation beginning at today; date 9 makes
				// gettimeUtils set number_date.
				list_starttime = gettimeUtils(list_integer1, 0, 9);
			} else if (int_now_week == 1) {
				list_starttime = gettimeUtils(list_integer2, 1, 9);
			} else if (int_now_week == 2) {
				list_starttime = gettimeUtils(list_integer3, 2, 9);
			} else if (int_now_week == 3) {
				list_starttime = gettimeUtils(list_integer4, 3, 9);
			} else if (int_now_week == 4) {
				list_starttime = gettimeUtils(list_integer5, 4, 9); 
			} else if (int_now_week == 5) {
				list_starttime = gettimeUtils(list_integer6, 5, 9);
			} else if (int_now_week == 6) {
				list_starttime = gettimeUtils(list_integer7, 6, 9);
			}
			for (int n = 0; n < list_starttime.size(); n++) {
				Logger.i(TAG, "......list_starttime.get(n)........."
						+ list_starttime.get(n));
			}
			// .....取出停止的时间
			int int_count = 0;
			// The parsed count may be zeroed during the stop step and is parsed again before the
			// start step.
			if (count != null) { 
				int_count = Integer.parseInt(count); 
			}
			if (int_now_week == 0) {
				// Same lookup for stops; date 10 makes gettimeUtils set number_date_stop.
				list_stoptime = gettimeUtils(list_integer11, 0, 10);
			} else if (int_now_week == 1) {
				Logger.i(TAG, "....MMMMM..1111111111111111111111111......");
				list_stoptime = gettimeUtils(list_integer22, 1, 10); 
			} else if (int_now_week == 2) {
				Logger.i(TAG, "..MMMM....22222222222222222222222222......"
						+ list_integer3.size());
				list_stoptime = gettimeUtils(list_integer33, 2, 10); 
			} else if (int_now_week == 3) {
				list_stoptime = gettimeUtils(list_integer44, 3, 10); 
			} else if (int_now_week == 4) {
				list_stoptime = gettimeUtils(list_integer55, 4, 10); 
			} else if (int_now_week == 5) {
				list_stoptime = gettimeUtils(list_integer66, 5, 10); 
			} else if (int_now_week == 6) {
				list_stoptime = gettimeUtils(list_integer77, 6, 10); 
			} 
			for (int m = 0; m < list_stoptime.size(); m++) {
				Logger.i(TAG, "......list_stoptime.get(n)........."
						+ list_stoptime.get(m));
			}
			//.......设置时间
			String time = "" + int_time;
			// Splits the int back into hour and minute because leading zeros were lost: 905 gives
			// "9" and "05", 5 gives "0" and "5".
			if (time.length() == 4) {
				substring_now_hour1 = time.substring(0, 2);
				substring_now_min = time.substring(2, 4);
			} else if (time.length() == 3) {
				substring_now_hour1 = time.substring(0, 1);
				substring_now_min = time.substring(1, 3);
			} else if (time.length() == 2 || time.length() == 1) {
				substring_now_hour1 = "0";
				substring_now_min = time;
			}
			// .....倒计时
			if (list_stoptime != null && list_stoptime.size() != 0) {
				// Only the marker: no timed stop later today or tomorrow, so the countdown alone
				// decides, and only for type "2".
				if (list_stoptime.size() == 1) {
					stop_time_broadcast=0;
					if(type_countdown.equals("2")){
						stop_time_broadcast= int_count;
					}
					
				} else {
					// ......启用闹钟 ....还要取出倒计时的时间....所以判断一个确定的闹钟（第一个）
					// ....不是唯一闹钟 就不是 . 判断
					for (int n = 0; n < list_stoptime.size(); n++) {

					}
					// The list is descending, so on today's list the entry just before the marker
					// is the smallest time later than now, e.g. [1800, 1200, 905, 600] with marker
					// 905 gives 1200. Index 0 is not the marker here, so z - 1 stays in range.
					if (number_date_stop != 1 && list_stoptime.get(0) != int_time) {
						for (int z = 0; z < list_stoptime.size(); z++) {
							if (list_stoptime.get(z) == int_time) {
								int_timer_stop = list_stoptime.get(z - 1);
								break;
							}
						}
					} else {
						// Tomorrow's list: the last (smallest) entry is the earliest stop
						// tomorrow, stepping past the marker when it sorts last; e.g. [2000, 700]
						// with now 2000 gives 700.
						int size = list_stoptime.size() - 1;
						if (number_date_stop == 1 && list_stoptime.get(size) == int_time) {
							size--;
						}
						int_timer_stop = list_stoptime.get(size);
					}
					Logger.i(TAG, "....777777777777777777...."
							+ "结束时间.............." + int_timer_stop + "........."
							+ number_date);
					String str_stop_time = "" + int_timer_stop;
					// Same hour/minute split as for now, e.g. 1800 gives "18" and "00".
					if (str_stop_time.length() == 4) {
						substring_end_hour = str_stop_time.substring(0, 2);
						substring_endmin = str_stop_time.substring(2, 4);
					} else if (str_stop_time.length() == 3) {
						substring_end_hour = str_stop_time.substring(0, 1);
						substring_endmin = str_stop_time.substring(1, 3);
					} else if (str_stop_time.length() == 2
							|| str_stop_time.length() == 1) {
						substring_end_hour = "0";// 切割小时
						substring_endmin = str_stop_time;
					}
					// ....取整
					int int_hour = Integer.parseInt(substring_now_hour1);
					int int_min = Integer.parseInt(substring_now_min);
					int int_hour1 = Integer.parseInt(substring_end_hour);
					int int_min1 = Integer.parseInt(substring_endmin);
					int_hour = int_hour * 60;
					// .........结束时间 转化分钟
					int end_time = int_hour1 * 60 + int_min1;
					// ........... 现在时间 转化分钟
					int now_time = int_hour + int_min;
					// ....分钟 的划分
					if (number_date_stop == 1) {
						// Tomorrow adds a full day: 07:00 tomorrow seen at 20:00 is 420 + 1440 -
						// 1200 = 660; on today's list a stop before now also wraps by 1440.
						int_end_stop_timer = end_time + 1440 - now_time;
					} else {
						if (int_timer_stop >= int_time) {
							int_end_stop_timer = end_time - now_time;
						} else {
							int_end_stop_timer = end_time + 1440 - now_time;
						}
					}
					// The countdown competes with the stop only for type "2"; types "0" and "1"
					// drop it here.
					if(type_countdown.equals("0")||type_countdown.equals("1")){
						int_count=0;
					}
					// /....倒计时是 0 ..
					if (int_count == 0 && int_end_stop_timer == 0) {
						// Zero means "not set" on both sides, and the smaller non-zero of the
						// timed gap and the countdown wins, e.g. count 30 and gap 535 give 30; the
						// second block below settles the final value with the same rule.
						stop_time_broadcast = 0;
					} else {
						// ........如果 倒计时是 0 ..不等于0
						if (int_count == 0) {
							stop_time_broadcast = int_end_stop_timer;
						} else {
							// ......定时时间和延时时间 同时存在
							if (int_end_stop_timer > int_count) {
								stop_time_broadcast = int_count;
							} else {
								stop_time_broadcast = int_end_stop_timer;
							}

						}
						//  .....倒计时是 0闹钟 做的
						if (int_end_stop_timer == 0) {
							stop_time_broadcast = int_count;
						}else{
							if (int_end_stop_timer > int_count&&int_count!=0) {
								stop_time_broadcast = int_count;
							} else {
								stop_time_broadcast = int_end_stop_timer;
							}
						}

					}
					Logger.i(TAG, "....kkkkkkkkkkkk...."
							+ "stop_time_broadcast.................."
							+ stop_time_broadcast);
				}
			}

			// .....开启的时间
			if (count != null) {
				int_count = Integer.parseInt(count);
			}
			if (list_starttime == null) {
				Logger.i(TAG, "......LLLLLLLLLLL.......");
			} else {
				if (list_starttime.size() == 0) {
					// ......打开时间
				} else {
					// Only the marker: no start later today or tomorrow, so the countdown counts
					// only for type "1".
					if (list_starttime.size() == 1) {
						star_time_broadcast=0;	
						if(type_countdown.equals("1")){
							star_time_broadcast= int_count;
						}
					}else {
						Logger.i(TAG,
								".....list_starttime.size........"
										+ list_starttime.size());
						// Same lookup as for stops: on today's list the entry before the marker is
						// the next start after now, e.g. [1000, 905] gives 1000; otherwise the
						// earliest start tomorrow is taken.
						if (number_date != 1 && list_starttime.get(0) != int_time) {
							for (int i = 0; i < list_starttime.size(); i++) {
								if (list_starttime.get(i) == int_time) {
									int_timeer = list_starttime
											.get(i - 1);
									break;
								}
							}
						} else {
							int size = list_starttime.size() - 1; 
							if (number_date == 1 && list_starttime.get(size) == int_time) {
								size--;
							}
							int_timeer = list_starttime.get(size);
						}
						Logger.i(TAG, "....ppppppppppppp....."
								+ "开始时间.........." + int_timeer);
						// .....上面是闹钟和倒计时的 开始时间
						String str_start_time = "" + int_timeer;
						Logger.i(TAG, "....ppppppppppppp.."
								+ "str_start_time......" + str_start_time.length()
								+ "......." + str_start_time);
						if (str_start_time.length() == 4) {
							substring_star_hour = str_start_time.substring(0, 2);
							substring_star_min = str_start_time.substring(2, 4);
						} else if (str_start_time.length() == 3) {
							substring_star_hour = str_start_time.substring(0, 1);
							substring_star_min = str_start_time.substring(1, 3);
						} else if (str_start_time.length() == 2
								|| str_start_time.length() == 1) {
							substring_star_hour = "0";
							substring_star_min = str_start_time;
						}
						Logger.i(TAG,
								"....ppppppppppppp....00000.........");
						// ....取整
						int int_hour = Integer.parseInt(substring_star_hour);
						int int_min = Integer.parseInt(substring_star_min);
						Logger.i(TAG, "....ppppppppppppp...."
								+ "11111111......" + substring_now_hour1 + "....."
								+ substring_now_min);
						int int_hour1 = Integer.parseInt(substring_now_hour1);

						int int_min1 = Integer.parseInt(substring_now_min);
						Logger.i(TAG, "....ppppppppppppp...22222...");
						int_hour = int_hour * 60;
						// 开始时间转成分钟
						int start_time = int_hour + int_min;
						int now_time = int_hour1 * 60 + int_min1;
						Logger.i(TAG, "............" + "int_timeer."
								+ "000000000..........." + int_timeer + "....."
								+ start_time + "...." + now_time);
						// Minute gap to the start, with tomorrow adding 1440; e.g. start 10:00 at
						// 09:05 gives 600 - 545 = 55. On today's list the test is strict, so a
						// start equal to now gives 1440, while the stop side's >= gives 0 for the
						// same case.
						if (number_date == 1) {
							int_end_time = start_time + 1440 - now_time;
						} else {

							if (int_timeer > int_time) {
								int_end_time = start_time - now_time;
							} else {
								int_end_time = start_time + 1440 - now_time;
							}

						}
						// Types "0" and "2" drop the countdown for the start.
						if(type_countdown.equals("0")||type_countdown.equals("2")){
							int_count=0;
						}
						Logger.i(TAG,"........开始时间  ..............." +
						 "i_count="+int_count +".........type_countdown" +type_countdown);
						// Same smaller-non-zero rule as for stops: count 30 and gap 55 give 30,
						// count 90 and gap 55 give 55.
						if (int_count == 0 && int_end_time == 0) {
							// 么有设置 ...返回原路
							star_time_broadcast=0;
						} else {
							// .....倒计时都没有设置
							if (int_count == 0 && int_end_time != 0) {
								star_time_broadcast = int_end_time;
							} else {
								// .......都存在
								if (int_end_time > int_count&&int_count!=0) {
									star_time_broadcast = int_count;
								} else {
									star_time_broadcast = int_end_time;
								}

								// ..闹钟是0 倒计时是0
								if (int_end_time == 0) {
									star_time_broadcast = int_count;
								} else {
									// ....闹钟 >倒计时
									if (int_end_time > int_count) {
										star_time_broadcast = int_count;
										Logger.i(TAG,
												".....vvvvvvvvvvvvvvv.... " +
												 "最终发送.000.........." + int_count);
									} else {
										star_time_broadcast = int_end_time;
										Logger.i(TAG,
												"..wwwwwwwwwww..." +
												 "最终发送...1111............" + int_end_time);
									}
								}

							}
						}
					
						
					}
				}  
			}
			Logger.i(TAG,
					"....时间data  显示............" + number_date + "........."
							+ number_date_stop);
			// .......闹钟的时候 ..... 计算同一天的 时间
			if (number_date == 2) {
				if(type_countdown.equals("1")){
					star_time_broadcast= int_count;
					star_time_broadcast=0;
				}else if(type_countdown.equals("2")){
					star_time_broadcast=0;
					star_time_broadcast = int_count;
				}
			}
			
			// Start and stop both a full day away (1440) are reported as 0 and 0.
			if(star_time_broadcast==1440&&stop_time_broadcast==1440){
				star_time_broadcast=0;
				stop_time_broadcast=0;
			} 
				// One value per channel is appended whichever branch above ran.
				list_starttime_return.add(star_time_broadcast + "");
				list_stoptime_return.add(stop_time_broadcast + "");
			
			for (int j = 0; j < list_stoptime.size(); j++) {
				Logger.i(TAG,
						"......jjjjjjjjjj......." + list_stoptime.get(j));
			}
			for (int k = 0; k < list_starttime.size(); k++) {
				Logger.i(TAG, "......kkkkkkkkkk........"
						+ list_starttime.get(k));
			}
		}
	}

	// 按当前星期 key(0~6) 排列各天的时间列表，date 为 9 取开始时间，为 10 取结束时间，返回排序后的时间
     public List<Integer> gettimeUtils(List<Integer> list, int key, int date) { // key(0~6)
		// Returns a descending list and records whether it belongs to today (0) or tomorrow (1) in
		// number_date (date 9) or number_date_stop (date 10); the flag is reset first, so the
		// early return below leaves it at 0.
		if (date == 9) {
			number_date = 0;
		} else if (date == 10) {
			number_date_stop = 0;
		}

		// list_sign still refers to a rotation list from the previous call, so this empties that
		// list before the lists are filled again.
		list_sign.clear();
		int num_date = 1; // 0:同一天,1：第二天
		// Each key rotates the seven day lists so index 0 is today and index 1 tomorrow, e.g. key
		// 6 (Sunday) puts list_integer7 first and list_integer1 (Monday) second; starts go to
		// mylist_list, stops to mylist_list22.
		if (key == 0) {
			mylist_list.add(list_integer1);
			mylist_list.add(list_integer2);
			mylist_list.add(list_integer3);
			mylist_list.add(list_integer4);
			mylist_list.add(list_integer5);
			mylist_list.add(list_integer6);
			mylist_list.add(list_integer7); 
			mylist_list22.add(list_integer11);
			mylist_list22.add(list_integer22);
			mylist_list22.add(list_integer33);
			mylist_list22.add(list_integer44);
			mylist_list22.add(list_integer55);
			mylist_list22.add(list_integer66);
			mylist_list22.add(list_integer77);

		} else if (key == 1) {
			mylist_list.add(list_integer2);
			mylist_list.add(list_integer3);
			mylist_list.add(list_integer4);
			mylist_list.add(list_integer5);
			mylist_list.add(list_integer6);
			mylist_list.add(list_integer7);
			mylist_list.add(list_integer1); 
			mylist_list22.add(list_integer22);
			mylist_list22.add(list_integer33);
			mylist_list22.add(list_integer44);
			mylist_list22.add(list_integer55);
			mylist_list22.add(list_integer66);
			mylist_list22.add(list_integer77);
			mylist_list22.add(list_integer11);
		} else if (key == 2) {
			mylist_list.add(list_integer3);
			mylist_list.add(list_integer4);
			mylist_list.add(list_integer5);
			mylist_list.add(list_integer6);
			mylist_list.add(list_integer7);
			mylist_list.add(list_integer1);
			mylist_list.add(list_integer2); 
			mylist_list22.add(list_integer33);
			mylist_list22.add(list_integer44);
			mylist_list22.add(list_integer55);
			mylist_list22.add(list_integer66);
			mylist_list22.add(list_integer77);
			mylist_list22.add(list_integer11);
			mylist_list22.add(list_integer22);
		} else if (key == 3) {
			mylist_list.add(list_integer4);
			mylist_list.add(list_integer5);
			mylist_list.add(list_integer6);
			mylist_list.add(list_integer7);
			mylist_list.add(list_integer1);
			mylist_list.add(list_integer2);
			mylist_list.add(list_integer3); 
			mylist_list22.add(list_integer44);
			mylist_list22.add(list_integer55);
			mylist_list22.add(list_integer66);
			mylist_list22.add(list_integer77);
			mylist_list22.add(list_integer11);
			mylist_list22.add(list_integer22);
			mylist_list22.add(list_integer33);
		} else if (key == 4) {
			mylist_list.add(list_integer5);
			mylist_list.add(list_integer6);
			mylist_list.add(list_integer7);
			mylist_list.add(list_integer1);
			mylist_list.add(list_integer2);
			mylist_list.add(list_integer3);
			mylist_list.add(list_integer4); 
			mylist_list22.add(list_integer55);
			mylist_list22.add(list_integer66);
			mylist_list22.add(list_integer77);
			mylist_list22.add(list_integer11);
			mylist_list22.add(list_integer22);
			mylist_list22.add(list_integer33);
			mylist_list22.add(list_integer44);
		} else if (key == 5) {
			mylist_list.add(list_integer6);
			mylist_list.add(list_integer7);
			mylist_list.add(list_integer1);
			mylist_list.add(list_integer2);
			mylist_list.add(list_integer3);
			mylist_list.add(list_integer4);
			mylist_list.add(list_integer5); 
			mylist_list22.add(list_integer66);
			mylist_list22.add(list_integer77);
			mylist_list22.add(list_integer11);
			mylist_list22.add(list_integer22);
			mylist_list22.add(list_integer33);
			mylist_list22.add(list_integer44);
			mylist_list22.add(list_integer55);
		} else if (key == 6) {
			mylist_list.add(list_integer7);
			mylist_list.add(list_integer1);
			mylist_list.add(list_integer2);
			mylist_list.add(list_integer3);
			mylist_list.add(list_integer4);
			mylist_list.add(list_integer5);
			mylist_list.add(list_integer6); 
			mylist_list22.add(list_integer77);
			mylist_list22.add(list_integer11);
			mylist_list22.add(list_integer22);
			mylist_list22.add(list_integer33);
			mylist_list22.add(list_integer44);
			mylist_list22.add(list_integer55);
			mylist_list22.add(list_integer66);
		}
		Logger.i(TAG, ".....Utilslist............" + list.size()
				+ ".........." + list_integer3.size());
	    // Both calls in one channel use the same key, so although mylist_list22 is filled on both
	    // calls and ends with fourteen entries, its index 1 is still tomorrow's stop list.
	    if (date == 9) {
			list_sign = mylist_list;
		} else if (date == 10) {
			list_sign = mylist_list22;
		}
		// Today counts as empty when it holds only the marker or the marker is its largest value,
		// i.e. nothing lies later than now; Collections.max unboxes for the comparison with the
		// parsed now_time.
		if (list.size() == 1 || Collections.max(list) == Integer.parseInt(now_time)) {
			// ......共用闹钟getlist（2）
			Logger.i(TAG, "...循环1111111111....");
			// A today list with nothing after the marker means no event later today, so tomorrow's
			// list (index 1 of the rotation) is used and num_date stays 1. If tomorrow holds only
			// the marker, it is returned as is with size 1, which the caller treats as no
			// scheduled time. Nothing further than tomorrow is looked at.
			List list_list2 = (List) list_sign.get(1);
			Logger.i(TAG, "...list_list2.获取数据 ....." + list_list2.size());

			if (list_list2.size() == 1) {
				list_end = list_list2;
				return list_end;
			} else {
				list_end = MyServiceUtils(list_list2);
				// 有循环的数据排序
			}

		} else {

			// Some entry lies after now: today's list is sorted in place and num_date becomes 0.
			list_end = MyServiceUtils(list);
			// 有循环的数据排序
			num_date = 0;
		}
		for (int i = 0; i < list_end.size(); i++) {
			Logger.i(TAG, ".......list_end......" + list_end.get(i));
		}
		Logger.i(TAG, "....hahahahhahah........" + num_date + "........"
				+ date);
		// ......num_date= 0;表示当天
		if (date == 9) {
			// Callers use this flag to add 1440 minutes and to take the smallest entry instead of
			// the one before the marker.
			number_date = num_date;
		} else if (date == 10) {
			number_date_stop = num_date;
		}

		return list_end;
	} 
     /**
      * Sorts the given list descending in place with a bubble sort over an int copy and returns
      * the same list object, e.g. [905, 1800, 600] becomes [1800, 905, 600]; an empty list comes
      * back empty and a null element fails on unboxing.
      */
     public List<Integer> MyServiceUtils(List<Integer> list) { 
  		int[] arr = new int[list.size()];
  		for (int i = 0; i < list.size(); i++) {
  			arr[i] = list.get(i);
  			Logger.i(TAG, "..arr[i]646515131351......." + arr[i]);
  		}
  		for (int i = 0; i < arr.length - 1; i++) {
  			for (int j = 0; j < arr.length - i - 1; j++) {
  				if (arr[j] < arr[j + 1]) {
  					int temp = arr[j];
  					arr[j] = arr[j + 1];
  					arr[j + 1] = temp;
  				}
  			}
  		}
  		// Refilling the same object matters because callers keep the per-day list reference, and
  		// gettimeUtils stores this very list as list_end.
  		list.clear();
  		for (int i = 0; i < arr.length; i++) {
  			System.out.print(arr[i] + "\t");
  			Logger.i(TAG, "............" + arr[i]);
  			list.add(arr[i]);
  		}
  		return list;
  	}
     /**
      * Resets per-channel state before each compareDataAndSend. list_sign and list_end still refer
      * to the previous channel's lists, so those are emptied in place. The per-day, rotation and
      * time lists are then replaced with new ones, and every minute and today/tomorrow field goes
      * back to 0 or "0".
      */
     private void secondInitListView() { 
    	list_sign.clear(); 
		list_end.clear();
		list_integer1 = new ArrayList<Integer>();
		list_integer2 = new ArrayList<Integer>();
		list_integer3 = new ArrayList<Integer>();
		list_integer4 = new ArrayList<Integer>();
		list_integer5 = new ArrayList<Integer>();
		list_integer6 = new ArrayList<Integer>();
		list_integer7 = new ArrayList<Integer>();
		list_integer11 = new ArrayList<Integer>();
		list_integer22 = new ArrayList<Integer>();
		list_integer33 = new ArrayList<Integer>();
		list_integer44 = new ArrayList<Integer>();
		list_integer55 = new ArrayList<Integer>();
		list_integer66 = new ArrayList<Integer>();
		list_integer77 = new ArrayList<Integer>();
		mylist_list = new ArrayList<Integer>();
		mylist_list22 = new ArrayList<Integer>();
		list_starttime = new ArrayList<Integer>();
		list_stoptime = new ArrayList<Integer>();
		
		substring_now_hour1 ="0" ;
		substring_now_min ="0";
		star_time_broadcast = 0;
		// .定时时间
		stop_time_broadcast = 0;
		int_timer_stop = 0;
		int_end_stop_timer = 0;
		// .......令牌 （同一天和不同天）
		number_date = 0;
		substring_end_hour ="0";
		substring_end_hour1 ="0";
		substring_endmin ="0";
		number_date_stop =0;
		int_timeer = 0;
		substring_star_hour ="0";
		substring_star_min ="0";
		int_end_time = 0;
     }
}
