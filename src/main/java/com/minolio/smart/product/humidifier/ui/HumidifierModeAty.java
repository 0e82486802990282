/*
 * Screen where the user picks a humidifier light mode, which is then sent to the device through
 * the access server. Three options send a light-mode request with codes "1" to "3". The fourth
 * sends a colour request built from a colour resource and records mode "4". A loading dialog
 * covers each request, a "0" result closes the screen, and every finish call returns the last
 * chosen mode to the caller as the "mode" extra. deviceId, devicePwd and deviceModile are
 * inherited fields that this class reads but never assigns.
 */
package com.minolio.smart.product.humidifier.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.minolio.smart.bean.req.SetDeviceColorReqBean;
import com.minolio.smart.bean.resp.SetDeviceColorRespBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.humidifier.bean.req.SetHumidifierLightModeReqBean;
import com.minolio.smart.product.humidifier.bean.resp.SetLightModeRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.ColorUtil;

import java.util.List;

import rx.Subscription;

public class HumidifierModeAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {

    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Kept apart from the colour list so that unSubscribeAll can cancel a pending mode request and
     * a pending colour request.
     */
    private List<Subscription> setModeSubscriptionList;
    private List<Subscription> setModeColorSubscriptionList;
    private Toolbar toolbar;
    private TextView tv_quiet;
    private TextView tv_gradient;
    private TextView tv_flash;
    private TextView tv_salt;
    /**
     * Value of the "level" extra, forwarded unchanged as leave in the colour request. It is null
     * if the caller sent no such extra.
     */
    private String level;
    /**
     * Last chosen mode code. It starts at "0", so finish reports "0" if nothing was picked.
     */
    private String mode = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_humidifier_mode);
        viewInit();
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        tv_quiet = (TextView) findView(R.id.tv_quiet);
        tv_gradient = (TextView) findView(R.id.tv_gradient);
        tv_flash = (TextView) findView(R.id.tv_flash);
        tv_salt = (TextView) findView(R.id.tv_salt);

        tv_quiet.setOnClickListener(this);
        tv_gradient.setOnClickListener(this);
        tv_flash.setOnClickListener(this);
        tv_salt.setOnClickListener(this);

        // Read after the layout is set. It is only used later, when the salt option sends its
        // colour request.
        level = getIntent().getStringExtra("level");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The home button calls finish, and the overridden finish also attaches the current mode
        // as the result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the four stored views, so a click from any other
        // view does nothing.
        if (v == tv_quiet) {
            setLightMode("1");
        } else if (v == tv_gradient) {
            setLightMode("2");
        } else if (v == tv_flash) {
            setLightMode("3");
        } else if (v == tv_salt) {
            // Salt mode is not sent as a light-mode code. It is applied by sending a fixed colour,
            // and "4" only goes back to the caller in the result.
            mode = "4";
            // The colour comes from R.color.color_salt_mode. It is split into red, green and blue,
            // and ColorUtil turns these into the l_color string.
            setLightColor(ColorUtil.getColorValueWithoutPre(Color.red(getResources().getColor(R.color.color_salt_mode)), Color.green(getResources().getColor(R.color.color_salt_mode)), Color.blue(getResources().getColor(R.color.color_salt_mode))));
        }
    }

    private void setLightMode(String l_mode) {
        // mode is recorded before the request is sent. If the request fails and the user then
        // leaves, finish still reports this attempted code.
        mode = l_mode;
        SetHumidifierLightModeReqBean setHumidifierLightModeReqBean = new SetHumidifierLightModeReqBean();
        setHumidifierLightModeReqBean.deviceid = deviceId;
        setHumidifierLightModeReqBean.l_mode = l_mode;
        setHumidifierLightModeReqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // phoneid is never assigned here, so clientId takes whatever value the bean already holds.
        // The password and MAC come from the inherited device fields.
        operateDeviceByAccessServerReqBean.clientId = setHumidifierLightModeReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setHumidifierLightModeReqBean);

        // Each call replaces the stored list, so only the most recent mode request can be
        // cancelled by unSubscribeAll.
        setModeSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetLightModeRespBean>() {
            @Override
            public void onStart() {
                // Each request gets a new dialog that the user cannot cancel. The field then
                // points to the newest dialog, and every dismiss call uses that field.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetLightModeRespBean setLightModeRespBean) {
                // The dialog is dismissed before parsing, because parsing may finish the screen.
                dismissDialogLossState(loadingDialogFgt);
                parseSetLightMode(setLightModeRespBean);
            }

            @Override
            public void onCompleted() {
                // Dismissed again here, which covers a stream that completes without delivering a
                // reply.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Checks the exception text: an unknown-host error shows a long net_error toast,
                // and anything else shows a short fail toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, SetLightModeRespBean.class);
    }

    private void parseSetLightMode(SetLightModeRespBean setLightModeRespBean) {
        // A null reply counts as a failure, and the screen stays open so the user can try again.
        if (setLightModeRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(setLightModeRespBean.result)) {
            // Success closes the screen through the overridden finish, which sends mode back.
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    @Override
    public void finish() {
        // The launching intent is reused, so its extras, such as level, go back to the caller
        // along with mode.
        Intent intent = getIntent();
        intent.putExtra("mode", mode);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * color is final because the anonymous callback passes it on to parseSetLightColor.
     */
    private void setLightColor(final String color) {
        SetDeviceColorReqBean setDeviceColorReqBean = new SetDeviceColorReqBean();
        setDeviceColorReqBean.deviceid = deviceId;
        setDeviceColorReqBean.modelid = deviceModile;
        setDeviceColorReqBean.l_color = color;
        // The caller's level value is sent as leave alongside the colour.
        setDeviceColorReqBean.leave = level;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setDeviceColorReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setDeviceColorReqBean);

        // Stored separately from the mode list so the two request kinds can be cancelled
        // independently.
        setModeColorSubscriptionList = new OperateDeviceHelper().operateDevice(5000,
                operateDeviceByAccessServerReqBean,
                new RxCallback<SetDeviceColorRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetDeviceColorRespBean setDeviceColorRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseSetLightColor(setDeviceColorRespBean, color);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        // Same error handling as the mode request: an unknown-host error gives
                        // net_error, and anything else gives fail.
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }
                }, SetDeviceColorRespBean.class);
    }

    private void parseSetLightColor(SetDeviceColorRespBean setDeviceColorRespBean, String color) {
        if (setDeviceColorRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // Same rule as parseSetLightMode: only "0" closes the screen, and it returns mode "4".
        if ("0".equals(setDeviceColorRespBean.result)) {
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    @Override
    public void unSubscribeAll() {
        // Cancels both request kinds, since either one may still be pending when the screen goes
        // away.
        unSubscribeOne(setModeSubscriptionList);
        unSubscribeOne(setModeColorSubscriptionList);
    }

}
