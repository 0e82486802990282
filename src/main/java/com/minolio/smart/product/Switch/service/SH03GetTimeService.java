/*
 * Polls a switch or light device for its countdown state and timer list, first after 2 seconds and
 * then every 60 seconds, and broadcasts the start and stop times worked out from them. Each poll
 * asks the device for its countdown type and remaining count. Only a "0" result goes on to fetch
 * the timer list, and SH03TimingServiceUtils turns both into the two times broadcast under
 * Action_Type_Switch. Device identity lives in static fields set by startService. One Handler
 * chain drives the polling, and onDestroy clears it and cancels the latest device requests.
 */
package com.minolio.smart.product.Switch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.minolio.smart.bean.req.BaseReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.bean.req.GetTimingReqBean;
import com.minolio.smart.product.Switch.bean.req.SH020309SetCheckCountDownReqBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetCheckCountDownRespBean;
import com.minolio.smart.product.Switch.sh192021.utils.SH03TimingServiceUtils;
import com.minolio.smart.product.light.bean.SH05GetTimingReqBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;

import java.util.List;

import rx.Subscription;

public class SH03GetTimeService extends Service implements ReleaseRxJavaSubscriber {
    public static final String TAG = SH03GetTimeService.class.getSimpleName();

    /**
     * service的Action
     */
    public static final String Action_Start = "single.action.start";//开始
    /**
     * Pause and stop both set isStop and stop the service; only stop also clears the handler and
     * drops the timing utility.
     */
    public static final String Action_Pause = "single.action.pause";//暂停
    public static final String Action_Stop = "single.action.stop";//停止

    /**
     * Action of the result broadcast that carries the two time extras set in initdata.
     */
    public static final String Action_Type_Switch = "device_switch_getlasttime";

    /**
     * Each list holds the subscriptions returned by the latest request of its kind, so
     * unSubscribeAll can cancel them.
     */
    private List<Subscription> queryCountdownSubscriptionList;//查询倒计时的订阅
    private List<Subscription> queryTimingSubscriptionList;

    /**
     * Kept as the strings received from the device and passed unchanged to getStartAndStoptime;
     * both stay "0" until a countdown reply arrives.
     */
    private String type = "0";//读取模式
    private String count = "0";//剩余总时间

    /**
     * Static so that startService can set them before the service instance exists. Every request
     * reads them at send time, so a later startService for another device changes the requests of
     * the running chain.
     */
    private static String deviceId;//设备id
    private static String deviceModile;
    private static String devicePwd;
    private static String deviceBigType;
    private SH03TimingServiceUtils sh03TimingSerivceUtils;//定时任务工具类

    public SH03GetTimeService() {
    }

    private Handler mHandler = new Handler();

    /**
     * Checked at the start of each run; when true, the run returns without querying or reposting.
     */
    private boolean isStop = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be driven through the start, pause and stop
        // actions.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 供外部调用的接口
     */
    public static void startService(Context context, String tempDeviceId, String tempDeviceModile, String tempDevicePwd, String bigtype) {
        deviceId = tempDeviceId;
        deviceModile = tempDeviceModile;
        devicePwd = tempDevicePwd;
        deviceBigType = bigtype;
        execService(context, Action_Start);
    }


    public static void pauseService(Context context, String tempDeviceId) {
        execService(context, Action_Pause);
    }


    public static void stopService(Context context, String tempDeviceId) {
        execService(context, Action_Stop);
    }

    /**
     * Every action goes through startService, so onStartCommand runs even when the service is
     * already running.
     */
    private static void execService(Context context, String action) {
        Intent intent = new Intent(context, SH03GetTimeService.class);
        intent.setAction(action);
        context.startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Each start clears any pending run before posting a new polling chain, so only
                // one chain runs at a time.
                if (action.equals(Action_Start)) {
                    isStop = false;
                    Logger.i(TAG, "Action_Start single.action.start");
                    mHandler.removeCallbacksAndMessages(null);
                    doTimerData();
                } else if (action.equals(Action_Pause)) {
                    // Pause leaves the pending run in the handler, and when it fires it sees
                    // isStop and ends without reposting. If a start arrives first, it clears that
                    // pending run and begins a new chain.
                    isStop = true;
                    Logger.i(TAG, "Action_Pause single.action.pause");
                    stopSelf();
                } else if (action.equals(Action_Stop)) {
                    isStop = true;
                    Logger.i(TAG, "Action_Stop single.action.stop");
                    if (sh03TimingSerivceUtils != null) {
                        sh03TimingSerivceUtils = null;
                    }
                    //取消所有回调
                    mHandler.removeCallbacksAndMessages(null);
                    stopSelf();

                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 定时器
     */
    private void doTimerData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "doTimerData");
                // A stopped chain ends here because nothing is posted again.
                if (isStop) return;
                //查询倒计时
                queryCountDown();
                //每60秒重复查询
                mHandler.postDelayed(this, 60 * 1000);
            }
        }, 2000);
    }

    /**
     * 查询倒计时
     */
    private void queryCountDown() {
        // The device id is also used as the mac of the wrapper, and phoneid from the inner request
        // becomes clientId.
        SH020309SetCheckCountDownReqBean checkCountDownReqBean = new SH020309SetCheckCountDownReqBean();
        checkCountDownReqBean.deviceid = deviceId;
        checkCountDownReqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean baseReqBean = new OperateDeviceByAccessServerReqBean();
        baseReqBean.clientId = checkCountDownReqBean.phoneid;
        baseReqBean.pwd = devicePwd;
        baseReqBean.mac = deviceId;
        baseReqBean.dataJson = new Gson().toJson(checkCountDownReqBean);
        Logger.d(TAG, "operateDevice 查询倒计时：" + new Gson().toJson(baseReqBean));
        // Replaced on every query, so unSubscribeAll reaches only the latest countdown query. The
        // timing list query is tracked the same way.
        queryCountdownSubscriptionList = new OperateDeviceHelper().operateDevice(5000, baseReqBean, new RxCallback<SH020309SetCheckCountDownRespBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(SH020309SetCheckCountDownRespBean setCheckCountDownRespBean) {
                Logger.d(TAG, "onNext");
                processDataSecond(setCheckCountDownRespBean);
            }

            // Errors are only logged; the next run, 60 seconds later, queries again.
            @Override
            public void onError(Throwable e) {
                Logger.d(TAG, "error");
            }
        }, SH020309SetCheckCountDownRespBean.class);

    }


    /**
     * 处理倒计时的数据
     * 有结果，查询定时时间
     */
    private void processDataSecond(SH020309SetCheckCountDownRespBean setCheckCountDownRespBean) {
        if (setCheckCountDownRespBean == null) {
            return;
        }

        // Only result "0" updates type and count and starts the timer list query, so a failed
        // countdown read sends no broadcast this cycle.
        if (setCheckCountDownRespBean.result.equals("0")) {
            Logger.d(TAG, "处理倒计时的数据" + setCheckCountDownRespBean.count);
            type = setCheckCountDownRespBean.type;// 读取模式。
            count = setCheckCountDownRespBean.count;// 剩余总时间。
            queryTimingList();
        }
    }


    /**
     * 查询定时任务
     */
    private void queryTimingList() {
        BaseReqBean baseReqBean;
        // Compared without case; every big type other than switch gets the SH05 request bean.
        if (deviceBigType.equalsIgnoreCase("switch")) {
            baseReqBean = new GetTimingReqBean();
        } else {//灯的定时任务
            baseReqBean = new SH05GetTimingReqBean();
        }
        baseReqBean.deviceid = deviceId;
        baseReqBean.modelid = deviceModile;
        String s = new Gson().toJson(baseReqBean);
        OperateDeviceByAccessServerReqBean baseReqBean1 = new OperateDeviceByAccessServerReqBean();
        baseReqBean1.clientId = baseReqBean.phoneid;
        baseReqBean1.pwd = devicePwd;
        baseReqBean1.mac = deviceId;
        baseReqBean1.dataJson = s;

        OperateDeviceHelper helper = new OperateDeviceHelper();
        queryTimingSubscriptionList = helper.operateDevice(5000, baseReqBean1, new RxCallback<GetTimingRespBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(GetTimingRespBean getTimingRespBean) {
                initdata(getTimingRespBean);
            }

            // Errors send nothing; the next cycle queries again.
            @Override
            public void onError(Throwable e) {
            }
        }, GetTimingRespBean.class);
    }


    /**
     * 初始化时间
     *
     * @param setTimingResp
     */
    private void initdata(GetTimingRespBean setTimingResp) {
        if (setTimingResp == null) {
            return;
        }
        if (setTimingResp.result.equals("0")) {
            Logger.d(TAG, "处理定时器的数据:" + setTimingResp.toString());
            // A new utility is built for each reply, and the stop action sets the field to null so
            // it is not kept after stopping.
            sh03TimingSerivceUtils = new SH03TimingServiceUtils();
            List<String> resultList = sh03TimingSerivceUtils.getStartAndStoptime(type, count, setTimingResp);
            //处理数据，有开始打开时间和结束的时间
            if (resultList != null && resultList.get(0) != null && resultList.get(1) != null) {
                String star_time_broadcast_line1 = resultList.get(0);
                String stop_time_broadcast_line1 = resultList.get(1);
                Logger.d(TAG, "处理结果:startTime=" + star_time_broadcast_line1 + ",stopTime" + stop_time_broadcast_line1);
                Intent intent = new Intent();
                intent.setAction(Action_Type_Switch);
                intent.putExtra("star_time_broadcast_line1", star_time_broadcast_line1);
                intent.putExtra("stop_time_broadcast_line1", stop_time_broadcast_line1);
                sendBroadcast(intent);
            }

        }
    }


    @Override
    public void onDestroy() {
        // The handler is cleared first so a pending run cannot post new requests after the
        // subscriptions below are cancelled.
        mHandler.removeCallbacksAndMessages(null);
        unSubscribeAll();
        super.onDestroy();
    }


    @Override
    public void unSubscribeAll() {
        // Only the latest subscriptions of each kind are held, so requests from earlier cycles are
        // not touched here.
        unSubscribeOne(queryCountdownSubscriptionList);
        unSubscribeOne(queryTimingSubscriptionList);

    }

    public void unSubscribeOne(List<Subscription> mSubscriptionsList) {
        // Null or empty lists are skipped, and entries already unsubscribed are left alone, so
        // calling this twice does no further work.
        if (mSubscriptionsList != null && mSubscriptionsList.size() > 0) {
            for (Subscription subscription : mSubscriptionsList) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }
}
