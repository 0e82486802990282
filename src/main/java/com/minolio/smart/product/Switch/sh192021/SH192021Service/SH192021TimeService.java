/*
 * Android started service that polls one switch for its countdown and its timing list once a
 * minute on a background thread and posts the result on EventBus for the screens.
 * startGetTimeService looks up the device and stores it in the static field before starting the
 * service, so onCreate can copy its MAC, type, password and name; when no device is stored, the
 * values come from SharedPreferences "mysp" instead. Each poll sends comm406, and only a reply
 * with result "0" leads to comm403. countDowntimer carries the countdown value from the first
 * reply to the second. stopGetTimeService and onDestroy clear the static device and end the loop.
 */
package com.minolio.smart.product.Switch.sh192021.SH192021Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.gson.Gson;
import com.minolio.smart.App;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.sh192021.bean.QueryCountDownReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryCountDownRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryTimingListReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryTimingListRespBean;
import com.minolio.smart.product.Switch.sh192021.evenbusmessage.MessageEventListSH20;
import com.minolio.smart.product.Switch.sh192021.utils.SH192021TimingServiceUtils;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * SH192021获取倒计时信息&&定时信息
 */

public class SH192021TimeService extends Service {

    private static final String TAG = "SH192021TimeService";
    private SharedPreferences sp;
    private String deviceModile;
    private String deviceName;
    private String deviceId;
    private String devicePwd;
    /**
     * Volatile because the polling thread reads it while onDestroy writes it on the main thread.
     */
    private volatile boolean iswhile = true;
    /**
     * Static so the static startGetTimeService can hand the device to the service instance before
     * the system calls onCreate.
     */
    private static SmartUserDevice device = null;
    /**
     * Timer text from the latest countdown reply with result "0", kept until the timing-list reply
     * arrives and is merged with it.
     */
    private String countDowntimer;
    private SH192021TimingServiceUtils timingServiceUtils;

    public SH192021TimeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only used through startService and stopService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Device fields are read once per service instance, here, so they reflect whatever device
        // was stored before this instance was created.
        initsp();
        timingServiceUtils = new SH192021TimingServiceUtils();
    }

    private void initsp() {

        // With no stored device each value falls back to the preferences, defaulting to an empty
        // string when the key is absent.
        if (device == null) {
            sp = getSharedPreferences("mysp", MODE_PRIVATE);
            deviceModile = sp.getString("deviceModile", "");
            deviceName = sp.getString("deviceName", "");
            deviceId = sp.getString("deviceId", "");
            devicePwd = sp.getString("devicePwd", "");
        } else {
            deviceId = device.MAC;
            deviceModile = device.dvtype;
            devicePwd = device.Password;
            deviceName = device.DeviceName;
        }
    }

    public static void startGetTimeService(Context context, String deviceId) {
        // The device is stored before startService so that a newly created service instance picks
        // it up in initsp.
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
        Logger.d(TAG, "device 信息：" + device.toString());
        Intent intent = new Intent(context, SH192021TimeService.class);
        context.startService(intent);
    }


    public static void stopGetTimeService(Context context, String deviceId) {
        UserUtil.getCurrentUser(App.sInstance);
        // Clearing it makes the next created instance read the device from preferences.
        device = null;
        Intent intent = new Intent(context, SH192021TimeService.class);
        context.stopService(intent);
        Logger.d(TAG, "stopGetTimeService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Network queries run off the main thread; each cycle sends one countdown query and then
        // sleeps 60 * 1000 = 60000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked once per cycle, so after onDestroy the thread ends when its
                // current sleep finishes; an interrupt only skips the rest of that sleep.
                while (iswhile) {
                    try {
                        Logger.d(TAG, "onStartCommand");
                        queryCountDown();
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 查询倒计时
     */
    private void queryCountDown() {
        QueryCountDownReqBean queryCountDownReqBean = new QueryCountDownReqBean();
        queryCountDownReqBean.deviceid = deviceId;
        queryCountDownReqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        // phoneid is not set in this class, so clientId takes whatever value the base request bean
        // gives it.
        reqBean.clientId = queryCountDownReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        // The device command travels as JSON text inside the access-server request, next to the
        // MAC and password.
        reqBean.dataJson = new Gson().toJson(queryCountDownReqBean);
        // onError is empty, so a failed query shows nothing and the next cycle simply tries again.
        new OperateDeviceHelper().operateDevice(5000, reqBean, new RxCallback<QueryCountDownRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QueryCountDownRespBean respBean) {
                Logger.i(TAG, ".....倒计时信息......." + new Gson().toJson(respBean));
                ProcessSlaveMachineDate(respBean);
            }
        }, QueryCountDownRespBean.class);
    }

    private void ProcessSlaveMachineDate(QueryCountDownRespBean respBean) {
        if (respBean == null) {
            return;
        }
        // Only result "0" counts as success; any other value, including null, skips the
        // timing-list query for this cycle.
        if ("0".equals(respBean.result)) {
            // Stored before queryTimingList is called, because the timing-list reply needs it.
            countDowntimer = respBean.timer;
            queryTimingList();

        }
    }


    /**
     * 查询定时列表
     */
    private void queryTimingList() {
        QueryTimingListReqBean timingListReqBeans = new QueryTimingListReqBean();
        timingListReqBeans.deviceid = deviceId;
        timingListReqBeans.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        // Same envelope as the countdown query, carrying comm403 instead of comm406.
        reqBean.clientId = timingListReqBeans.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(timingListReqBeans);
        new OperateDeviceHelper().operateDevice(5000, reqBean, new RxCallback<QueryTimingListRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(QueryTimingListRespBean respBean) {
                ProcessingDataByQueryTiming(respBean);
            }
        }, QueryTimingListRespBean.class);
    }

    private void ProcessingDataByQueryTiming(QueryTimingListRespBean respBean) {
        if (respBean == null) {
            return;
        }
        // The countdown timer and the ten timer slots are merged by the utility into one list,
        // which is posted as a MessageEventListSH20 for any subscriber.
        if ("0".equals(respBean.getResult())) {
            List timingListInfoBeans = timingServiceUtils.getStartAndStopTimeList(countDowntimer, respBean);
            //依赖通知界面刷新定时列表
            EventBus.getDefault().post(new MessageEventListSH20(timingListInfoBeans));
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop after its current sleep; device is cleared so a later start does
        // not reuse it.
        iswhile = false;
        device = null;
    }
}
