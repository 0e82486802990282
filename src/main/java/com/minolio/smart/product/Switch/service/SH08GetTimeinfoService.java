package com.minolio.smart.product.Switch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.sh08.req.SH08GetTimingReqBean;
import com.minolio.smart.product.Switch.sh08.req.SH08SetCheckCountDownReqBean;
import com.minolio.smart.product.Switch.sh08.req.SH08SetCheckCountDownRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Subscription;

/**
 * Implements ReleaseRxJavaSubscriber so onDestroy can cancel the two request subscriptions through
 * unSubscribeAll.
 */
public class SH08GetTimeinfoService extends Service implements ReleaseRxJavaSubscriber {

    private static final String TAG = "SH08GetTimeinfoService";
    /**
     * Intent action of every result broadcast; receivers read the extras
     * star_time_broadcast_lineno, star_time_broadcast_line1 and stop_time_broadcast_line1, the
     * last two as decimal strings, for either line.
     */
    public static final String Action_Type_SH08 = "device_sh08_getlasttime";
    /**
     * Built while the service instance is constructed, so it is bound to the main looper on which
     * Android creates services; checkTimerData posts its work here, which moves it off the polling
     * thread.
     */
    private Handler mHandler = new Handler();


    /**
     * Hex countdown strings per line as last reported, e.g. "003C"; doCountDownData sets at most
     * one of each pair non-zero, and they keep their value when a pass gets no usable countdown
     * reply.
     */
    private String countDown1 = "0";
    private String stopCountDown1 = "0";
    private String countDown2 = "0";
    private String stopCountDown2 = "0";

    /**
     * The only actions onStartCommand acts on; any other action, or a null intent, changes
     * nothing.
     */
    public static final String Action_Start = "action.start";
    public static final String Action_Stop = "action.stop";
    public static final String Action_Pause = "action.pause";
    /**
     * Current time as a four-character HHmm string, e.g. "0930", rebuilt by each loop pass and
     * parsed to the int 930 in checkTimerData.
     */
    private String getNowTimes;
    /**
     * Static, so it outlives a service instance and is shared by the static helpers; every request
     * and every reply check reads its MAC.
     */
    private static SmartUserDevice device;

    /**
     * Raw timer strings of the last accepted timing reply, in field order timer0 to timer9 with
     * nulls skipped.
     */
    private List<String> list;
    /**
     * Start times as HHmm ints per weekday: list_integer1 to list_integer7 hold int_now_week 0 to
     * 6, filled from record slots 1 to 6 and slot 0 respectively.
     */
    private List<Integer> list_integer1;
    private List<Integer> list_integer2;
    private List<Integer> list_integer3;
    private List<Integer> list_integer4;
    private List<Integer> list_integer5;
    private List<Integer> list_integer6;
    private List<Integer> list_integer7;
    private List<Integer> list_integer8;
    private List<Integer> list_integer9;

    /**
     * End times per weekday with the same layout, list_integer11 for week index 0 up to
     * list_integer77 for 6; each record and nowTime are added to both sets, so a day's start and
     * end lists have equal size.
     */
    private List<Integer> list_integer11;
    private List<Integer> list_integer22;
    private List<Integer> list_integer33;
    private List<Integer> list_integer44;
    private List<Integer> list_integer55;
    private List<Integer> list_integer66;
    private List<Integer> list_integer77;

    /**
     * The list gettimeUtils returned last; it is one of the day lists itself, sorted in place.
     */
    private List<Integer> list_end;
    private List<Integer> list_end22;
    /**
     * Day lists rotated so index 0 is today and index d is d days later; mylist_list holds start
     * lists, mylist_list22 end lists, and gettimeUtils appends to both on every call.
     */
    private List mylist_list;
    private List mylist_list22;
    /**
     * After gettimeUtils it refers to mylist_list (sign 9) or mylist_list22 (sign 10), so clearing
     * it at the top of the next call empties that list.
     */
    private List list_sign;
    /**
     * Descending start and end lists picked for the line being checked, each holding nowTime once
     * besides the timer times.
     */
    private List<Integer> list_starttime;
    private List<Integer> list_stoptime;

    private List list_arr;
    private List list_arr2;
    private List<String> list_time;

    /**
     * Today as 0 = Monday to 6 = Sunday, set in onStartCommand and on each pass, read by
     * substringTimer and checkTimerData.
     */
    private int int_now_week;
    /**
     * Last values broadcast for start and stop; 0 means nothing to report.
     */
    private int star_time_broadcast;
    private int stop_time_broadcast;
    private String substring_star_min;


    /**
     * Hour and minute pieces of HHmm values; the start block in checkTimerData reads
     * substring_now_hour1 and substring_now_min written by the stop block before it.
     */
    private String substring_now_min;

    private String substring_end_hour;
    private String substring_star_hour;

    private String substring_endmin;
    private String substring_now_hour1;


    /**
     * Chosen next start and stop as HHmm ints, with 2400 in place of 0.
     */
    private int int_timeer;
    private int int_timer_stop;

    /**
     * Minutes from now to the chosen start and stop.
     */
    private int int_end_time;
    private int int_end_stop_timer;

    /**
     * Subscriptions of the latest timing and countdown requests; each request replaces the stored
     * list, so unSubscribeAll reaches only the most recent ones.
     */
    private List<Subscription> queryTimingSubscriptionList;
    private List<Subscription> queryCountdownSubscriptionList;

    /**
     * With this pattern, split("-") yields the day of month at index 2, the hour at 3 and the
     * minute at 4.
     */
    private SimpleDateFormat format;

    /**
     * Day of month of the current pass, compared in checkTimerData with the hex day field of a
     * record.
     */
    private int currentDay;
    private String str_day;
    private String str_day2;

    /**
     * Calendar.DAY_OF_WEEK as text, "1" = Sunday to "7" = Saturday.
     */
    private String mWay;

    /**
     * 2 when gettimeUtils found no timer today and tomorrow; each call resets it, so
     * checkTimerData sees the end-time call's value.
     */
    private int number_date = 0;
    // Days from today to the list that gettimeUtils returned last; 0 for today's own list.
    private int next_day_offset = 0;
    // Raised by each doTimerData call; a loop ends once a newer loop has been started.
    private volatile int loopGeneration = 0;
    private List<String> line1String = new ArrayList<>();
    private List<String> line2String = new ArrayList<>();

    /**
     * Read by the polling thread on every loop check; pause and stop set it, start clears it.
     */
    private boolean isStop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        list_sign = new ArrayList<>();
        list = new ArrayList<>();
        list_time = new ArrayList<>();

        list_arr = new ArrayList();
        list_arr2 = new ArrayList();
        initList();
        initListList();
        mylist_list = new ArrayList<>();
        mylist_list22 = new ArrayList<>();
        format = new SimpleDateFormat("yy-MM-dd-HH-mm");

    }

    /**
     * Sends Action_Start, which begins a new polling loop and makes any older loop end after its
     * current sleep.
     */
    public static void startService(Context context, String MAC) {
        // device is static and looked up again while null or when another MAC is given.
        if (device == null || (MAC != null && !MAC.equalsIgnoreCase(device.MAC))) {
            device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), MAC);
        }
        execService(context, Action_Start);
    }

    /**
     * Sends Action_Pause: polling ends after the running loop's current sleep while the service
     * keeps running; the MAC is used only while no device is stored.
     */
    public static void pauseService(Context context, String MAC) {
        if (device == null) {
            device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), MAC);
        }
        execService(context, Action_Pause);
    }

    /**
     * Sends Action_Stop, which ends polling and stops the service, so onDestroy drops queued
     * checks and cancels open requests.
     */
    public static void stopService(Context context, String MAC) {
        if (device == null) {
            device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), MAC);
        }
        execService(context, Action_Stop);
    }

    /**
     * All helpers go through Context.startService, so each action reaches onStartCommand of the
     * single running instance, which Android creates first if needed.
     */
    private static void execService(Context context, String action) {
        Intent intent = new Intent(context, SH08GetTimeinfoService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Binding is not supported; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it unless
     * start intents are still pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String name = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        Calendar d = Calendar.getInstance();
        int i = d.get(Calendar.DAY_OF_WEEK);
        mWay = i + "";

        // Calendar's Sunday..Saturday mapped to 0 = Monday .. 6 = Sunday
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

        // A null intent or action does nothing beyond the weekday update above.
        if (intent != null && intent.getAction() != null) {

            if (intent.getAction().equals(Action_Start)) {
                isStop = false;
                Logger.i(TAG, "Action_Start action.start");
                doTimerData();
            } else if (intent.getAction().equals(Action_Pause)) {
                // Pause still calls doTimerData: the generation bump there ends the running loop
                // at its next check, and the new loop exits at once because isStop is true.
                isStop = true;
                Logger.i(TAG, "Action_Pause action.pause");

                doTimerData();
            } else if (intent.getAction().equals(Action_Stop)) {
                isStop = true;
                Logger.i(TAG, "Action_Stop action.stop");
                // stopSelf leads to onDestroy; a polling thread still asleep exits when it wakes
                // and sees isStop.
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }


    private void initList() {
        list_integer1 = new ArrayList();
        list_integer2 = new ArrayList();
        list_integer3 = new ArrayList();
        list_integer4 = new ArrayList();
        list_integer5 = new ArrayList();
        list_integer6 = new ArrayList();
        list_integer7 = new ArrayList();
        list_integer8 = new ArrayList();
        list_integer9 = new ArrayList();

    }

    private void clearList() {
        list_integer1.clear();
        list_integer2.clear();
        list_integer3.clear();
        list_integer4.clear();
        list_integer5.clear();
        list_integer6.clear();
        list_integer7.clear();
        list_integer8.clear();
        list_integer9.clear();
    }

    private void clearListList() {
        list_integer11.clear();
        list_integer22.clear();
        list_integer33.clear();
        list_integer44.clear();
        list_integer55.clear();
        list_integer66.clear();
        list_integer77.clear();
    }

    private void initListList() {
        list_integer11 = new ArrayList();
        list_integer22 = new ArrayList();
        list_integer33 = new ArrayList();
        list_integer44 = new ArrayList();
        list_integer55 = new ArrayList();
        list_integer66 = new ArrayList();
        list_integer77 = new ArrayList();
    }

    /**
     * Starts a fresh polling thread; the generation captured here lets only the newest thread keep
     * looping.
     */
    private void doTimerData() {

        final int generation = ++loopGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass queries the countdown; its answer triggers the timing query and then
                // both lines' checks. The loop then waits 50 s and ends after the sleep during
                // which isStop became true or a newer loop was started.
                while (!isStop && generation == loopGeneration) {
                    // Reset before any reply of this pass arrives; gettimeUtils sets it again
                    // during checkTimerData.
                    number_date = 0;
                    // The lists are added and then cleared below, so mylist_list and mylist_list22
                    // start each pass empty and gettimeUtils rebuilds their rotation.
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
                    if (mylist_list != null && mylist_list.size() > 0) {
                        mylist_list.clear();
                    }

                    if (list_end != null && list_end.size() > 0) {
                        list_end.clear();
                    }

                    if (list_end22 != null && list_end22.size() > 0) {
                        list_end22.clear();
                    }

                    if (mylist_list22 != null && mylist_list22.size() > 0) {
                        mylist_list22.clear();
                    }

                    clearList();
                    clearListList();

                    if (list_starttime != null && list_starttime.size() > 0) {
                        list_starttime.clear();
                    }

                    if (list_stoptime != null && list_stoptime.size() > 0) {
                        list_stoptime.clear();
                    }

                    // The pattern already pads hour and minute, so getNowTimes has four
                    // characters, e.g. 09:05 gives "0905".
                    Date date = new Date(System.currentTimeMillis());
                    String dateStr = format.format(date);
                    String[] split = dateStr.split("-");
                    if (split[3].length() == 1) {
                        split[3] = "0" + split[3];
                    }
                    if (split[4].length() == 1) {
                        split[4] = "0" + split[4];
                    }

                    currentDay = Integer.parseInt(split[2]);
                    // Calendar's Sunday..Saturday mapped to 0 = Monday .. 6 = Sunday
                    int_now_week = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
                    getNowTimes = split[3] + split[4];
                    try {

                        // Emptied before the query so checkTimerData sees only records parsed from
                        // this pass's reply.
                        list_arr.clear();
                        list_arr2.clear();
                        // The query only starts the asynchronous chain; the thread sleeps without
                        // waiting for any reply.
                        querydeviceCountdownInfo();
                        Thread.sleep(50000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * Runs one second later on mHandler's thread and computes both values for one line. listLine
     * holds seven-slot weekday arrays from substringTimer, time is HHmm and the two counts are hex
     * strings. An empty listLine broadcasts just the countdowns; otherwise the day lists are
     * rebuilt, the next start and stop found, turned into minutes from now and merged with the
     * countdowns.
     */
    private void checkTimerData(final List listLine, final int line, final String time, final String countNum, final String stopCountNum) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (listLine.size() == 0) {
                    Logger.d(TAG, ".......listLine.size() == 0......." + list_arr.size());
                    Intent intent = new Intent();
                    intent.setAction(Action_Type_SH08);
                    intent.putExtra("star_time_broadcast_lineno", line);
                    // Countdown strings are read as hex, so "003C" is sent as "60".
                    intent.putExtra("star_time_broadcast_line1", "" + Integer.parseInt(countNum, 16));
                    intent.putExtra("stop_time_broadcast_line1", "" + Integer.parseInt(stopCountNum, 16));
                    sendBroadcast(intent);


                    Logger.d(TAG, "...checkTimerData...countNum..." + countNum + "----stopCountNum = " + stopCountNum);
                }
                // The day lists are shared by both lines, so they are emptied before this line's
                // records are loaded.
                clearList();
                clearListList();

                if (listLine.size() > 0) {
                    // The leading zero drops here, e.g. "0930" becomes 930, the same form as the
                    // timer values.
                    int nowTime = Integer.parseInt(time);
                    for (int i = 0; i < listLine.size(); i++) {
                        // Each slot is "aaaa" or its slot digit followed by start and end HHmm,
                        // e.g. "109301200" gives start 930 and end 1200; slot 0 feeds
                        // list_integer7 and slots 1 to 6 feed list_integer1 to list_integer6.
                        String[] array1 = (String[]) listLine.get(i);
                        if (!array1[0].equals("aaaa")) {
                            String str_60 = array1[0].substring(1, 5);
                            String str_end_60 = array1[0].substring(5, 9);
                            list_integer7.add(Integer.parseInt(str_60));
                            list_integer77.add(Integer.parseInt(str_end_60));
                        }
                        if (!array1[1].equals("aaaa")) {
                            String str_61 = array1[1].substring(1, 5);
                            String str_end_61 = array1[1].substring(5, 9);
                            list_integer1.add(Integer.parseInt(str_61));
                            list_integer11.add(Integer.parseInt(str_end_61));
                        }
                        if (!array1[2].equals("aaaa")) {
                            String str_62 = array1[2].substring(1, 5);
                            String str_end_62 = array1[2].substring(5, 9);
                            list_integer2.add(Integer.parseInt(str_62));
                            list_integer22.add(Integer.parseInt(str_end_62));
                        }
                        if (!array1[3].equals("aaaa")) {
                            String str_63 = array1[3].substring(1, 5);
                            String str_end_63 = array1[3].substring(5, 9);
                            list_integer3.add(Integer.parseInt(str_63));
                            list_integer33.add(Integer.parseInt(str_end_63));
                        }
                        if (!array1[4].equals("aaaa")) {
                            String str_64 = array1[4].substring(1, 5);
                            String str_end_64 = array1[4].substring(5, 9);
                            list_integer4.add(Integer.parseInt(str_64));
                            list_integer44.add(Integer.parseInt(str_end_64));
                        }
                        if (!array1[5].equals("aaaa")) {
                            String str_65 = array1[5].substring(1, 5);
                            String str_end_65 = array1[5].substring(5, 9);
                            list_integer5.add(Integer.parseInt(str_65));
                            list_integer55.add(Integer.parseInt(str_end_65));
                        }
                        if (!array1[6].equals("aaaa")) {
                            String str_66 = array1[6].substring(1, 5);
                            String str_end_66 = array1[6].substring(5, 9);
                            list_integer6.add(Integer.parseInt(str_66));
                            list_integer66.add(Integer.parseInt(str_end_66));
                        }

                    }
                    //添加当前数据
                    list_integer1.add(nowTime);
                    // nowTime goes into every day list so its position after sorting shows where
                    // now falls, and a list of size 1 means that day has no timer.
                    list_integer2.add(nowTime);
                    list_integer3.add(nowTime);
                    list_integer4.add(nowTime);
                    list_integer5.add(nowTime);
                    list_integer6.add(nowTime);
                    list_integer7.add(nowTime);

                    list_integer11.add(nowTime);
                    list_integer22.add(nowTime);
                    list_integer33.add(nowTime);
                    list_integer44.add(nowTime);
                    list_integer55.add(nowTime);
                    list_integer66.add(nowTime);
                    list_integer77.add(nowTime);

                    // Today's start list is passed with sign 9, so any look-ahead runs over start
                    // lists.
                    if (int_now_week == 0) {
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

                    // Saved at once because the end-time call of gettimeUtils below resets
                    // next_day_offset.
                    int start_day_offset = next_day_offset;
                    int countNu;
                    if (countNum != null) {
                        // A null count counts as 0, as does "0" parsed as hex.
                        countNu = Integer.parseInt(countNum, 16);
                    } else {
                        countNu = 0;
                    }

                    int stopCountNu;
                    if (stopCountNum != null) {
                        stopCountNu = Integer.parseInt(stopCountNum, 16);
                    } else {
                        stopCountNu = 0;
                    }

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

                    int stop_day_offset = next_day_offset;
                    // gettimeUtils returns list_end, which is null only if no list was ever
                    // chosen; then the stop values of the earlier check stay in place.
                    if (list_stoptime != null) {
                        // The list is sorted in descending order with nowTime inserted, so the
                        // entry just before nowTime is the next later time. Example: [1800, 1200,
                        // 1000, 800] with nowTime 1000 gives 1200. If nowTime sorts first, it is
                        // the latest of all, and the last (earliest) entry is taken instead.
                        // For a later day's list, that day's earliest entry other than nowTime is
                        // taken.
                        if (stop_day_offset == 0 && list_stoptime.get(0) != nowTime) {
                            // get(0) differs from nowTime, so the match is at i of at least 1.
                            // With duplicates the first match wins: [1800, 1000, 1000] with
                            // nowTime 1000 picks 1800, passing over a timer set exactly at now.
                            for (int i = 0; i < list_stoptime.size(); i++) {
                                if (list_stoptime.get(i) == nowTime) {
                                    int_timer_stop = list_stoptime.get(i - 1);
                                    break;
                                }
                            }
                        } else {
                            int_timer_stop = list_stoptime.get(list_stoptime.size() - 1);
                        }
                        // On a later day the smallest entry may be nowTime itself, e.g. [1800,
                        // 700, 500] with nowTime 500; the second smallest, 700, is then used.
                        if (stop_day_offset > 0 && int_timer_stop == nowTime) {
                            int_timer_stop = list_stoptime.get(list_stoptime.size() - 2);
                        }

                        // An entry of 0, i.e. 00:00, is handled as 24:00, which gives 1440 minutes
                        // below.
                        if (int_timer_stop == 0) {
                            int_timer_stop = 2400;
                        }

                        // Splits the HHmm int by its digit count: 1230 gives 12 and 30, 930 gives
                        // 9 and 30, 5 gives 0 and 5.
                        String int_timer_stop_endstop = int_timer_stop + "";
                        if (int_timer_stop_endstop.length() == 4) {
                            substring_end_hour = int_timer_stop_endstop.substring(0, 2);
                            substring_endmin = int_timer_stop_endstop.substring(2, 4);
                        } else if (int_timer_stop_endstop.length() == 3) {
                            substring_end_hour = int_timer_stop_endstop.substring(0, 1);
                            substring_endmin = int_timer_stop_endstop.substring(1, 3);
                        } else if (int_timer_stop_endstop.length() == 2 || int_timer_stop_endstop.length() == 1) {
                            substring_end_hour = "0";
                            substring_endmin = int_timer_stop_endstop;
                        }


                        // nowTime is split the same way; the start block below reuses these two
                        // fields.
                        String nowTime_stop = nowTime + "";
                        if (nowTime_stop.length() == 4) {
                            substring_now_hour1 = nowTime_stop.substring(0, 2);
                            substring_now_min = nowTime_stop.substring(2, 4);
                        } else if (nowTime_stop.length() == 3) {
                            substring_now_hour1 = nowTime_stop.substring(0, 1);
                            substring_now_min = nowTime_stop.substring(1, 3);
                        } else if (nowTime_stop.length() == 2 || nowTime_stop.length() == 1) {
                            substring_now_hour1 = "0";
                            substring_now_min = nowTime_stop;
                        }

                        int hour_end1 = Integer.parseInt(substring_now_hour1);
                        int min_end = Integer.parseInt(substring_now_min);

                        int timer_end_hour1 = Integer.parseInt(substring_end_hour);
                        int timer_end_min = Integer.parseInt(substring_endmin);
                        int all_end_min = timer_end_hour1 * 60 + timer_end_min;
                        int total_now_min = hour_end1 * 60 + min_end;

                        // A later time today gives the plain difference; otherwise the time counts
                        // as tomorrow, e.g. stop 800 at now 2200 gives 480 + 1440 - 1320 = 600
                        // minutes.
                        if (int_timer_stop > nowTime) {
                            int_end_stop_timer = all_end_min - total_now_min;
                        } else {
                            int_end_stop_timer = total_now_min - all_end_min;
                            int_end_stop_timer = all_end_min + 1440 - total_now_min;
                        }
                        // For a later day whole days are added and % 1440 maps 2400 back to 0,
                        // e.g. stop 700 two days ahead at now 2200 gives 420 + 2880 - 1320 = 1980.
                        if (stop_day_offset > 0) {
                            int_end_stop_timer = all_end_min % 1440 + stop_day_offset * 1440 - total_now_min;
                        }


                        // The second if chain decides the result: the smaller value when both are
                        // non-zero, otherwise the non-zero one, and 0 when both are 0. E.g. a
                        // countdown of 30 and a stop 600 minutes away give 30.
                        if (stopCountNu == 0 && int_end_stop_timer == 0) {
                            stop_time_broadcast = 0;
                        } else {
                            if (stopCountNu == 0) {
                                stop_time_broadcast = int_end_stop_timer;
                            } else if (int_end_stop_timer > stopCountNu) {
                                stop_time_broadcast = stopCountNu;
                            } else {
                                stop_time_broadcast = int_end_stop_timer;
                            }

                            if (int_end_stop_timer == 0) {
                                stop_time_broadcast = stopCountNu;
                            } else if (int_end_stop_timer > stopCountNu && stopCountNu != 0) {
                                stop_time_broadcast = stopCountNu;
                            } else {
                                stop_time_broadcast = int_end_stop_timer;
                            }
                        }

                    }

                    // Start selection follows the same rules as the stop block, using the offset
                    // saved in start_day_offset.
                    if (list_starttime != null) {
                        if (start_day_offset == 0 && list_starttime.get(0) != nowTime) {
                            for (int i = 0; i < list_starttime.size(); i++) {
                                if (list_starttime.get(i) == nowTime) {
                                    int_timeer = list_starttime.get(i - 1);
                                    break;
                                }
                            }
                        } else {
                            int_timeer = list_starttime.get(list_starttime.size() - 1);
                        }
                        if (start_day_offset > 0 && int_timeer == nowTime) {
                            int_timeer = list_starttime.get(list_starttime.size() - 2);
                        }

                        // As for the stop, 00:00 becomes 2400, i.e. 1440 minutes.
                        if (int_timeer == 0) {
                            int_timeer = 2400;
                        }

                        String int_timer_endstop = int_timeer + "";
                        if (int_timer_endstop.length() == 4) {
                            substring_star_hour = int_timer_endstop.substring(0, 2);
                            substring_star_min = int_timer_endstop.substring(2, 4);
                        } else if (int_timer_endstop.length() == 3) {
                            substring_star_hour = int_timer_endstop.substring(0, 1);
                            substring_star_min = int_timer_endstop.substring(1, 3);
                        } else if (int_timer_endstop.length() == 2 || int_timer_endstop.length() == 1) {
                            substring_star_hour = "0";
                            substring_star_min = int_timer_endstop;
                        }

                        int hour_end = Integer.parseInt(substring_star_hour);
                        int min_end1 = Integer.parseInt(substring_star_min);

                        // Reuses the split of nowTime made in the stop block, so that block has to
                        // run first; if list_stoptime was null these fields still hold an earlier
                        // check's values.
                        int hour_end1 = Integer.parseInt(substring_now_hour1);
                        int min_end = Integer.parseInt(substring_now_min);

                        int all_end_min = hour_end * 60 + min_end1;
                        int total_now_min = hour_end1 * 60 + min_end;
                        if (int_timeer > nowTime) {
                            int_end_time = all_end_min - total_now_min;
                        } else {
                            // A start time at or before now counts as 0 when today's day of month
                            // equals str_day read as hex; otherwise it wraps to the next day.
                            // str_day and str_day2 hold the day field of the record substringTimer
                            // parsed last for line 1 and line 2.
                            if (currentDay == Integer.parseInt(line == 1 ? str_day : str_day2, 16)) {
                                int_end_time = 0;
                            } else {
                                int_end_time = all_end_min + 1440 - total_now_min;
                            }
                        }
                        if (start_day_offset > 0) {
                            int_end_time = all_end_min % 1440 + start_day_offset * 1440 - total_now_min;
                        }

                        // Same merge rule as for the stop value: the smaller non-zero of countdown
                        // and minutes to the start.
                        if (countNu == 0 && int_end_time == 0) {
                            star_time_broadcast = 0;
                        } else if (countNu == 0 && int_end_time != 0) {
                            star_time_broadcast = int_end_time;
                        } else {
                            if (int_end_time > countNu && countNu != 0) {
                                star_time_broadcast = countNu;
                            } else {
                                star_time_broadcast = int_end_time;
                            }

                            if (int_end_time == 0) {
                                star_time_broadcast = countNu;
                            } else if (int_end_time > countNu) {
                                star_time_broadcast = countNu;
                            } else {
                                star_time_broadcast = int_end_time;
                            }
                        }
                    }

                    // When today and tomorrow hold no timer for this line, the computed minutes
                    // are dropped and the countdowns are sent as they are.
                    if (number_date == 2) {
                        star_time_broadcast = countNu;
                        stop_time_broadcast = stopCountNu;
                    }

                    // A start and stop both exactly 1440 minutes away, e.g. a record starting and
                    // ending at the current HHmm on tomorrow's list, are sent as 0 and 0.
                    if (star_time_broadcast == 1440 && stop_time_broadcast == 1440) {
                        star_time_broadcast = 0;
                        stop_time_broadcast = 0;
                    }

                    // Sent on every check, changed or not; receivers tell the lines apart by
                    // star_time_broadcast_lineno.
                    Intent intent = new Intent();
                    intent.setAction(Action_Type_SH08);
                    intent.putExtra("star_time_broadcast_lineno", line);
                    intent.putExtra("star_time_broadcast_line1", star_time_broadcast + "");
                    intent.putExtra("stop_time_broadcast_line1", stop_time_broadcast + "");
                    sendBroadcast(intent);
                }

            }
        }, 1000);


    }

    /**
     * Second request of a pass, reached from every branch of the countdown step. Its reply goes
     * through initdata; on error both lines are still checked with list_arr and list_arr2, which
     * the pass emptied before querying, so only the countdowns are broadcast.
     */
    private void querydeviceTimingInfo() {
        SH08GetTimingReqBean setDeviceNotsendTimerCodeReqbean = new SH08GetTimingReqBean();
        setDeviceNotsendTimerCodeReqbean.deviceid = device.MAC;
        setDeviceNotsendTimerCodeReqbean.modelid = device.dvtype;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setDeviceNotsendTimerCodeReqbean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = device.Password;
        operateDeviceByAccessServerReqBean.mac = device.MAC;

        Gson gson = new Gson();
        operateDeviceByAccessServerReqBean.dataJson = gson.toJson(setDeviceNotsendTimerCodeReqbean);
        //noinspection unchecked
        queryTimingSubscriptionList = new OperateDeviceHelper().operateDevice(5 * 1000, operateDeviceByAccessServerReqBean, new RxCallback<GetTimingRespBean>() {

            @Override
            public void onNext(GetTimingRespBean getTimeinfoRespBean) {
                Logger.i(TAG, getTimeinfoRespBean.toString());
                initdata(getTimeinfoRespBean);
            }

            @Override
            public void onError(Throwable e) {
                checkTimerData(list_arr, 1, getNowTimes, countDown1, stopCountDown1);
                checkTimerData(list_arr2, 2, getNowTimes, countDown2, stopCountDown2);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }
        }, GetTimingRespBean.class);
    }


    /**
     * Accepts a reply only for the stored device's MAC; on null or another MAC both lines are
     * checked without new records. Each raw timer string needs at least 28 characters, since
     * routing reads characters 26 to 28.
     */
    private void initdata(GetTimingRespBean getTimeinfoRespBean) {
        if (getTimeinfoRespBean != null && getTimeinfoRespBean.deviceid.equalsIgnoreCase(device.MAC)) {
            list.clear();
            list_time.clear();
            if (getTimeinfoRespBean.timer0 != null) {
                list.add(getTimeinfoRespBean.timer0);
            }
            if (getTimeinfoRespBean.timer1 != null) {
                list.add(getTimeinfoRespBean.timer1);
            }
            if (getTimeinfoRespBean.timer2 != null) {
                list.add(getTimeinfoRespBean.timer2);
            }
            if (getTimeinfoRespBean.timer3 != null) {
                list.add(getTimeinfoRespBean.timer3);
            }
            if (getTimeinfoRespBean.timer4 != null) {
                list.add(getTimeinfoRespBean.timer4);
            }
            if (getTimeinfoRespBean.timer5 != null) {
                list.add(getTimeinfoRespBean.timer5);
            }
            if (getTimeinfoRespBean.timer6 != null) {
                list.add(getTimeinfoRespBean.timer6);
            }
            if (getTimeinfoRespBean.timer7 != null) {
                list.add(getTimeinfoRespBean.timer7);
            }
            if (getTimeinfoRespBean.timer8 != null) {
                list.add(getTimeinfoRespBean.timer8);
            }
            if (getTimeinfoRespBean.timer9 != null) {
                list.add(getTimeinfoRespBean.timer9);
            }


            line1String.clear();
            line2String.clear();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).substring(26, 28).equals("80") && !list.get(i).substring(0, 2).equals("00")) {
                    line1String.add(list.get(i));
                } else if (list.get(i).substring(26, 28).equals("40") || !list.get(i).substring(0, 2).equals("00")) {
                    line2String.add(list.get(i));
                }
            }

            // Has to run before checkTimerData, since it fills list_arr, list_arr2, str_day and
            // str_day2.
            getSubstring(line1String, 1);
            getSubstring(line2String, 2);

            checkTimerData(list_arr, 1, getNowTimes, countDown1, stopCountDown1);
            checkTimerData(list_arr2, 2, getNowTimes, countDown2, stopCountDown2);
        } else {
            checkTimerData(list_arr, 1, getNowTimes, countDown1, stopCountDown1);
            checkTimerData(list_arr2, 2, getNowTimes, countDown2, stopCountDown2);
        }
    }

    /**
     * Parses each routed record into list_arr for listNo 1 or list_arr2 for listNo 2; an empty
     * list adds nothing.
     */
    private void getSubstring(List<String> lines, int listNo) {

        if (lines.size() < 1) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            substringTimer(lines.get(i), listNo);
        }

    }


    /**
     * Decodes one record into a seven-slot array, slot 0 = Sunday to 6 = Saturday. Characters
     * read: 0-2 must not be "00", 2-4 repeat type in decimal, 4-6 weekday mask, 10-12 day, 12-16
     * start hour and minute, 22-26 end hour and minute, all hex except the repeat type.
     */
    private void substringTimer(String timer, int listNo) {
        if (!timer.substring(0, 2).equals("00")) {
            String time = timer.substring(2, 4);
            String week = timer.substring(4, 6);
            if (listNo == 1) {
                str_day = timer.substring(10, 12);
            } else {
                str_day2 = timer.substring(10, 12);
            }
            String starthour = timer.substring(12, 14);
            String startmin = timer.substring(14, 16);
            String endhour = timer.substring(22, 24);
            String endmin = timer.substring(24, 26);

            int times = Integer.parseInt(time);
            int weeks = Integer.parseInt(week, 16);
            int starthours = Integer.parseInt(starthour, 16);
            int startmins = Integer.parseInt(startmin, 16);
            int endhours = Integer.parseInt(endhour, 16);
            int endmins = Integer.parseInt(endmin, 16);
            String binaryIntegerStr = Integer.toBinaryString(weeks);

            //星期转化成数组   times 重复的类型
            int[] week_xiangdui = {0, 0, 0, 0, 0, 0, 0};
            // Type 1 marks only today's slot, int_now_week + 1 or slot 0 on Sunday; a type outside
            // 1 to 5 marks no day, so every slot is "aaaa" and the array adds no times.
            if (times == 1) {
                if (int_now_week < 6) {
                    week_xiangdui[int_now_week + 1] = 1;
                } else {
                    week_xiangdui[0] = 1;
                }
            } else if (times == 2) {
                //星期全部
                week_xiangdui[0] = 1;
                week_xiangdui[1] = 1;
                week_xiangdui[2] = 1;
                week_xiangdui[3] = 1;
                week_xiangdui[4] = 1;
                week_xiangdui[5] = 1;
                week_xiangdui[6] = 1;
            } else if (times == 3) {
                //星期出周六周日
                week_xiangdui[1] = 1;
                week_xiangdui[2] = 1;
                week_xiangdui[3] = 1;
                week_xiangdui[4] = 1;
                week_xiangdui[5] = 1;

            } else if (times == 4) {
                //星期只有周六周日
                week_xiangdui[0] = 1;
                week_xiangdui[6] = 1;
            } else if (times == 5) {
                //自定义

                for (int i = 0; i < binaryIntegerStr.length(); i++) {
                    // The mask's binary digits are right-aligned into the slots, lowest bit in
                    // slot 6: 0x3E = 111110 sets slots 1 to 5, Monday to Friday, and 0x41 =
                    // 1000001 sets slots 0 and 6.
                    String substring1 = binaryIntegerStr.substring(i, i + 1);
                    week_xiangdui[7 - binaryIntegerStr.length() + i] = Integer.parseInt(substring1);
                }

            }

            // Hex fields become zero-padded decimal HHmm: start 0x09 and 0x1E give "0930", end
            // 0x0C and 0x00 give "1200".
            String start = starthours + "";
            String start_min = startmins + "";
            String end = endhours + "";
            String end_min = endmins + "";

            String str_start;
            String str_end;

            if (start.length() == 1) {
                str_start = "0" + start;
            } else {
                str_start = start + "";
            }
            if (start_min.length() == 1) {
                str_start = str_start + "0" + start_min;
            } else {
                str_start = str_start + start_min;
            }

            if (end.length() == 1) {
                str_end = "0" + end;
            } else {
                str_end = end + "";
            }
            if (end_min.length() == 1) {
                str_end = str_end + "0" + end_min;
            } else {
                str_end = str_end + end_min;
            }

            String[] str_timer = new String[7];

            if (week_xiangdui[0] == 1) {
                str_timer[0] = "0" + str_start + str_end;
            } else {
                str_timer[0] = "aaaa";
            }
            if (week_xiangdui[1] == 1) {
                str_timer[1] = "1" + str_start + str_end;
            } else {
                str_timer[1] = "aaaa";
            }
            if (week_xiangdui[2] == 1) {
                str_timer[2] = "2" + str_start + str_end;
            } else {
                str_timer[2] = "aaaa";
            }
            if (week_xiangdui[3] == 1) {
                str_timer[3] = "3" + str_start + str_end;
            } else {
                str_timer[3] = "aaaa";
            }
            if (week_xiangdui[4] == 1) {
                str_timer[4] = "4" + str_start + str_end;
            } else {
                str_timer[4] = "aaaa";
            }
            if (week_xiangdui[5] == 1) {
                str_timer[5] = "5" + str_start + str_end;
            } else {
                str_timer[5] = "aaaa";
            }
            if (week_xiangdui[6] == 1) {
                str_timer[6] = "6" + str_start + str_end;
            } else {
                str_timer[6] = "aaaa";
            }

            for (int m = 0; m < str_timer.length; m++) {
            }
            if (listNo == 1) {
                list_arr.add(str_timer);
            } else if (listNo == 2) {
                list_arr2.add(str_timer);
            }
        }
    }

    /**
     * Removing all handler messages drops checks still waiting out their one-second delay, then
     * the open requests are cancelled; the polling thread ends only through isStop or a newer
     * generation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (this instanceof ReleaseRxJavaSubscriber) {
            unSubscribeAll();
        }
    }

    /**
     * First request of each pass; its reply goes to processDataSecond, and on error the chain
     * moves straight to the timing query with the countdown fields unchanged.
     */
    private void querydeviceCountdownInfo() {
        SH08SetCheckCountDownReqBean setDeviceNotsendTimerCodeReqbean = new SH08SetCheckCountDownReqBean();
        setDeviceNotsendTimerCodeReqbean.deviceid = device.MAC;
        setDeviceNotsendTimerCodeReqbean.modelid = device.dvtype;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setDeviceNotsendTimerCodeReqbean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = device.Password;
        operateDeviceByAccessServerReqBean.mac = device.MAC;

        Gson gson = new Gson();
        operateDeviceByAccessServerReqBean.dataJson = gson.toJson(setDeviceNotsendTimerCodeReqbean);
        //noinspection unchecked
        queryCountdownSubscriptionList = new OperateDeviceHelper().operateDevice(5 * 1000, operateDeviceByAccessServerReqBean, new RxCallback<SH08SetCheckCountDownRespBean>() {

            @Override
            public void onNext(SH08SetCheckCountDownRespBean getTimeinfoRespBean) {
                processDataSecond(getTimeinfoRespBean);
            }

            @Override
            public void onError(Throwable e) {
                querydeviceTimingInfo();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }
        }, SH08SetCheckCountDownRespBean.class);
    }

    private void processDataSecond(SH08SetCheckCountDownRespBean getTimeinfoRespBean) {

        if (getTimeinfoRespBean == null) {
            querydeviceTimingInfo();
        } else {
            if (getTimeinfoRespBean.result.equals("0") && getTimeinfoRespBean.deviceid.equalsIgnoreCase(device.MAC) && getTimeinfoRespBean.command.equals("comm406")) {
                String timer = getTimeinfoRespBean.timer;

                List list = new ArrayList();
                // The six-character blocks only test for emptiness; the timer length is expected
                // to be a multiple of 6 and at least 12.
                for (int i = 0; i < timer.length(); i += 6) {
                    list.add(timer.substring(i, i + 6));
                }
                if (list.size() < 1) {
                    querydeviceTimingInfo();
                } else {
                    //第一路
                    String sec_start_line1 = timer.substring(2, 6);
                    String enable_start_line1 = timer.substring(0, 2);
                    doCountDownData(sec_start_line1, enable_start_line1, 1);

                    //第二路
                    String sec_start_line2 = timer.substring(8, 12);
                    String enable_start_line2 = timer.substring(6, 8);
                    doCountDownData(sec_start_line2, enable_start_line2, 2);

                    querydeviceTimingInfo();
                }
            } else {
                querydeviceTimingInfo();
            }

        }
    }

    /**
     * "00" clears both fields of the line, 1 stores the count as start countdown and clears the
     * stop one, 2 does the reverse. The code is parsed as decimal, so "01" is 1; other digit codes
     * leave the fields unchanged and a code such as "0A" throws NumberFormatException.
     */
    private void doCountDownData(String sec_start, String enable_start, int line) {
        if (enable_start != null) {
            if (enable_start.equals("00")) {
                switch (line) {
                    case 1:
                        countDown1 = "0";
                        stopCountDown1 = "0";
                        break;
                    case 2:
                        countDown2 = "0";
                        stopCountDown2 = "0";
                        break;
                }
            }

            if (Integer.parseInt(enable_start) == 1) {
                //开始倒计时
                if (!sec_start.equals("") && sec_start != null) {
                    switch (line) {
                        case 1:
                            countDown1 = sec_start;
                            stopCountDown1 = "0";
                            break;
                        case 2:
                            countDown2 = sec_start;
                            stopCountDown2 = "0";
                            break;
                    }
                }
            } else if (Integer.parseInt(enable_start) == 2) {
                //停止倒计时
                switch (line) {
                    case 1:
                        countDown1 = "0";
                        stopCountDown1 = sec_start;
                        break;
                    case 2:
                        countDown2 = "0";
                        stopCountDown2 = sec_start;
                        break;
                }
            }
        }

    }


    // Sorts the list in descending order in place
    public List<Integer> MyServiceUtils(List<Integer> args) {
        // Bubble sort on an int copy; the same list object is then refilled and returned, so
        // callers get back the very day list they passed in, and each value is also printed to
        // standard output.
        int temp = 0;
        int[] arr = new int[args.size()];
        for (int i = 0; i < args.size(); i++) {
            arr[i] = args.get(i);
        }

        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = 0; j < arr.length - i - 1; j++) {
                if (arr[j] < arr[j + 1]) {
                    temp = arr[j];
                    arr[j] = arr[j + 1];
                    arr[j + 1] = temp;
                }
            }
        }
        args.clear();
        for (int k : arr) {
            System.out.print(k + "\t");
            args.add(k);
        }
        return args;
    }

    /**
     * list_time1 is today's list including nowTime; if it holds more than nowTime it is sorted and
     * returned with next_day_offset 0. Otherwise the rotated lists for sign 9 (start) or 10 (end)
     * are scanned from tomorrow on, and the first day holding a timer is sorted and returned with
     * its distance in next_day_offset. int_now_week1 selects the rotation and must be 0 to 6.
     */
    public List<Integer> gettimeUtils(List<Integer> list_time1, int int_now_week1, int sign) {
        number_date = 0;
        next_day_offset = 0;
        // list_sign still refers to the list picked by the previous call, so this empties that
        // list before the appends below.
        list_sign.clear();
        // Index 0 is today's list and index d the list d days later, e.g. for int_now_week1 2
        // (Wednesday) index 1 is list_integer4, Thursday.
        if (int_now_week1 == 0) {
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
        } else if (int_now_week1 == 1) {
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
        } else if (int_now_week1 == 2) {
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
        } else if (int_now_week1 == 3) {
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
        } else if (int_now_week1 == 4) {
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
        } else if (int_now_week1 == 5) {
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
        } else if (int_now_week1 == 6) {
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

        // Start and end lists of a day have equal size, so the sign 9 and sign 10 scans stop on
        // the same day.
        if (sign == 9) {
            list_sign = mylist_list;
        } else if (sign == 10) {
            list_sign = mylist_list22;
        }

        // A list holding only the current time has no timers that day: look at the following days
        if (list_time1.size() == 1) {
            if (((List) list_sign.get(1)).size() == 1) {
                // Set as soon as tomorrow is empty, even when a later day holds a timer;
                // checkTimerData then sends the countdowns instead of the computed minutes.
                number_date = 2;
                if (((List) list_sign.get(2)).size() == 1) {
                    if (((List) list_sign.get(3)).size() == 1) {
                        if (((List) list_sign.get(4)).size() == 1) {
                            if (((List) list_sign.get(5)).size() == 1) {
                                // All six following days empty: list_end keeps what it referred to
                                // before this call and next_day_offset stays 0.
                                if (((List) list_sign.get(6)).size() == 1) {

                                } else {
                                    List list_list = ((List) list_sign.get(6));
                                    list_end = MyServiceUtils(list_list);
                                    next_day_offset = 6;
                                }
                            } else {
                                List list_list5 = ((List) list_sign.get(5));
                                list_end = MyServiceUtils(list_list5);
                                next_day_offset = 5;
                            }
                        } else {
                            List list_list4 = ((List) list_sign.get(4));
                            list_end = MyServiceUtils(list_list4);
                            next_day_offset = 4;
                        }
                    } else {
                        List list_list3 = ((List) list_sign.get(3));
                        list_end = MyServiceUtils(list_list3);
                        next_day_offset = 3;
                    }
                } else {
                    List list_list2 = ((List) list_sign.get(2));
                    list_end = MyServiceUtils(list_list2);
                    next_day_offset = 2;
                }
            } else {
                List list_list1 = ((List) list_sign.get(1));
                list_end = MyServiceUtils(list_list1);
                next_day_offset = 1;
            }
        } else {
            // Today has a timer, so its own list is sorted in place and returned with offset 0.
            list_end = MyServiceUtils(list_time1);
        }

        return list_end;
    }

    /**
     * 解除绑定
     */
    @Override
    public void unSubscribeAll() {
        // Cancels the subscriptions of the most recent timing and countdown requests; onDestroy
        // calls it.
        unSubscribeOne(queryTimingSubscriptionList);
        unSubscribeOne(queryCountdownSubscriptionList);
    }

    /**
     * 取消订阅
     *
     * @param subscriptionList
     */
    public void unSubscribeOne(List<Subscription> subscriptionList) {
        // Null or empty lists are skipped and subscriptions already unsubscribed are left alone,
        // so repeated calls touch only still active ones.
        if (subscriptionList != null && subscriptionList.size() > 0) {
            for (Subscription subscription : subscriptionList) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }
}
