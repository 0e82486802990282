/*
 * Polls the device about once a minute for its valve list and turns each reply into per-valve open
 * and close times. A worker loop started in onStartCommand sleeps, then sends a comm507 request
 * built from credentials read from preferences in onCreate. A parsed reply goes to
 * ProcessWaterValveDate, which keeps the device list only when the result is "0".
 * processTimingdate then rebuilds three shared lists and posts them in a MessageEventList over
 * EventBus.
 */
package com.minolio.smart.product.valves.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.valves.bean.MessageEventList;
import com.minolio.smart.product.valves.bean.SlaveMachineListInfoReqBean;
import com.minolio.smart.product.valves.bean.WaterValveListInfoReqBean;
import com.minolio.smart.product.valves.bean.WaterValveListInfoRespBean;
import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.product.valves.utils.SubstringTimingUtils;
import com.minolio.smart.product.valves.utils.ValveUtils;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SlaveMachineTimeService extends Service {
    private static final String TAG = "SlaveMachineTimeService";

    private String deviceModile;
    private String deviceName;
    private String deviceId;
    private String devicePwd;

    private List<WaterValveifo> list_device_water_valve;//阀门列表
    private Handler mHandler = new Handler();
    private WaterValveListInfoReqBean valveinfoReqbean;//阀门列表请求参数
    private ValveUtils valveUtils;

    private SharedPreferences sp;

    /**
     * Loop flag read by the worker thread and cleared in onDestroy; it is volatile so the worker
     * sees the change without locking.
     */
    private volatile boolean iswhile = true;

    private SubstringTimingUtils substringTimingUtils;//截取定时时间的工具类
    /**
     * The open and close time lists hold one entry per valve in device order, with "0" where a
     * valve has no time.
     */
    private List<String> list_all_open_time;
    private List<String> list_all_close_time;
    /**
     * Reused for every post: index 0 holds the open times, 1 the close times and 2 the device
     * list. The posted event holds these same objects, so the next successful reply clears and
     * refills them.
     */
    private List list_all;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        valveUtils = new ValveUtils();
        initsp();
        list_all_open_time = new ArrayList<>();
        list_all_close_time = new ArrayList<>();
        list_all = new ArrayList();
        substringTimingUtils = new SubstringTimingUtils();

    }

    /**
     * Reads the device credentials once, each defaulting to an empty string; later changes to the
     * preferences are not seen until the service is created again.
     */
    private void initsp() {
        sp = getSharedPreferences("valve", MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {
        /**开启线程*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each onStartCommand call starts a separate thread running this loop, which exits
                // only when iswhile is false at the top of an iteration.
                while (iswhile){
                    Logger.i(TAG, "while循环开始");
                    //阀门列表信息发送请求
                    SlaveMachineListInfoReqBean valveinfoReqbean = new SlaveMachineListInfoReqBean();
                    valveinfoReqbean.deviceid=deviceId;
                    valveinfoReqbean.modelid=deviceModile;
                    final OperateDeviceByAccessServerReqBean req = new OperateDeviceByAccessServerReqBean();
                    req.clientId = valveinfoReqbean.phoneid;
                    req.pwd = devicePwd;
                    req.mac = deviceId;
                    req.dataJson = new Gson().toJson(valveinfoReqbean);
                    try {
                        // The sleep comes before the request, so the first poll goes out a minute
                        // after start and a stop takes effect up to a minute late.
                        Thread.sleep(60 * 1000);//一分钟请求一次服务器
                        new OperateDeviceHelper().operateDevice( 5000, req, new RxCallback<WaterValveListInfoRespBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(WaterValveListInfoRespBean deviceInfo) {
                                // Only onNext acts; completion, start and error callbacks do
                                // nothing, so a failed poll simply waits for the next iteration.
                                ProcessWaterValveDate(deviceInfo);
                            }

                            @Override
                            public void onStart() {

                            }


                        }, WaterValveListInfoRespBean.class);
                    } catch (InterruptedException e) {
                        // An interrupt does not end the loop; it skips this request and the loop
                        // continues while iswhile holds.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理请求回来的阀门列表数据
     *
     * @param bean
     */
    private void ProcessWaterValveDate(WaterValveListInfoRespBean bean) {

        if (bean == null) {
            return;
        }
        // Only result "0" replaces the stored device list; any other result keeps the previous
        // list and posts nothing.
        if ("0".equals(bean.result)) {
            list_device_water_valve = bean.device;

            processTimingdate();
        }

    }

    /**
     * 对定时时间进行处理
     */
    private void processTimingdate() {
        // Clearing first keeps the lists index-aligned with the current device list instead of
        // appending to the previous reply.
        list_all_open_time.clear();
        list_all_close_time.clear();
        list_all.clear();
        //对定时时间进行处理
        if (list_device_water_valve.size() > 0) {
            for (int i = 0; i < list_device_water_valve.size(); i++) {
                WaterValveifo valveifo = list_device_water_valve.get(i);
                // For each valve the helper returns the start time at index 0 and the stop time at
                // index 1; for example, valves with start times "a", "" and "c" give open times
                // "a", "0", "c".
                List list_time = substringTimingUtils.getStarttimeAndStoptime(valveifo, "2");

                Logger.i(TAG,"........返回的开始时间..........."+(String)list_time.get(0));
                Logger.i(TAG,".........返回的结束时间.........."+(String)list_time.get(1));

                if (null == list_time) {
                    list_all_open_time.add("0");
                    list_all_close_time.add("0");
                } else {
                    if (TextUtils.isEmpty((String) list_time.get(0))) {
                        list_all_open_time.add("0");
                    } else {
                        list_all_open_time.add((String) list_time.get(0));
                    }
                    if (TextUtils.isEmpty((String) list_time.get(1))) {
                        list_all_close_time.add("0");
                    } else {
                        list_all_close_time.add((String) list_time.get(1));
                    }
                }

            }
            for (int i = 0; i < list_all_open_time.size(); i++) {
                Logger.i(TAG,"....单个开始时间.........."+(String)list_all_open_time.get(i));
            }

            Logger.i(TAG,"....开始集合和结束集合的个数......"+list_all_open_time.size()+"........."+list_all_close_time.size());
            //数据封装成一个list
            list_all.add(list_all_open_time);
            list_all.add(list_all_close_time);
            list_all.add(list_device_water_valve);

            // An empty device list posts no event.
            EventBus.getDefault().post(new MessageEventList(list_all));

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the worker finish its current sleep and request and then leave
        // the loop.
        iswhile = false;
    }
}
