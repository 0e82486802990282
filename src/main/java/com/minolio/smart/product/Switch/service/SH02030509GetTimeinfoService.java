/*
 * Runs a background poll that, about every 50 seconds, asks one device through the access server
 * for its countdown and then for its stored timer lines, and broadcasts how long remains until the
 * next start and the next stop. The static start, pause and stop helpers store the device id and
 * device record in static fields and then send an action intent, and onStartCommand starts or ends
 * the polling thread. Each pass chains querydeviceCountdownInfo, processDataSecond and
 * doCountDownData into querydeviceTimingInfo, initdata and getSubstring. There substringTimer
 * turns each timer line into seven per-day slot strings in list_arr. checkTimerData then runs on
 * mHandler one second later: it spreads those slots into per-weekday start and stop lists, finds
 * the next times with gettimeUtils and MyServiceUtils, and sends the Action_Type_SH020309
 * broadcast. The lists are fields shared by the polling thread, the request callbacks and the
 * handler runnable, and each pass clears and refills them.
 */
package com.minolio.smart.product.Switch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.BaseReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.bean.req.GetTimingReqBean;
import com.minolio.smart.product.Switch.bean.req.SH020309SetCheckCountDownReqBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetCheckCountDownRespBean;
import com.minolio.smart.product.light.bean.SH05GetTimingReqBean;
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
 * Started only through the static helpers below. Because onBind returns null nothing binds to it,
 * and ReleaseRxJavaSubscriber supplies the unSubscribeAll hook that onDestroy calls.
 */
public class SH02030509GetTimeinfoService extends Service implements ReleaseRxJavaSubscriber {

    /**
     * Action of the broadcast sent by checkTimerData. Receivers read the extras
     * star_time_broadcast_line1 and stop_time_broadcast_line1, and both carry decimal strings.
     */
    public final static String Action_Type_SH020309 = "device_sh020309_getlasttime";
    public static final String Action_Pause = "action.pause";
    public static final String Action_Start = "action.start";
    public static final String Action_Stop = "action.stop";
    private static final String TAG = "SH08GetTimeinfoService";
    /**
     * Static, so the most recent start, pause or stop call decides which device every running poll
     * queries. The request builders read it directly, so it must be set before the service runs.
     */
    private static String deviceId = "";
    /**
     * Looked up from SmartUserDeviceDao for the current user. Its dvtype, Password and dvBigType
     * fill the countdown and timing requests.
     */
    private static SmartUserDevice device;
    /**
     * Created when the service is constructed, so it posts to the looper of the thread that built
     * the service. checkTimerData uses it to run the whole calculation one second after a query
     * chain ends.
     */
    private Handler mHandler = new Handler();
    /**
     * Weekday with Monday as 0 and Sunday as 6. It picks which per-day lists checkTimerData uses,
     * and which slot a one-time timer fills in substringTimer.
     */
    private int int_now_week;
    private String mWay;
    private String substring_end_hour;
    private int int_timer_stop;
    private int int_end_time;
    private int int_end_stop_timer;
    private int currentDay;
    private String substring_now_hour1;
    private String substring_now_min;
    private String str_day;
    private String substring_star_min;
    private String substring_star_hour;
    private int int_timeer;
    private String substring_endmin;
    private int star_time_broadcast;
    private int stop_time_broadcast;
    private List<String> list_time;
    /**
     * Raw timer strings from the last timing response, in the order timer0 to timer9, with null
     * entries left out.
     */
    private List<String> list;
    //集合数组的集合
    private List mylist_list;
    /**
     * mylist_list and mylist_list22 hold the seven start lists and the seven stop lists rotated by
     * gettimeUtils, so that index 0 is the requested day and index k is k days later.
     */
    private List mylist_list22;
    /**
     * After gettimeUtils runs this points at mylist_list or mylist_list22, so the clear() at the
     * start of the next gettimeUtils call empties whichever list it last aliased.
     */
    private List list_sign;
    /**
     * list_integer1 to list_integer7 hold each weekday's start times as HHMM integers, Monday to
     * Sunday (int_now_week 0 to 6), plus the current time that checkTimerData appends.
     * list_integer8 and list_integer9 are only created and cleared.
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
     * list_integer11 to list_integer77 are the stop-time partners of list_integer1 to
     * list_integer7, filled the same way and also padded with the current time.
     */
    private List<Integer> list_integer11;
    private List<Integer> list_integer22;
    private List<Integer> list_integer33;
    private List<Integer> list_integer44;
    private List<Integer> list_integer55;
    private List<Integer> list_integer66;
    private List<Integer> list_integer77;

    /**
     * Result of the last gettimeUtils call. It is one of the per-day lists itself, sorted in
     * place, not a copy.
     */
    private List<Integer> list_end;
    private List<Integer> list_end22;

    /**
     * Holds one String[7] per enabled timer line, built by substringTimer. Index 0 is Sunday and 1
     * to 6 are Monday to Saturday, and each entry is either a nine-character slot string or "aaaa"
     * when the line does not run that day.
     */
    private List list_arr;

    /**
     * Current time as a four-character HHMM string, for example "0930", set on each poll pass and
     * passed to checkTimerData.
     */
    private String getNowTimes;
    /**
     * The pattern yy-MM-dd-HH-mm lets doTimerData split on '-' and take index 2 as the day of the
     * month, 3 as the hour and 4 as the minute.
     */
    private SimpleDateFormat format;
    /**
     * Today's start list, and below it the stop list, after gettimeUtils, sorted in descending
     * order. When today has no times it is the list of the first later day that has some.
     */
    private List<Integer> list_starttime;
    private List<Integer> list_stoptime;
    //开始倒计时
    private String startCountDown = "0";
    //停止倒计时
    private String stopCountDown = "0";
    /**
     * Each query replaces its field, so only the subscriptions of the latest countdown and timing
     * queries are kept for unSubscribeAll.
     */
    private List<Subscription> queryTimingSubscriptionList;
    private List<Subscription> queryCountdownSubscriptionList;
    /**
     * gettimeUtils sets it to 2 when the given day and the day after both have no times of their
     * own. checkTimerData reads the value left by the stop-time call.
     */
    private int number_date = 0;//判断是否第一条定时的的标志

    /**
     * Copy of list handed to getSubstring. It is cleared and refilled on each timing response.
     */
    private List<String> lineString = new ArrayList<>();

    public SH02030509GetTimeinfoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is only ever started, never bound.
        return null;
    }


    /**
     * Creates the shared lists and the date format once. Every later pass clears and reuses them
     * instead of allocating new ones.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        list_sign = new ArrayList();
        list = new ArrayList<>();
        list_time = new ArrayList<>();
        list_arr = new ArrayList();
        initList();
        initListList();
        mylist_list = new ArrayList();
        mylist_list22 = new ArrayList();
        format = new SimpleDateFormat("yy-MM-dd-HH-mm");
    }

    /**
     * Set by Pause and Stop. The polling loop checks it only before each pass, so a running thread
     * ends after its current 50-second sleep.
     */
    private boolean isStop = false;
    /**
     * Incremented by doTimerData. A thread keeps looping only while the generation it captured is
     * still the latest, so a newer doTimerData call retires older threads.
     */
    private volatile int pollGeneration = 0;
    /**
     * Day field of each timer line as a hex string. It stays index-aligned with list_arr because
     * substringTimer appends to both together.
     */
    private List<String> list_day = new ArrayList<>();
    /**
     * Number of days ahead of the requested day at which gettimeUtils found times. It is 0 when
     * that day has times of its own, or when no day in the week has any.
     */
    private int list_end_days;

    /**
     * Stores the device id and record in the static fields before sending Action_Start, so the
     * poll that begins targets this device.
     */
    public static void startService(Context context, String deviceId) {
        SH02030509GetTimeinfoService.deviceId = deviceId;
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
        execService(context, Action_Start);
    }

    /**
     * Sends Action_Pause, which sets isStop so that no polling thread runs another pass.
     */
    public static void pauseService(Context context, String deviceId) {
        SH02030509GetTimeinfoService.deviceId = deviceId;
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
        execService(context, Action_Pause);
    }

    /**
     * Sends Action_Stop, which sets isStop and calls stopSelf. onDestroy then drops pending
     * handler work and open subscriptions.
     */
    public static void stopService(Context context, String deviceId) {
        SH02030509GetTimeinfoService.deviceId = deviceId;
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
        execService(context, Action_Stop);
    }

    /**
     * Every action goes through startService, so the service is created on first use and
     * onStartCommand dispatches by the intent action.
     */
    private static void execService(Context context, String action) {
        Intent intent = new Intent(context, SH02030509GetTimeinfoService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimeZone tz1 = TimeZone.getDefault();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is mapped to int_now_week with
        // Monday as 0 and Sunday as 6. The polling thread also refreshes int_now_week on each
        // pass.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        mWay = day + "";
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
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Action_Start)) {
                // Each Start spawns a new polling thread, and an older one ends after its current sleep.
                isStop = false;
                Logger.i(TAG, "Action_Start action.start");
                doTimerData();
            } else if (intent.getAction().equals(Action_Pause)) {
                // Pause still calls doTimerData. The new thread sees isStop and ends at once, and
                // the generation bump also stops an older thread after its sleep.
                isStop = true;
                Logger.i(TAG, "Action_Pause action.pause");
                doTimerData();
            } else if (intent.getAction().equals(Action_Stop)) {
                // isStop is set before stopSelf so that a polling thread still sleeping does not
                // start another pass when it wakes.
                isStop = true;
                Logger.i(TAG, "Action_Stop action.stop");
                this.stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * initList and initListList must run before any clear or fill call on these lists, and
     * onCreate makes sure they do.
     */
    private void initList() {
        list_integer1 = new ArrayList<>();
        list_integer2 = new ArrayList<>();
        list_integer3 = new ArrayList<>();
        list_integer4 = new ArrayList<>();
        list_integer5 = new ArrayList<>();
        list_integer6 = new ArrayList<>();
        list_integer7 = new ArrayList<>();
        list_integer8 = new ArrayList<>();
        list_integer9 = new ArrayList<>();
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
        list_integer11 = new ArrayList<>();
        list_integer22 = new ArrayList<>();
        list_integer33 = new ArrayList<>();
        list_integer44 = new ArrayList<>();
        list_integer55 = new ArrayList<>();
        list_integer66 = new ArrayList<>();
        list_integer77 = new ArrayList<>();
    }

    /**
     * Starts one polling thread per call. Each pass resets the shared lists, takes a snapshot of
     * the current date and time, starts the query chain with querydeviceCountdownInfo and sleeps
     * for 50 seconds. The replies and checkTimerData arrive later, while the pass sleeps, and they
     * work on the state this pass set up.
     */
    private void doTimerData() {
        // Captured before the thread starts, so the loop condition can tell whether a later call
        // has replaced this thread.
        final int generation = ++pollGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop && generation == pollGeneration) {
                    number_date = 0;
                    // The lists added to mylist_list and mylist_list22 here are removed again by
                    // the clears just below, so both start each pass empty for gettimeUtils to
                    // fill.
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
                    // list_starttime and list_stoptime point at per-day lists from the last pass,
                    // so clearing them empties those same lists.
                    if (list_starttime != null && list_starttime.size() > 0) {
                        list_starttime.clear();
                    }
                    if (list_stoptime != null && list_stoptime.size() > 0) {
                        list_stoptime.clear();
                    }
                    //保存当前的时间
                    Date date = new Date(System.currentTimeMillis());
                    // At 9:05 on the 15th, split[2] is "15", split[3] is "09" and split[4] is
                    // "05".
                    String format1 = format.format(date);
                    String[] split = format1.split("-");
                    if (split[3].length() == 1) {
                        split[3] = "0" + split[3];
                    }
                    if (split[4].length() == 1) {
                        split[4] = "0" + split[4];
                    }
                    //当前天数
                    currentDay = Integer.parseInt(split[2]);
                    // Same Monday-0 mapping as in onStartCommand, done by arithmetic. Monday (2)
                    // gives (2+5)%7 = 0 and Sunday (1) gives 6.
                    int_now_week = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
                    // For example "09" + "05" gives "0905", which checkTimerData parses to 905.
                    getNowTimes = split[3] + split[4];
                    try {
                        // list_arr and list_day are emptied before the new queries, so
                        // substringTimer rebuilds them from this pass's response only.
                        list_arr.clear();
                        list_day.clear();
                        // Returns once the request is sent. The reply drives the rest of the chain
                        // through callbacks, and the 50-second sleep sets the pace of the next
                        // pass.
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
     * 判断是否有定时
     */

    private void checkTimerData(final List listLine, final String time, final String countNum, final String countStopNum) {
        // Posts the whole calculation to mHandler with a one-second delay, so it runs on the
        // handler's thread instead of inside the request callback. listLine is list_arr, time is
        // the HHMM string of the pass, and countNum and countStopNum are the device's start and
        // stop countdowns as strings.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果还没定时，直接推送倒计时
                if (listLine.size() == 0) {
                    // With no timer lines, nothing below runs except the clearing, so this
                    // broadcast of the raw countdowns is the only one sent for the pass.
                    Logger.d(TAG, ".......listLine.size() == 0......." + list_arr.size());
                    Intent intent = new Intent();
                    intent.setAction(Action_Type_SH020309);
                    intent.putExtra("star_time_broadcast_line1", countNum);
                    intent.putExtra("stop_time_broadcast_line1", countStopNum);
                    sendBroadcast(intent);
                    Logger.d(TAG, "...checkTimerData...countNum..." + countNum + " + countStopNum" + countStopNum);
                }
                //计算出填满小时的数组
                clearList();
                // Both sets of per-day lists are emptied before they are refilled, so only this
                // pass's timer lines are counted.
                clearListList();
                if (listLine.size() > 0) {
                    //获取系统的时间
                    int time1 = Integer.parseInt(time);
                    //开始时间
                    for (int j = 0; j < listLine.size(); j++) {
                        // A slot string is a day digit, then the HHMM start, then the HHMM stop.
                        // For example "110301800" gives start 1030 from substring(1,5) and stop
                        // 1800 from substring(5,9), while "aaaa" marks a day the line does not
                        // cover.
                        String[] strings = (String[]) listLine.get(j);
                        // Slot 0 is Sunday, so it feeds list_integer7 and list_integer77
                        // (int_now_week 6). Slots 1 to 6 feed list_integer1 to list_integer6 and
                        // their stop partners.
                        if (!strings[0].equals("aaaa")) {
                            String substring = strings[0].substring(1, 5);
                            String substring1 = strings[0].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer7.add(int_timestar);
                            list_integer77.add(int_timestop);
                        }
                        if (!strings[1].equals("aaaa")) {
                            String substring = strings[1].substring(1, 5);
                            String substring1 = strings[1].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer1.add(int_timestar);
                            list_integer11.add(int_timestop);
                        }
                        if (!strings[2].equals("aaaa")) {
                            String substring = strings[2].substring(1, 5);
                            String substring1 = strings[2].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer2.add(int_timestar);
                            list_integer22.add(int_timestop);
                        }
                        if (!strings[3].equals("aaaa")) {
                            String substring = strings[3].substring(1, 5);
                            String substring1 = strings[3].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer3.add(int_timestar);
                            list_integer33.add(int_timestop);
                        }
                        if (!strings[4].equals("aaaa")) {
                            String substring = strings[4].substring(1, 5);
                            String substring1 = strings[4].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer4.add(int_timestar);
                            list_integer44.add(int_timestop);
                        }
                        if (!strings[5].equals("aaaa")) {
                            String substring = strings[5].substring(1, 5);
                            String substring1 = strings[5].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer5.add(int_timestar);
                            list_integer55.add(int_timestop);
                        }
                        if (!strings[6].equals("aaaa")) {
                            String substring = strings[6].substring(1, 5);
                            String substring1 = strings[6].substring(5, 9);
                            int int_timestar = Integer.parseInt(substring);
                            int int_timestop = Integer.parseInt(substring1);
                            list_integer6.add(int_timestar);
                            list_integer66.add(int_timestop);
                        }

                    }
                    //添加当前的系统的时间
                    list_integer1.add(time1);
                    // Every per-day list gets the current time as an extra entry. A list of size 1
                    // therefore means that day has no timer, which gettimeUtils tests, and once
                    // the list is sorted the position of time1 shows where now falls among the
                    // day's times.
                    list_integer2.add(time1);
                    list_integer3.add(time1);
                    list_integer4.add(time1);
                    list_integer5.add(time1);
                    list_integer6.add(time1);
                    list_integer7.add(time1);
                    list_integer11.add(time1);
                    list_integer22.add(time1);
                    list_integer33.add(time1);
                    list_integer44.add(time1);
                    list_integer55.add(time1);
                    list_integer66.add(time1);
                    list_integer77.add(time1);
                    //获取开始定时时间的集合数组
                    if (int_now_week == 0) {
                        // int_now_week picks today's start list. The 9 tells gettimeUtils to
                        // search the start lists when today is empty.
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
                    // Copied at once because the stop-time call to gettimeUtils below resets
                    // list_end_days.
                    int star_days = list_end_days;

                    int star_count = 0;
                    int stop_count = 0;
                    // countNum must be numeric or this parse throws, while a non-numeric
                    // countStopNum leaves stop_count at 0.
                    if (countNum != null) {
                        star_count = Integer.parseInt(countNum);
                    }
                    if (countStopNum != null) {
                        try {
                            stop_count = Integer.parseInt(countStopNum);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    //获取结束定时时间的集合数组
                    if (int_now_week == 0) {
                        // The 10 selects the stop lists in gettimeUtils. This call also sets the
                        // number_date that is checked after the start block.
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
                    // A stop_days above 0 means today has no stop times and the next stop falls
                    // that many days ahead.
                    int stop_days = list_end_days;

                    //判断停止时间的集合数组不为空
                    if (list_stoptime != null) {
                        //集合数组是否与当前时间的符合
                        if (stop_days > 0) {
                            // The later day's list still holds time1, which was appended to every
                            // day. Removing it leaves that day's real stops, and the last element
                            // of the descending list is the earliest: [1800, 930, 700] becomes
                            // [1800, 700] and gives 700.
                            list_stoptime.remove(Integer.valueOf(time1));
                            int_timer_stop = list_stoptime.get(list_stoptime.size() - 1);
                        } else if (list_stoptime.get(0) != time1) {
                            for (int k = 0; k < list_stoptime.size(); k++) {
                                if (list_stoptime.get(k) == time1) {
                                    int_timer_stop = list_stoptime.get(k - 1);
                                    break;
                                }
                            }
                        } else {
                            //获取停止时间的最后一个最大值
                            int_timer_stop = list_stoptime.get(list_stoptime.size() - 1);
                        }
                        //如果等于0，就非得把他改为24：00
                        if (int_timer_stop == 0 && stop_days == 0) {
                            // A 0000 stop on today's list counts as the end of the day. For
                            // example stop 0 with now 930 becomes 2400, which later gives 1440 -
                            // 570 = 870 minutes.
                            int_timer_stop = 2400;
                        }
                        //截取点的开头的字符串
                        String str_timer_stop = "" + int_timer_stop;
                        // HHMM integers lose their leading zeros, so the digit count picks the
                        // split: 1830 gives 18 and 30, 930 gives 9 and 30, and 45 gives 0 and 45.
                        if (str_timer_stop.length() == 4) {
                            substring_end_hour = str_timer_stop.substring(0, 2);
                            substring_endmin = str_timer_stop.substring(2, 4);
                        } else if (str_timer_stop.length() == 3) {
                            substring_end_hour = str_timer_stop.substring(0, 1);
                            substring_endmin = str_timer_stop.substring(1, 3);
                        } else if (str_timer_stop.length() == 2 || str_timer_stop.length() == 1) {
                            substring_end_hour = "0";
                            substring_endmin = str_timer_stop;
                        }
                        //截取当前时间的字符串
                        String str_time1 = time1 + "";
                        // time1 is split the same way, and substring_now_hour1 and
                        // substring_now_min are used again by the start-time block below.
                        if (str_time1.length() == 4) {
                            substring_now_hour1 = str_time1.substring(0, 2);
                            substring_now_min = str_time1.substring(2, 4);
                        } else if (str_time1.length() == 3) {
                            substring_now_hour1 = str_time1.substring(0, 1);
                            substring_now_min = str_time1.substring(1, 3);
                        } else if (str_time1.length() == 2 || str_time1.length() == 1) {
                            substring_now_hour1 = "0";
                            substring_now_min = str_time1;
                        }
                        //当前时间转换环为分钟
                        int first_hours1 = Integer.parseInt(substring_now_hour1);
                        int mTime1 = Integer.parseInt(substring_now_min);
                        //停止时间也转换成为分钟
                        int mlast_timermin = Integer.parseInt(substring_end_hour) * 60 + Integer.parseInt(substring_endmin);
                        int time1_min = first_hours1 * 60 + mTime1;
                        // Minutes to the next stop. Two days ahead at 0700 from 0930 gives 2*1440
                        // + 420 - 570 = 2730. Later today, 1800 from 0930 gives 1080 - 570 = 510.
                        // Otherwise the time wraps to tomorrow, so 0800 from 0930 gives 480 + 1440
                        // - 570 = 1350.
                        if (stop_days > 0) {
                            int_end_stop_timer = stop_days * 1440 + mlast_timermin - time1_min;
                        } else if (int_timer_stop > time1) {
                            int_end_stop_timer = mlast_timermin - time1_min;
                        } else {
                            int_end_stop_timer = time1_min - mlast_timermin;
                            int_end_stop_timer = (mlast_timermin + 1440) - time1_min;
                        }
                        //如果两个都是0就广播0
                        if (stop_count == 0 && int_end_stop_timer == 0) {
                            stop_time_broadcast = 0;
                        } else {
                            if (stop_count == 0) {
                                stop_time_broadcast = int_end_stop_timer;
                            } else if (int_end_stop_timer > stop_count) {
                                stop_time_broadcast = stop_count;
                            } else {
                                stop_time_broadcast = int_end_stop_timer;
                            }
                            if (int_end_stop_timer == 0) {
                                stop_time_broadcast = stop_count;
                            } else {
                                if (int_end_stop_timer > stop_count && stop_count != 0) {
                                    stop_time_broadcast = stop_count;
                                } else {
                                    stop_time_broadcast = int_end_stop_timer;
                                }
                            }
                        }
                    }
                    //开始时间
                    if (list_starttime != null) {
                        //集合数组是否与当前时间的符合
                        if (star_days > 0) {
                            // Same selection as for the stop times, on the sorted start list. A
                            // later day gives its earliest start; today gives the smallest start
                            // after now, or today's earliest start counted for tomorrow if there
                            // is none.
                            list_starttime.remove(Integer.valueOf(time1));
                            int_timeer = list_starttime.get(list_starttime.size() - 1);
                        } else if (list_starttime.get(0) != time1) {
                            for (int k = 0; k < list_starttime.size(); k++) {
                                if (list_starttime.get(k) == time1) {
                                    int_timeer = list_starttime.get(k - 1);
                                    break;
                                }
                            }
                        } else {
                            int_timeer = list_starttime.get(list_starttime.size() - 1);
                        }

                        // As with stops, a 0000 start on today's list becomes 2400.
                        if (int_timeer == 0 && star_days == 0) {
                            int_timeer = 2400;
                        }

                        // Split by digit count as for int_timer_stop. The current-time parts are
                        // read as the stop block above set them.
                        String str_timer = "" + int_timeer;
                        if (str_timer.length() == 4) {
                            substring_star_hour = str_timer.substring(0, 2);
                            substring_star_min = str_timer.substring(2, 4);
                        } else if (str_timer.length() == 3) {
                            substring_star_hour = str_timer.substring(0, 1);
                            substring_star_min = str_timer.substring(1, 3);
                        } else if (str_timer.length() == 2 || str_timer.length() == 1) {
                            substring_star_hour = "0";
                            substring_star_min = str_timer;
                        }
                        int int_hour1 = Integer.parseInt(substring_star_hour);
                        int int_min1 = Integer.parseInt(substring_star_min);
                        int int_firsthour = Integer.parseInt(substring_now_hour1);
                        int int_firstmin = Integer.parseInt(substring_now_min);
                        int int_timer = int_hour1 * 60 + int_min1;
                        int int_time = int_firsthour * 60 + int_firstmin;
                        // Minutes to the next start, worked out as in the stop case. For example a
                        // 1030 start from 0930 gives 630 - 570 = 60.
                        if (star_days > 0) {
                            int_end_time = star_days * 1440 + int_timer - int_time;
                        } else if (int_timeer > time1) {
                            int_end_time = int_timer - int_time;
                        } else {

                            // A start time at or before now gives 0 when the current day of month
                            // equals the day of the timer line holding this start, read in hex,
                            // e.g. "0F" matches the 15th. Otherwise the start counts on the next
                            // day.
                            String timer_day = str_day;
                            // The loop keeps the last line whose today slot starts at int_timeer.
                            // With no match, str_day, the day field of the most recently parsed
                            // line, is used.
                            for (int j = 0; j < listLine.size(); j++) {
                                // (int_now_week + 1) % 7 turns the Monday-0 weekday into the
                                // Sunday-0 slot index, so Sunday 6 gives slot 0 and Monday 0 gives
                                // slot 1.
                                String today = ((String[]) listLine.get(j))[(int_now_week + 1) % 7];
                                if (!today.equals("aaaa") && Integer.parseInt(today.substring(1, 5)) == int_timeer) {
                                    timer_day = list_day.get(j);
                                }
                            }
                            if (currentDay == Integer.parseInt(timer_day, 16)) {
                                int_end_time = 0;
                            } else {
                                int_end_time = (int_timer + 1440) - int_time;
                            }
                        }

                        // Same rule as for stops: the smaller of star_count and the minutes when
                        // both are non-zero, the non-zero one otherwise, and 0 when both are zero.
                        if (star_count == 0 && int_end_time == 0) {
                            star_time_broadcast = 0;
                        } else {
                            if (star_count == 0 && int_end_time != 0) {
                                star_time_broadcast = int_end_time;
                            } else {
                                if (int_end_time > star_count && star_count != 0) {
                                    star_time_broadcast = star_count;
                                } else {
                                    star_time_broadcast = int_end_time;
                                }

                                if (int_end_time == 0) {
                                    star_time_broadcast = star_count;
                                } else {
                                    if (int_end_time > star_count) {
                                        star_time_broadcast = star_count;
                                    } else {
                                        star_time_broadcast = int_end_time;
                                    }
                                }
                            }

                        }

                    }
                    // number_date comes from the stop-time gettimeUtils call. A value of 2 means
                    // neither today nor tomorrow has a stop time, and then the start value
                    // reported is the device countdown alone.
                    if (number_date == 2) {
                        star_time_broadcast = star_count;
                        star_time_broadcast = star_count;

                    }

                    // 1440 minutes is one full day. When start and stop both come out at exactly
                    // that, both are sent as 0.
                    if (star_time_broadcast == 1440 && stop_time_broadcast == 1440) {
                        star_time_broadcast = 0;
                        stop_time_broadcast = 0;
                    }

                    // The result is sent as decimal strings under the same extra names as the
                    // no-timer broadcast above, so a receiver handles both the same way.
                    Intent intent = new Intent();
                    intent.setAction(Action_Type_SH020309);
                    intent.putExtra("star_time_broadcast_line1", star_time_broadcast + "");
                    intent.putExtra("stop_time_broadcast_line1", stop_time_broadcast + "");
                    sendBroadcast(intent);
                }
            }
        }, 1000);
    }

    /**
     * Builds the timing query: a GetTimingReqBean when dvBigType equals "switch" ignoring case,
     * otherwise an SH05GetTimingReqBean. Its JSON is then wrapped in an
     * OperateDeviceByAccessServerReqBean addressed by deviceId and carrying the device password.
     */
    private void querydeviceTimingInfo() {
        BaseReqBean getTimingReqBean;
        if (device.dvBigType.equalsIgnoreCase("switch")) {
            getTimingReqBean = new GetTimingReqBean();
            ((GetTimingReqBean) getTimingReqBean).deviceid = deviceId;
            ((GetTimingReqBean) getTimingReqBean).modelid = device.dvtype;
        } else {
            getTimingReqBean = new SH05GetTimingReqBean();
            ((SH05GetTimingReqBean) getTimingReqBean).deviceid = deviceId;
            ((SH05GetTimingReqBean) getTimingReqBean).modelid = device.dvtype;
        }

        OperateDeviceByAccessServerReqBean byAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        byAccessServerReqBean.clientId = getTimingReqBean.phoneid;
        byAccessServerReqBean.pwd = device.Password;
        byAccessServerReqBean.mac = deviceId;
        byAccessServerReqBean.dataJson = new Gson().toJson(getTimingReqBean);

        // Passes 5000 and a callback, and the returned subscriptions replace
        // queryTimingSubscriptionList. On failure checkTimerData still runs, and because list_arr
        // was emptied at the start of the pass, this path broadcasts only the countdown values.
        queryTimingSubscriptionList = new OperateDeviceHelper().operateDevice(5000, byAccessServerReqBean, new RxCallback<GetTimingRespBean>() {
            @Override
            public void onError(Throwable e) {
                checkTimerData(list_arr, getNowTimes, startCountDown, stopCountDown);
            }

            @Override
            public void onNext(GetTimingRespBean respBean) {
                Logger.i(TAG, respBean.toString());
                initdata(respBean);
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
     * A null response falls back to checkTimerData just as an error does. Otherwise the non-null
     * timer0 to timer9 strings are gathered in order, copied into lineString and parsed by
     * getSubstring, which ends by calling checkTimerData.
     */
    private void initdata(GetTimingRespBean respBean) {

        if (respBean == null) {
            checkTimerData(list_arr, getNowTimes, startCountDown, stopCountDown);
            return;
        }
        list.clear();
        list_time.clear();
        if (respBean.timer0 != null) {
            list.add(respBean.timer0);
        }
        if (respBean.timer1 != null) {
            list.add(respBean.timer1);
        }
        if (respBean.timer2 != null) {
            list.add(respBean.timer2);
        }
        if (respBean.timer3 != null) {
            list.add(respBean.timer3);
        }
        if (respBean.timer4 != null) {
            list.add(respBean.timer4);
        }
        if (respBean.timer5 != null) {
            list.add(respBean.timer5);
        }
        if (respBean.timer6 != null) {
            list.add(respBean.timer6);
        }
        if (respBean.timer7 != null) {
            list.add(respBean.timer7);
        }
        if (respBean.timer8 != null) {
            list.add(respBean.timer8);
        }
        if (respBean.timer9 != null) {
            list.add(respBean.timer9);
        }

        lineString.clear();
        //如果有数据
        for (int i = 0; i < list.size(); i++) {
            lineString.add(list.get(i));
        }
        getSubstring(lineString);
    }




    /**
     * Parses every timer line into list_arr and list_day before the single checkTimerData call, so
     * the calculation sees all lines together.
     */
    private void getSubstring(List<String> lineString) {
        // With no timer lines, checkTimerData broadcasts only the countdown this poll.
        if (lineString.size() < 1) {
            checkTimerData(list_arr, getNowTimes, startCountDown, stopCountDown);
            return;
        }

        for (int i = 0; i < lineString.size(); i++) {
            substringTimer(lineString.get(i));
        }
        checkTimerData(list_arr, getNowTimes, startCountDown, stopCountDown);

    }

    /**
     * Decodes one timer line by fixed offsets. The two characters at 0 equal to "00" skip the
     * line. After them come a decimal repeat mode at 2, a hex weekday mask at 4, a hex day field
     * at 10 that is later compared with the day of the month, hex start hour and minute at 12 and
     * 14, and hex stop hour and minute at 22 and 24.
     */
    private void substringTimer(String line1) {
        // A skipped line adds nothing to list_arr or list_day, so the two stay aligned.
        String substring11 = line1.substring(0, 2);
        if (!substring11.equals("00")) {
            String substring1 = line1.substring(2, 4);
            String substring2 = line1.substring(4, 6);
            str_day = line1.substring(10, 12);

            String mystring1 = line1.substring(12, 14);
            String mystring2 = line1.substring(14, 16);
            String substring6 = line1.substring(22, 24);
            String substring5 = line1.substring(24, 26);

            int week = Integer.parseInt(substring1);
            int days = Integer.parseInt(substring2, 16);
            // For example "0A" and "1E" give hour 10 and minute 30, which the padding below turns
            // into "1030".
            int hours = Integer.parseInt(mystring1, 16);
            int mines = Integer.parseInt(mystring2, 16);
            int hourstop = Integer.parseInt(substring6, 16);
            int mintop = Integer.parseInt(substring5, 16);

            String str_hours = hours + "";
            String str_mims = mines + "";
            String str_hourstop = hourstop + "";
            String str_mintop = mintop + "";
            String hour1 = null;
            String mines1 = null;
            String hourstop1 = null;
            String mintop1 = null;
            if (str_hours.length() == 1) {
                hour1 = "0" + str_hours;
            } else {
                hour1 = str_hours;
            }

            if (str_mims.length() == 1) {
                mines1 = "0" + str_mims;
            } else {
                mines1 = str_mims;
            }
            if (str_hourstop.length() == 1) {
                hourstop1 = "0" + str_hourstop;
            } else {
                hourstop1 = str_hourstop;
            }
            if (str_mintop.length() == 1) {
                mintop1 = "0" + str_mintop;
            } else {
                mintop1 = str_mintop;
            }
            // amplStar and amplStop are four digits each for hours and minutes under 100, so a
            // slot string is nine characters, matching the substring(1,5) and substring(5,9) reads
            // in checkTimerData.
            String amplStar = hour1 + mines1;
            String amplStop = hourstop1 + mintop1;
            // Binary form of the weekday mask, used only by mode 5.
            String trnaString = Integer.toBinaryString(days);
            //定义一个数据存放星期的
            int[] ints = new int[]{0, 0, 0, 0, 0, 0, 0};

            //一次性定时
            if (week == 1) {
                // A one-time timer fills only today's slot: Monday 0 goes to slot 1 and Sunday 6
                // goes to slot 0.
                if (int_now_week < 6) {
                    ints[int_now_week + 1] = 1;
                } else {
                    ints[0] = 1;
                }

            } else if (week == 2) {
                //每天的定时操作
                ints[0] = 1;
                ints[1] = 1;
                ints[2] = 1;
                ints[3] = 1;
                ints[4] = 1;
                ints[5] = 1;
                ints[6] = 1;

            } else if (week == 3) {
                //星期一到星期五的定时
                // 周 一到周 五
                ints[1] = 1;
                ints[2] = 1;
                ints[3] = 1;
                ints[4] = 1;
                ints[5] = 1;

            } else if (week == 4) {
                // Mode 4 sets slots 0 and 6, which are Sunday and Saturday in this layout.
                ints[0] = 1;
                ints[6] = 1;

            } else if (week == 5) {
                // Mode 5 right-aligns the mask bits into ints, so the lowest bit lands in slot 6
                // (Saturday). For example mask 0x41 is "1000001" and sets slots 0 and 6, while
                // 0x3E is "111110" and sets slots 1 to 5.
                for (int i = 0; i < trnaString.length(); i++) {
                    String substring7 = trnaString.substring(i, i + 1);
                    ints[7 - trnaString.length() + i] = Integer.parseInt(substring7);
                }

            }
            // A mode outside 1 to 5 leaves every slot "aaaa", so the line is still stored but adds
            // no times.
            String[] strings = new String[7];

            if (ints[0] == 1) {
                strings[0] = "0" + amplStar + amplStop;
            } else {
                strings[0] = "aaaa";
            }
            if (ints[1] == 1) {
                strings[1] = "1" + amplStar + amplStop;
            } else {
                strings[1] = "aaaa";
            }

            if (ints[2] == 1) {
                strings[2] = "2" + amplStar + amplStop;
            } else {
                strings[2] = "aaaa";
            }

            if (ints[3] == 1) {
                strings[3] = "3" + amplStar + amplStop;
            } else {
                strings[3] = "aaaa";
            }

            if (ints[4] == 1) {
                strings[4] = "4" + amplStar + amplStop;
            } else {
                strings[4] = "aaaa";
            }

            if (ints[5] == 1) {
                strings[5] = "5" + amplStar + amplStop;
            } else {
                strings[5] = "aaaa";
            }
            if (ints[6] == 1) {
                strings[6] = "6" + amplStar + amplStop;
            } else {
                strings[6] = "aaaa";
            }
            for (int i = 0; i < strings.length; i++) {
            }
            // list_day and list_arr are appended together, so index j of one matches index j of
            // the other in checkTimerData.
            list_day.add(str_day);
            list_arr.add(strings);
        }
    }


    /**
     * Removing all handler callbacks drops a checkTimerData run that is still waiting out its
     * one-second delay. Unsubscribing cancels the latest countdown and timing requests.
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
     * First step of each poll: asks the device for its countdown through the same access-server
     * wrapper. A failure goes straight to the timing query and keeps the earlier countdown values.
     */
    private void querydeviceCountdownInfo() {
        SH020309SetCheckCountDownReqBean getTimingReqBean = new SH020309SetCheckCountDownReqBean();
        getTimingReqBean.deviceid = deviceId;
        getTimingReqBean.modelid = device.dvtype;
        OperateDeviceByAccessServerReqBean byAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        byAccessServerReqBean.clientId = getTimingReqBean.phoneid;
        byAccessServerReqBean.pwd = device.Password;
        byAccessServerReqBean.mac = deviceId;
        byAccessServerReqBean.dataJson = new Gson().toJson(getTimingReqBean);

        queryCountdownSubscriptionList = new OperateDeviceHelper().operateDevice(5000, byAccessServerReqBean, new RxCallback<SH020309SetCheckCountDownRespBean>() {
            @Override
            public void onError(Throwable e) {
                querydeviceTimingInfo();
            }

            @Override
            public void onNext(SH020309SetCheckCountDownRespBean respBean) {
                processDataSecond(respBean);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onStart() {
            }
        }, SH020309SetCheckCountDownRespBean.class);
    }

    /**
     * Only a reply with result "0" and command "comm1013" updates the countdowns. A null reply or
     * any other result or command goes on to the timing query with startCountDown and
     * stopCountDown unchanged.
     */
    private void processDataSecond(SH020309SetCheckCountDownRespBean respBean) {
        if (respBean == null) {
            querydeviceTimingInfo();
            return;
        }
        Logger.i(TAG, respBean.result + " , respBean.count = " + respBean.count + ", respBean.type = " + respBean.type);
        if (respBean.result.equals("0") && respBean.command.equals("comm1013")) {

            doCountDownData(respBean.count, respBean.type);
        } else {
            //作其他的业务操作
            querydeviceTimingInfo();
        }
    }

    //判断倒计时是否为0，在作为其他的业务操作。

    private void doCountDownData(String count, String type) {

        // A null type ends the chain here, with no timing query and no broadcast for this pass.
        if (type != null) {

            // "00" resets both countdowns. It also parses to 0 below, which matches neither
            // numbered branch.
            if (type.equals("00")) {
                startCountDown = "0";
                stopCountDown = "0";
            }

            // Type 1 stores count as the start countdown unless count is null or empty, in which
            // case the previous start value stays. Type 2 stores count as the stop countdown.
            // Other numeric types keep both previous values, and a non-numeric type throws here.
            if (Integer.parseInt(type) == 1) {
                //判断count不为空，null
                if (count == null || count.equals("")) {
                } else {
                    startCountDown = count;

                    stopCountDown = "0";
                }

            } else if (Integer.parseInt(type) == 2) {
                startCountDown = "0";
                stopCountDown = count;
            }
            //作其他的业务操作

            querydeviceTimingInfo();
        }
    }

    //冒泡排序法
    public List<Integer> MyServiceUtils(List<Integer> arr) {

        // Sorts in descending order in place and returns the same list object, so the caller's
        // per-day list is itself reordered: [1030, 2200, 930] becomes [2200, 1030, 930]. The
        // sorted values are also printed to standard output.
        int[] list = new int[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            list[i] = arr.get(i);
        }
        for (int i = 0; i < list.length - 1; i++) {
            for (int j = 0; j < list.length - i - 1; j++) {
                if (list[j] < list[j + 1]) {
                    int key = list[j];
                    list[j] = list[j + 1];
                    list[j + 1] = key;
                }
            }
        }
        arr.clear();
        for (int i = 0; i < list.length; i++) {
            System.out.print(list[i] + "\t");
            arr.add(list[i]);
        }

        return arr;
    }

    //求取时间大于当前时间的集合数组
    public List<Integer> gettimeUtils(List<Integer> list00, int day, int starend) {
        // Returns the descending list of the first day, starting from the given day, that has a
        // time other than the appended current time. How many days ahead that day lies goes into
        // list_end_days.
        number_date = 0;
        list_end_days = 0;
        // list_sign still points at the mylist_list or mylist_list22 chosen by the previous call,
        // so this clear empties only that list. The reads below use indices 1 to 6 of the list
        // chosen here.
        list_sign.clear();
        // Each branch appends the seven start lists to mylist_list and the seven stop lists to
        // mylist_list22, rotated so that index 0 is the given day and index k is k days later. For
        // example day 5 (Saturday) puts list_integer6 first, then list_integer7, then
        // list_integer1.
        if (day == 0) {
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
        } else if (day == 1) {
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
        } else if (day == 2) {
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
        } else if (day == 3) {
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
        } else if (day == 4) {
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
        } else if (day == 5) {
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
        } else if (day == 6) {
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
        // 9 selects the rotated start lists and 10 the rotated stop lists.
        if (starend == 9) {
            list_sign = mylist_list;
        } else if (starend == 10) {
            list_sign = mylist_list22;
        }


        //首先我得判断给出的日子有几个时间
        if (list00.size() == 1) {
            List mList00_1 = (List) list_sign.get(1);
            if (mList00_1.size() == 1) {
                number_date = 2;
                List mList00_2 = (List) list_sign.get(2);
                if (mList00_2.size() == 1) {
                    List mList00_3 = (List) list_sign.get(3);
                    if (mList00_3.size() == 1) {
                        List mList00_4 = (List) list_sign.get(4);
                        if (mList00_4.size() == 1) {
                            List mList00_5 = (List) list_sign.get(5);
                            if (mList00_5.size() == 1) {
                                List mList00_6 = (List) list_sign.get(6);
                                if (mList00_6.size() == 1) {
                                    // With no time on any day, list_end_days stays 0 and list_end
                                    // is returned as it stands.
                                    return list_end;
                                } else {
                                    list_end = MyServiceUtils(mList00_6);
                                    list_end_days = 6;
                                }
                            } else {
                                list_end = MyServiceUtils(mList00_5);
                                list_end_days = 5;
                            }
                        } else {
                            list_end = MyServiceUtils(mList00_4);
                            list_end_days = 4;
                        }
                    } else {
                        list_end = MyServiceUtils(mList00_3);
                        list_end_days = 3;
                    }
                } else {
                    list_end = MyServiceUtils(mList00_2);
                    list_end_days = 2;
                }
            } else {
                list_end = MyServiceUtils(mList00_1);
                list_end_days = 1;
            }
        } else {
            // The given day has its own times, so list_end_days stays 0 and that day's list is
            // sorted.
            list_end = MyServiceUtils(list00);
        }

        return list_end;
    }

    /**
     * UnSubscribeAll
     */
    @Override
    public void unSubscribeAll() {
        unSubscribeOne(queryTimingSubscriptionList);
        unSubscribeOne(queryCountdownSubscriptionList);
    }

    /**
     * UnSubscribeOne
     *
     * @param list
     */
    public void unSubscribeOne(List<Subscription> list) {
        // Null or empty lists are skipped and subscriptions already unsubscribed are left alone,
        // so calling this twice does nothing more.
        if (list != null && list.size() > 0) {
            for (Subscription subscription : list) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }
}
