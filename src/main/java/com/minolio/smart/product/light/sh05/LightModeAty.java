/*
 * Android screen that sets a light's work mode from three buttons and returns the accepted mode to
 * its caller. A tap records the choice as pendingMode, wraps it in a JSON request and sends it
 * through OperateDeviceHelper while a blocking loading dialog is shown. The callback copies
 * pendingMode into mode only when the reply's result is "0", then finishes. Every exit goes
 * through the overridden finish, so the caller always gets RESULT_OK with the last accepted mode.
 */
package com.minolio.smart.product.light.sh05;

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
import com.minolio.smart.product.light.bean.GetLightModeRespBean;
import com.minolio.smart.product.light.bean.SetLightModeReqBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.List;

import rx.Subscription;

/**
 * @Description: 灯模式
 */

public class LightModeAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_quiet;//静谧
    private TextView tv_gradient;//渐变
    private TextView tv_flash;//闪光

    /**
     * Replaced by each new request, so unSubscribeAll only cancels the most recent one.
     */
    private List<Subscription> setModeSubscriptionList;
    private LoadingDialogFgt loadingDialogFgt;

    /**
     * Stays "0" until a mode is set successfully; the buttons send "1" to "3".
     */
    private String mode = "0";

    private String pendingMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_light_mode);
        viewInit();
    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(R.string.light_mode);
        setSupportActionBar(toolbar);

        tv_quiet = findView(R.id.tv_light_quiet);
        tv_gradient = findView(R.id.tv_gradient);
        tv_flash = findView(R.id.tv_flash);
        tv_quiet.setOnClickListener(this);
        tv_gradient.setOnClickListener(this);
        tv_flash.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow also goes through the overridden finish, so leaving this way
        // still returns RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference: quiet sends "1", gradient "2" and flash "3".
        if (v == tv_quiet) {//静谧
            setLightMode("1");
        } else if (v == tv_gradient) {//渐变
            setLightMode("2");
        } else if (v == tv_flash) {//闪光
            setLightMode("3");
        }
    }

    private void setLightMode(String mode) {
        // Held until the device accepts it, so finish() reports only a mode that was set.
        pendingMode = mode;
        SetLightModeReqBean bean = new SetLightModeReqBean();
        bean.deviceid = deviceId;
        bean.work_mode = mode;
        bean.modelid = deviceModile;

        OperateDeviceByAccessServerReqBean operateBean = new OperateDeviceByAccessServerReqBean();

        // The request bean's phoneid field is reused as the client id, and deviceId also serves as
        // the mac.
        operateBean.clientId = bean.phoneid;
        operateBean.pwd = devicePwd;
        operateBean.mac = deviceId;

        // The device command travels as the JSON text of the request bean inside the outer
        // request.
        operateBean.dataJson = new Gson().toJson(bean);

        setModeSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateBean, new RxCallback<GetLightModeRespBean>() {
            @Override
            public void onStart() {
                // The dialog cannot be cancelled or dismissed by touch, so the user waits for the
                // callback, which dismisses it in onNext, onCompleted and onError.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetLightModeRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetLightMode(bean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Checks the exception's string form: a host lookup failure shows a long network
                // error toast, and any other error a short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, GetLightModeRespBean.class);
    }

    private void parseSetLightMode(GetLightModeRespBean bean) {
        // A missing reply counts as a failure, and the screen stays open.
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }

        // Example: tapping flash sets pendingMode to "3"; a reply with result "0" makes mode "3"
        // and finish returns "3". Any other result leaves mode unchanged.
        if ("0".equals(bean.result)) {//设置成功
            mode = pendingMode;
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    @Override
    public void finish() {
        // Returns the launching intent with "mode" added, so the caller gets its own extras back
        // as well.
        Intent intent = getIntent();
        intent.putExtra("mode", mode);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void unSubscribeAll() {
        unSubscribeOne(setModeSubscriptionList);
    }
}
