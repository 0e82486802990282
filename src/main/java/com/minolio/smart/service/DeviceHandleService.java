/*
 * Background service that keeps retrying the upload of devices stored locally with local state 1,
 * meaning not yet uploaded. Each start command reschedules a runnable on the handler, which
 * uploads every such device and then repeats every 60 seconds. A successful response sets that
 * device's local state to 0 in the database, so later passes skip it. When a pass finds no devices
 * left, the service stops itself. The static isStart flag is set in onCreate and cleared on stop
 * or destroy, so other code can check whether the service is running.
 */
package com.minolio.smart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.minolio.smart.bean.req.AddSmartUserDeviceReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.List;

/**
 * 上传本地未同步的设备
 */
public class DeviceHandleService extends Service {

    private static final String TAG = "DeviceHandleService";
    private static final int UPLOAD_INTERVAL = 60 * 1000;//上传间隔
    public static boolean isStart = false;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
        // A no-argument Handler binds to the looper of the thread running onCreate, which for a
        // service is the main thread, so each upload pass starts there.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first stops repeated startService calls from stacking parallel upload loops;
        // the post then runs one pass at once.
        mHandler.removeCallbacks(uploadUserDeviceListRunnable);
        mHandler.post(uploadUserDeviceListRunnable);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy();");

        isStart = false;
        // Dropping every pending message ends the 60-second loop, including a re-post queued after
        // stopSelf.
        mHandler.removeCallbacksAndMessages(null);
    }

    private Runnable uploadUserDeviceListRunnable = new Runnable() {
        @Override
        public void run() {
            uploadUserDeviceList();
            // The re-post happens even after a pass that called stopSelf; onDestroy's removal
            // later discards it.
            mHandler.postDelayed(this, UPLOAD_INTERVAL);
        }
    };

    private void uploadUserDeviceList() {
        Logger.e(TAG, "uploadUserDeviceList");
        String strToken = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(DeviceHandleService.this));

        // 本地状态 1：尚未上传成功的设备
        List<SmartUserDevice> deviceList = SmartUserDeviceDao.getDeviceListByUserAndLocalState(UserUtil.getCurrentUser(this), 1);
        // A null list and an empty list both mean nothing is left to upload.
        if (null == deviceList || deviceList.size() < 1) {
            //停止服务
            this.stopSelf();
            isStart = false;
            Logger.d(TAG, "stopSelf();");
            return;
        }

        for (final SmartUserDevice device : deviceList) {
            AddSmartUserDeviceReqBean uploaInfo = new AddSmartUserDeviceReqBean();
            uploaInfo.deviceid = device.MAC;
            uploaInfo.deviceName = device.DeviceName;
            uploaInfo.dvpwd = device.Password;
            uploaInfo.dvtype = device.dvtype;
            uploaInfo.dvBigType = device.dvBigType;
            uploaInfo.flag = device.flag;

            Logger.d(TAG,"uploadaInfo："+new Gson().toJson(uploaInfo));

            // Requests are sent without waiting on one another; a failed request leaves localState
            // at 1, so the device is sent again on the next pass.
            HttpApiHelper.addSmartUserDevice(strToken, uploaInfo, new RxCallback<HttpResult<String>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.getMessage();
                }

                @Override
                public void onNext(HttpResult<String> resp) {
                    handleAddSmartUserDevice(resp, device);
                }
            });
        }
    }

    private void handleAddSmartUserDevice(HttpResult<String> resp, SmartUserDevice device) {
        if (null == resp) {
            return;
        }
        // Any errcode other than 0 also leaves the device in state 1 for the next pass.
        if (resp.errcode == 0) {
            Logger.e(TAG, "handleAddSmartUserDevice-SUCCESS");
            // 本地状态 0：已上传
            device.localState = 0;
            SmartUserDeviceDao.update(device);
        }
    }
}
