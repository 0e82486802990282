/*
 * Screen that sets a 1, 3 or 6 hour countdown on the humidifier through the access server. A click
 * picks the hour count and sends it right away, with a loading dialog covering the request. A "0"
 * result shows a success toast and returns the countdown to the caller. The returned value is the
 * hour count converted to seconds, minus one minute, as a hexadecimal string.
 */
package com.minolio.smart.product.humidifier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.humidifier.bean.req.SetHumidifierCountdownReqBean;
import com.minolio.smart.product.humidifier.bean.resp.SetHumidifierCountdownRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.List;

import rx.Subscription;

public class HumidifierTimerAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {
    private LoadingDialogFgt loadingDialogFgt;

    /**
     * Replaced on each request, so unSubscribeAll cancels only the latest countdown request.
     */
    private List<Subscription> setCountdownSubscriptionList;
    private Toolbar toolbar;

    private TextView tv_one_hour;
    private TextView tv_three_hour;
    private TextView tv_six_hour;

    /**
     * Hour count as a string. It stays "" until one of the three options is clicked.
     */
    private String countdownTime = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_humidifier_timer);
        viewInit();
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_one_hour = (TextView) findView(R.id.tv_one_hour);
        tv_three_hour = (TextView) findView(R.id.tv_three_hour);
        tv_six_hour = (TextView) findView(R.id.tv_six_hour);

        tv_one_hour.setOnClickListener(this);
        tv_three_hour.setOnClickListener(this);
        tv_six_hour.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home button sets no result here, unlike finishAty.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only these three views register this listener, so one branch always sets countdownTime
        // before the request is sent.
        if (v == tv_one_hour) {
            countdownTime = "1";
        } else if (v == tv_three_hour) {
            countdownTime = "3";
        } else if (v == tv_six_hour) {
            countdownTime = "6";
        }
        setHumidifierCountdown();
    }

    private void setHumidifierCountdown() {
        SetHumidifierCountdownReqBean setHumidifierCountdownReqBean = new SetHumidifierCountdownReqBean();
        setHumidifierCountdownReqBean.deviceid = deviceId;
        setHumidifierCountdownReqBean.modelid = deviceModile;
        setHumidifierCountdownReqBean.countdown = countdownTime;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // phoneid is not assigned here, so clientId takes whatever value the bean already holds.
        // The password and MAC come from inherited device fields.
        operateDeviceByAccessServerReqBean.clientId = setHumidifierCountdownReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setHumidifierCountdownReqBean);

        setCountdownSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetHumidifierCountdownRespBean>() {
            @Override
            public void onStart() {
                // Each request gets a new dialog that the user cannot cancel, and the dismiss
                // calls use this field.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetHumidifierCountdownRespBean setHumidifierCountdownRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetHumidifierCountdown(setHumidifierCountdownRespBean);
            }

            @Override
            public void onCompleted() {
                // Dismissed again on completion, which covers a stream that ends without a reply.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // An unknown-host error gives a long net_error toast, and any other error gives a
                // short fail toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, SetHumidifierCountdownRespBean.class);
    }

    private void parseSetHumidifierCountdown(SetHumidifierCountdownRespBean setHumidifierCountdownRespBean) {
        // A null reply counts as a failure, and the screen stays open.
        if (setHumidifierCountdownRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(setHumidifierCountdownRespBean.result)) {
            // Only a "0" result shows success and returns the countdown. Other results show fail
            // and keep the screen open.
            ToastHelper.showShortToast(this, R.string.success);
            finishAty();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    public void finishAty() {
        // The launching intent is reused, so its extras go back to the caller along with
        // countdownTime.
        Intent intent = getIntent();
        // Converts hours to minutes, subtracts one minute, converts to seconds and formats as hex.
        // For "3": (3*60-1)*60 = 10740 = "29f4". For "1": 59*60 = 3540 = "dd4".
        intent.putExtra("countdownTime", Integer.toHexString((Integer.parseInt(countdownTime) * 60 - 1) * 60));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void unSubscribeAll() {
        // This screen has only one request kind, so one list covers all pending work.
        unSubscribeOne(setCountdownSubscriptionList);
    }
}
