/*
 * Runs a background loop that, once a minute, asks an access server for the water valve list of
 * the device stored in the "valve" preferences, then turns each valve's timing into open and close
 * time strings and posts them on the default EventBus. onCreate reads the device identity and
 * builds the reusable lists; onStartCommand starts a thread that builds the request and calls
 * OperateDeviceHelper, whose onNext callback feeds ProcessWaterValveDate, which passes successful
 * replies to processTimingdate. The loop runs while iswhile is true, and onDestroy clears it. The
 * result lists are fields shared by every reply and are cleared before each refill.
 */
package com.minolio.smart.product.valves.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.valves.bean.MessageEventList;
import com.minolio.smart.product.valves.bean.WaterValveListInfoReqBean;
import com.minolio.smart.product.valves.bean.WaterValveListInfoRespBean;
import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.product.valves.utils.SubstringTimingUtils;
import com.minolio.smart.product.valves.utils.ValveUtils;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaterValveTimeService extends Service {
    private static final String TAG = "WaterValveTimeService";

    /**
     * Rebuilt on each pass; its fields are copied into the access-server request and it is
     * serialized whole as the JSON payload.
     */
    private WaterValveListInfoReqBean valveinfoReqbean;
    private List<WaterValveifo> list_device_water_valve;
    private String deviceModile;
    private String deviceName;
    private String deviceId;
    private String devicePwd;
    /**
     * Index i of the open and close lists holds the start and stop string of valve i, with "0"
     * standing in when one is missing.
     */
    private List<String> list_all_open_time;
    private List<String> list_all_close_time;
    /**
     * Filled with exactly three entries in order: open times, close times, then the valve list.
     */
    private List list_all;
    /**
     * Volatile so the false written by onDestroy on the main thread is seen by the polling thread.
     */
    private volatile boolean iswhile=true;

    /**
     * Binding throws, so this service works only when started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    private SubstringTimingUtils substringTimingUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        valveUtils = new ValveUtils();
        // Must run before onStartCommand's thread reads deviceId, deviceModile and devicePwd;
        // Android calls onCreate before onStartCommand.
        initsp();
        list_all_open_time = new ArrayList<>();
        list_all_close_time = new ArrayList<>();

        list_all = new ArrayList();

        substringTimingUtils = new SubstringTimingUtils();

    }

    private SharedPreferences sp;
    /**
     * Each missing key becomes an empty string, and the values are read once per service instance,
     * so later preference changes are not seen until the service is recreated.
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
        // Each onStartCommand call starts another thread; all of them share iswhile and the same
        // result lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (iswhile) {
                    int iphonezone = valveUtils.getIphonezone();
                    String[] nowTime = valveUtils.getNowTime();
                    // Joins the first five elements of getNowTime with no separators.
                    String dateTime = nowTime[0] + nowTime[1] + nowTime[2] + nowTime[3] + nowTime[4];
                    valveinfoReqbean = new WaterValveListInfoReqBean();

                    valveinfoReqbean.deviceid = deviceId;
                    valveinfoReqbean.modelid = deviceModile;
                    valveinfoReqbean.date = dateTime;
                    // The integer zone is sent as its decimal text, so 8 becomes "8".
                    valveinfoReqbean.zone = iphonezone + "";

                    OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
                    operateDeviceByAccessServerReqBean.clientId = valveinfoReqbean.phoneid;
                    operateDeviceByAccessServerReqBean.pwd = devicePwd;
                    // The device id serves as the mac in the outer request.
                    operateDeviceByAccessServerReqBean.mac = valveinfoReqbean.deviceid;
                    //创建一个Gson
                    Gson gson = new Gson();
                    //获取json字符串
                    String json = gson.toJson(valveinfoReqbean);
                    operateDeviceByAccessServerReqBean.dataJson = json;
                    try {
                        // The sleep comes before the call, so the first request goes out a minute
                        // after the thread starts; an interrupt skips that pass's request and the
                        // loop continues.
                        Thread.sleep(1000 * 60);
                    OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
                    // Receives 5000 as its first argument, plus the request, the callback and the
                    // class the reply is parsed into.
                    operateDeviceHelper.operateDevice(5 * 1000, operateDeviceByAccessServerReqBean,
                            new RxCallback<WaterValveListInfoRespBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onNext(WaterValveListInfoRespBean bean) {
                                    // Only onNext acts; start, error and completion are ignored,
                                    // so a failed pass is simply followed by the next one.
                                    ProcessWaterValveDate(bean);
                                }
                            }, WaterValveListInfoRespBean.class);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                }
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    private ValveUtils valveUtils;
    //处理返回来的数据
    private void ProcessWaterValveDate(WaterValveListInfoRespBean bean) {
        if (bean == null) {
            return;
        }
        WaterValveListInfoRespBean beaninfo =bean;
        // A result of "0" marks success; any other result leaves the previous lists untouched and
        // posts nothing.
        if ("0".equals(beaninfo.result)) {
            //请求成功刷新
            list_device_water_valve= beaninfo.device;
            processTimingdate();
        }
    }

    /**
     * The same list_all instance is cleared and posted on every successful reply, so subscribers
     * hold a reference that the next reply refills.
     */
    private void processTimingdate() {
        list_all_open_time.clear();
        list_all_close_time.clear();
        list_all.clear();
        // An empty valve list posts no event.
        if (list_device_water_valve.size()>0){

            for (int i=0;i<list_device_water_valve.size();i++){
                WaterValveifo waterValveifo = list_device_water_valve.get(i);
                // Index 0 of the returned list is the start time and index 1 the stop time.
                List<String> starttimeAndStoptime = substringTimingUtils.getStarttimeAndStoptime(waterValveifo,"1");
                Logger.i(TAG,"........返回的开始时间..........."+starttimeAndStoptime.get(0));
                Logger.i(TAG,".........返回的结束时间.........."+starttimeAndStoptime.get(1));
                if (starttimeAndStoptime==null){
                    list_all_open_time.add("0");
                    list_all_close_time.add("0");
                }else {
                    // Empty entries become "0" so both lists stay aligned with the valve index;
                    // three valves where the second lacks a stop time give close times [a, "0",
                    // c].
                    if (TextUtils.isEmpty(starttimeAndStoptime.get(0))){
                        list_all_open_time.add("0");
                    }else {
                        list_all_open_time.add(starttimeAndStoptime.get(0));
                    }
                    if (TextUtils.isEmpty(starttimeAndStoptime.get(1))){
                        list_all_close_time.add("0");
                    }else {
                        list_all_close_time.add(starttimeAndStoptime.get(1));
                    }
                }


            }


            //检查读取的是否正确
            for (int i= 0;i<list_all_open_time.size();i++){
                Logger.i(TAG,"....单个开始时间.........."+list_all_open_time.get(i));
            }
            // Subscribers read by position, so this order must match what they expect.
            list_all.add(list_all_open_time);
            list_all.add(list_all_close_time);
            list_all.add(list_device_water_valve);
            EventBus.getDefault().post(new MessageEventList(list_all));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only ends the loop; the thread leaves after finishing its current sleep and request.
        iswhile = false;
    }
}
