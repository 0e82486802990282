/*
 * Computes, from a water valve's timer settings, how many minutes remain until the next scheduled
 * start and the next scheduled stop, and returns them as a two-element list of strings.
 * getStarttimeAndStoptime creates the result list, resets per-call state through initdate and
 * reads the countdown fields from CD. It then runs processdata, which decodes the timer strings
 * t0, t1 and t2 with substringTimer into seven-slot week arrays and hands them to
 * compareDataAndSend. compareDataAndSend spreads those arrays into fourteen per-weekday lists of
 * start and stop times and adds the current time to each. It picks the next event through
 * gettimeUtils and MyServiceUtils and converts it to minutes, combined with the countdown. All
 * state lives in instance fields, so calls on one instance share and overwrite it.
 */
package com.minolio.smart.product.valves.utils;

import android.content.Intent;
import android.util.Log;

import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Two weekday numberings meet here: arr_int inside substringTimer runs 0 for Sunday to 6 for
 * Saturday, while int_now_week, the arr_second slots and the list_integerN lists run from Monday
 * (0, or N = 1) to Sunday (6, or N = 7).
 */
public class SubstringTimingUtils {
    private static final String TAG = "SubstringTimingUtils";
    /**
     * Holds one String[7] per enabled timer; substringTimer appends them and compareDataAndSend
     * reads them. The list is raw-typed, so entries are cast back to String[] when read.
     */
    private List list_arr;
    /**
     * Cleared at the start of each gettimeUtils call and then pointed at mylist_list or
     * mylist_list22; once it points at one of them, the clear on the next call empties that list.
     */
    private List list_sign;
    private TimeUtils myTimeUtils;
    /**
     * Current time as hour and minute text joined by initdate, e.g. "0930"; compareDataAndSend
     * parses it to 930 and gettimeUtils uses the same value as the marker it moves.
     */
    private String now_time;
    private String mWay;
    /**
     * Today as 0 for Monday through 6 for Sunday, set by initdate; it indexes arr_second slots and
     * selects today's list_integerN pair.
     */
    private int int_now_week;
    /**
     * Sorted lists returned by gettimeUtils for today's start and stop times; list_end holds
     * whichever list was returned last.
     */
    private List<Integer> list_starttime;
    private List<Integer> list_stoptime;
    private List<Integer> list_end;
    private String substring_star_hour;
    private String substring_star_min;
    private String substring_end_hour;
    private String substring_endmin;
    private String substring_now_hour1;
    private String substring_now_min;
    /**
     * Four characters of CD parsed as a decimal countdown and compared against minute differences;
     * the initial "0" only matters before the first call.
     */
    private String count = "0";
    /**
     * Minutes until the chosen start time, computed in compareDataAndSend; substringTimer declares
     * a local with the same name that hides this field there.
     */
    private int int_end_time;
    /**
     * Minutes until the chosen stop time, computed in compareDataAndSend.
     */
    private int int_end_stop_timer;

    /**
     * Start times per weekday as HHMM integers, list_integer1 for Monday through list_integer7 for
     * Sunday, each also holding the current-time marker.
     */
    private List<Integer> list_integer1;
    private List<Integer> list_integer2;
    private List<Integer> list_integer3;
    private List<Integer> list_integer4;
    private List<Integer> list_integer5;
    private List<Integer> list_integer6;
    private List<Integer> list_integer7;

    /**
     * Stop times per weekday in the same layout, list_integer11 for Monday through list_integer77
     * for Sunday.
     */
    private  List<Integer> list_integer11;
    private  List<Integer> list_integer22;
    private  List<Integer> list_integer33;
    private  List<Integer> list_integer44;
    private  List<Integer> list_integer55;
    private  List<Integer> list_integer66;
    private  List<Integer> list_integer77;


    /**
     * Rotations of the seven start lists and seven stop lists built by gettimeUtils; each begins
     * with the day it is given, so index 1 is the following day.
     */
    private List mylist_list;
    private List mylist_list22;
    /**
     * HHMM values picked from the sorted start and stop lists as the next event.
     */
    private int int_timeer;
    private int int_timer_stop;
    /**
     * Minute results that go into the returned list; initdate does not reset them, so a branch
     * that does not assign them reports the value from an earlier call on this instance.
     */
    private int star_time_broadcast;
    private int stop_time_broadcast;
    /**
     * Character 1 of CD: "1" lets the countdown apply to the start result, "2" to the stop result,
     * and any other value leaves it out of both.
     */
    private String type_countdown="0";
    /**
     * The result, start minutes first and stop minutes second, as strings.
     */
    private List<String> list_start_stop_time;

    /**
     * CD must hold at least six characters. When sign is "1" the timers are always decoded; for
     * any other sign the third character of st decides, and "0" there returns ["0","0"] without
     * decoding any timer. Example: CD "020030" sets type_countdown to "2" and count to "0030".
     */
    public List<String> getStarttimeAndStoptime( WaterValveifo waterValveifo,String sign){
        // Created before processdata runs, because compareDataAndSend appends the two results to
        // this list.
        list_start_stop_time =new ArrayList<>();
        // Resets the per-call lists and reads today and the clock before any timer is decoded.
        initdate();
        String s24 = waterValveifo.CD;
        String substring = s24.substring(0, 2);
        count = s24.substring(2, 6);
        type_countdown = s24.substring(1, 2);
        Logger.i("SubstringTimingUtils","...000000000sign..."+sign);
        if (sign.equals("1")){//主机
            processdata(waterValveifo);
        }else {//从机
            String st = waterValveifo.st;
            Logger.i("SubstringTimingUtils", "...111111.从机...." + waterValveifo.sid + ".........st=" + st + ".........." + st.substring(2, 3));
            // st must hold at least three characters or substring throws.
            if (st.substring(2, 3).equals("0")) {
                list_start_stop_time.add("0");
                list_start_stop_time.add("0");
            } else {
                processdata(waterValveifo);
            }
        }
        return list_start_stop_time;
    }
    /**
     * Replaces every collection with a new one, so lists from an earlier call on this instance do
     * not carry over, then records today and the clock. The int results and the two day flags are
     * left as they were.
     */
    private void initdate(){
        myTimeUtils =new TimeUtils();
        list_arr =new ArrayList();
        list_sign =new ArrayList();
        list_integer1 =new ArrayList();
        list_integer2 =new ArrayList();
        list_integer3 =new ArrayList();
        list_integer4 =new ArrayList();
        list_integer5 =new ArrayList();
        list_integer6 =new ArrayList();
        list_integer7 =new ArrayList();

        list_integer11 =new ArrayList();
        list_integer22 =new ArrayList();
        list_integer33 =new ArrayList();
        list_integer44 =new ArrayList();
        list_integer55 =new ArrayList();
        list_integer66 =new ArrayList();
        list_integer77 =new ArrayList();

        mylist_list =new ArrayList();
        mylist_list22 =new ArrayList();
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers days 1 for Sunday to 7 for Saturday; the chain below remaps them so
        // Monday is 0 and Sunday is 6. mWay keeps the raw number as text for the per-day checks in
        // substringTimer.
        mWay = calendar.get(Calendar.DAY_OF_WEEK)+"";
        if ("1".equals(mWay)) {
            int_now_week =6;
        } else if ("2".equals(mWay)) {
            int_now_week =0;
        } else if ("3".equals(mWay)) {
            int_now_week =1;
        } else if ("4".equals(mWay)) {
            int_now_week =2;
        } else if ("5".equals(mWay)) {
            int_now_week =3;
        } else if ("6".equals(mWay)) {
            int_now_week =4;
        } else if ("7".equals(mWay)) {
            int_now_week =5;
        }

        String[] nowtimwUtils = myTimeUtils.getNowTime();
        //获得时钟
        String now_hour = nowtimwUtils[3];
        String now_min = nowtimwUtils[4];

        // Elements 3 and 4 of the TimeUtils array are joined as hour and minute, e.g. "09" and
        // "30" give "0930".
        now_time = now_hour+""+now_min;
    }
    /**
     * Decodes t0, t1 and t2 in that order, each enabled one adding an array to list_arr, and only
     * then runs the comparison once. All three timers therefore feed the same per-day lists, and
     * the nearest event among them wins.
     */
    private void processdata( WaterValveifo waterValveifo){
        substringTimer(waterValveifo.t0);
        substringTimer(waterValveifo.t1);
        substringTimer(waterValveifo.t2);

        compareDataAndSend();
    }
    /**
     * Decodes one timer string of at least 16 characters: index 0 is the enable flag, 1 the mode,
     * 2-3 a hex day mask, 4-5 the start day, 6-7 the start hour, 8-9 the start minute, 10-11 the
     * end day, 12-13 the end hour and 14-15 the end minute. Only a leading "1" produces output,
     * one seven-slot array appended to list_arr; any other flag adds nothing.
     */
    private void substringTimer( String st_time){
        String substring_tflag = st_time.substring(0, 1);
        if (substring_tflag.equals("1")){
            String substring1 = st_time.substring(1, 2);
            String sub_1 = st_time.substring(2, 4);
            String sub_2 = st_time.substring(4, 6);
            String sub_star_h = st_time.substring(6, 8);
            String sub_star_m = st_time.substring(8, 10);
            String sub_end_day = st_time.substring(10, 12);
            String sub_end_h = st_time.substring(12, 14);
            String sub_end_m = st_time.substring(14, 16);

            // Every field except the mask is parsed as decimal, so a non-digit character throws
            // NumberFormatException.
            int int_1 = Integer.parseInt(substring1);
            // The mask is hexadecimal, e.g. "7F" gives 127.
            int int_2 = Integer.parseInt(sub_1, 16);
            int int_star_h = Integer.parseInt(sub_star_h);
            int int_star_m = Integer.parseInt(sub_star_m);
            int int_end_h = Integer.parseInt(sub_end_h);

            int int_end_m = Integer.parseInt(sub_end_m);
            String sub_of_2 = Integer.toBinaryString(int_2);
            int int_sub2 = Integer.parseInt(sub_2);
            String str_day = int_sub2+"";
             int  int_end =Integer.parseInt(sub_end_day);
             String str_day_end = int_end+"";
            Log.i("SubstringTimingUtils","......str_day....."+str_day);
            Logger.i("SubstringTimingUtils",".........wwwwwwwwwwwww.00000000000000000......."+int_star_h+".............."+int_end_h);
            Logger.i("SubstringTimingUtils",".........wwwwwwwwwwwww........"+int_star_h+".............."+int_end_h);
            String str_star_h = int_star_h+"";
            String str_star_m = int_star_m+"";
            String str_end_h = int_end_h+"";
            String str_end_m = int_end_m+"";
            // parseInt dropped any leading zero, so single digits are padded back. str_start_time
            // and str_end_time are then always four characters, e.g. "0830", and the fixed
            // positions 1-5 and 5-9 read later rely on that.
            if (str_star_h.length()==1){
                str_star_h="0"+str_star_h;
            }
            if (str_star_m.length()==1){
                str_star_m="0"+str_star_m;
            }
            if (str_end_h.length()==1){
                str_end_h="0"+str_end_h;
            }
            if (str_end_m.length()==1){
                str_end_m ="0"+str_end_m;
            }

            Logger.i("SubstringTimingUtils","....切割的时间..int......."+int_1+"..."+int_2+"..."+str_star_h+"..."+str_star_m
            +"..."+str_end_h+"..."+str_end_m);
            String str_start_time = str_star_h+""+str_star_m;
            String str_end_time =str_end_h+""+str_end_m;
            Logger.i("SubstringTimingUtils","....最终的时间..int...."+str_start_time+"...."+str_end_time);
            // Binary digits of the mask without leading zeros, e.g. 21 gives "10101".
            String binaryString = Integer.toBinaryString(int_2);
            Logger.i("SubstringTimingUtils","二进制...."+binaryString+"........"+binaryString.length());

            int a1;
            // Day flags indexed Sunday first, 0 for Sunday to 6 for Saturday, matching mWay minus
            // one; a mode outside 1 to 5 leaves every flag 0, so every slot becomes "aaaa".
            int[] arr_int ={0,0,0,0,0,0,0};

            // Mode 1 flags only today: int_now_week + 1 turns the Monday-first index into this
            // Sunday-first one, and Sunday (6) maps to 0.
            if (int_1 ==1){
                if (int_now_week < 6) {
                    arr_int[int_now_week+1] = 1;

                }else{
                    arr_int[0] = 1;
                }
            }else if (int_1 == 2){//重复
                // Mode 2 flags all seven days.
                arr_int[0] = 1;
                arr_int[1] = 1;
                arr_int[2] = 1;
                arr_int[3] = 1;
                arr_int[4] = 1;
                arr_int[5] = 1;
                arr_int[6] = 1;
            }else if (int_1 ==3){
                // Mode 3 flags Monday through Friday.
                arr_int[1] = 1;
                arr_int[2] = 1;
                arr_int[3] = 1;
                arr_int[4] = 1;
                arr_int[5] = 1;
            }else if (int_1 ==4){
                // Mode 4 flags Sunday and Saturday.
                arr_int[0] = 1;
                arr_int[6] = 1;
            }else if (int_1 ==5){
                // Mode 5 reads the mask: it is left-padded to seven binary digits, the first digit
                // is Sunday and the last Saturday. Example: hex "15" is 21, "10101", padded to
                // "0010101", flagging Tuesday, Thursday and Saturday. A mask over 127 gives a
                // negative pad length, and substring throws.
                StringBuffer zero = new StringBuffer("");
                int a_1 = 7- binaryString.length();
                String s_1 = "0000000".substring(0, a_1);
                zero.append(s_1);
                Log.i("SubstringTimingUtils",".....11111...."+zero.toString());


                zero.append(binaryString);
                Log.i("SubstringTimingUtils",".....222222...."+zero.toString());

                String str_11 = zero.toString();

                zero.setLength(0);

                a1 = Integer.parseInt(str_11.substring(1, 2));

                arr_int[0] = a1;

                // Copies each of the seven digits into the matching day flag.
                for (int i=0;i<arr_int.length;i++) {
                    int a = Integer.parseInt(str_11.substring(i, i + 1));
                    arr_int[i] = a;
                }
            }
            // The clock is read again here; element 2 is compared with the timer's day numbers
            // further down.
            String[] nowtimwUtils = myTimeUtils.getNowTime();
            Logger.i("SubstringTimingUtils",".......nowTime.hahahah......"+nowtimwUtils[3]+"......."+nowtimwUtils[4]
                    +"........data="+nowtimwUtils[2]+"......str_day="+str_day);
            String nowday = nowtimwUtils[2];

            // Joining hour and minute gives an HHMM integer, e.g. 17:45 becomes 1745, so plain
            // integer order matches time order within one day.
            int nowtime = Integer.parseInt(nowtimwUtils[3] + nowtimwUtils[4]);

            int int_start_time = Integer.parseInt(str_start_time);
            // This local hides the field of the same name; the field is only set in
            // compareDataAndSend.
            int int_end_time = Integer.parseInt(str_end_time);
            int int_end_time_day = Integer.parseInt(str_day_end);
            Logger.i("SubstringTimingUtils","..000000.....int_stoptime..."+int_end_time);
            /**
             * 本周操作begin
             */
            String[] arr_second = new String[int_now_week*0+7*1];
            // arr_second has seven slots, 0 for Monday to 6 for Sunday. Each holds "aaaa" when
            // nothing happens that day, or nine characters: the slot digit, a four-digit start and
            // a four-digit stop, with "bbbb" in place of a side that does not apply, e.g.
            // "008301700". This block fills Monday's slot from arr_int[1].
            if (arr_int[1] == 1){//操作可行
                int h = 0 ;
                arr_second[h] = "0"+str_start_time+str_end_time;

                // Only on the current weekday is the entry trimmed against the clock. A passed
                // start becomes "bbbb", a passed start and stop empties the day, and a stop
                // earlier than the start is read as after midnight and dropped. Outside mode 1, a
                // stop still ahead of now restores the full entry: start 2200 and stop 0100 give
                // "022000100" at 00:30 but stay "02200bbbb" at 12:00.
                if ("2".equals(mWay)) {
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime) {
                            arr_second[h] = 0 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 0 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 0 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime){
                                arr_second[h] = 0 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 0 ;
                arr_second[h] = "aaaa";
            }

            // Tuesday: arr_int[2] fills slot 1, trimmed by the same rules when mWay is "3".
            if (arr_int[2] == 1){//操作可行
                int h = 1 ;
                arr_second[h] = 1+str_start_time+str_end_time;

                if ("3".equals(mWay)) {
                    Logger.i("SubstringTimingUtils","......星期32222222222......");
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime  ) {
                            arr_second[h] = 1 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 1 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 1 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime ){
                                arr_second[h] = 1 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 1 ;
                arr_second[h] = "aaaa";
            }

            // Wednesday: arr_int[3] fills slot 2, checked against the clock when mWay is "4".
            if (arr_int[3] == 1){//操作可行
                int h = 2 ;
                arr_second[h] = 2+str_start_time+str_end_time;

                if ("4".equals(mWay)) {
                    Logger.i("SubstringTimingUtils", "......星期33333......."+int_end_time+"......."+int_start_time+"......"+nowtime);
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime) {
                            arr_second[h] = 2 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 2 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 2 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime ){
                                arr_second[h] = 2 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 2 ;
                arr_second[h] = "aaaa";
            }

            // Thursday: arr_int[4] fills slot 3, checked against the clock when mWay is "5".
            if (arr_int[4] == 1){//操作可行
                int h = 3 ;
                arr_second[h] = 3+str_start_time+str_end_time;

                if ("5".equals(mWay)) {
                    Logger.i("SubstringTimingUtils","......星期4444444.....");
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime ) {
                            arr_second[h] = 3 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 3 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 3 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime){
                                arr_second[h] = 3 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 3 ;
                arr_second[h] = "aaaa";
            }

            // Friday: arr_int[5] fills slot 4, checked against the clock when mWay is "6".
            if (arr_int[5] == 1){//操作可行
                int h = 4 ;
                arr_second[h] = 4+str_start_time+str_end_time;

                if ("6".equals(mWay)) {
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime ) {
                            arr_second[h] = 4 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 4 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time) {
                                arr_second[h] = 4 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime ){
                                arr_second[h] = 4 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 4 ;
                arr_second[h] = "aaaa";
            }

            // Saturday: arr_int[6] fills slot 5, checked against the clock when mWay is "7".
            if (arr_int[6] == 1){//操作可行

                int h = 5 ;
                arr_second[h] = 5+str_start_time+str_end_time;
                if ("7".equals(mWay)) {
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime) {
                            arr_second[h] = 5 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ){
                                arr_second[h] = 5 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 5 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime ){
                                arr_second[h] = 5 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 5 ;
                arr_second[h] = "aaaa";
            }

            // Sunday is arr_int[0] but the last slot, 6, and is checked when mWay is "1": first in
            // the flag order, last in the slot order.
            if (arr_int[0] == 1){//操作可行
                int h = 6 ;
                arr_second[h] = 6+str_start_time+str_end_time;

                if ("1".equals(mWay)) {
                    if (nowtime >= int_start_time) {
                        if (int_end_time >= nowtime) {
                            arr_second[h] = 6 + "bbbb" + str_end_time;
                        } else {
                            arr_second[h] = "aaaa";
                        }
                    } else {
                        if (int_1 == 1 ) {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 6 + str_start_time + "bbbb";
                            }
                        } else {
                            if (int_end_time < int_start_time ) {
                                arr_second[h] = 6 + str_start_time + "bbbb";
                            }
                            if (int_end_time > nowtime ){
                                arr_second[h] = 6 + str_start_time + str_end_time;
                            }
                        }

                    }
                }
            }else{
                int h = 6 ;
                arr_second[h] = "aaaa";
            }
            Logger.i("SubstringTimingUtils",".mWay.."+mWay);
            for (int i=0;i<arr_second.length;i++){
                Logger.i("SubstringTimingUtils","..i..."+i+"..0000......"+arr_second[i]);
            }

            for (int h=0;h<arr_second.length;h++){
                Logger.i("SubstringTimingUtils",".......arr_second[h]..arr_second[h].0000000......."+arr_second[h]);
            }
            /**
             *不是本周的操作begin
             */

            if (int_1 ==1) {
                // Mode 1 then replaces the weekly result using day numbers: int_sub2 is the
                // timer's start day and int_end_time_day its end day, each compared with today's
                // number from the clock. Only these day numbers are compared.
                int str_day_i = Integer.parseInt(nowday);
                if (int_sub2 == str_day_i ){
                    Logger.i("SubstringTimingUtils","......同一天.......");
                    // Started today and the start has passed: everything is cleared, then the stop
                    // is kept today if still ahead, or moved to tomorrow's slot if it is earlier
                    // than the start. Example: start 2200 and stop 0100 at 23:00 leave only
                    // "bbbb0100" in tomorrow's slot, with Sunday wrapping to slot 0.
                    if (nowtime >= int_start_time) {
                        Logger.i("SubstringTimingUtils", "......kkkkkkkkkkkkkkkkkk1111111111111............");
                        arr_second[0] = "aaaa";
                        arr_second[1] = "aaaa";
                        arr_second[2] = "aaaa";
                        arr_second[3] = "aaaa";
                        arr_second[4] = "aaaa";
                        arr_second[5] = "aaaa";
                        arr_second[6] = "aaaa";

                        if (int_end_time >= nowtime) {
                            arr_second[int_now_week] = int_now_week + "bbbb" + str_end_time;
                        } else if (int_end_time < int_start_time) {
                            if (int_now_week == 6) {
                                arr_second[0] = 0 + "bbbb" + str_end_time;
                            } else {
                                arr_second[int_now_week + 1] = (int_now_week + 1) + "bbbb" + str_end_time;
                            }
                        }

                    } else {
                        Logger.i("SubstringTimingUtils", "......kkkkkkkkkkkkkkkkkk12222222222222222222222........");
                        // Start still ahead today: a stop at or before the start goes to
                        // tomorrow's slot and today keeps only the start; a later stop leaves the
                        // weekly result unchanged.
                        if (int_end_time <= int_start_time ) {
                            Logger.i("SubstringTimingUtils", "......kkkkkkkkkkkkkkkkkk3333333333333333.....");
                            arr_second[0] = "aaaa";
                            arr_second[1] = "aaaa";
                            arr_second[2] = "aaaa";
                            arr_second[3] = "aaaa";
                            arr_second[4] = "aaaa";
                            arr_second[5] = "aaaa";
                            arr_second[6] = "aaaa";

                            arr_second[int_now_week] = int_now_week +str_start_time+"bbbb";
                            if (int_now_week == 6) {
                                arr_second[0] = 0 + "bbbb" + str_end_time;
                            } else {
                                arr_second[int_now_week + 1] = (int_now_week + 1) + "bbbb" + str_end_time;
                            }
                            Logger.i("SubstringTimingUtils","......arr_second[int_now_week+1].........."+arr_second[1]
                            +"......"+arr_second[2]);
                        }
                    }


                }else if (int_sub2 < str_day_i && int_end_time_day < str_day_i){
                    // Both the start and end days are before today, so nothing remains.
                    arr_second[0] = "aaaa";
                    arr_second[1] = "aaaa";
                    arr_second[2] = "aaaa";
                    arr_second[3] = "aaaa";
                    arr_second[4] = "aaaa";
                    arr_second[5] = "aaaa";
                    arr_second[6] = "aaaa";

                }else if (int_sub2 < str_day_i && int_end_time_day == str_day_i){
                    // Started on an earlier day and ending today: only today's stop is kept, and
                    // only if it has not passed.
                    Arrays.fill(arr_second, "aaaa");
                    if (int_end_time >= nowtime) {
                        arr_second[int_now_week] = int_now_week + "bbbb" + str_end_time;
                    }
                }else{
                    // Every other combination, such as a start day after today, clears all slots
                    // and puts the entry into tomorrow's slot, however many days away the start
                    // day is. A stop not after the start keeps only the start.
                    arr_second[0] = "aaaa";
                    arr_second[1] = "aaaa";
                    arr_second[2] = "aaaa";
                    arr_second[3] = "aaaa";
                    arr_second[4] = "aaaa";
                    arr_second[5] = "aaaa";
                    arr_second[6] = "aaaa";
                    Logger.i("SubstringTimingUtils",".....不是.同一天.......");

                    if(int_start_time<int_end_time){
                        Logger.i("SubstringTimingUtils",".....不是.同一天..00000.....");
                        if (int_now_week == 6) {
                            arr_second[0] = 0 + str_start_time + str_end_time;
                        } else {
                            Logger.i("SubstringTimingUtils",".....不是.同一天..00000.11111....");
                            arr_second[int_now_week + 1] = (int_now_week + 1) + str_start_time + str_end_time;
                        }
                    }else{
                        Logger.i("SubstringTimingUtils",".....不是.同一天..111111..");
                        if (int_now_week == 6) {
                            arr_second[0] = 0 +str_start_time+ "bbbb";
                        } else {
                            arr_second[int_now_week + 1] = (int_now_week + 1) + str_start_time+ "bbbb";
                        }
                    }

                }


            }
            for (int h=0;h<arr_second.length;h++){
                Logger.i("SubstringTimingUtils",".......arr_second[h]..arr_second[h]........"+arr_second[h]);
            }


            // The array is stored even when every slot is "aaaa", so list_arr counts enabled
            // timers, not timers with upcoming events.
            list_arr.add(arr_second);

        }
    }

    /**
     * Turns the arrays in list_arr into two minute counts and appends them, start then stop, to
     * list_start_stop_time. It depends on fields created by getStarttimeAndStoptime and initdate;
     * on a fresh instance those fields are still null.
     */
    public void compareDataAndSend(){
        Logger.i("SubstringTimingUtils",
                "...............type_countdown="+type_countdown+"........."+list_arr.size());
        // No enabled timer: the result comes from the countdown alone, added as its raw four
        // characters, e.g. "0030", while the other path adds plain integers such as "30".
        if (list_arr.size() == 0) {
            if (count != null){
                Intent intent = new Intent();
                intent.setAction("mytime");

                // type_countdown "1" puts the countdown on the start side and "2" on the stop
                // side; any other value gives two zeros.
                if (type_countdown.equals("1")) {
                    intent.putExtra("star_time_broadcast", count);
                    intent.putExtra("stop_time_broadcast", "0");
                    list_start_stop_time.add(count);
                    list_start_stop_time.add("0");
                }else if ( type_countdown.equals("2")){
                    intent.putExtra("star_time_broadcast", "0");
                    intent.putExtra("stop_time_broadcast", count);
                    list_start_stop_time.add("0");
                    list_start_stop_time.add(count);
                }else{
                    intent.putExtra("star_time_broadcast", "0");
                    intent.putExtra("stop_time_broadcast", "0");
                    list_start_stop_time.add("0");
                    list_start_stop_time.add("0");
                }
            }
        }else if (list_arr.size() > 0){
            int arr_length = list_arr.size();
            // now_time was read in initdate, e.g. "0930" becomes 930; this is the marker value
            // added to every list below.
            int int_now_time = Integer.parseInt(now_time);
            Logger.i("SubstringTimingUtils","....333333333333333333333333....延时操作可行........"+arr_length+
                    "..."+int_now_time+"...."+int_now_week);
            // Each non-empty slot is split at fixed positions, 1-4 for the start and 5-8 for the
            // stop, and each value that is not "bbbb" goes into that weekday's start or stop list.
            // Example: "208301700" adds 830 to list_integer3 and 1700 to list_integer33. Equal
            // times from different timers are all kept.
            for (int n = 0;n<list_arr.size();n++){
                String[] arr_00 = (String[]) list_arr.get(n);
                Logger.i("SubstringTimingUtils","......4444444444444.........."+list_arr.size());
                for (int i=0 ;i<arr_00.length;i++){
                    Logger.i("SubstringTimingUtils","......4444444444444..000........"+arr_00[i]);
                }
                // Slot 6, Sunday, feeds list_integer7 and list_integer77; slots 0 to 5 below feed
                // the lists numbered one higher.
                if (!arr_00[6].equals("aaaa")){
                    String sub61 = arr_00[6].substring(1, 5);
                    String sub62 = arr_00[6].substring(5, 9);
                    if (!sub61.equals("bbbb")){
                        int i_1 = Integer.parseInt(sub61);
                        list_integer7.add(i_1);
                    }
                    if (!sub62.equals("bbbb")){
                        int i_2 = Integer.parseInt(sub62);
                        list_integer77.add(i_2);
                    }

                }
                if (!arr_00[0].equals("aaaa")){
                    String sub_star_h = arr_00[0].substring(1, 5);

                    String sub_star_m = arr_00[0].substring(5, 9);
                    if (!sub_star_h.equals("bbbb")){
                        int i_1 = Integer.parseInt(sub_star_h);
                        list_integer1.add(i_1);
                    }
                    if (!sub_star_m.equals("bbbb")){
                        int i_2 = Integer.parseInt(sub_star_m);
                        list_integer11.add(i_2);
                    }

                }
                if (!arr_00[1].equals("aaaa")){
                    String sub_star_1 = arr_00[1].substring(1, 5);
                    String sub_star_11 = arr_00[1].substring(5, 9);
                    if (!sub_star_1.equals("bbbb")){
                        int i_3 = Integer.parseInt(sub_star_1);
                        list_integer2.add(i_3);
                    }
                    if (!sub_star_11.equals("bbbb")){
                        int i_4 = Integer.parseInt(sub_star_11);
                        list_integer22.add(i_4);
                    }
                }
                if (!arr_00[2].equals("aaaa")){
                    String sub_star_2 = arr_00[2].substring(1, 5);
                    String sub_star_22 = arr_00[2].substring(5, 9);
                    if (!sub_star_2.equals("bbbb")){
                        int i_5 = Integer.parseInt(sub_star_2);
                        list_integer3.add(i_5);
                    }
                    Logger.i("SubstringTimingUtils","......list_integer33.....list_integer33.....0000000....");
                    if (!sub_star_22.equals("bbbb")){
                        Logger.i("SubstringTimingUtils","......list_integer33.....list_integer33.........");
                        int i_6= Integer.parseInt(sub_star_22);
                        list_integer33.add(i_6);
                    }
                }
                if (!arr_00[3].equals("aaaa")){
                    String sub_star_3 = arr_00[3].substring(1, 5);
                    String sub_star_33 = arr_00[3].substring(5, 9);
                    if (!sub_star_3.equals("bbbb")){
                        int i_7 = Integer.parseInt(sub_star_3);
                        list_integer4.add(i_7);
                    }
                    if (!sub_star_33.equals("bbbb")){
                        int i_8 = Integer.parseInt(sub_star_33);
                        list_integer44.add(i_8);
                    }
                }
                if (!arr_00[4].equals("aaaa")){
                    String sub_star_4 = arr_00[4].substring(1, 5);
                    String sub_star_44 = arr_00[4].substring(5, 9);
                    if (!sub_star_4.equals("bbbb")){
                        int i_9 = Integer.parseInt(sub_star_4);
                        list_integer5.add(i_9);
                    }
                    if (!sub_star_44.equals("bbbb")){
                        int i_10 = Integer.parseInt(sub_star_44);
                        list_integer55.add(i_10);
                    }
                }
                if (!arr_00[5].equals("aaaa")){
                    String sub_star_5 = arr_00[5].substring(1, 5);
                    String sub_star_55 = arr_00[5].substring(5, 9);
                    if (!sub_star_5.equals("bbbb")){
                        int i_11 = Integer.parseInt(sub_star_5);
                        list_integer6.add(i_11);
                    }
                    if (!sub_star_55.equals("bbbb")){
                        int i_12 = Integer.parseInt(sub_star_55);
                        list_integer66.add(i_12);
                    }
                }


            }

            // The current time goes into every list as a marker. After sorting, its position
            // separates past times from coming ones, and a list holding nothing but the marker has
            // no events that day.
            list_integer1.add(int_now_time);
            list_integer2.add(int_now_time);
            list_integer3.add(int_now_time);
            list_integer4.add(int_now_time);
            list_integer5.add(int_now_time);
            list_integer6.add(int_now_time);
            list_integer7.add(int_now_time);

            list_integer11.add(int_now_time);
            list_integer22.add(int_now_time);
            list_integer33.add(int_now_time);
            list_integer44.add(int_now_time);
            list_integer55.add(int_now_time);
            list_integer66.add(int_now_time);
            list_integer77.add(int_now_time);
/**
 * 获得开始时间begin
 */


            Logger.i("SubstringTimingUtils",".......只是标记............");
            // Only today's start list is passed, with today as the rotation start; 9 makes
            // gettimeUtils use the start rotation and set number_date.
            if (int_now_week == 0){
                Logger.i("SubstringTimingUtils","....AAAAAAA..00000000000000000000.获取开始时间.....");
                list_starttime = gettimeUtils(list_integer1, 0, 9);
            }else if (int_now_week == 1){
                Logger.i("SubstringTimingUtils","..AAAAA....1111111111111111111111111......");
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
            for (int n = 0;n<list_starttime.size();n++){
                Logger.i("SubstringTimingUtils","......list_starttime.get(n)........."+list_starttime.get(n));
            }

            // count is parsed here and again after the stop calculation, because that calculation
            // may set i_count to 0.
            int i_count = 0 ;
            if (count != null){
                i_count = Integer.parseInt(count);
            }

            // The stop lists use 10 and must come after the start call. gettimeUtils's
            // list_sign.clear() empties mylist_list here, while mylist_list22 already holds the
            // rotation from the first call, so its index 1 is tomorrow only because both calls
            // pass the same day.
            if (int_now_week == 0){
                list_stoptime = gettimeUtils(list_integer11, 0, 10);
            }else if (int_now_week == 1){
                Logger.i("SubstringTimingUtils","....MMMMM..1111111111111111111111111......");
                list_stoptime =gettimeUtils(list_integer22, 1, 10);
            }else if (int_now_week == 2){
                Logger.i("SubstringTimingUtils","..MMMM....22222222222222222222222222......"+list_integer3.size());
                list_stoptime = gettimeUtils(list_integer33, 2, 10);
            }else if (int_now_week == 3){
                list_stoptime = gettimeUtils(list_integer44,3,10);
            }else if (int_now_week == 4){
                list_stoptime = gettimeUtils(list_integer55,4,10);
            }else if (int_now_week == 5){
                list_stoptime = gettimeUtils(list_integer66,5,10);
            }else if (int_now_week == 6){
                list_stoptime = gettimeUtils(list_integer77,6,10);
            }

            for (int n = 0;n<list_stoptime.size();n++){
                Logger.i("SubstringTimingUtils","......list_stoptime.get(n)........."+list_stoptime.get(n));
            }

            /**
             * 停止时间操作
             */

            String str_int_time = int_now_time+"";
            // Splits the HHMM integer back into hour and minute by its digit count: 1745 gives 17
            // and 45, 930 gives 9 and 30, and 45 (00:45) gives 0 and 45.
            if(str_int_time.length() == 4){//正常时间
                substring_now_hour1 = str_int_time.substring(0, 2);
                substring_now_min = str_int_time.substring(2, 4);
            }else if (str_int_time.length() ==3){
                substring_now_hour1 = str_int_time.substring(0, 1);
                substring_now_min = str_int_time.substring(1,3);
            }else if (str_int_time.length() == 2) {//时间为0
                substring_now_hour1 = "0";
                substring_now_min = str_int_time;
            }else if (str_int_time.length() == 1) {//时间为00
                substring_now_hour1 = "0";
                substring_now_min = str_int_time;
            }

            // A null or empty list leaves stop_time_broadcast as it was.
            if (list_stoptime == null || list_stoptime.size() == 0){//default 空闲

            }else if (list_stoptime.size() == 1){
                // Only the marker, so neither today nor tomorrow has a stop: the result is 0, or
                // the countdown when it applies to the stop.
                stop_time_broadcast = 0;
                if (type_countdown.equals("2")) {
                    stop_time_broadcast = i_count;
                }
            }else{
                // In the descending list, the element just before the marker is the next later
                // stop. If the marker comes first, no later stop is left, so the last element, the
                // earliest time, is taken. Example: [1700, 930, 800] at 09:30 picks 1700, and
                // [1800, 1700, 800] at 18:00 picks 800. Integer and int are compared by value
                // through unboxing.
                if (list_stoptime.get(0) != int_now_time+0){
                    for (int n = 0;n<list_stoptime.size();n++){
                        if (list_stoptime.get(n) == int_now_time+0){
                            int_timer_stop = list_stoptime.get(n-1);
                            break;
                        }
                    }
                }else{
                    int_timer_stop = list_stoptime.get(list_stoptime.size()-1);
                }
                Logger.i("SubstringTimingUtils", "....777777777777777777....结束时间.............." + int_timer_stop+"........."+number_date);
                String str_int_timer = int_timer_stop + "";
                // The chosen stop is split into hour and minute by digit count, as for the current
                // time.
                if (str_int_timer.length() == 4) {//正常时间
                    substring_end_hour = str_int_timer.substring(0, 2);
                    substring_endmin = str_int_timer.substring(2, 4);
                } else if (str_int_timer.length() == 3) {
                    substring_end_hour = str_int_timer.substring(0, 1);
                    substring_endmin = str_int_timer.substring(1, 3);
                } else if (str_int_timer.length() == 2) {
                    substring_end_hour = "0";
                    substring_endmin = str_int_timer;
                } else if (str_int_timer.length() == 1) {
                    substring_end_hour = "0";
                    substring_endmin = str_int_timer;
                }

                int star_h = Integer.parseInt(substring_now_hour1);
                int star_m = Integer.parseInt(substring_now_min);


                int end_h = Integer.parseInt(substring_end_hour);
                int end_m = Integer.parseInt(substring_endmin);


                // Both times become minutes since midnight, e.g. 17:00 is 1020 and 09:30 is 570,
                // leaving 450.
                int i_stop_time_1 = end_h * 60 + end_m;
                int i_stop_now_time_1 = star_h * 60 + star_m;

                // A stop taken from tomorrow's list is a day further away: 08:00 tomorrow at 09:30
                // gives 480 + 1440 - 570 = 1350.
                if (number_date_stop == 1){
                    int_end_stop_timer = i_stop_time_1 + 24 * 60 - i_stop_now_time_1;
                }else{
                    // A stop from today's list that is earlier than now counts as tomorrow's:
                    // 08:00 at 18:00 gives 480 + 1440 - 1080 = 840. A stop equal to now gives 0.
                    if (int_timer_stop >= int_now_time) {
                        int_end_stop_timer = i_stop_time_1 - i_stop_now_time_1;
                    } else {
                        int_end_stop_timer = i_stop_time_1 + 24 * 60 - i_stop_now_time_1;
                    }
                }
                // The countdown only counts toward the stop when type_countdown is "2".
                if (type_countdown.equals("0")||type_countdown.equals("1")){
                    i_count =0 ;
                }
                // Zero means no value on that side, and two zeros give 0. Otherwise the result is
                // the smaller of the schedule and the countdown when both are non-zero, or the
                // non-zero one: 450 against 30 gives 30, and 0 against 30 gives 30.
                if (i_count == 0 && int_end_stop_timer == 0){
                    stop_time_broadcast = 0;
                }else{

                    if (i_count == 0){
                        stop_time_broadcast = int_end_stop_timer;
                    }else{
                        if (int_end_stop_timer > i_count){
                            stop_time_broadcast = i_count;
                        }else{
                            stop_time_broadcast = int_end_stop_timer;
                        }
                    }

                    // This chain overrides the assignment just made; it covers a zero schedule
                    // value with a non-zero countdown, which the first chain would leave at 0.
                    if (int_end_stop_timer == 0){
                        stop_time_broadcast = i_count;
                    }else if (int_end_stop_timer > i_count && i_count != 0){
                        stop_time_broadcast = i_count;
                    }else {
                        stop_time_broadcast = int_end_stop_timer;
                    }
                }

                Logger.i("SubstringTimingUtils", "....kkkkkkkkkkkk....stop_time_broadcast.................." + stop_time_broadcast );
            }
            // i_count is read again because the stop branch may have set it to 0.
            if (count != null){
                i_count = Integer.parseInt(count);
            }
            Logger.i("SubstringTimingUtils", "............开始时间倒计时............." + count );

            if (list_starttime == null){
                Logger.i("SubstringTimingUtils", "......LLLLLLLLLLL......." );
            }else if (list_starttime.size() == 0){//default 空闲

            }else if (list_starttime.size() == 1){
                // Only the marker, so neither today nor tomorrow has a start: the result is 0, or
                // the countdown when type_countdown is "1".
                star_time_broadcast = 0;
                Logger.i("SubstringTimingUtils", "...9654164161651654....." );
                if (type_countdown.equals("1")) {
                    Logger.i("SubstringTimingUtils", "...9654164161651654..00000..." );
                    star_time_broadcast = i_count;
                }
            }else{
                Logger.i("SubstringTimingUtils",".....mmmmmmmmmmmmmmmmm......");
                Logger.i("SubstringTimingUtils",".....list_starttime.size........"+list_starttime.size());

                // Same choice as for the stop: the element before the marker, or the last element
                // when the marker is first.
                if (list_starttime.get(0) != int_now_time+0){
                    for (int n = 0;n<list_starttime.size();n++){
                        if (list_starttime.get(n) == int_now_time+0){
                            int_timeer = list_starttime.get(n-1);
                            break;
                        }
                    }
                }else{
                    int_timeer = list_starttime.get(list_starttime.size()-1);
                }



                Logger.i("SubstringTimingUtils", "....ppppppppppppp.....开始时间.........."+int_timeer);
                String str_start_time = int_timeer+"";
                Logger.i("SubstringTimingUtils","....ppppppppppppp..str_start_time......"+str_start_time.length()+"......."+str_start_time);
                // The chosen start is split into hour and minute by digit count; 830 gives 8 and
                // 30.
                if(str_start_time.length() == 4){//正常时间
                    substring_star_hour = str_start_time.substring(0, 2);
                    substring_star_min = str_start_time.substring(2, 4);
                }else if (str_start_time.length() ==3){
                    substring_star_hour = str_start_time.substring(0, 1);
                    substring_star_min = str_start_time.substring(1,3);
                }else if (str_start_time.length() == 2) {//时间为0
                    substring_star_hour = "0";
                    substring_star_min = str_start_time;
                }else if (str_start_time.length() == 1) {//时间为00
                    substring_star_hour = "0";
                    substring_star_min = str_start_time;
                }
                Logger.i("SubstringTimingUtils","....ppppppppppppp....00000.........");
                int endH = Integer.parseInt(substring_star_hour);
                int endM = Integer.parseInt(substring_star_min);
                Logger.i("SubstringTimingUtils","....ppppppppppppp....11111111......"+substring_now_hour1+"....."+substring_now_min);
                int nowH = Integer.parseInt(substring_now_hour1);
                int nowM = Integer.parseInt(substring_now_min);
                Logger.i("SubstringTimingUtils","....ppppppppppppp...22222...");
                // Both times become minutes since midnight before the difference is taken.
                int i_start_time_1 = endH*60+endM;
                int i_start_now_time_1 = nowH*60+nowM;
                Logger.i("SubstringTimingUtils","............int_timeer.000000000..........."+int_timeer+"....."+i_start_time_1+"...."+i_start_now_time_1);
                // number_date 1 means the start came from tomorrow's list, so a full day is added.
                if (number_date == 1){
                    int_end_time = i_start_time_1+24*60-i_start_now_time_1;
                }else{
                    // Unlike the stop, a start equal to now counts as a full day ahead (1440)
                    // rather than 0.
                    if (int_timeer > int_now_time){
                        int_end_time = i_start_time_1-i_start_now_time_1;
                    }else{
                        int_end_time = i_start_time_1+24*60-i_start_now_time_1;
                    }
                }
                // The countdown only counts toward the start when type_countdown is "1".
                if (type_countdown.equals("0")||type_countdown.equals("2")){
                    i_count = 0;
                }
                Logger.i("SubstringTimingUtils","........开始时间  ...............i_count="+i_count+".........type_countdown"+type_countdown);

                // Combined as for the stop: 0 when both are 0, the schedule value when the
                // countdown is 0, and otherwise the smaller non-zero value, with the second chain
                // deciding.
                if (i_count ==0 && int_end_time == 0){
                    star_time_broadcast = 0;
                }else{
                    if (i_count == 0 && int_end_time != 0){
                        star_time_broadcast = int_end_time;
                    }else{

                        if ( int_end_time > i_count && i_count != 0){
                            star_time_broadcast = i_count;
                        }else{
                            star_time_broadcast = int_end_time;
                        }

                        if (int_end_time == 0){
                            star_time_broadcast = i_count;
                        }else if ( int_end_time > i_count){
                            star_time_broadcast = i_count;
                            Logger.i("SubstringTimingUtils",".....vvvvvvvvvvvvvvv.... 最终发送.000.........."+star_time_broadcast);
                        }else {
                            star_time_broadcast = int_end_time;
                            Logger.i("SubstringTimingUtils","..wwwwwwwwwww...最终发送...1111............"+star_time_broadcast);
                        }
                    }
                }



            }

            Logger.i("SubstringTimingUtils","....时间data  显示............"+number_date+"........."+number_date_stop);

            if (number_date == 2) {
                if (type_countdown.equals("1")) {
                    star_time_broadcast = i_count;
                    star_time_broadcast = 0;
                }else if ( type_countdown.equals("2")){
                    star_time_broadcast = 0;
                    star_time_broadcast = i_count;
                }
            }

                // Two results of exactly 1440, a full day each, are both reported as 0.
                if (star_time_broadcast == 1440&& stop_time_broadcast== 1440){

                    star_time_broadcast = 0;
                    stop_time_broadcast = 0;
                }
                // The Intent carries the same two values as strings under the action "mytime"; the
                // returned list receives them start first, then stop.
                Intent intent = new Intent();
                intent.setAction("mytime");
                intent.putExtra("star_time_broadcast", star_time_broadcast+"");
                intent.putExtra("stop_time_broadcast", stop_time_broadcast+"");
                list_start_stop_time.add(star_time_broadcast+"");
                list_start_stop_time.add(stop_time_broadcast+"");

            for ( int n =0;n<list_stoptime.size();n++){
                Logger.i("SubstringTimingUtils","......jjjjjjjjjj......."+list_stoptime.get(n));
            }
            for ( int n =0;n<list_starttime.size();n++){
                Logger.i("SubstringTimingUtils","......kkkkkkkkkk........"+list_starttime.get(n));
            }
        }

    }

    private int number_date = 0;
    private  int number_date_stop = 0 ;

    /**
     * Sorts the times of the given day in descending order. If that day only holds the
     * current time, the next day's list is used instead and the matching day flag is set to 1.
     */
    public List<Integer> gettimeUtils( List<Integer> listIntger, int l,int p ){
        // Clears the flag for the kind being computed first, so the early return below leaves it
        // at 0. A p of 9 works on the start rotation and number_date, a p of 10 on the stop
        // rotation and number_date_stop.
        if (p == 9){
            number_date = 0;
        }else if (p == 10){
            number_date_stop = 0;
        }
        // After an earlier call, list_sign is the same object as mylist_list or mylist_list22, so
        // this clear empties that rotation itself.
        list_sign.clear();
        // Stays 1 only when tomorrow's list is used.
        int next_day = 1;
        /**
         * 排序begin
         */
        if ( l == 0){
            // Each branch appends the seven lists starting at day l and wrapping from Sunday to
            // Monday; l = 2 gives Wednesday through Tuesday, so index 1 is always the day after l.
            // Both rotations are appended on every call, not replaced.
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

        }else  if ( l == 1) {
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

        }else if (l == 2){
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


        }else if (l ==3){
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

        }else if (l ==4){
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

        }else if (l ==5){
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
        }else if (l ==6){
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
        Logger.i("SubstringTimingUtils",".....Utilslist............"+listIntger.size()+".........."+list_integer3.size());

        // The rotation for the requested kind becomes list_sign.
        if (p == 9){
            list_sign = mylist_list;
        }else if (p == 10){
            list_sign = mylist_list22;
        }

        /**
         * 排序end
         */

        if (listIntger.size() == 1) {
            Logger.i("SubstringTimingUtils","...循环1111111111....");
            // Today's list holds only the marker, so index 1 of the rotation, tomorrow, is used.
            List list_list2 = (List) list_sign.get(1);
            Logger.i("SubstringTimingUtils","...list_list2.获取数据 ....."+list_list2.size());
            // Tomorrow holds only the marker too: it is returned as is and the flag stays 0, and
            // the caller treats a one-element list as no event.
            if (list_list2.size() == 1){
                list_end = list_list2;
                return list_end;
            }
            // Sorting works on tomorrow's list object itself.
            list_end = MyServiceUtils(list_list2);
            // Integer.valueOf yields an Integer, so remove takes the remove(Object) overload and
            // drops the first value equal to the marker, not an index. Moving the marker to index
            // 0 makes the caller pick the last, earliest time: at 07:00 with tomorrow's [800], the
            // list becomes [700, 800], 800 is picked and 1440 added, giving 1500 minutes.
            Integer marker = Integer.valueOf(now_time);
            list_end.remove(marker);
            list_end.add(0, marker);

        }else{

            // Today has events besides the marker: its own list is sorted in place, and the flag
            // will be 0.
            list_end = MyServiceUtils(listIntger);
            next_day = 0;
        }

        for ( int n =0;n<list_end.size();n++){
            Logger.i("SubstringTimingUtils",".......list_end......"+list_end.get(n));
        }
        Logger.i("SubstringTimingUtils","....hahahahhahah........"+next_day+"........"+p);
        if (p == 9){
            number_date = next_day;
        }else if (p == 10){
            number_date_stop = next_day;
        }

        return list_end;
    }
    /**
     * Sorts the list in descending order with a bubble sort over an int copy, then clears and
     * refills the same list. The caller's list, e.g. list_integer3, is therefore reordered too and
     * is the object returned. Example: [830, 1700, 930] becomes [1700, 930, 830]; an empty list
     * stays empty.
     */
    public List<Integer> MyServiceUtils(List<Integer>listIntger2){
        /**
         * 排序开始
         */
        int arr[] = new int[listIntger2.size()];
        for (int i=0;i<listIntger2.size();i++){
            arr[i] = listIntger2.get(i);
            Logger.i("SubstringTimingUtils","..arr[i]646515131351......."+arr[i]);
        }
        // Each pass moves the smallest remaining value to the end by swapping neighbours whose
        // left value is smaller; equal values are not swapped.
        for (int i = 0;i<arr.length-1;i++){
            for (int j= 0;j<arr.length-i-1;j++){
                if (arr[j] < arr[j+1]){ // 逆序排列修改这里
                    int swap = arr[j];
                    arr[j] = arr[j+1];
                    arr[j+1] = swap;
                }
            }
        }
        listIntger2.clear();
        for (int m=0;m<arr.length;m++){
            // Each value is also printed to standard output and logged.
            System.out.print(arr[m]+"\t");
            Logger.i("SubstringTimingUtils","............"+arr[m]);
            listIntger2.add(arr[m]);
        }

        /**
         * 排序结束
         */
        return listIntger2;
    }
}
