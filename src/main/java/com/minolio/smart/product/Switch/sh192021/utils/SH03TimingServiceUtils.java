/*
 * Turns the device's raw timer strings into two countdowns, in minutes from now: one until the
 * next switch-on time and one until the next switch-off time, each possibly replaced or capped by
 * a separate countdown value. getStartAndStoptime runs a fixed sequence. It builds fresh lists and
 * reads the current weekday and HHmm. It decodes each timer string starting with "01" into a
 * seven-day table of start and end times. compareDataAndSend then files those times into
 * per-weekday lists, finds the nearest start and end after now, and converts them to minutes. The
 * steps pass data through shared instance fields rather than arguments, so they only work in that
 * order. The result is a list of two numeric strings, start first and stop second, or an empty
 * list when no timer decodes and the countdown is null.
 */
package com.minolio.smart.product.Switch.sh192021.utils;

import android.content.Intent;
import android.util.Log;

import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SH03TimingServiceUtils {
    private static final String TAG = "SH03TimingServiceUtils";
    /**
     * Containers for the seven per-day lists, ordered from today onward: start lists in
     * mylist_list, end lists in mylist_list22. gettimeUtils appends to them on each call, and
     * initListView replaces them.
     */
    private List mylist_list, mylist_list22;
    /**
     * Set by gettimeUtils for the start search: 1 when the chosen start lies on the next day, so
     * compareDataAndSend adds 24 hours, and 0 otherwise. number_date_stop plays the same role for
     * the end search.
     */
    private int number_date = 0;
    private int number_date_stop = 0;
    /**
     * Minutes from now until the chosen start and stop, after the countdown rule is applied; these
     * are the two values written into the result.
     */
    private int star_time_broadcast, stop_time_broadcast;
    /**
     * int_timeer is the chosen start as an HHmm number and int_end_time is its distance from now
     * in minutes. int_timer_stop and int_end_stop_timer hold the same for the stop.
     */
    private int int_end_time, int_timeer;
    private int int_end_stop_timer, int_timer_stop;
    /**
     * Holds one String[7] per decoded timer, indexed Monday 0 to Sunday 6. Each entry is "aaaa"
     * for no action that day, or a day digit followed by a four-character start and a
     * four-character end. "bbbb" stands in for a part that does not apply that day.
     */
    private List list_arr;
    private String substring_end_hour, substring_endmin;
    private String substring_star_hour, substring_star_min;
    /**
     * Hour and minute of the current HHmm, split once and used by both the stop and the start
     * calculation.
     */
    private String substring_now_hour1, substring_now_min;
    /**
     * Current local time as four digits HHmm, set by initdate, e.g. "0905". Parsed, it becomes
     * 905, the marker value pushed into every day list.
     */
    private String now_time;
    /**
     * Today's weekday with Monday as 0 and Sunday as 6, the same indexing as each String[7] in
     * list_arr.
     */
    private int int_now_week;
    private List<Integer> list_end;
    private List<String> list_startAndstopTime;
    /**
     * Start times as HHmm ints per weekday: list_integer1 for Monday through list_integer7 for
     * Sunday, fed from index 0 to 6 of each timer array.
     */
    private List<Integer> list_integer1;
    private List<Integer> list_integer2;
    private List<Integer> list_integer3;
    private List<Integer> list_integer4;
    private List<Integer> list_integer5;
    private List<Integer> list_integer6;
    private List<Integer> list_integer7;
    /**
     * End times per weekday, paired with the start lists: list_integer11 for Monday through
     * list_integer77 for Sunday.
     */
    private List<Integer> list_integer11;
    private List<Integer> list_integer22;
    private List<Integer> list_integer33;
    private List<Integer> list_integer44;
    private List<Integer> list_integer55;
    private List<Integer> list_integer66;
    private List<Integer> list_integer77;
    /**
     * Today's or tomorrow's start or end list as returned by gettimeUtils, sorted largest first.
     * Each is the same list object as one of the per-day lists, not a copy.
     */
    private List<Integer> list_starttime;
    private List<Integer> list_stoptime;
    /**
     * list collects the raw timer strings that are not null, in timer0 to timer9 order.
     */
    private List<String> list, list_time;
    /**
     * Points at whichever container gettimeUtils picked: the start containers for type 9, the end
     * containers for type 10.
     */
    private List list_sign;
    /**
     * Calendar.DAY_OF_WEEK as a string, "1" for Sunday through "7" for Saturday. substringTimer
     * compares it with each day block to find today.
     */
    private String mWay;
    private SimpleDateFormat format;
    private SH192021TimeUtils timeUtils;
    /**
     * Extra countdown in minutes as a numeric string, possibly null. It counts on the start side
     * when type_countdown is "1" and on the stop side when it is "2".
     */
    private String count = "0";
    private String type_countdown = "0";

    /**
     * Runs the whole calculation for one set of timers and returns the result list. type must not
     * be null because equals is called on it, and countdown must be digits or null because it is
     * parsed as an int. initListView must come first since it creates the lists the later steps
     * fill. initdate must precede initlisttiming because decoding reads today's weekday and mWay.
     */
    public List<String> getStartAndStoptime(String type, String countdown, GetTimingRespBean timingRespBean) {
        timeUtils = new SH192021TimeUtils();
        count = countdown;
        type_countdown = type;
        initListView();
        initdate();
        initlisttiming(timingRespBean);
        return list_startAndstopTime;
    }

    /**
     * Collects the timers that are set, decodes each one into list_arr, then computes the result
     * from everything decoded.
     */
    private void initlisttiming(GetTimingRespBean timingRespBean) {
        /**这里要注意，如果定时器没有被设置，这个返回的值timer返回为null*/
        if (timingRespBean.getTimer0() != null) {
            list.add(timingRespBean.getTimer0());
        }

        if (timingRespBean.getTimer1() != null) {
            list.add(timingRespBean.getTimer1());
        }

        if (timingRespBean.getTimer2() != null) {
            list.add(timingRespBean.getTimer2());
        }

        if (timingRespBean.getTimer3() != null) {
            list.add(timingRespBean.getTimer3());
        }

        if (timingRespBean.getTimer4() != null) {
            list.add(timingRespBean.getTimer4());
        }

        if (timingRespBean.getTimer5() != null) {
            list.add(timingRespBean.getTimer5());
        }

        if (timingRespBean.getTimer6() != null) {
            list.add(timingRespBean.getTimer6());
        }

        if (timingRespBean.getTimer7() != null) {
            list.add(timingRespBean.getTimer7());
        }

        if (timingRespBean.getTimer8() != null) {
            list.add(timingRespBean.getTimer8());
        }


        if (timingRespBean.getTimer9() != null) {
            list.add(timingRespBean.getTimer9());
        }


        Logger.i(TAG, ".....有多少个定时器........" + list.size());

        // Each string is decoded on its own. compareDataAndSend later merges all timers into
        // per-day lists, so which timer a time came from is not kept.
        for (int i = 0; i < list.size(); i++) {
            substringTimer(list.get(i));
        }

        compareDataAndSend();
        Logger.i(TAG,".......list_arr.size()......"+list_arr.size());
    }

    /**字符截取定时器内容*/
    private void substringTimer(String timing_status) {
        String start_hour_minute, end_hour_minute;
        // Only strings whose first two characters are "01" are decoded; any other string adds
        // nothing to list_arr. A decoded string needs at least 26 characters, or substring throws
        // StringIndexOutOfBoundsException.
        if (timing_status.substring(0, 2).equals("01")) {
            Logger.i(TAG,".........wwwwwwwwwwwww........"+timing_status);
            // Fixed positions: 2-4 timer type, 4-6 weekday bits, 10-12 start day, 12-14 and 14-16
            // start hour and minute, 20-22 end day, 22-24 and 24-26 end hour and minute.
            // Characters 6-10 and 16-20 are not read.
            String str_timer_types = timing_status.substring(2, 4);
            String str_timer_week = timing_status.substring(4, 6);
            String str_timer_month = timing_status.substring(10, 12);//开始日期
            String str_start_hour = timing_status.substring(12, 14);
            String str_start_minute = timing_status.substring(14, 16);
            String str_end_month = timing_status.substring(20, 22);
            String str_end_hour = timing_status.substring(22, 24);
            String str_end_minute = timing_status.substring(24, 26);

            // The type is parsed as decimal while every other field is parsed as hex, so "05"
            // gives 5 but a hex digit such as "0A" in this field throws NumberFormatException.
            int int_circle = Integer.parseInt(str_timer_types);//定时器的类型
            int timer_week = Integer.parseInt(str_timer_week, 16);//属性（星期）
            int int_start_hour_hex = Integer.parseInt(str_start_hour, 16);//开始时间的时
            int int_start_min_hex = Integer.parseInt(str_start_minute, 16);//开始时间的分
            int int_end_hour_hex = Integer.parseInt(str_end_hour, 16);//结束时间的时
            int int_end_min_hex = Integer.parseInt(str_end_minute, 16);///结束时间的分
            int int_start_time = Integer.parseInt(str_timer_month, 16);//开始时间的日
            int int_stoptime = Integer.parseInt(str_end_month, 16);//结束时间的日

            String str_day = "" + int_start_time;
            Logger.i(TAG,".........wwwwwwwwwwwww.00000000000000000......."+int_start_hour_hex+".............."+int_end_hour_hex);
            Logger.i(TAG,".........wwwwwwwwwwwww.11111111111111111......."+str_start_hour+".............."+str_end_hour);
            Logger.i(TAG,".........wwwwwwwwwwwww........"+int_start_hour_hex+".............."+int_end_hour_hex);
            String str_start_hour_hex = "" + int_start_hour_hex;
            String str_start_min_hex = "" + int_start_min_hex;

            String str_end_hour_hex = "" + int_end_hour_hex;
            String str_end_min_hex = "" + int_end_min_hex;

            //时间不够两位就加0
            if (str_start_hour_hex.length() == 1) {
                str_start_hour_hex = "0" + str_start_hour_hex;
            }
            if (str_start_min_hex.length() == 1) {
                str_start_min_hex = "0" + str_start_min_hex;
            }
            if (str_end_hour_hex.length() == 1) {
                str_end_hour_hex = "0" + str_end_hour_hex;
            }
            if (str_end_min_hex.length() == 1) {
                str_end_min_hex = "0" + str_end_min_hex;
            }
            Logger.i(TAG, "....切割的时间..int......." + int_circle + "..." + timer_week + "..." + str_start_hour_hex + "..." + str_start_min_hex + "..." + str_end_hour_hex + "..." + str_end_min_hex);

            // HHmm built from decimal digits: hour "0A" and minute "1E" become 10 and 30 and give
            // "1030". A hex value above 99 yields three decimal digits, the string grows past four
            // characters, and the fixed substring positions used later no longer line up.
            start_hour_minute = str_start_hour_hex + str_start_min_hex;
            end_hour_minute = str_end_hour_hex + str_end_min_hex;

            Logger.i(TAG, "....最终的时间..int...." + start_hour_minute + "...." + end_hour_minute);

            /**二进制转换星期*/
            String mystr = Integer.toBinaryString(timer_week);

            Logger.i(TAG, "二进制...." + mystr + "........" + mystr.length());
            // Flags per weekday with Sunday at 0, Monday at 1 through Saturday at 6. This differs
            // from the Monday-first order of arr_second below.
            int[] arr = {0, 0, 0, 0, 0, 0, 0};
            // A one-time timer is marked on today only. int_now_week + 1 converts Monday-first to
            // Sunday-first, and Sunday (6) wraps to index 0.
            if (int_circle == 1) {//仅一次
                if (int_now_week < 6) {
                    arr[int_now_week + 1] = 1;
                } else {
                    arr[0] = 1;
                }
            } else if (int_circle == 2) {
                //每天
                for (int y = 0; y < 7; y++) {
                    arr[0] = 1;
                    arr[1] = 1;
                    arr[2] = 1;
                    arr[3] = 1;
                    arr[4] = 1;
                    arr[5] = 1;
                    arr[6] = 1;
                }
            } else if (int_circle == 3) {
                //工作日 (周一到周五)
                arr[1] = 1;
                arr[2] = 1;
                arr[3] = 1;
                arr[4] = 1;
                arr[5] = 1;
            } else if (int_circle == 4) {
                //休息日（周六周日）
                arr[0] = 1;
                arr[6] = 1;
            } else if (int_circle == 5) {
                StringBuffer sb = new StringBuffer("");
                // Pads the binary form to seven digits, so the bit worth 64 lands on arr[0]
                // (Sunday) and the bit worth 1 on arr[6] (Saturday). Example: 0x3E is 111110,
                // padded to 0111110, which sets Monday to Friday. A week value of 128 or more
                // gives a negative length, and substring throws.
                sb.append("0000000".substring(0, 7 - mystr.length()));
                Log.i(TAG, ".....11111...." + sb.toString());
                sb.append(mystr);
                Log.i(TAG, ".....222222...." + sb.toString());


                String str_time_control = sb.toString();

                sb.setLength(0);
                arr[0] = Integer.parseInt(str_time_control.substring(1, 2));

                // Each character becomes 0 or 1; this loop sets every index, including arr[0].
                for (int h = 0; h < arr.length; h++) {
                    arr[h] = Integer.parseInt(str_time_control.substring(h, h + 1));
                }
            }

            // Elements 3 and 4 of this array are joined and parsed as one number compared with the
            // HHmm values; element 2 is compared with the start and end day fields. This is a
            // clock reading separate from now_time in initdate.
            String[] nowTime = timeUtils.getNowTime();
            Logger.i(TAG, ".......nowTime.hahahah......" + nowTime[3] + "......." + nowTime[4] + "........data=" + nowTime[2] + "......str_day=" + str_day);

            String data = nowTime[2];
            int int_nowtime = Integer.parseInt(nowTime[3] + nowTime[4]);
            int int_startime = Integer.parseInt(start_hour_minute);
            int int_stop_hour_minute = Integer.parseInt(end_hour_minute);
            Logger.i(TAG, "..000000.....int_stoptime..." + int_stop_hour_minute);
            // Monday-first table: index 0 is Monday, read from arr[1], through index 5 Saturday
            // from arr[6], and index 6 Sunday from arr[0].
            String[] arr_second = new String[7];

            // Every day block below follows one pattern. A day marked in arr gets its index digit
            // plus start and end, and only the block for today, found by matching mWay, is then
            // trimmed against the current time. Example on a Monday at 1000 with a 0830-1730
            // timer: the start has passed and the end has not, so index 0 becomes "0bbbb1730".
            if (arr[1] == 1) {
                arr_second[0] = 0 + start_hour_minute + end_hour_minute;

                if ("2".equals(mWay)) {
                    // Start already passed today: keep only the end if it is still ahead,
                    // otherwise nothing is left for today.
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[0] = 0 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[0] = "aaaa";
                        }
                    } else {
                        // Start still ahead. An end earlier than the start falls after midnight,
                        // so the end part is dropped from today; a one-time timer stops there.
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[0] = 0 + start_hour_minute + "bbbb";
                            }

                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[0] = 0 + start_hour_minute + "bbbb";
                            }
                            // For repeating timers, an end still ahead today is put back together
                            // with the start. Example: 2200-0700 at 0600 keeps "0" + "2200" +
                            // "0700", while at 0800 it stays "022000bbbb".
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[0] = 0 + start_hour_minute + end_hour_minute;
                            }

                        }
                    }
                }

            } else {
                arr_second[0] = "aaaa";
            }

            // Same pattern for Tuesday, matched by mWay "3".
            if (arr[2] == 1) {
                arr_second[1] = 1 + start_hour_minute + end_hour_minute;

                if ("3".equals(mWay)) {
                    Logger.i(TAG, "......星期32222222222......");
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[1] = 1 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[1] = "aaaa";
                        }
                    } else {
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[1] = 1 + start_hour_minute + "bbbb";
                            }
                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[1] = 1 + start_hour_minute + "bbbb";
                            }
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[1] = 1 + start_hour_minute + end_hour_minute;
                            }
                        }
                    }

                }
            } else {
                arr_second[1] = "aaaa";
            }


            // Same pattern for Wednesday, matched by mWay "4".
            if (arr[3] == 1) {
                arr_second[2] = 2 + start_hour_minute + end_hour_minute;

                if ("4".equals(mWay)) {
                    Logger.i(TAG, "......星期33333......." + int_stop_hour_minute + "......." + int_startime + "......" + int_nowtime);
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[2] = 2 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[2] = "aaaa";
                        }
                    } else {
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[2] = 2 + start_hour_minute + "bbbb";
                            }
                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[2] = 2 + start_hour_minute + "bbbb";
                            }
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[2] = 2 + start_hour_minute + end_hour_minute;
                            }
                        }
                    }
                }
            } else {
                arr_second[2] = "aaaa";
            }


            // Same pattern for Thursday, matched by mWay "5".
            if (arr[4] == 1) {
                arr_second[3] = 3 + start_hour_minute + end_hour_minute;

                if ("5".equals(mWay)) {
                    Logger.i(TAG, "......星期4444444.....");
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[3] = 3 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[3] = "aaaa";
                        }
                    } else {
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[3] = 3 + start_hour_minute + "bbbb";
                            }
                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[3] = 3 + start_hour_minute + "bbbb";
                            }
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[3] = 3 + start_hour_minute + end_hour_minute;
                            }
                        }
                    }

                }
            } else {
                arr_second[3] = "aaaa";
            }


            // Same pattern for Friday, matched by mWay "6".
            if (arr[5] == 1) {
                arr_second[4] = 4 + start_hour_minute + end_hour_minute;

                if ("6".equals(mWay)) {
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[4] = 4 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[4] = "aaaa";
                        }
                    } else {
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[4] = 4 + start_hour_minute + "bbbb";
                            }
                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[4] = 4 + start_hour_minute + "bbbb";
                            }
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[4] = 4 + start_hour_minute + end_hour_minute;
                            }
                        }
                    }
                }
            } else {
                arr_second[4] = "aaaa";
            }

            // Same pattern for Saturday, matched by mWay "7".
            if (arr[6] == 1) {
                arr_second[5] = 5 + start_hour_minute + end_hour_minute;


                if ("7".equals(mWay)) {
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[5] = 5 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[5] = "aaaa";
                        }
                    } else {
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[5] = 5 + start_hour_minute + "bbbb";
                            }
                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[5] = 5 + start_hour_minute + "bbbb";
                            }
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[5] = 5 + start_hour_minute + end_hour_minute;
                            }
                        }
                    }


                }
            } else {
                arr_second[5] = "aaaa";
            }

            // Sunday is read from arr[0] but stored at index 6, and is matched by mWay "1".
            if (arr[0] == 1) {
                arr_second[6] = 6 + start_hour_minute + end_hour_minute;

                if ("1".equals(mWay)) {
                    if (int_nowtime >= int_startime) {
                        if (int_stop_hour_minute >= int_nowtime) {
                            arr_second[6] = 6 + "bbbb" + end_hour_minute;
                        } else {
                            arr_second[6] = "aaaa";
                        }
                    } else {
                        if (int_circle == 1) {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[6] = 6 + start_hour_minute + "bbbb";
                            }
                        } else {
                            if (int_stop_hour_minute < int_startime) {
                                arr_second[6] = 6 + start_hour_minute + "bbbb";
                            }
                            if (int_stop_hour_minute > int_nowtime) {
                                arr_second[6] = 6 + start_hour_minute + end_hour_minute;

                            }
                        }
                    }

                }

            } else {
                arr_second[6] = "aaaa";
            }


            for (int z = 0; z < arr_second.length; z++) {
                Logger.i(TAG, "..i..." + z + "..0000......" + arr_second[z]);
            }
            for (int h = 0; h < arr_second.length; h++) {
                Logger.i(TAG, ".......arr_second[h]..arr_second[h].0000000......." + arr_second[h]);
            }

            Logger.i(TAG, "...nnnnnnnnnnnnnnnnnnnnnnnn.........int_circle=" + int_circle);

            // One-time timers are rebuilt from the start and end day fields, replacing the weekday
            // table where the branches below apply. The day fields are compared with element 2 of
            // the timeUtils time.
            if (int_circle == 1) {
                int int_date = Integer.parseInt(data);
                if (int_start_time == int_date) {
                    Logger.i(TAG, "......同一天..............." + "int_nowtime=" + int_nowtime + "........int_startime=" + int_startime + ".........." + "int_stoptime=" + int_stoptime);
                    // Already started today: the week is cleared and only today's end survives.
                    // When the end day is also today, the end must not have passed yet; when the
                    // end day differs, the end is kept regardless.
                    if (int_nowtime >= int_startime) {
                        Logger.i(TAG, "......kkkkkkkkkkkkkkkkkk1111111111111............" + "int_stoptime=" + int_stoptime + "........int_nowtime=" + int_nowtime);
                        arr_second[0] = "aaaa";
                        arr_second[1] = "aaaa";
                        arr_second[2] = "aaaa";
                        arr_second[3] = "aaaa";
                        arr_second[4] = "aaaa";
                        arr_second[5] = "aaaa";
                        arr_second[6] = "aaaa";
                        if (int_stoptime == int_date) {
                            if (int_stop_hour_minute >= int_nowtime) {
                                Logger.i(TAG, "...nnnnnnnnnnnnnnnnnnnnnnnn.........");
                                arr_second[int_now_week] = "" + int_now_week + "bbbb" + end_hour_minute;//周几倒计时
                            }
                        } else {
                            arr_second[int_now_week] = "" + int_now_week + "bbbb" + end_hour_minute;//周几倒计时
                        }

                    } else {
                        Logger.i(TAG, "......kkkkkkkkkkkkkkkkkk12222222222222222222222........");
                        // Not started yet and the end is earlier than the start, so the run
                        // crosses midnight. Today keeps only the start and tomorrow keeps only the
                        // end; Sunday (6) wraps to Monday at index 0. If the end is later than the
                        // start, the entry built by the day blocks above stays as it is.
                        if (int_stop_hour_minute < int_startime) {
                            Logger.i(TAG, "......kkkkkkkkkkkkkkkkkk3333333333333333.....");
                            arr_second[0] = "aaaa";
                            arr_second[1] = "aaaa";
                            arr_second[2] = "aaaa";
                            arr_second[3] = "aaaa";
                            arr_second[4] = "aaaa";
                            arr_second[5] = "aaaa";
                            arr_second[6] = "aaaa";
                            arr_second[int_now_week] = "" + int_now_week + start_hour_minute + "bbbb";//取定时器开始时间
                            if (int_now_week == 6) {
                                arr_second[0] = 0 + "bbbb" + end_hour_minute;
                            } else {
                                arr_second[int_now_week + 1] = "" + (int_now_week + 1) + "bbbb" + end_hour_minute;//取定时器结束时间
                            }
                            Logger.i(TAG, "......kkkkkkkkkkkkkkkkkk444444.....arr_second=" + arr_second);
                            Logger.i(TAG, "......arr_second[int_now_week+1].........." + arr_second[1] + "......" + arr_second[2]);
                        }
                    }
                } else {
                    // Start day is not today: the timer is placed on tomorrow only. Both times are
                    // kept when the start is earlier than the end; otherwise only the start is
                    // kept, since the end would fall on the day after.
                    arr_second[0] = "aaaa";
                    arr_second[1] = "aaaa";
                    arr_second[2] = "aaaa";
                    arr_second[3] = "aaaa";
                    arr_second[4] = "aaaa";
                    arr_second[5] = "aaaa";
                    arr_second[6] = "aaaa";
                    Logger.i(TAG, ".....不是.同一天.......");
                    if (int_startime < int_stop_hour_minute) {
                        Logger.i(TAG, ".....不是.同一天..00000.....");
                        if (int_now_week == 6) {
                            arr_second[0] = 0 + start_hour_minute + end_hour_minute;
                        } else {
                            Logger.i(TAG, ".....不是.同一天..00000.11111....");
                            arr_second[int_now_week + 1] = "" + (int_now_week + 1) + start_hour_minute + end_hour_minute;//取定时器开始时间
                        }
                    } else {
                        Logger.i(TAG, ".....不是.同一天..111111..");
                        if (int_now_week == 6) {
                            arr_second[0] = 0 + start_hour_minute + "bbbb";
                        } else {
                            arr_second[int_now_week + 1] = "" + (int_now_week + 1) + start_hour_minute + "bbbb";//取定时器开始时间
                        }
                    }
                }

            }

            for (int h = 0; h < arr_second.length; h++) {
                Logger.i(TAG, ".......arr_second[h]..arr_second[h]........" + arr_second[h]);
            }
            // One array is added per decoded timer, so list_arr is empty when no string started
            // with "01".
            list_arr.add(arr_second);

        }

    }

    /**
     * Merges all decoded timers into per-day start and end lists, picks the nearest start and end
     * after now, and appends the two minute counts to list_startAndstopTime. It reads count,
     * type_countdown, now_time and int_now_week, so it needs the state left by the earlier steps.
     */
    public void compareDataAndSend() {
        Logger.i(TAG, "...111111111111111111111...count..." + count + ".........type_countdown" + type_countdown);
        // No timers: the countdown alone is returned on the side type_countdown names, e.g. type
        // "1" with count "30" gives ["30", "0"]. A null count leaves the result list empty.
        if (list_arr.size() == 0) {
            if (count != null) {
                Intent intent = new Intent();
                intent.setAction("mytime");
                if (type_countdown.equals("1")) {
                    list_startAndstopTime.add(count);
                    list_startAndstopTime.add("0");
                } else if (type_countdown.equals("2")) {
                    list_startAndstopTime.add("0");
                    list_startAndstopTime.add(count);
                } else {
                    list_startAndstopTime.add("0");
                    list_startAndstopTime.add("0");
                }
            }

        } else if (list_arr.size() > 0) {

            // Marker value, e.g. "0905" becomes 905, compared numerically with the HHmm ints.
            int int_nowtime = Integer.parseInt(now_time);
            Logger.i(TAG, "....333333333333333333333333....延时操作可行........" + list_arr.size() + "..." + int_nowtime + "...." + int_now_week);

            // Each timer's day entries feed the matching day lists: index 0 goes to list_integer1
            // and list_integer11, through index 6 to list_integer7 and list_integer77. A "bbbb"
            // part is skipped, so a day can hold an end without a start. Equal times from
            // different timers are all kept.
            for (int u = 0; u < list_arr.size(); u++) {
                String[] mylist = (String[]) list_arr.get(u);
                Logger.i(TAG, "......4444444444444.........." + list_arr.size());


                for (int m = 0; m < mylist.length; m++) {
                    Logger.i(TAG, "......4444444444444..000........" + mylist[m]);
                }

                if (mylist[6].equals("aaaa")) {

                } else {
                    // Characters 1-5 are the start and 5-9 the end, e.g. "608301730" gives start
                    // 830 and end 1730 once parsed.
                    String hour_min_starTime = mylist[6].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[6].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        list_integer7.add(Integer.parseInt(hour_min_starTime));
                    }

                    if (!hour_min_endTime.equals("bbbb")) {
                        list_integer77.add(Integer.parseInt(hour_min_endTime));
                    }

                }

                if (mylist[0].equals("aaaa")) {

                } else {
                    String hour_min_starTime = mylist[0].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[0].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        list_integer1.add(Integer.parseInt(hour_min_starTime));
                    }

                    if (!hour_min_endTime.equals("bbbb")) {
                        list_integer11.add(Integer.parseInt(hour_min_endTime));
                    }

                }

                if (mylist[1].equals("aaaa")) {

                } else {
                    String hour_min_starTime = mylist[1].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[1].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        list_integer2.add(Integer.parseInt(hour_min_starTime));
                    }

                    if (!hour_min_endTime.equals("bbbb")) {
                        list_integer22.add(Integer.parseInt(hour_min_endTime));
                    }

                }

                if (mylist[2].equals("aaaa")) {

                } else {
                    String hour_min_starTime = mylist[2].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[2].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        Logger.i(TAG, "......list_integer3.....list_integer3.........");
                        list_integer3.add(Integer.parseInt(hour_min_starTime));
                    }
                    Logger.i(TAG, "......list_integer33.....list_integer33.....0000000....");
                    if (!hour_min_endTime.equals("bbbb")) {
                        Logger.i(TAG, "......list_integer33.....list_integer33.........");
                        list_integer33.add(Integer.parseInt(hour_min_endTime));
                    }

                }

                if (mylist[3].equals("aaaa")) {

                } else {
                    String hour_min_starTime = mylist[3].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[3].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        list_integer4.add(Integer.parseInt(hour_min_starTime));
                    }

                    if (!hour_min_endTime.equals("bbbb")) {
                        list_integer44.add(Integer.parseInt(hour_min_endTime));
                    }

                }

                if (mylist[4].equals("aaaa")) {

                } else {
                    String hour_min_starTime = mylist[4].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[4].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        list_integer5.add(Integer.parseInt(hour_min_starTime));
                    }

                    if (!hour_min_endTime.equals("bbbb")) {
                        list_integer55.add(Integer.parseInt(hour_min_endTime));
                    }
                }

                if (mylist[5].equals("aaaa")) {

                } else {
                    String hour_min_starTime = mylist[5].substring(1, 5);//取定时器开始时间
                    String hour_min_endTime = mylist[5].substring(5, 9);//取定时器结束时间

                    if (!hour_min_starTime.equals("bbbb")) {
                        list_integer6.add(Integer.parseInt(hour_min_starTime));
                    }

                    if (!hour_min_endTime.equals("bbbb")) {
                        list_integer66.add(Integer.parseInt(hour_min_endTime));
                    }
                }

            }
            // The current time goes into every list as a marker. Each list then holds at least one
            // value, and the search can locate now among the times by value.
            list_integer1.add(int_nowtime);
            list_integer2.add(int_nowtime);
            list_integer3.add(int_nowtime);
            list_integer4.add(int_nowtime);
            list_integer5.add(int_nowtime);
            list_integer6.add(int_nowtime);
            list_integer7.add(int_nowtime);

            list_integer11.add(int_nowtime);
            list_integer22.add(int_nowtime);
            list_integer33.add(int_nowtime);
            list_integer44.add(int_nowtime);
            list_integer55.add(int_nowtime);
            list_integer66.add(int_nowtime);
            list_integer77.add(int_nowtime);
            Logger.i(TAG, ".......只是标记............");
            Logger.i(TAG, "......int_now_week........." + int_now_week + "......list_integer3=" + list_integer3);

            // Type 9 asks gettimeUtils for a start list. It returns today's list if any start is
            // later than now, otherwise tomorrow's, and sets number_date to 1 when tomorrow's has
            // real entries.
            if (int_now_week == 0) {

                Logger.i(TAG, "....AAAAAAA..00000000000000000000.获取开始时间.....");
                list_starttime = gettimeUtils(list_integer1, 0, 9);
            } else if (int_now_week == 1) {
                Logger.i(TAG, "..AAAAA....1111111111111111111111111......");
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
                Logger.i(TAG, "......list_starttime.get(n)........." + list_starttime.get(n));
            }


            // Countdown read for the stop side; a non-numeric count throws NumberFormatException.
            int minute_count = 0;
            if (count != null) {
                minute_count = Integer.parseInt(count);
            }

            Logger.i(TAG, "......int_now_week........." + int_now_week + "......list_integer33=" + list_integer33);
            // Type 10 runs the same search over the end lists and sets number_date_stop.
            if (int_now_week == 0) {
                list_stoptime = gettimeUtils(list_integer11, 0, 10);
            } else if (int_now_week == 1) {
                list_stoptime = gettimeUtils(list_integer22, 1, 10);
            } else if (int_now_week == 2) {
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


            // Splits the marker back into hours and minutes: "905" gives "9" and "05". A time in
            // the first hour, such as 7, gives hour "0" and minute "7".
            String str_now_time = "" + int_nowtime;
            if (str_now_time.length() == 4) {
                substring_now_hour1 = str_now_time.substring(0, 2);
                substring_now_min = str_now_time.substring(2, 4);
            } else if (str_now_time.length() == 3) {
                substring_now_hour1 = str_now_time.substring(0, 1);
                substring_now_min = str_now_time.substring(1, 3);
            } else if (str_now_time.length() == 2 || str_now_time.length() == 1) {
                substring_now_hour1 = "0";
                substring_now_min = str_now_time;
            }

            // A stop list of size one holds only the marker, meaning no end later today and none
            // tomorrow. Then the stop value is 0, or the countdown when type is "2".
            if (list_stoptime == null) {
                Logger.i(TAG, "........0000000007.......");
            } else if (list_stoptime.size() == 0) {
                Logger.i(TAG, "........0000000008.......");

            } else if (list_stoptime.size() == 1) {
                Logger.i(TAG, "........0000000009.......");
                stop_time_broadcast = 0;
                if (type_countdown.equals("2")) {
                    Logger.i(TAG, "........00000000022222.......");
                    stop_time_broadcast = minute_count;
                }
            } else {
                Logger.i(TAG, "........000000000111......");
                for (int p = 0; p < list_stoptime.size(); p++) {

                }

                // The list is sorted largest first and always holds the current HHmm marker. If
                // the list is today's and the marker is not first, the entry just before it is the
                // earliest end time still ahead today. Index p is then at least 1, so p - 1 never
                // goes below 0. Otherwise the smallest entry other than the marker is taken. That
                // is the earliest end time, which lies on the next day. int_nowtime is a primitive
                // int, so each Integer is unboxed and the comparison is numeric.
                if (list_stoptime.get(0) != int_nowtime && number_date_stop != 1) {

                    for (int p = 0; p < list_stoptime.size(); p++) {
                        if (list_stoptime.get(p) == int_nowtime) {
                            int_timer_stop = list_stoptime.get(p - 1);
                            break;
                        }
                    }

                } else {
                    int_timer_stop = list_stoptime.get(list_stoptime.size() - (list_stoptime.get(list_stoptime.size() - 1) == int_nowtime ? 2 : 1));
                }

                Logger.i(TAG, "....777777777777777777....结束时间.............." + int_timer_stop + "........." + number_date);

                String str_stop_time = "" + int_timer_stop;

                // Same split for the chosen end, e.g. 1200 gives "12" and "00".
                if (str_stop_time.length() == 4) {
                    substring_end_hour = str_stop_time.substring(0, 2);
                    substring_endmin = str_stop_time.substring(2, 4);
                } else if (str_stop_time.length() == 3) {
                    substring_end_hour = str_stop_time.substring(0, 1);
                    substring_endmin = str_stop_time.substring(1, 3);
                } else if (str_stop_time.length() == 2 || str_stop_time.length() == 1) {
                    substring_end_hour = "0";
                    substring_endmin = str_stop_time;
                }

                int int_nowhour1 = Integer.parseInt(substring_now_hour1);
                int int_nowMinute = Integer.parseInt(substring_now_min);
                int int_second_endhour = Integer.parseInt(substring_end_hour);
                int int_second_min = Integer.parseInt(substring_endmin);
                // Both times become minutes since midnight: 1200 is 720 and 905 is 545.
                int int_hour_minute = int_second_endhour * 60 + int_second_min;
                int int_nowtime1 = int_nowhour1 * 60 + int_nowMinute;

                // End on the next day adds a full day, e.g. 0700 tomorrow at 2200 gives 420 + 1440
                // - 1320 = 540 minutes.
                if (number_date_stop == 1) {
                    int_end_stop_timer = int_hour_minute + 24 * 60 - int_nowtime1;
                    Logger.i(TAG, "........3300000000.......int_end_stop_timer=" + int_end_stop_timer);
                } else {
                    // An end later than now gives the plain difference, e.g. 720 - 545 = 175
                    // minutes; an earlier one also gets a day added.
                    if (int_timer_stop < int_nowtime) {
                        int_end_stop_timer = int_hour_minute + 24 * 60 - int_nowtime1;
                        Logger.i(TAG, "........1100000000.......int_end_stop_timer=" + int_end_stop_timer);
                    } else {
                        int_end_stop_timer = int_hour_minute - int_nowtime1;
                        Logger.i(TAG, "........2200000000.......int_end_stop_timer=" + int_end_stop_timer);

                    }
                }

                // The countdown counts on the stop side only for type "2".
                if (type_countdown.equals("0") || type_countdown.equals("1")) {
                    minute_count = 0;
                }

                // Zero means absent on both sides. The two blocks that follow reach the same
                // value: the end distance when there is no countdown, the countdown when the end
                // distance is zero, otherwise the smaller of the two. Example: countdown 60 and
                // end distance 175 give 60.
                if (minute_count == 0 && int_end_stop_timer == 0) {
                    stop_time_broadcast = 0;
                    Logger.i(TAG, "........0000000006.......");
                } else {
                    if (minute_count == 0) {
                        stop_time_broadcast = int_end_stop_timer;
                        Logger.i(TAG, "........0000000005.......stop_time_broadcast=" + stop_time_broadcast);
                    } else if (int_end_stop_timer > minute_count) {
                        stop_time_broadcast = minute_count;
                        Logger.i(TAG, "........0000000004.......stop_time_broadcast=" + stop_time_broadcast);
                    } else {
                        stop_time_broadcast = int_end_stop_timer;
                        Logger.i(TAG, "........0000000003.......stop_time_broadcast=" + stop_time_broadcast);
                    }

                    if (int_end_stop_timer == 0) {
                        stop_time_broadcast = minute_count;
                        Logger.i(TAG, "........0000000002.......");
                    } else if ((int_end_stop_timer > minute_count && minute_count != 0)) {
                        stop_time_broadcast = minute_count;
                        Logger.i(TAG, "....IIIIIIIIIIIIIIII..... 最终发送.000.aaaa.222222........" + minute_count);
                    } else {
                        stop_time_broadcast = int_end_stop_timer;
                        Logger.i(TAG, "...jjjjjjjjjjjjjjj..最终发送...1111.aaaaaa..........." + int_end_stop_timer);
                    }
                }

                Logger.i(TAG, "....kkkkkkkkkkkk....stop_time_broadcast.................." + stop_time_broadcast);

            }

            // Countdown read again for the start side, with the same parsing rule.
            int i_count = 0;
            if (count != null) {
                i_count = Integer.parseInt(count);
            }

            // A start list holding only the marker means no start later today or tomorrow. The
            // start is then 0, or the countdown when type is "1".
            if (list_starttime == null) {
                Logger.i(TAG, "......LLLLLLLLLLL.......");
            } else if (list_starttime.size() == 0) {

            } else if (list_starttime.size() == 1) {
                star_time_broadcast = 0;
                Logger.i(TAG, "...9654164161651654.....");
                if (type_countdown.equals("1")) {
                    Logger.i(TAG, "...9654164161651654..00000...");
                    star_time_broadcast = i_count;
                }

            } else {

                Logger.i(TAG, ".....mmmmmmmmmmmmmmmmm......");
                Logger.i(TAG, ".....list_starttime.size........" + list_starttime.size());
                // This is the same search as for the end time. In today's list the entry just
                // before the marker is the next start today; otherwise the smallest entry other
                // than the marker is the earliest start, reached tomorrow. The comparisons are
                // numeric because int_nowtime is a primitive int.
                if (list_starttime.get(0) != int_nowtime && number_date != 1) {

                    for (int i = 0; i < list_starttime.size(); i++) {
                        if (list_starttime.get(i) == int_nowtime) {
                            int_timeer = list_starttime.get(i - 1);
                            break;
                        }
                    }

                } else {

                    int_timeer = list_starttime.get(list_starttime.size() - (list_starttime.get(list_starttime.size() - 1) == int_nowtime ? 2 : 1));

                }

                Logger.i(TAG, "....ppppppppppppp.....开始时间.........." + int_timeer);
                String str_start_time = "" + int_timeer;
                Logger.i(TAG, "....ppppppppppppp..str_start_time......" + str_start_time.length() + "......." + str_start_time);
                // Same HHmm split for the chosen start, e.g. 630 gives "6" and "30".
                if (str_start_time.length() == 4) {
                    substring_star_hour = str_start_time.substring(0, 2);
                    substring_star_min = str_start_time.substring(2, 4);
                } else if (str_start_time.length() == 3) {
                    substring_star_hour = str_start_time.substring(0, 1);
                    substring_star_min = str_start_time.substring(1, 3);
                } else if (str_start_time.length() == 2 || str_start_time.length() == 1) {
                    substring_star_hour = "0";
                    substring_star_min = str_start_time;
                }
                Logger.i(TAG, "....ppppppppppppp....00000.........");
                int int_star_hour = Integer.parseInt(substring_star_hour);
                int int_star_min = Integer.parseInt(substring_star_min);
                Logger.i(TAG, "....ppppppppppppp....11111111......" + substring_now_hour1 + "....." + substring_now_min);
                int int_nowhour1 = Integer.parseInt(substring_now_hour1);
                int int_nowMinute = Integer.parseInt(substring_now_min);
                Logger.i(TAG, "....ppppppppppppp...22222...");
                // Minutes since midnight for the chosen start and for now.
                int int_myhour_min = int_star_hour * 60 + int_star_min;

                int int_myhour = int_nowhour1 * 60 + int_nowMinute;
                Logger.i(TAG, "............int_timeer.000000000..........." + int_timeer + "....." + int_myhour_min + "...." + int_myhour);
                // Start on the next day adds a day, e.g. 0630 tomorrow at 2300: 390 + 1440 - 1380
                // = 450. A start later than now today gives the plain difference.
                if (number_date == 1) {
                    int_end_time = int_myhour_min + 24 * 60 - int_myhour;
                    Logger.i(TAG, "........3300000000.......int_end_time=" + int_end_time);
                } else {
                    if (int_timeer > int_nowtime) {
                        int_end_time = int_myhour_min - int_myhour;
                        Logger.i(TAG, "........2200000000.......int_end_time=" + int_end_time);
                    } else {
                        int_end_time = int_myhour_min + 24 * 60 - int_myhour;
                        Logger.i(TAG, "........1100000000.......int_end_time=" + int_end_time);
                    }
                }

                // The countdown counts on the start side only for type "1".
                if (type_countdown.equals("0") || type_countdown.equals("2")) {
                    i_count = 0;
                }

                Logger.i(TAG, "........开始时间  ...............i_count=" + i_count + ".........type_countdown" + type_countdown);
                // Same rule as the stop side: the start distance, the countdown, or the smaller of
                // the two when both are non-zero. Both zero gives 0.
                if (i_count == 0 && int_end_time == 0) {
                    star_time_broadcast = 0;
                } else if (i_count == 0 && int_end_time != 0) {
                    star_time_broadcast = int_end_time;
                } else {
                    if (int_end_time > i_count && i_count != 0) {
                        star_time_broadcast = i_count;
                    } else {
                        star_time_broadcast = int_end_time;
                    }
                    if (int_end_time == 0) {
                        star_time_broadcast = i_count;
                    } else if (int_end_time > i_count) {
                        star_time_broadcast = i_count;
                        Logger.i(TAG, ".....vvvvvvvvvvvvvvv.... 最终发送.000.........." + i_count);
                    } else {
                        star_time_broadcast = int_end_time;
                        Logger.i(TAG, "..wwwwwwwwwww...最终发送...1111............" + int_end_time);
                    }
                }

            }

            Logger.i(TAG, "....时间data  显示............" + number_date + "........." + number_date_stop);
            if (number_date == 2) {
                if (type_countdown.equals("1")) {
                    star_time_broadcast = i_count;
                    star_time_broadcast = 0;
                } else if (type_countdown.equals("2")) {
                    star_time_broadcast = 0;
                    star_time_broadcast = i_count;
                }
            }

            // A value of exactly 1440, a full day, arises for example when the chosen next-day
            // time equals the current HHmm. When both sides have it, the pair is reported as 0 and
            // 0.
            if (star_time_broadcast == 24 * 60 && stop_time_broadcast == 24 * 60) {
                Logger.i(TAG, "........0000000001.......");
                star_time_broadcast = 0;
                stop_time_broadcast = 0;
            }

            // Result order is fixed: start minutes first, stop minutes second, both as strings.
            list_startAndstopTime.add("" + star_time_broadcast);
            list_startAndstopTime.add("" + stop_time_broadcast);
            Logger.i(TAG, "..........star_time_broadcast" + star_time_broadcast + ".......stop_time_broadcast=" + stop_time_broadcast);

            for (int n = 0; n < list_stoptime.size(); n++) {

                Logger.i(TAG, "......jjjjjjjjjj......." + list_stoptime.get(n));
            }

            for (int y = 0; y < list_starttime.size(); y++) {

                Logger.i(TAG, "......kkkkkkkkkk........" + list_starttime.get(y));
            }

        }

    }

    /**获取当前日期和星期*/
    private void initdate() {
        // Reads today's weekday and the current HHmm from the system clock into mWay, int_now_week
        // and now_time.
        String now_second;
        format = new SimpleDateFormat("yy-MM-dd-HH-mm");
        // Calendar numbers Sunday as 1 through Saturday as 7. The chain maps Monday to 0 and
        // Sunday to 6 for int_now_week, while mWay keeps the Calendar form for substringTimer.
        mWay = "" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if ("1".equals(mWay)) {
            int_now_week = 6;
        } else if ("2".equals(mWay)) {
            int_now_week = 0;
        } else if ("3".equals(mWay)) {
            int_now_week = 1;
        } else if ("4".equals(mWay)) {
            int_now_week = 2;
        } else if ("5".equals(mWay)) {
            int_now_week = 3;
        } else if ("6".equals(mWay)) {
            int_now_week = 4;
        } else if ("7".equals(mWay)) {
            int_now_week = 5;
        }
        Date date = new Date(System.currentTimeMillis());
        now_second = format.format(date);
        // The pattern splits into five parts, so str[3] is the hour and str[4] the minute, both
        // two digits from HH and mm. Joined, they give e.g. "0905".
        String[] str = now_second.split("-");
        if (str[3].length() == 1) {
            str[3] = "0" + str[3];
        }
        if (str[4].length() == 1) {
            str[4] = "0" + str[4];
        }
        now_time = str[3] + str[4];
    }

    /**初始化绑定数据*/
    private void initListView() {

        // Gives each call fresh lists so nothing from an earlier call is merged in. The scalar
        // flags are not reset here; gettimeUtils resets them.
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


        list_sign = new ArrayList<Integer>();
        list_end = new ArrayList<Integer>();


        list = new ArrayList<String>();
        list_time = new ArrayList<String>();


        // Raw list; each element is cast back to String[] when read.
        list_arr = new ArrayList();

        mylist_list = new ArrayList();
        mylist_list22 = new ArrayList();

        // The list returned to the caller; a new one is made per call.
        list_startAndstopTime = new ArrayList<String>();//最终数组
    }

    /**取定时器时间*/
    public List<Integer> gettimeUtils(List<Integer> list, int int_now_week, int type_mysign) {
        // Picks the day list to search: today's if it holds a value later than now, otherwise
        // tomorrow's. Returns it sorted largest first and records in number_date (type 9) or
        // number_date_stop (type 10) whether tomorrow was used. The list parameter hides the field
        // of raw timer strings.
        int int_mysign = 0;
        // The flag for this type is cleared first, so it is 0 unless the tomorrow branch below
        // sorts a real list.
        if (type_mysign == 9) {
            number_date = 0;
        } else if (type_mysign == 10) {
            number_date_stop = 0;
        }
        list_sign.clear();
        // 从当天开始依次排列一周的开始/结束时间列表
        if (int_now_week == 0) {
            // Index 0 is today's list and index 1 tomorrow's; Sunday's lists wrap to Monday's.
            // Each call appends seven more entries, and index 1 still names tomorrow because every
            // batch uses the same order for the same weekday.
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
        } else if (int_now_week == 1) {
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
        } else if (int_now_week == 2) {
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
        } else if (int_now_week == 3) {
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
        } else if (int_now_week == 4) {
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
        } else if (int_now_week == 5) {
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

        } else if (int_now_week == 6) {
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


        Logger.i(TAG, ".....Utilslist...0000........." + list.size() + ".........." + list + "......." + type_mysign);


        if (type_mysign == 9) {
            list_sign = mylist_list;
        } else if (type_mysign == 10) {
            list_sign = mylist_list22;
        }

        // Here list is the parameter holding this day's HHmm values, not the field with the raw
        // timer strings. When nothing follows the current-time marker, nothing more starts or ends
        // today. Tomorrow's list is used instead, and the flag is set to 1 so the caller adds a day.
        if (list.size() == 1 || Collections.max(list) == Integer.parseInt(now_time)) {
            Logger.i(TAG, "...循环1111111111...." + list_sign);

            // Tomorrow's list. When it holds only the marker, it is returned unsorted and the flag
            // stays 0, so the caller takes its size-one branch.
            List list_list2 = (List) list_sign.get(1);
            Logger.i(TAG, "...list_list2.获取数据 ....." + list_list2.size() + ".......list_list2=" + list_list2);
            if (list_list2.size() == 1) {
                Logger.i(TAG, "...标记2222222....");
                list_end = list_list2;
                return list_end;
            } else {
                Logger.i(TAG, "...标记333333333.........type_mysign=" + type_mysign);
                // Flag 1 tells the caller the chosen time is a day later and needs 24 hours added.
                int_mysign = 1;
                list_end = MyServiceUtils(list_list2);

            }

        } else {
            Logger.i(TAG, "...标记444444444.." + list + "......." + type_mysign);
            int_mysign = 0;
            // Today's list sorted in place, largest first, e.g. [800, 1200, 905] becomes [1200,
            // 905, 800].
            list_end = MyServiceUtils(list);
        }

        for (int k = 0; k < list_end.size(); k++) {

            Logger.i(TAG, ".......list_end......" + list_end.get(k));
        }
        Logger.i(TAG, "....hahahahhahah........" + int_mysign + "........" + type_mysign);
        if (type_mysign == 9) {
            number_date = int_mysign;
        } else if (type_mysign == 10) {
            number_date_stop = int_mysign;
        }
        return list_end;
    }


    /**按降序排序列表*/
    public List<Integer> MyServiceUtils(List<Integer> list) {

        // Sorts the given list from largest to smallest with a bubble sort over an int copy, then
        // refills the same list object and returns it, so the caller's list changes too. An empty
        // list stays empty, equal values end up side by side, and a null element would throw when
        // unboxed.
        int[] arr = new int[list.size()];

        Logger.i(TAG, "..arr[i]646515131351..list....." + list.size() + "......" + list);
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
            Logger.i(TAG, "..arr[i]646515131351......." + i + arr[i]);
        }

        // Each pass swaps neighbours in rising order, moving the smallest remaining value to the
        // end; after n - 1 passes the array is fully descending.
        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = 0; j < arr.length - i - 1; j++) {
                if (arr[j] < arr[j + 1]) {
                    int temp = arr[j];
                    arr[j] = arr[j + 1];
                    arr[j + 1] = temp;
                }
            }
        }

        // Refilling instead of building a new list keeps the object the same, which is why the
        // per-day list fields end up sorted as well.
        list.clear();
        for (int i = 0; i < arr.length; i++) {
            System.out.print(arr[i] + "\t");
            Logger.i(TAG, "............" + arr[i]);

            list.add(arr[i]);
        }

        return list;
    }
}
