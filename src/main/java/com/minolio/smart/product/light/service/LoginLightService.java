/*
 * A bound service that keeps logging into one light device, again and again. A client binds, gets
 * the instance from TheBinder, calls setDevice and then loginDevice. Each reply or error posts the
 * next login attempt 45 seconds later on the handler made in onCreate, so the loop runs until
 * unbind. Only replies whose result is "0" reach the LoginFinishCallback. Unbinding unsubscribes
 * the current requests and drops any pending attempt.
 */
package com.minolio.smart.product.light.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.minolio.smart.bean.req.LoginDeviceReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.light.bean.LightLoginRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;

import java.util.List;

import rx.Subscription;

public class LoginLightService extends Service implements ReleaseRxJavaSubscriber {
    private static final String TAG = "LoginService";
    /**
     * Delay between login attempts in milliseconds, 45 * 1000 = 45000, so 45 seconds.
     */
    private static final int INTERVAL = 45 * 1000;

    /**
     * Replaced on each loginDevice call, so unSubscribeAll reaches only the latest attempt's
     * subscriptions.
     */
    private List<Subscription> loginDeviceSubscriptionList;
    private Handler mHandler;
    private LoginFinishCallback loginFinishCallback;
    private String deviceId, devicePwd, deviceType;
    /**
     * 定时登陆设备
     */
    private Runnable loginRunnable = new Runnable() {

        @Override
        public void run() {
            loginDevice();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Made here so that posted login attempts run on the thread that created the service.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one returns this same service.
        return new TheBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unSubscribeAll();
        // Passing null removes every pending runnable and message, including a queued
        // loginRunnable, which ends the 45-second loop.
        mHandler.removeCallbacksAndMessages(null);
        return super.onUnbind(intent);
    }

    @Override
    public void unSubscribeAll() {
        if (loginDeviceSubscriptionList == null || loginDeviceSubscriptionList.size() <= 0) {
            return;
        }
        for (Subscription subscription : loginDeviceSubscriptionList) {
            // Skips null entries and ones already unsubscribed, so each live subscription is
            // unsubscribed once.
            if (subscription == null || subscription.isUnsubscribed()) {
                continue;
            }
            subscription.unsubscribe();
        }
    }

    /**
     * Must run before loginDevice; otherwise the request carries null id, password and model.
     */
    public void setDevice(String deviceId, String devicePwd, String deviceType) {
        this.deviceId = deviceId;
        this.devicePwd = devicePwd;
        this.deviceType = deviceType;
    }

    /**
     * 登陆设备
     */
    public void loginDevice() {
        Logger.e(TAG, "loginDevice");
        LoginDeviceReqBean loginDeviceReqBean = new LoginDeviceReqBean();
        loginDeviceReqBean.deviceid = deviceId;
        loginDeviceReqBean.password = devicePwd;
        loginDeviceReqBean.modelid = deviceType;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // clientId takes whatever phoneid the login bean already holds, since this method never
        // sets that field.
        operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
        operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
        // The whole login bean goes as JSON inside the outer request, while mac and pwd repeat its
        // deviceid and password.
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        loginDeviceSubscriptionList = operateDeviceHelper.operateDevice(5000,
                operateDeviceByAccessServerReqBean, new RxCallback<LightLoginRespBean>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(LightLoginRespBean bean) {
                        // The next attempt is queued before the reply is checked, so failed
                        // results keep the loop going as well as successful ones.
                        mHandler.postDelayed(loginRunnable, INTERVAL);
                        parseLoginDevice(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "err:" + e.getMessage());
                        // Errors also queue the next attempt, so a lost connection is retried
                        // after 45 seconds.
                        mHandler.postDelayed(loginRunnable, INTERVAL);
                    }

                    @Override
                    public void onCompleted() {

                    }

                }, LightLoginRespBean.class);

    }

    /**
     * 解析登陆返回的数据
     */
    private void parseLoginDevice(LightLoginRespBean lightLoginRespBean) {
        // Does nothing for a null reply.
        if (lightLoginRespBean == null) {
            return;
        }
        //数据结果0表示成功
        if ("0".equals(lightLoginRespBean.result)) {
            if (loginFinishCallback != null) {
                loginFinishCallback.callback(lightLoginRespBean);
            }
        }
    }

    /**
     * May be set or cleared at any time; with no callback, successful logins go unreported.
     */
    public void setLoginFinishCallback(LoginFinishCallback loginFinishCallback) {
        this.loginFinishCallback = loginFinishCallback;
    }

    public interface LoginFinishCallback {
        void callback(LightLoginRespBean lightLoginRespBean);
    }

    /**
     * Lets clients in the same process reach the service instance directly.
     */
    public class TheBinder extends Binder {
        public LoginLightService getService() {
            return LoginLightService.this;
        }
    }
}
