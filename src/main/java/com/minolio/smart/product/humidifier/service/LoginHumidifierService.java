/*
 * Bound service that logs in to one humidifier through the access server and repeats that login
 * every minute. A client binds, gets the instance from TheBinder, calls setDevice and
 * setLoginFinishCallback, and then calls loginDevice to start the loop. Each reply and each error
 * posts the next attempt to the Handler. Only replies whose result is "0" reach the callback.
 * Unbinding cancels the latest request's subscriptions and removes any queued retry.
 */
package com.minolio.smart.product.humidifier.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.humidifier.bean.req.LoginHumidifierReqBean;
import com.minolio.smart.product.humidifier.bean.resp.LoginHumidifierRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;

import java.util.List;

import rx.Subscription;

public class LoginHumidifierService extends Service implements ReleaseRxJavaSubscriber {
    private static final String TAG = "LoginService";
    /**
     * Replaced on every loginDevice call, so unSubscribeAll cancels only the most recent request's
     * subscriptions.
     */
    private List<Subscription> loginDeviceSubscriptionList;
    /**
     * Retry delay in milliseconds: 60 * 1000 = 60000, which is one minute.
     */
    private static final int INTERVAL = 60 * 1000;

    private String deviceId;
    private String devicePwd;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // A no-argument Handler binds to the looper of the thread that creates it. onCreate runs
        // on the main thread, so retries run there.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new TheBinder();
    }

    public class TheBinder extends Binder {
        public LoginHumidifierService getService() {
            return LoginHumidifierService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Both steps are needed. Cancelling stops an in-flight reply from posting a new retry, and
        // removeCallbacksAndMessages(null) clears a retry that is already queued.
        unSubscribeAll();
        mHandler.removeCallbacksAndMessages(null);
        return super.onUnbind(intent);
    }

    @Override
    public void unSubscribeAll() {
        // The list is null until the first loginDevice call. Subscriptions that are already
        // cancelled are skipped.
        if (loginDeviceSubscriptionList != null && loginDeviceSubscriptionList.size() > 0) {
            for (Subscription subscription : loginDeviceSubscriptionList) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }


    /**
     * Must be called before loginDevice; otherwise the login bean is built with a null id and
     * password.
     */
    public void setDevice(String deviceId, String password) {
        this.deviceId = deviceId;
        this.devicePwd = password;
    }


    /**
     * Both the success path and the error path post this to run loginDevice again after INTERVAL.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            loginDevice();
        }
    };

    /**
     * Builds the login bean, wraps it as JSON for the access server and sends it through
     * OperateDeviceHelper. Because both of its callbacks reschedule loginRunnable, a single call
     * starts a loop that repeats every minute.
     */
    public void loginDevice() {
        Logger.e(TAG, "loginDevice");
        LoginHumidifierReqBean loginDeviceReqBean = new LoginHumidifierReqBean();
        loginDeviceReqBean.deviceid = deviceId;
        loginDeviceReqBean.password = devicePwd;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // phoneid is never assigned in this method, so clientId takes whatever value the bean
        // already holds.
        operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
        operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
        // The whole login bean, with its fixed command value and the password, travels as JSON in
        // dataJson.
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);

        loginDeviceSubscriptionList = new OperateDeviceHelper().operateDevice(5000,
                operateDeviceByAccessServerReqBean,
                new RxCallback<LoginHumidifierRespBean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(LoginHumidifierRespBean loginDeviceRespBean) {
                        // The next login is scheduled before parsing, so an exception thrown from
                        // the login callback cannot stop the loop.
                        mHandler.postDelayed(loginRunnable, INTERVAL);
                        parseLoginDevice(loginDeviceRespBean);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "err:" + e.getMessage());
                        // Errors also retry after one minute, so a failed request does not end the
                        // loop.
                        mHandler.postDelayed(loginRunnable, INTERVAL);
                    }
                }, LoginHumidifierRespBean.class);
    }


    private void parseLoginDevice(LoginHumidifierRespBean loginDeviceRespBean) {

        // A null reply is dropped quietly, and the callback is not called.
        if (loginDeviceRespBean == null) {
            return;
        }

        // Only "0" counts as success, and any other result is ignored. The null check covers the
        // case where setLoginFinishCallback was never called.
        if ("0".equals(loginDeviceRespBean.result) && loginFinishCallback != null) {
            loginFinishCallback.callback(loginDeviceRespBean);
        }
    }

    public interface LoginFinishCallback {
        void callback(LoginHumidifierRespBean loginDeviceRespBean);
    }

    /**
     * Receives each successful login reply, so it can fire once per minute while logins keep
     * succeeding.
     */
    private LoginFinishCallback loginFinishCallback;

    public void setLoginFinishCallback(LoginFinishCallback loginFinishCallback) {
        this.loginFinishCallback = loginFinishCallback;
    }


}
