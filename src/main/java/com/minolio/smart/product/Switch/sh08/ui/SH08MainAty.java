/*
 * Android screen for a two-outlet switch device. It reads both outlet states from the launching
 * intent's hex string and draws a model-specific image plus three checkboxes. On a tap it sends a
 * toggle command over HTTP, UDP or both, chosen per device, and flips the local state only when
 * the reply's result is "0". While the screen is resumed, a timer service posts start and stop
 * times over EventBus, and these fill two "latest time" lines. The menu starts a firmware check
 * and upgrade through FirmwareUpgradeService, whose broadcasts drive dialogs and a progress
 * notification; timer polling and EventBus delivery are paused while the upgrade runs.
 */
package com.minolio.smart.product.Switch.sh08.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.minolio.smart.product.Switch.sh08.req.SetDeviceSh08StatusReqBean;
import com.minolio.smart.product.Switch.sh08.util.StringUtil;
import com.minolio.smart.product.Switch.sh192021.SH192021Service.SH192021TimeService;
import com.minolio.smart.product.Switch.sh192021.evenbusmessage.MessageEventListSH20;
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

public class SH08MainAty extends SmartDeviceBaseAty implements View.OnClickListener, ReleaseRxJavaSubscriber {
    public static final String TAG = "SH08MainAty";
    private ImageView iv_state;//开关的状态
    private CheckBox cb_switch1, cb_switch2, cb_all;
    private ImageView iv_to_control;//跳转定时控制界面

    private String plug1State;// 1号开关的状态
    /**
     * Outlet 2 state, using the same encoding as plug1State: "1" means on and "0" means off.
     * handleIntent sets it and only parseSwitchDevice changes it afterwards.
     */
    private String plug2State;

    /**
     * Filled from the EventBus timer message, where index 0 holds outlet 1's value and index 1
     * holds outlet 2's, as minutes-of-day strings.
     */
    private List<String> list_stop_time;
    private List<String> list_start_time;
    private FirmwareUpgradeService upgradeService;
    /**
     * Starts with only the check-result action; the upgrade-result action is added when the user
     * confirms an upgrade and then stays on the filter for later registrations.
     */
    private IntentFilter intentIsUpdate;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed id, so each later notify call replaces the same upgrade notification instead of adding
     * a new one.
     */
    private int id_notification = 10101;

    /**
     * serverVersion is taken from the "isUpdate" extra and localVersion from the "noUpdate" extra
     * of a check broadcast; they are shown in the update and no-update dialogs.
     */
    private String serverVersion;
    private String localVersion;

    private HintDialogFgt updateDialog;
    private LoadingDialogFgt checkVersionLoading, loadingDialogFgt;
    private Toolbar toolbar;

    private TextView showLine1, showLine2;

    /**
     * Timer strings for outlet 1 and outlet 2, in minutes since midnight. An empty string on both
     * sides of an outlet hides its line in showLine1Data and showLine2Data.
     */
    private String star_time_broadcast1="";

    private String stop_time_broadcast1="";

    private   String star_time_broadcast2="";

    private  String stop_time_broadcast2="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outlet states and model are parsed here, before onResume reads them in viewDataInit.
        handleIntent();
        setContentView(R.layout.aty_sh08_main);
        viewInit();
        // The filter is only built here; the receiver is registered later, when the upgrade menu
        // item is chosen.
        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");
        // Registered for the activity's lifetime and unregistered in onDestroy. The upgrade path
        // also unregisters it temporarily, and the upgrade-result broadcast registers it again.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current fields on every resume, for example after returning from the
        // timer screen.
        viewDataInit();
        // Timer polling runs only while the screen is visible; onPause stops it.
        startGetTimeService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopGetTimeService();
    }

    /**
     * Holds the subscription of the latest UDP or HTTP request so unSubscribeAll can cancel it;
     * the hybrid path does not store its result here.
     */
    private Subscription subscription;
    private List<Subscription> switchDeviceSubscriptionList;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // Forces the upgrade entry visible so the firmware check below can be reached from this
        // screen.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // Only the support MenuBuilder class declares setOptionalIconsVisible, so reflection
            // is tried on it to show icons in the overflow menu. Any failure is swallowed and the
            // menu simply shows without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);//利用反射执行setOptionalIconsVisible()
                } catch (Exception e) {

                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            // Firmware check: show a loading dialog that cannot be cancelled, register the
            // receiver, ask the service to check, and pause timer polling. The receiver later
            // dismisses the loading dialog and either unregisters or opens a dialog.
            case R.id.menu_upgrade:
                checkVersionLoading = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                registerReceiver(receiver, intentIsUpdate);
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                stopGetTimeService();
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        /*
        modile按钮的状态，0代表关
        modile按钮的状态，1代表开
        plug1和plug2的值代表着开关2个插座的状态
        */
        Intent intent = getIntent();

        // The device state is a hex string. StringUtil converts it, and the ranges 0..1 and 1..2
        // pick the characters for outlet 1 and outlet 2, each compared later against "1" or "0".
        String hexString = intent.getStringExtra("deviceState");
        // 判断开关状态
        plug1State = StringUtil.hexString2binaryString(hexString, 0, 1);
        plug2State = StringUtil.hexString2binaryString(hexString, 1, 2);

        // The model string chooses the drawable set in viewDataInit.
        deviceModile = intent.getStringExtra("deviceSmallType");
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(deviceName);
        setSupportActionBar(toolbar);

        iv_state = (ImageView) findView(R.id.iv_state);
        cb_switch1 = (CheckBox) findView(R.id.cb_switch1);
        cb_switch2 = (CheckBox) findView(R.id.cb_switch2);
        iv_to_control = (ImageView) findView(R.id.iv_to_control_new);
        // The "all outlets" checkbox sits under the iv_to_control_all id.
        cb_all = (CheckBox) findView(R.id.iv_to_control_all);

        showLine1 = (TextView) findViewById(R.id.tv_lasttime_line1);
        showLine2 = (TextView) findViewById(R.id.tv_lasttime_line2);

        cb_switch1.setOnClickListener(this);
        cb_switch2.setOnClickListener(this);
        cb_all.setOnClickListener(this);

        iv_to_control.setOnClickListener(this);
    }

    /**
     * Chooses the image by model and outlet pair. SH-08 is matched by substring after
     * upper-casing, so any model containing it matches; the other models need an exact match,
     * ignoring case. An unknown model, or a state other than "0"/"1", leaves the current image
     * unchanged.
     */
    private void viewDataInit() {
        if (deviceModile.toUpperCase().contains("SH-08")) {
            if (plug1State.equals("1") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sj08_on);
            } else if (plug1State.equals("1") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sj08_on_left);
            } else if (plug1State.equals("0") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sj08_on_right);
            } else if (plug1State.equals("0") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sj08_off);
            }
        } else if (deviceModile.equalsIgnoreCase("SH-18")) {
            if (plug1State.equals("1") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sh18a_on);
            } else if (plug1State.equals("1") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sh18a_on_left);
            } else if (plug1State.equals("0") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sh18a_on_right);
            } else if (plug1State.equals("0") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sh18a_off);
            }
        } else if (deviceModile.equalsIgnoreCase("SH-18A")) {
            if (plug1State.equals("1") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sh18_on);
            } else if (plug1State.equals("1") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sh18_on_left);
            } else if (plug1State.equals("0") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sh18_on_right);
            } else if (plug1State.equals("0") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sh18_off);
            }
        } else if (deviceModile.equalsIgnoreCase("SH-30")) {
            if (plug1State.equals("1") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sh30_all_on);
            } else if (plug1State.equals("1") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sh30_on_left);
            } else if (plug1State.equals("0") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.operate_sh30_on_right);
            } else if (plug1State.equals("0") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.operate_sh30_all_off);
            }
        } else if (deviceModile.equalsIgnoreCase("SH-02PRO")) {
            if (plug1State.equals("1") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.us_operation_sh02pro_on);
            } else if (plug1State.equals("1") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.us_operation_sh02pro_on_1);
            } else if (plug1State.equals("0") && plug2State.equals("1")) {
                iv_state.setImageResource(R.drawable.us_operation_sh02pro_on_2);
            } else if (plug1State.equals("0") && plug2State.equals("0")) {
                iv_state.setImageResource(R.drawable.us_operation_sh02pro_off);
            }
        }

        // Checkboxes are always reset from the stored states, which undoes the toggle Android
        // applied on click until a success reply changes the state.
        if (plug1State.equals("1")) {
            cb_switch1.setChecked(true);
        } else {
            cb_switch1.setChecked(false);
        }

        if (plug2State.equals("1")) {
            cb_switch2.setChecked(true);
        } else {
            cb_switch2.setChecked(false);
        }

        // The all box is checked when at least one outlet is on, so tapping it with one outlet on
        // switches both off.
        if (plug1State.equals("1") || plug2State.equals("1")) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }

        // Lines are redrawn last because their text depends on the checkbox states just set.
        showLine1Data();
        showLine2Data();

    }

    private void startGetTimeService() {
        Logger.d(TAG, "device 信息1 :" + deviceId);
        SH192021TimeService.startGetTimeService(this, deviceId);
    }

    private void stopGetTimeService() {
        Logger.d(TAG, "device 信息2:" + deviceId);
        SH192021TimeService.stopGetTimeService(this, deviceId);
    }

    @Override
    public void onClick(View v) {
       // A CheckBox has already toggled itself by the time onClick runs; switchDevice reads that
       // toggled state when it builds the request.
       if (v == cb_switch1) {
            switchDevice(1); // 1号开关
        } else if (v == cb_switch2) {
            switchDevice(2); // 2号开关
        } else if (v == cb_all) {
            switchDevice(-1); // 全部开关
        } else if (v == iv_to_control) {
            toAty(SwitchSh08SetTimeAty.class);//跳转定时控制界面
        }
    }

    @Override
    protected void toAty(Class<? extends Activity> aty) {
        // Hands the target screen the device identity, password, model and both outlet states as
        // extras.
        Intent intent = new Intent(SH08MainAty.this, aty);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("plug1State", plug1State);
        intent.putExtra("plug2State", plug2State);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("flag", "0");
        startActivity(intent);
    }


    private boolean isAllOff;//是否关闭所有开关

    /**
     * Builds the switch request for outlet 1, outlet 2 or both (type -1) and sends it by the
     * device's transport. The reply is handled in parseSwitchDevice with the same type.
     */
    private void switchDevice(int type) {
        SetDeviceSh08StatusReqBean req = new SetDeviceSh08StatusReqBean();
        req.deviceid = this.deviceId;
        req.modelid = this.deviceModile;
        switch (type) {
            case 1:
                req.setSwitchStatus(type, !cb_switch1.isChecked());
                break;
            case 2:
                req.setSwitchStatus(type, !cb_switch2.isChecked());
                break;
            case -1:
                // isAllOff is true only when both outlet boxes are unchecked, meaning both outlets
                // are currently off; parseSwitchDevice flips it on success to decide the new
                // states.
                isAllOff = !cb_switch1.isChecked() && !cb_switch2.isChecked();
                req.setSwitchStatus(type, !isAllOff);
                break;
        }

        // The request bean is serialised into dataJson. clientId comes from the bean's phoneid,
        // and the device id doubles as the mac field.
        OperateDeviceByAccessServerReqBean body = new OperateDeviceByAccessServerReqBean();
        body.clientId = req.phoneid;
        body.pwd = this.devicePwd;
        body.mac = this.deviceId;
        body.dataJson = new Gson().toJson(req);

        // The transport is chosen per device by App.getDeviceReqType. Any value other than "http"
        // or "udp", including null, falls through to the hybrid path.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) { // http
            switchDeviceByHttp(body, type);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) { // udp
            switchDeviceByUdp(body, type);
        } else { // 混合
            switchDeviceByHttpAndUdp(body, type);
        }
    }

    /**
     * 混合请求(http + udp)
     *
     * @param body
     * @param type
     */
    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean body, final int type) {
        // Hybrid path: shows a loading dialog on start and parses the reply on onNext. It redraws
        // on completion or error; errors whose text mentions UnknownHostException get a long
        // network toast, and all others get a short failure toast.
        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDevice(5000, body, new RxCallback<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean resp) {
                dismissDialogLossState(loadingDialogFgt);

                parseSwitchDevice(resp, type);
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
     * udp请求
     *
     * @param body
     * @param type
     */
    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean body, final int type) {
        // UDP path, with the same dialog and toast handling as the hybrid path. The completion
        // flag isSendSuccess is ignored, so the screen redraws either way.
        OperateDeviceHelper helper = new OperateDeviceHelper();
        subscription = helper.operateDeviceByUdp(3, 5000, body, new RxCallback2<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean resp) {
                dismissDialogLossState(loadingDialogFgt);

                parseSwitchDevice(resp, type);
            }

            @Override
            public void onCompleted(boolean isSendSuccess) {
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
     * http请求
     *
     * @param body
     * @param type
     */
    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean body, final int type) {
        // HTTP path, with the same handling as the other two. Its subscription is kept so
        // unSubscribeAll can cancel it.
        OperateDeviceHelper helper = new OperateDeviceHelper();
        subscription = helper.operateDeviceByHttp(body, new RxCallback<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean resp) {
                dismissDialogLossState(loadingDialogFgt);

                parseSwitchDevice(resp, type);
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
     * 解析json结果
     *
     * @param resp
     * @param type
     */
    private void parseSwitchDevice(SetDeviceStatusRespBean resp, final int type) {
        // A null reply counts as failure: a toast is shown and the screen redraws with the states
        // unchanged.
        if (resp == null) {
            ToastHelper.showShortToast(SH08MainAty.this, R.string.fail);
            viewDataInit();
            return;
        }

        // Result "0" is the only success case, and only then do the local states flip. Example:
        // plug1State "1" with type 1 becomes "0".
        if ("0".equals(resp.result)) {
            Logger.i(TAG, "parseSwitchDevice result= " + resp.result);
            switch (type) {
                case 1:
                    plug1State = "1".equalsIgnoreCase(plug1State) ? "0" : "1";
                    break;
                case 2:
                    plug2State = "1".equalsIgnoreCase(plug2State) ? "0" : "1";
                    break;
                case -1:
                    // Example: both outlets off gives isAllOff true before sending; on success it
                    // becomes false and both states are set to "1". With one outlet on, isAllOff
                    // was false; it becomes true and both states become "0".
                    isAllOff = !isAllOff;
                    if (isAllOff) {
                        plug1State = "0";
                        plug2State = "0";
                    } else {
                        plug1State = "1";
                        plug2State = "1";
                    }
                    break;
            }
        } else {
            ToastHelper.showShortToast(SH08MainAty.this, R.string.fail);
        }

        // Redraws after both success and failure so the checkboxes match the stored states again.
        viewDataInit();
    }


    /**
     * 显示最新版本对话框
     */
    private void showNoUpdateDialog() {
        // Shown when the device is already current. OK unregisters the receiver and resumes the
        // timer polling that the check paused.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterReceiver(receiver);
                        startGetTimeService();
                    }
                })
                .build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    /**
     * 检查到新版本,显示对话框
     */
    private void showUpdateDialog() {
        // Shown when a newer version exists. Cancel only unregisters the receiver; OK starts the
        // background upgrade.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterReceiver(receiver);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming adds the upgrade-result action and registers the receiver
                        // with the widened filter. It then starts the upgrade service and stops
                        // EventBus delivery and timer polling; the upgrade-result branch of the
                        // receiver restores both.
                        showNotification();
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        FirmwareUpgradeService.execService(SH08MainAty.this, "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(SH08MainAty.this, getString(R.string.update_background));
                        EventBus.getDefault().unregister(SH08MainAty.this);
                        stopGetTimeService();
                    }

                })
                .build();
        showDialogFgt(updateDialog, "updateDialog");

    }

    /**
     * 显示通知栏
     */
    private void showNotification() {
        // The notification starts with an indeterminate progress bar (max 0, indeterminate true).
        // Later results replace its text and turn the bar off.
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(SH08MainAty.this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);
        mNotifyManager.notify(id_notification, mBuilder.build());
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles two actions: results of the version check and results of the upgrade itself.
            // Each is read from its own extra key.
            switch (action) {
                case "service.action.isupdate":
                    String check = intent.getStringExtra("result.data.check");
                    if (check != null) {
                        Logger.i("operateDevice", check);
                        // check_wrong reports a timeout and check_null reports a failed check;
                        // both resume timer polling and unregister. isUpdate and noUpdate leave
                        // the receiver registered until the user answers the dialog.
                        if (check.equals("check_wrong")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH08MainAty.this, getString(R.string.timeout));
                            startGetTimeService();
                            unregisterReceiver(receiver);
                        } else if (check.equals("check_null")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH08MainAty.this, getString(R.string.check_fail));
                            startGetTimeService();
                            unregisterReceiver(receiver);
                        } else if (check.equals("isUpdate")) {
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
                case "service.action.isSuccess":
                    String success = intent.getStringExtra("result.data.success");
                    if (success != null) {
                        Logger.i("operateDevice", success);
                        // Every upgrade outcome rewrites the notification text and clears the
                        // progress bar via setProgress(0, 0, false); all but update_ok also show a
                        // toast.
                        if (success.equals("check_wrong")) {
                            mBuilder.setContentText(getString(R.string.update_timeout))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH08MainAty.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (success.equals("check_null")) {
                            mBuilder.setContentText(getString(R.string.update_fail))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH08MainAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if (success.equals("update_ok")) {
                            mBuilder.setContentText(getString(R.string.update_success))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            unregisterReceiver(receiver);
                        } else if (success.equals("update_fail")) {
                            mBuilder.setContentText(getString(R.string.update_fail))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH08MainAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        }
                        // Runs for any non-null upgrade result, even one not matched above,
                        // restoring the EventBus registration and timer polling stopped when the
                        // upgrade began.
                        EventBus.getDefault().register(SH08MainAty.this);
                        startGetTimeService();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both teardown steps run whether or not an upgrade is in progress.
        EventBus.getDefault().unregister(this);
        stopGetTimeService();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered at this point.
        }
    }

    /**
     * Delivered on the main thread. The outer list holds start times at index 0 and stop times at
     * index 1, and each inner list needs entries for outlet 1 at index 0 and outlet 2 at index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEventList(MessageEventListSH20 messageEventList) {
        List list = messageEventList.getList();
        // Needs a non-null outer list and two non-null inner lists before any field is
        // overwritten.
        if (list != null && (List) list.get(0) != null && (List) list.get(1) != null) {
            list_start_time = (List) list.get(0);
            list_stop_time = (List) list.get(1);

            star_time_broadcast1=list_start_time.get(0);

            stop_time_broadcast1=list_stop_time.get(0);

            showLine1Data();

            star_time_broadcast2=list_start_time.get(1);

            stop_time_broadcast2=list_stop_time.get(1);

            showLine2Data();

        }
    }
    /**
     * Hidden when both timer strings for outlet 1 are null or empty. Otherwise the values are
     * minutes since midnight: "450" gives 7 h 30 min. An off outlet (box unchecked) shows its next
     * open time, and an on outlet shows its next close time.
     */
    private void showLine1Data() {
        if ((star_time_broadcast1 == null || star_time_broadcast1.equals("")) && (stop_time_broadcast1 == null || stop_time_broadcast1.equals(""))) {
            showLine1.setVisibility(View.INVISIBLE);
        } else {
            showLine1.setVisibility(View.VISIBLE);
            int hour_open1 = Integer.parseInt(star_time_broadcast1) / 60;
            int hour_close1 = Integer.parseInt(stop_time_broadcast1) / 60;
            int minute_open1 = Integer.parseInt(star_time_broadcast1) % 60;
            int minute_close1 = Integer.parseInt(stop_time_broadcast1) % 60;
            if (cb_switch1.isChecked() == false) {
                // A value of 0 or above 1440 (the minutes in a day) hides the line instead of
                // showing a time.
                if (Integer.parseInt(star_time_broadcast1) == 00 || Integer.parseInt(star_time_broadcast1) > 1440) {
                    showLine1.setVisibility(View.INVISIBLE);
                } else {
                    // The format receives the outlet number, then hours, then minutes.
                    showLine1.setText(String.format(getString(R.string.latest_time_open), 1, hour_open1, minute_open1));
                }
            } else {
                Logger.d(TAG, "onReceive: " + Integer.parseInt(stop_time_broadcast1));
                if (Integer.parseInt(stop_time_broadcast1)  == 00 || Integer.parseInt(stop_time_broadcast1) > 1440) {
                    showLine1.setVisibility(View.INVISIBLE);
                } else {
                    showLine1.setText(String.format(getString(R.string.latest_time_close), 1, hour_close1, minute_close1));
                }
            }

        }
    }

    /**
     * Same rules as showLine1Data, applied to outlet 2's strings and checkbox.
     */
    private void showLine2Data() {
        if ((star_time_broadcast2 == null || star_time_broadcast2.equals("")) && (stop_time_broadcast2 == null || stop_time_broadcast2.equals(""))) {
            showLine2.setVisibility(View.INVISIBLE);
        } else {
            showLine2.setVisibility(View.VISIBLE);
            int hour_open2 = Integer.parseInt(star_time_broadcast2) / 60;
            int hour_close2 = Integer.parseInt(stop_time_broadcast2) / 60;
            int minute_open2 = Integer.parseInt(star_time_broadcast2) % 60;
            int minute_close2 = Integer.parseInt(stop_time_broadcast2) % 60;
            if (cb_switch2.isChecked() == false) {
                if (Integer.parseInt(star_time_broadcast2) == 00 || Integer.parseInt(star_time_broadcast2) > 1440) {
                    showLine2.setVisibility(View.INVISIBLE);
                } else {
                    showLine2.setText(String.format(getString(R.string.latest_time_open), 2, hour_open2, minute_open2));
                }
            } else {
                if (Integer.parseInt(stop_time_broadcast2) == 00 || Integer.parseInt(stop_time_broadcast2) > 1440) {
                    showLine2.setVisibility(View.INVISIBLE);
                } else {
                    showLine2.setText(String.format(getString(R.string.latest_time_close), 2, hour_close2, minute_close2));
                }
            }
        }
    }

    /**
     * Releases the subscription list through the base helper, then cancels the single request
     * subscription if it is still active.
     */
    @Override
    public void unSubscribeAll() {
        unSubscribeOne(switchDeviceSubscriptionList);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
