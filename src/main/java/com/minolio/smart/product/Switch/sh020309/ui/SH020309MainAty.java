/*
 * Shows and toggles the on/off state of one smart plug, picks its picture by model, displays the
 * next timed on or off moment, and runs firmware checks and upgrades from the options menu.
 * handleIntent sets three model flags (SH-18-1, SH-02C, SH-02D) that split almost every path:
 * those models decode the incoming state differently, build a different switch request, and get
 * timer data over EventBus from SH192021TimeService, while all other models get it through the
 * "device_switch_getlasttime" broadcast from SH03GetTimeService. A tap sends a request over HTTP,
 * UDP or both; on success the stored deviceState flips, and viewDataInit redraws the checkbox,
 * image and timer line from it. Firmware results reach one shared receiver, which is registered
 * and unregistered as the check and upgrade move on.
 */
package com.minolio.smart.product.Switch.sh020309.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.Switch.service.FirmwareUpgradeService;
import com.minolio.smart.product.Switch.service.SH03GetTimeService;
import com.minolio.smart.product.Switch.sh08.req.SetDeviceSh08StatusReqBean;
import com.minolio.smart.product.Switch.sh08.util.StringUtil;
import com.minolio.smart.product.Switch.sh192021.SH192021Service.SH192021TimeService;
import com.minolio.smart.product.Switch.sh192021.evenbusmessage.MessageEventListSH20;
import com.minolio.smart.product.humidifier.bean.req.SetDeviceStatusReqBean;
import com.minolio.smart.product.humidifier.bean.resp.SetDeviceStatusRespBean;
import com.minolio.smart.ui.DeviceConServerAty;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 智能插座的主界面
 */
public class SH020309MainAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {
    public static final String TAG = SH020309MainAty.class.getSimpleName();
    private Toolbar toolbar;

    private ImageView iv_state;
    private CheckBox cb_switch;
    private ImageView iv_to_control;
    private TextView showLine1;
    private LoadingDialogFgt loadingDialogFgt;
    private LoadingDialogFgt checkVersionLoading;
    private String localVersion;
    private String serverVersion;
    private HintDialogFgt updateDialog;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Fixed notification id, so every later notify call in the upgrade flow updates the same
     * notification instead of posting a new one.
     */
    private int id_notification = 10102;
    /**
     * Filled only by switchDeviceByHttpAndUdp; unSubscribeAll releases these subscriptions.
     */
    private List<Subscription> switchSubscriptionList;
    /**
     * Current on/off state as a numeric string. "0" means off, and viewDataInit treats any other
     * number as on for the checkbox. It is flipped locally only after the device answers with
     * result "0".
     */
    private String deviceState;
    private SharedPreferences sp;
    /**
     * Value of key "flag" in the "mysp" preferences. It is read once in viewInit and picks between
     * the "uk", "ue" and "us" picture sets for SH-02.
     */
    private String sp_flag;
    /**
     * Shared filter for the firmware receiver. It starts with "service.action.isupdate", and the
     * update dialog's OK button adds "service.action.isSuccess" to it, so later registrations also
     * listen for upgrade results.
     */
    private IntentFilter intentIsUpdate;
    private IntentFilter intentGetTime;
    private List<String> list_start_time;
    private List<String> list_stop_time;
    private String star_time_broadcast1 = "";
    private String stop_time_broadcast1 = "";
    private boolean isDeviceSH18 = false;
    private boolean isDeviceSH02C = false;
    private boolean isDeviceSH02D = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run first, because the three model flags it sets choose which time
        // source is registered below and which images and request types are used later.
        handleIntent();
        setContentView(R.layout.aty_sh020309_main);
        viewInit();
        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");
        // Non-flagged models get timer data as a broadcast from SH03GetTimeService, so a receiver
        // is registered. The flagged models get it as an EventBus event handled by
        // onShowMessageEventList.
        if ((!isDeviceSH02D)&&(!isDeviceSH02C)&&(!isDeviceSH18)) {
            intentGetTime = new IntentFilter("device_switch_getlasttime");
            registerReceiver(showTimeReceiver, intentGetTime);
        } else {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(TAG, "onRestart()");

    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()");
        // The time service is started on every resume and paused or stopped in onPause, so timer
        // polling runs only while the screen is visible.
        if ((!isDeviceSH02D)&&(!isDeviceSH02C)&&(!isDeviceSH18)) {
            SH03GetTimeService.startService(this, deviceId, deviceModile, devicePwd, "switch");
        } else {
            startGetTimeService();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause()");
        if ((!isDeviceSH02D)&&(!isDeviceSH02C)&&(!isDeviceSH18)) {
            SH03GetTimeService.pauseService(this, deviceId);
        } else {
            stopGetTimeService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");
        // Tears down whichever time source onCreate set up, using the same model test, so the
        // registrations stay balanced.
        if ((!isDeviceSH02D)&&(!isDeviceSH02C)&&(!isDeviceSH18)) {
            SH03GetTimeService.stopService(this, deviceId);
            unregisterReceiver(showTimeReceiver);
        } else {
            EventBus.getDefault().unregister(this);
            stopGetTimeService();
        }
        // The firmware receiver is only registered while a check or upgrade is in progress.
        // Unregistering one that is not registered throws IllegalArgumentException, and this catch
        // absorbs it.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered at this point.
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // The upgrade entry is made visible because this screen supports firmware checks.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // Only the support library's MenuBuilder has the hidden setOptionalIconsVisible
            // method, so other menu classes are skipped. If the reflective call fails for any
            // reason, the menu is shown without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    // 通过反射让菜单显示图标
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_upgrade:
                // Non-cancellable loading dialog. It is dismissed by the firmware receiver when a
                // check result arrives.
                checkVersionLoading = new LoadingDialogFgt.Builder().
                        setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                // The receiver is registered on every upgrade check. It is unregistered when the
                // upgrade ends, when the check fails, or when an update dialog is answered.
                registerReceiver(receiver, intentIsUpdate);
                // Asks the firmware service to run a version check for this device. Its answer
                // comes back as a "service.action.isupdate" broadcast with extra
                // "result.data.check".
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void handleIntent() {
        super.handleIntent();
        // The model is read from the "deviceSmallType" extra, and the model flags are exact,
        // case-sensitive matches on it.
        deviceModile = getIntent().getStringExtra("deviceSmallType");
        isDeviceSH18 = deviceModile.equals("SH-18-1");
        isDeviceSH02C = deviceModile.equals("SH-02C");
        isDeviceSH02D = deviceModile.equals("SH-02D");
        if ((!isDeviceSH02D)&&(!isDeviceSH02C)&&(!isDeviceSH18)) {
            deviceState = getIntent().getStringExtra("deviceState");
        } else {
            // Flagged models pass their state as a hex string. It is reduced through
            // StringUtil.hexString2binaryString with arguments 0 and 1 to the single value that
            // the rest of this class parses as an integer.
            deviceState = StringUtil.hexString2binaryString(getIntent().getStringExtra("deviceState"), 0, 1);
        }

    }

    /**
     * 控件的初始化
     */
    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(deviceName);//初始化设备名字
        setSupportActionBar(toolbar);
        iv_state = (ImageView) findView(R.id.iv_state);
        cb_switch = (CheckBox) findView(R.id.cb_switch);
        iv_to_control = (ImageView) findView(R.id.iv_to_control);
        showLine1 = (TextView) findViewById(R.id.tv_lasttime_line1);
        cb_switch.setOnClickListener(this);
        iv_to_control.setOnClickListener(this);
        sp = getSharedPreferences("mysp", Context.MODE_PRIVATE);
        // An empty default means a missing flag falls through to the "us" pictures in
        // viewDataInit.
        sp_flag = sp.getString("flag", "");
        viewDataInit();
    }

    /**
     * 启动获取定时时间的服务
     */
    private void startGetTimeService() {
        Logger.d(TAG, "device 信息1 :" + deviceId);
        SH192021TimeService.startGetTimeService(this, deviceId);
    }

    /**
     * 停止服务
     */
    private void stopGetTimeService() {
        Logger.d(TAG, "device 信息2:" + deviceId);
        SH192021TimeService.stopGetTimeService(this, deviceId);
    }

    /**
     * Redraws the switch screen from deviceState. It is called after every switch attempt, whether
     * it succeeded or failed.
     */
    private void viewDataInit() {
        try {
            // Resets the checkbox from deviceState. A tap toggles the CheckBox before onClick
            // runs, so a failed request is visually undone here. Example: deviceState "0", the
            // user taps and the box becomes checked, the request fails, and this line unchecks it
            // again.
            cb_switch.setChecked(Integer.parseInt("0") != Integer.parseInt(deviceState));
            // SH-02 picks a regional picture set from sp_flag: "1" gives uk, "2" gives ue, and "3"
            // or any other value gives the us set.
            if ("SH-02".equalsIgnoreCase(deviceModile)) {
                if (sp_flag != null) {
                    if (sp_flag.equals("1")) {
                        iv_state.setImageResource("1".equals(deviceState) ? R.drawable.uk_operation_sh02_bg_on : R.drawable.uk_operation_sh02_bg_off);
                    } else if (sp_flag.equals("2")) {
                        iv_state.setImageResource("1".equals(deviceState) ? R.drawable.ue_operation_sh02_bg_on : R.drawable.ue_operation_sh02_bg_off);
                    } else if (sp_flag.equals("3")) {
                        //美国
                        iv_state.setImageResource("1".equals(deviceState) ? R.drawable.us_operation_sh02_bg_on : R.drawable.us_operation_sh02_bg_off);
                    } else {
                        iv_state.setImageResource("1".equals(deviceState) ? R.drawable.us_operation_sh02_bg_on : R.drawable.us_operation_sh02_bg_off);
                    }
                } else {
                    iv_state.setImageResource("1".equals(deviceState) ? R.drawable.us_operation_sh02_bg_on : R.drawable.us_operation_sh02_bg_off);
                }
            } else if ("SH-02MINI".equalsIgnoreCase(deviceModile)) {
                // These non-flagged models choose on/off pictures by an exact "1" string match, so
                // any other state value shows the off picture.
                iv_state.setImageResource("1".equals(deviceState) ? R.drawable.us_operation_sh02_mini_on : R.drawable.us_operation_sh02_mini_off);
            } else if ("SH-03".equalsIgnoreCase(deviceModile) || "SH-03-01".equalsIgnoreCase(deviceModile)) {
                iv_state.setImageResource("1".equals(deviceState) ? R.drawable.ic_sh03_on : R.drawable.ic_sh03_off);
            } else if ("SH-09".equalsIgnoreCase(deviceModile) || "SH-09-01".equalsIgnoreCase(deviceModile)) {
                iv_state.setImageResource("1".equals(deviceState) ? R.drawable.ic_sh09_on : R.drawable.ic_sh09_off);
            }
            // The flagged models compare numerically instead, so any non-zero state shows the on
            // picture.
            if (isDeviceSH18) {
                iv_state.setImageResource(Integer.parseInt("0") == Integer.parseInt(deviceState)
                                ? R.drawable.operate_sh18_1_off
                                : R.drawable.operate_sh18_1_on);
            }else if (isDeviceSH02C){
                iv_state.setImageResource(Integer.parseInt("0") == Integer.parseInt(deviceState)
                        ?R.drawable.us_operation_sh02c_off
                        :R.drawable.us_operation_sh02c_on);
            }else   if (isDeviceSH02D){
                iv_state.setImageResource(Integer.parseInt("0") == Integer.parseInt(deviceState)
                        ?R.drawable.us_operation_sh02d_off
                        :R.drawable.us_operation_sh02d_on);
            }
            // Runs last because the timer text depends on the checkbox state set above. Any
            // exception in this block, such as a non-numeric deviceState, is swallowed, and the
            // remaining steps are skipped.
            showLineData();
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        if (v == cb_switch) {
            switchDevice();
        } else if (v == iv_to_control) {
            // Opens the timer settings screen with the same device extras as the menu targets.
            toAty(SwitchSetTimeAty.class);
        }

    }

    /**
     * Every screen opened from here gets the device's name, id, password, current state and model.
     * The model is passed under the key "deviceModile".
     */
    @Override
    protected void toAty(Class<? extends Activity> aty) {
        Intent intent = new Intent(this, aty);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceState", deviceState);
        intent.putExtra("deviceModile", deviceModile);
        startActivity(intent);
    }

    /**
     * Builds a request that carries the new state and sends it by the transport App reports for
     * this device. At this point cb_switch already shows the state the user asked for.
     */
    private void switchDevice() {
        String optData;
        String phoneId;
        if (isDeviceSH18 || isDeviceSH02C || isDeviceSH02D) {
            SetDeviceSh08StatusReqBean setStatusReqBean = new SetDeviceSh08StatusReqBean();
            setStatusReqBean.deviceid = deviceId;
            setStatusReqBean.modelid = deviceModile;
            setStatusReqBean.setSwitchStatus(1, !cb_switch.isChecked());
            optData = new Gson().toJson(setStatusReqBean);
            phoneId = setStatusReqBean.phoneid;
        } else {
            SetDeviceStatusReqBean setStatusReqBean = new SetDeviceStatusReqBean();
            setStatusReqBean.deviceid = deviceId;
            setStatusReqBean.modelid = deviceModile;
            setStatusReqBean.sa_ctrl = cb_switch.isChecked() ? "1" : "0";
            optData = new Gson().toJson(setStatusReqBean);
            phoneId = setStatusReqBean.phoneid;
        }
        // Wraps the device JSON in an access-server envelope: the bean's phoneid as client id, the
        // device password, and deviceId as mac.
        final OperateDeviceByAccessServerReqBean operateDeviceReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceReqBean.clientId = phoneId;
        operateDeviceReqBean.pwd = devicePwd;
        operateDeviceReqBean.mac = deviceId;
        operateDeviceReqBean.dataJson = optData;
        // "http" and "udp" (case-insensitive) each select a single transport. Any other value,
        // including null, sends over both.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByHttp(operateDeviceReqBean);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByUdp(operateDeviceReqBean);
        } else {
            switchDeviceByHttpAndUdp(operateDeviceReqBean);
        }
    }

    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        // The loading dialog opens in onStart. onNext parses the reply, and onCompleted and
        // onError both end by redrawing from deviceState, so the screen always returns to the
        // stored state.
        OperateDeviceHelper.operateDeviceByHttp(operateDeviceReqBean, new RxCallback<SetDeviceStatusRespBean>() {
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
                parseSwitchDeviceByHttp(setDeviceStatusRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                viewDataInit();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // An unresolved host is detected by its exception name in the throwable's text and
                // shown as a long network-error toast. All other errors show the short failure
                // toast.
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
     * Result "0" counts as success and flips the state between "1" and "0". Example: "1" becomes
     * "0", while any other value, such as "0", becomes "1".
     */
    private void parseSwitchDeviceByHttp(SetDeviceStatusRespBean bean) {
        // A null reply only shows the failure toast here; the callback's onCompleted or onError
        // still redraws the screen afterwards.
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(bean.result)) {
            deviceState = "1".equalsIgnoreCase(deviceState) ? "0" : "1";
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
        viewDataInit();
    }

    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        // UDP path with the same dialog, parsing and redraw handling as HTTP, but it parses
        // replies with the numeric toggle.
        new OperateDeviceHelper().operateDeviceByUdp(3, 5000, operateDeviceReqBean
                , new RxCallback2<SetDeviceStatusRespBean>() {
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
                        parseSwitchDeviceByHttpAndUdp(setDeviceStatusRespBean);
                    }

                    @Override
                    public void onCompleted(boolean isSuccess) {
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


    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean operateDeviceReqBean) {
        // The returned subscriptions are kept so unSubscribeAll can release them. This is the only
        // switch path whose subscriptions are stored.
        switchSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceReqBean, new RxCallback<SetDeviceStatusRespBean>() {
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
                parseSwitchDeviceByHttpAndUdp(setDeviceStatusRespBean);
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

    /**
     * Same success rule as the HTTP parser, but it toggles numerically. A state that parses to 0
     * becomes "1", and any other number becomes "0". Example: "1" becomes "0".
     */
    private void parseSwitchDeviceByHttpAndUdp(SetDeviceStatusRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            viewDataInit();
            return;
        }
        if ("0".equals(bean.result)) {
            deviceState = Integer.parseInt("0") == Integer.parseInt(deviceState) ? "1" : "0";
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
        viewDataInit();
    }

    @Override
    public void unSubscribeAll() {
        unSubscribeOne(switchSubscriptionList);
    }

    //    ---- 接收检测升级、升级过程、升级完成的广播
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Upgrade outcome. mBuilder and mNotifyManager are set by showNotification, which
                // runs before this action is ever added to the filter. Each outcome stops the
                // progress bar, replaces the notification text, and unregisters the receiver.
                case "service.action.isSuccess":
                    String isSuccess = intent.getStringExtra("result.data.success");
                    if (isSuccess != null) {
                        Logger.i("operateDevice", isSuccess);
                        if (isSuccess.equals("check_wrong")) {
                            mBuilder.setContentText(getString(R.string.update_timeout)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH020309MainAty.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("check_null")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH020309MainAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_ok")) {
                            mBuilder.setContentText(getString(R.string.update_success)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_fail")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH020309MainAty.this, getString(R.string.fail));
                            unregisterReceiver(receiver);
                        }
                    }
                    break;
                // Version-check reply. A failure or empty check ends the flow and unregisters
                // here. "isUpdate" and "noUpdate" keep the receiver registered until the user
                // answers the dialog that follows.
                case "service.action.isupdate":
                    String check = intent.getStringExtra("result.data.check");
                    if (check != null) {
                        Logger.i("operateDevice", check);
                        if (check.equals("check_wrong")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH020309MainAty.this, getString(R.string.timeout));
                            unregisterReceiver(receiver);
                        } else if (check.equals("check_null")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH020309MainAty.this, getString(R.string.check_fail));
                            unregisterReceiver(receiver);
                        } else if (check.equals("isUpdate")) {
                            // The version string travels in an extra named after the check result
                            // itself.
                            serverVersion = intent.getStringExtra("isUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showUpdateDialog();
                        } else if (check.equals("noUpdate")) {
                            localVersion = intent.getStringExtra("noUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showNoUpdateDialog();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shows the installed version. Pressing OK ends the check by unregistering the receiver.
     */
    private void showNoUpdateDialog() {
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unregisterReceiver(receiver);
                    }
                }).build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    /**
     * Cancel ends the flow. OK posts an ongoing notification, widens the filter to also catch
     * "service.action.isSuccess", registers again, and starts the upgrade in the service.
     */
    private void showUpdateDialog() {
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unregisterReceiver(receiver);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNotification();
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        FirmwareUpgradeService.execService(SH020309MainAty.this
                                , "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(SH020309MainAty.this, getString(R.string.update_background));
                    }
                }).build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    /**
     * Creates the notification objects that the "service.action.isSuccess" branch later updates.
     * It posts an indeterminate progress bar under id_notification.
     */
    private void showNotification() {
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);
        mNotifyManager.notify(id_notification, mBuilder.build());
    }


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
     * The line is hidden only when both times are empty. Otherwise both are parsed as minutes
     * since midnight. Example: "450" gives hour 7 and minute 30.
     */
    private void showLineData() {
        if (star_time_broadcast1 == null || star_time_broadcast1.equals("")) {
            if (stop_time_broadcast1 == null || stop_time_broadcast1.equals("")) {
                showLine1.setVisibility(View.INVISIBLE);
                return;
            }
        }
        showLine1.setVisibility(View.VISIBLE);
        int star_hour1 = (Integer.parseInt(star_time_broadcast1)) / 60;
        int stop_hour1 = (Integer.parseInt(stop_time_broadcast1)) / 60;
        int star_minute1 = (Integer.parseInt(star_time_broadcast1)) % 60;
        int stop_minute1 = (Integer.parseInt(stop_time_broadcast1)) % 60;
        // When the plug is off, the next switch-on time is shown from the start value. When it is
        // on, the next switch-off time is shown from the stop value. A value of 0 or above 1440
        // hides the line.
        if (!cb_switch.isChecked()) {
            if (Integer.parseInt(star_time_broadcast1) == 0 || Integer.parseInt(star_time_broadcast1) > 1440) {
                showLine1.setVisibility(View.INVISIBLE);
                return;
            } else {
                // The format receives line number 1, then hour, then minute.
                showLine1.setText(String.format(getString(R.string.latest_time_open), 1, star_hour1, star_minute1));
            }
        } else {
            Logger.d("GetTimeinfoService", "onReceive: " + Integer.parseInt(stop_time_broadcast1));
            if (Integer.parseInt(stop_time_broadcast1) == 0 || Integer.parseInt(stop_time_broadcast1) > 1440) {
                showLine1.setVisibility(View.INVISIBLE);
                return;
            } else {
                showLine1.setText(String.format(getString(R.string.latest_time_close), 1, stop_hour1, stop_minute1));
            }
        }

    }

    //    通过EventBus接收定时时间
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEventList(MessageEventListSH20 messageEventList) {
        List getMessageFromSH20List = messageEventList.getList();
        if (getMessageFromSH20List != null && getMessageFromSH20List.get(0) != null && getMessageFromSH20List.get(1) != null) {
            list_start_time = (List<String>) getMessageFromSH20List.get(0);
            list_stop_time = (List<String>) getMessageFromSH20List.get(1);
            star_time_broadcast1 = list_start_time.get(0);
            stop_time_broadcast1 = list_stop_time.get(0);
            showLineData();
        }
    }
}
