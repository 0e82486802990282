/*
 * Keeps the push client registered with the server for the current user's anhome devices. Each
 * start of the service arms a main-thread timer that sends the push SDK client id and the MACs of
 * those devices, first after 5 seconds and then every 60 seconds. parseSubPush handles the reply
 * and clears the shared bind-push flag in AnHomeSubPushSign once the server answers errcode 0. The
 * loop keeps running after a success and ends when the service is destroyed.
 */
package com.minolio.smart.product.anhome.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.anhome.bean.SubPushBean;
import com.minolio.smart.product.anhome.bll.AnHomeSubPushSign;
import com.minolio.smart.product.anhome.bll.SubPushHelper;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 定时重新上传SUB和PUSH
 */
public class AnHomeSubPushService extends Service {
    private static final String TAG = "AnHomeSubPushService";

    private static final int UPLOAD_INTERVAL = 60 * 1000; // 60秒上传一次

    /**
     * Created in onCreate, which runs on the main thread, so every upload starts there;
     * onStartCommand and onDestroy rely on it already being set.
     */
    private Handler mHandler;
    private Runnable subPushRunnable = new Runnable() {
        @Override
        public void run() {
            subPush();

            // Reposts itself right after starting the asynchronous request, so cycles continue
            // whatever the server answers; with the 5-second first delay, runs fall at 5 s, 65 s,
            // 125 s and so on.
            mHandler.postDelayed(this, UPLOAD_INTERVAL); // 下一次执行
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 5秒后开始第一次上传
        mHandler.removeCallbacks(subPushRunnable);
        mHandler.postDelayed(subPushRunnable, 5 * 1000);

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending callback and message on this handler, which ends the
        // upload loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void subPush() {
        List<SmartUserDevice> deviceList = SmartUserDeviceDao.getDeviceList(
                UserUtil.getCurrentUser(this), "anhome");
        // A null or empty device list sends a list holding one empty string; otherwise one MAC per
        // device is sent in list order, so two devices give two MACs.
        boolean isNeedSub = true;
        if (deviceList != null && deviceList.size() >= 1) {
            isNeedSub = false;
        }
        List<String> macs = new ArrayList<>();
        if(isNeedSub) { // 没有设备，上传空MAC
            macs.add("");
        } else {
            for(SmartUserDevice device : deviceList) {
                macs.add(device.MAC);
            }
        }
        SubPushBean subPushBean = new SubPushBean();
        subPushBean.ClientId = PushManager.getInstance().getClientid(this);
        subPushBean.Macs = macs;
        Logger.d(TAG, "SubPushBean:" + new Gson().toJson(subPushBean));

        // Start, completion and errors are ignored, so a failed send is only repeated by the next
        // timer cycle.
        SubPushHelper.pushAppClient(subPushBean, new RxCallback<HttpResult<String>>() {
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
            public void onNext(HttpResult<String> result) {
                Logger.d(TAG, "onNext:" + new Gson().toJson(result));
                parseSubPush(result);
            }
        });
    }


    private void parseSubPush(HttpResult<String> result) {
        // A null result and any non-zero errcode both leave the bind-push flag unchanged.
        if (result == null) {
            return;
        }
        if (result.errcode == 0) { // 绑定推送成功了，就取消标志
            AnHomeSubPushSign.setIsNeedBindPush(false);
        }
    }

}
