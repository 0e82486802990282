/*
 * Screen for one dimmable light. It switches the light on and off, sets its brightness level,
 * shows the next scheduled on or off time, and runs a firmware check and upgrade. The state
 * strings lightState and leave come first from the intent and then from the login service
 * callback. They change only after the device accepts a request, and viewDataInit redraws every
 * control from them after each response, so a refused request puts the controls back. Switch and
 * level requests go through OperateDeviceHelper, and their subscriptions are kept so
 * unSubscribeAll can cancel them. The firmware flow runs from the menu through
 * FirmwareUpgradeService broadcasts into receiver, then into dialogs and a progress notification.
 */
package com.minolio.smart.product.light.sh10;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.GradeProgressView;
import com.minolio.base.view.colorpicker.SeekArcDimmer;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.service.FirmwareUpgradeService;
import com.minolio.smart.product.Switch.service.SH03GetTimeService;
import com.minolio.smart.product.Switch.sh020309.ui.SwitchSetTimeAty;
import com.minolio.smart.product.humidifier.bean.req.SetDeviceStatusReqBean;
import com.minolio.smart.product.humidifier.bean.resp.SetDeviceStatusRespBean;
import com.minolio.smart.product.light.bean.LightLoginRespBean;
import com.minolio.smart.product.light.bean.SetDimmerLeaveReqBean;
import com.minolio.smart.product.light.service.LoginLightService;
import com.minolio.smart.ui.DeviceConServerAty;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

import rx.Subscription;

/**
 * Both slider listeners end in setLightColor, so the GradeProgressView and the SeekArcDimmer send
 * the same level request.
 */
public class DimmerControlAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener, GradeProgressView.OnProgressChangeListener, SeekArcDimmer.OnSeekArcChangeListener {
    private static final String TAG = "DimmerControlAty";
    public static final int RequestCode_Light_Mode = 0x69;
    private GradeProgressView mProgress;
    private CheckBox cbHSwitch;
    private ImageView ivTimer;
    /**
     * lightState holds "1" or "0". leave holds the brightness percentage as text, and viewDataInit
     * parses it with Integer.parseInt, so it must be a decimal number.
     */
    private String leave, lightState;
    /**
     * Holds the request made over a single channel (HTTP or UDP). Combined requests return lists
     * instead, which are kept in setColorSubscriptionList and switchSubscriptionList.
     */
    private Subscription switchSubscription;
    private List<Subscription> setColorSubscriptionList;
    /**
     * Shared by every switch and level request. Each onStart builds a new dialog and overwrites
     * this reference, so the callbacks dismiss whichever dialog was shown last.
     */
    private LoadingDialogFgt loadingDialogFgt;
    private Toolbar toolbar;

    private HintDialogFgt updateDialog;
    private LoadingDialogFgt checkVersionLoading;
    /**
     * serverVersion and localVersion are filled from broadcast extras just before the dialog that
     * reads them is built.
     */
    private String serverVersion;
    private String localVersion;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private Notification notification;
    /**
     * Starts with only the check action. showUpdateDialog adds the upgrade-result action to this
     * same filter before registering again, so one receiver serves both stages.
     */
    private IntentFilter intentIsUpdate;
    private TextView showLine1;
    /**
     * Raw minute values from the SH03GetTimeService broadcast. Empty strings mean no schedule has
     * arrived yet, and showLineData then hides the line.
     */
    private String star_time_broadcast1 = "";
    private String stop_time_broadcast1 = "";
    /**
     * The same id is used to post and to update the notification, so each result replaces the
     * progress notification instead of adding a second one.
     */
    private int id_notification = 10106;

    // 自动登录服务
    private LoginLightService loginService;

    // 调光
    private SeekArcDimmer seekView; // 操作条
    private TextView lightValue;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before viewInit, because viewInit ends in viewDataInit, which reads lightState
        // and leave.
        handleIntent();
        setContentView(R.layout.aty_dimmer_control);
        viewInit();

        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");

        // The schedule receiver stays registered for the whole life of the activity and is removed
        // in onDestroy. The firmware receiver, by contrast, is registered only when a check
        // starts.
        intentGetTime = new IntentFilter("device_switch_getlasttime");
        registerReceiver(showTimeReceiver, intentGetTime);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        lightState = getIntent().getStringExtra("deviceState");// 1 灯开 0灯关
        leave = getIntent().getStringExtra("leave");// 灯光亮度

    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(deviceName);
        setSupportActionBar(toolbar);
        mProgress = findView(R.id.dimmer);
        cbHSwitch = findView(R.id.cb_h_switch);
        ivTimer = findView(R.id.iv_timer);
        showLine1 = findView(R.id.tv_lasttime_line1);

        seekView = findView(R.id.seekArcDimmer);
        lightValue = findView(R.id.seekArcProgress); // 调光比例显示

        mProgress.setProgressColor(getResources().getColor(R.color.coloe_dimmer_control));
        cbHSwitch.setOnClickListener(this);
        ivTimer.setOnClickListener(this);
        mProgress.setOnProgressChangeListener(this);

        seekView.setOnSeekArcChangeListener(this);
        // Called last, once every view it touches has been found and given its listener.
        viewDataInit();
    }

    private void viewDataInit() {
        // Redraws the controls from the confirmed state. The user's click has already flipped the
        // checkbox, so a failed request is undone here when the checkbox is reset to lightState. A
        // null or non-numeric leave makes parseInt throw, and the catch then skips the label and
        // the schedule line, leaving them as they were.
        try {
            cbHSwitch.setChecked("1".equals(lightState));
            seekView.setProgress(Integer.parseInt(leave));
            lightValue.setText(leave + "%");
            showLineData();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent serviceIntent = new Intent(this, LoginLightService.class);
        // Binding here pairs with unbindService in onPause. Each resume binds again, and
        // onServiceConnected logs in again, which refreshes the state after returning from another
        // screen.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        // Started for this device with the "light" argument. It is paused in onPause and stopped
        // in onDestroy.
        SH03GetTimeService.startService(this, deviceId, deviceModile, devicePwd, "light");

    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(serviceConnection);
        SH03GetTimeService.pauseService(this, deviceId);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Uses reflection to call MenuBuilder.setOptionalIconsVisible so the menu items show their
        // icons. Any exception is ignored, and the menu then appears without icons.
        if (menu != null) {
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // Makes the upgrade entry of the shared device menu visible on this screen.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_upgrade:
                // This dialog cannot be cancelled. It is dismissed only by a
                // "service.action.isupdate" result, so the screen stays blocked until the service
                // reports back.
                checkVersionLoading = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                // Registered for the version check. It is unregistered when the check fails, from
                // the dialogs, after an upgrade result or in onDestroy.
                registerReceiver(receiver, intentIsUpdate);
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == cbHSwitch) {
            // When onClick runs, the checkbox already shows its new state, and switchLight reads
            // that as the requested state.
            switchLight();
        } else if (v == ivTimer) {
            toAty(SwitchSetTimeAty.class);
        }
    }

    @Override
    protected void toAty(Class<? extends Activity> cls) {
        // Forwards the device's extras and the current lightState to the target screen under the
        // same keys this screen reads.
        Intent intent = new Intent(this, cls);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceState", lightState);
        intent.putExtra("deviceModile", deviceModile);
        startActivity(intent);
    }

    /**
     * 开关灯逻辑处理
     */
    private void switchLight() {
        SetDeviceStatusReqBean reqBean = new SetDeviceStatusReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile; // 模块id
        // Requests the state now shown by the checkbox. For example, checking the box sends "1".
        reqBean.sa_ctrl = cbHSwitch.isChecked() ? "1" : "0";
        OperateDeviceByAccessServerReqBean mOperateDeviceReqBean = new OperateDeviceByAccessServerReqBean();
        // clientId is copied from the bean's phoneid, and the whole bean travels as JSON in
        // dataJson, with deviceId as the mac.
        mOperateDeviceReqBean.clientId = reqBean.phoneid;
        mOperateDeviceReqBean.pwd = devicePwd;
        mOperateDeviceReqBean.mac = deviceId;
        mOperateDeviceReqBean.dataJson = new Gson().toJson(reqBean);
        // The transport is chosen per device. "http" or "udp", matched without regard to case,
        // uses that single channel. Any other value, null included, uses the combined
        // operateDevice, which returns a list of subscriptions.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByHttp(mOperateDeviceReqBean);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByUdp(mOperateDeviceReqBean);
        } else {
            switchDeviceByHttpAndUdp(mOperateDeviceReqBean);
        }
    }

    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean mOperateDeviceReqBean) {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // Called as a static method. The returned subscription goes into switchSubscription so
        // unSubscribeAll can cancel it.
        switchSubscription = OperateDeviceHelper.operateDeviceByHttp(mOperateDeviceReqBean,
                new RxCallback<SetDeviceStatusRespBean>() {

                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                        // Both onNext and onCompleted dismiss the dialog and redraw, so the screen
                        // is reset whether or not a response arrives before the stream ends.
                        dismissDialogLossState(loadingDialogFgt);
                        parseSwitchHumidifier(setDeviceStatusRespBean);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                        viewDataInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        // The error is classified by its text. A toString containing
                        // UnknownHostException gets the long network-error toast, and anything
                        // else gets the short failure toast. viewDataInit then returns the
                        // checkbox to lightState.
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                        viewDataInit();
                    }
                }, SetDeviceStatusRespBean.class);
    }

    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean mOperateDeviceReqBean) {
        OperateDeviceHelper mOperateDeviceHelper = new OperateDeviceHelper();
        // RxCallback2 passes an isUdpLink flag to onCompleted, which this screen ignores.
        switchSubscription = mOperateDeviceHelper.operateDeviceByUdp(3, 5000, mOperateDeviceReqBean, new RxCallback2<SetDeviceStatusRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(bean);
            }

            @Override
            public void onCompleted(boolean isUdpLink) {
                dismissDialogLossState(loadingDialogFgt);
                viewDataInit();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    /**
     * Replaced on every combined switch request and cancelled in unSubscribeAll.
     */
    private List<Subscription> switchSubscriptionList;

    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean mOperateDeviceReqBean) {
        OperateDeviceHelper re = new OperateDeviceHelper();
        switchSubscriptionList = re.operateDevice(5000, mOperateDeviceReqBean, new RxCallback<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(setDeviceStatusRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                viewDataInit();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    private void parseSwitchHumidifier(SetDeviceStatusRespBean respBean) {
        // A null response counts as a failure: lightState is unchanged and the checkbox is reset.
        if (respBean == null) {
            ToastHelper.showShortToast(DimmerControlAty.this, R.string.fail);
            viewDataInit();
            return;
        } else {
            if ("0".equals(respBean.result)) {
                // A result of "0" flips lightState rather than copying the checkbox, so "1"
                // becomes "0". Any other result, including null, leaves it unchanged and shows a
                // centred failure toast.
                lightState = "1".equalsIgnoreCase(lightState) ? "0" : "1";
            } else {
                Toast toast = Toast.makeText(DimmerControlAty.this, R.string.fail, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // The checkbox now matches the state the device accepted.
        viewDataInit();
    }

    @Override
    public void onProgressChanged(GradeProgressView progress, int arg1) {
        // Only animates the level. The request is sent once, from onProgressOver, when the drag
        // ends; leave changes only when the device accepts it.
        mProgress.setProgressWidthAnimation(arg1);
    }

    @Override
    public void onProgressOver(GradeProgressView progress, int arg1) {
        // The level is sent as text, so a drag ending at 40 sends "40".
        setLightColor(arg1 + "");
    }

    /**
     * Always uses the combined operateDevice, whatever App.getDeviceReqType returns. mLeave is
     * final so the callback can pass it on to parseSetLightColor.
     */
    private void setLightColor(final String mLeave) {
        SetDimmerLeaveReqBean mDimmerLeaveReqBean = new SetDimmerLeaveReqBean();
        mDimmerLeaveReqBean.deviceid = deviceId;
        mDimmerLeaveReqBean.modelid = deviceModile;
        mDimmerLeaveReqBean.leave = mLeave;
        OperateDeviceByAccessServerReqBean mOperateDeviceReqBean = new OperateDeviceByAccessServerReqBean();
        mOperateDeviceReqBean.clientId = mDimmerLeaveReqBean.phoneid;
        mOperateDeviceReqBean.pwd = devicePwd;
        mOperateDeviceReqBean.mac = deviceId;
        mOperateDeviceReqBean.dataJson = new Gson().toJson(mDimmerLeaveReqBean);
        OperateDeviceHelper re = new OperateDeviceHelper();
        // Replaced by each level request and cancelled in unSubscribeAll.
        setColorSubscriptionList = re.operateDevice(5000, mOperateDeviceReqBean, new RxCallback<BaseRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(BaseRespBean baseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetLightColor(baseRespBean, mLeave);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                // Redrawing moves the seek arc back to the last accepted leave if this request was
                // not accepted.
                viewDataInit();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                viewDataInit();
            }
        }, BaseRespBean.class);
    }

    /**
     * Only a result of "0" stores the new level, and it also sets lightState to "1", so a
     * successful level change marks the light as on. A null response returns without redrawing
     * here.
     */
    private void parseSetLightColor(BaseRespBean respBean, String leave) {
        if (respBean == null) {
            ToastHelper.showShortToast(DimmerControlAty.this, R.string.fail);
            return;
        } else {
            if ("0".equals(respBean.result)) {
                this.leave = leave;
                lightState = "1";
            } else {
                ToastHelper.showShortToast(DimmerControlAty.this, R.string.fail);
            }
        }

        viewDataInit();
    }

    // 接收升级设备固件服务返回数据
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "service.action.isupdate":// 查询服务器版本返回结果广播处理
                    String resultIsupdate = intent.getStringExtra("result.data.check");
                    // A broadcast without this extra is ignored, and the loading dialog stays up.
                    if (resultIsupdate != null) {
                        Logger.i("operateDevice", resultIsupdate);
                        if (resultIsupdate.equals("check_wrong")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(DimmerControlAty.this, getString(R.string.timeout));
                            unregisterReceiver(receiver);
                        } else if (resultIsupdate.equals("check_null")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(DimmerControlAty.this, getString(R.string.check_fail));
                            unregisterReceiver(receiver);
                        } else if (resultIsupdate.equals("isUpdate")) {
                            // The version travels in an extra named after the result value itself.
                            serverVersion = intent.getStringExtra("isUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showUpdateDialog();
                        } else if (resultIsupdate.equals("noUpdate")) {
                            localVersion = intent.getStringExtra("noUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showNoUpdateDialog();
                        }
                    }
                    break;
                // Upgrade results arrive only after showUpdateDialog has added this action.
                // showNotification has set mBuilder and mNotifyManager by then.
                case "service.action.isSuccess":
                    String resultIsSuccess = intent.getStringExtra("result.data.success");
                    if (resultIsSuccess != null) {
                        Logger.i("operateDevice", resultIsSuccess);
                        if (resultIsSuccess.equals("check_wrong")) {
                            // setProgress(0, 0, false) removes the bar. The rebuilt notification
                            // does not carry the FLAG_ONGOING_EVENT set in showNotification, so
                            // the final message can be dismissed.
                            mBuilder.setContentText(getString(R.string.update_timeout)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());// id_notification唯一标识
                            ToastHelper.showShortToast(DimmerControlAty.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (resultIsSuccess.equals("check_null")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());// id_notification唯一标识
                            ToastHelper.showShortToast(DimmerControlAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if (resultIsSuccess.equals("update_ok")) {
                            mBuilder.setContentText(getString(R.string.update_success)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());// id_notification唯一标识
                            // Success only changes the notification text and shows no toast.
                            unregisterReceiver(receiver);
                        } else if (resultIsSuccess.equals("update_fail")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());// id_notification唯一标识
                            ToastHelper.showShortToast(DimmerControlAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores line one's start and stop minutes and redraws. Missing extras become null, which
     * showLineData treats like empty.
     */
    private BroadcastReceiver showTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("device_switch_getlasttime")) {
                star_time_broadcast1 = intent.getStringExtra("star_time_broadcast_line1");
                stop_time_broadcast1 = intent.getStringExtra("stop_time_broadcast_line1");
                showLineData();
                Logger.d("GetTimeinfoService", ".........我的时间.......线路一..............." + star_time_broadcast1 + "....." + stop_time_broadcast1);
            }

        }
    };

    /**
     * 显示当前已是最新固件
     */
    private void showNoUpdateDialog() {
        // The receiver stays registered while this dialog is shown, and the OK button unregisters
        // it.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterReceiver(receiver);
                    }
                })
                .build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    /**
     * 显示检测到新固件
     */
    private void showUpdateDialog() {
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling ends the flow without starting an upgrade.
                        unregisterReceiver(receiver);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNotification();// 进度条的notification
                        // Creates the notification first so mBuilder exists when a result arrives.
                        // It then adds the result action to the shared filter and registers again
                        // so upgrade results reach receiver.
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        FirmwareUpgradeService.execService(DimmerControlAty.this, "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(DimmerControlAty.this, getString(R.string.update_background));
                    }
                })
                .build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    /**
     * 进度条notification
     */
    private void showNotification() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware)).setContentText(getString(R.string.updating)).setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);// 表示不确定的进程
        notification = mBuilder.build();
        // The ongoing flag is set only on this first notification, so it stays in place while the
        // upgrade runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotifyManager.notify(id_notification, notification);// id_notification唯一标识
    }

    /**
     * Shows the next scheduled action for line one, from values in minutes since midnight. Because
     * && binds tighter than ||, the line becomes visible when either string is non-empty.
     */
    private void showLineData() {
        if (star_time_broadcast1 != null && !star_time_broadcast1.equals("") || stop_time_broadcast1 != null && !stop_time_broadcast1.equals("")) {
            showLine1.setVisibility(View.VISIBLE);
        } else {
            showLine1.setVisibility(View.INVISIBLE);
            return;
        }
        // For example, "450" gives open_hour 7 and open_min 30.
        int open_hour = Integer.parseInt(star_time_broadcast1) / 60;
        int close_hour = Integer.parseInt(stop_time_broadcast1) / 60;

        final int cala = 60;
        int open_min = Integer.parseInt(star_time_broadcast1) % cala;
        int close_min = Integer.parseInt(stop_time_broadcast1) % cala;

        // When the light is off, the next opening time is shown; when on, the next closing time. A
        // value of 0 or above 1440, the minutes in a day, hides the line, and the old text is kept
        // while it is hidden.
        if (!cbHSwitch.isChecked()) {
            if (Integer.parseInt(star_time_broadcast1) == 0 || Integer.parseInt(star_time_broadcast1) > 1440) {
                showLine1.setVisibility(View.INVISIBLE);
            } else {
                // The 1 fills the line-number slot of the format string.
                showLine1.setText(String.format(getString(R.string.latest_time_open), 1, open_hour, open_min));
            }
        } else {
            Logger.d("GetTimeinfoService", "onReceive: " + Integer.parseInt(stop_time_broadcast1));
            if (Integer.parseInt(stop_time_broadcast1) == 0 || Integer.parseInt(stop_time_broadcast1) > 1440) {
                showLine1.setVisibility(View.INVISIBLE);
            } else {
                showLine1.setText(String.format(getString(R.string.latest_time_close), 1, close_hour, close_min));
            }
        }
    }

    /**
     * Overwrites both state strings with the sa_ctrl and leave the device reports at login, then
     * redraws. This is how the state refreshes after each resume.
     */
    private LoginLightService.LoginFinishCallback loginFinishCallback = new LoginLightService.LoginFinishCallback() {

        @Override
        public void callback(LightLoginRespBean respBean) {
            lightState = respBean.sa_ctrl;
            leave = respBean.leave;
            viewDataInit();
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The device and the callback are set before loginDevice, so the login result reaches
            // this screen.
            loginService = ((LoginLightService.TheBinder) service).getService();
            loginService.setDevice(deviceId, devicePwd, deviceModile);
            loginService.setLoginFinishCallback(loginFinishCallback);
            loginService.loginDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaching the callback stops the service from calling into this activity after the
            // link is lost.
            loginService.setLoginFinishCallback(null);
            loginService = null;
        }
    };

    @Override
    public void onProgressChanged(SeekArcDimmer seekArcDimmer, int progress, boolean fromUser) {
        Logger.d(TAG, "onProgressChanged :" + progress);
        // Only updates the label. No request is sent until the touch ends.
        lightValue.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekArcDimmer seekArcDimmer) {
    }

    @Override
    public void onStopTrackingTouch(SeekArcDimmer seekArcDimmer) {
        Logger.d(TAG, "onProgressChanged :" + seekArcDimmer.getProgress());
        // Releasing the arc sends its current level, so stopping at 75 sends "75".
        setLightColor(seekArcDimmer.getProgress() + "");
    }

    private IntentFilter intentGetTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the time service started in onResume and removes the schedule receiver registered
        // in onCreate.
        SH03GetTimeService.stopService(this, deviceId);
        unregisterReceiver(showTimeReceiver);
        try {
            // The firmware receiver may not be registered, if no check was started or a result
            // already removed it. unregisterReceiver then throws IllegalArgumentException, which
            // is ignored.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void unSubscribeAll() {
        // The single-channel subscription is cancelled only while it is still active. Both lists
        // are handed to unSubscribeOne.
        if (switchSubscription != null && !switchSubscription.isUnsubscribed()) {
            switchSubscription.unsubscribe();
        }
        unSubscribeOne(setColorSubscriptionList);
        unSubscribeOne(switchSubscriptionList);
    }
}
