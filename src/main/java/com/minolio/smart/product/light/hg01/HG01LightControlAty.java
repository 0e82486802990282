/*
 * Screen that controls a smart light. It reads its first state from the launch intent and from
 * saved preferences, then binds a login service on each resume; that service's callback refreshes
 * the switch, colour and brightness views. Input from the colour pickers, preset colour buttons,
 * colour-temperature view, brightness bar and arc dimmer is turned into request beans, serialized
 * with Gson and sent through OperateDeviceHelper. The field rgb_tem_sign decides which brightness
 * value (rgb_leave or tem_leave) a brightness change updates and whether a colour or a temperature
 * request is sent. A firmware check and upgrade are driven by broadcasts from
 * FirmwareUpgradeService, which reach a receiver registered just before each service call.
 */
package com.minolio.smart.product.light.hg01;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.colorpicker.SeekArcDimmer;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.service.FirmwareUpgradeService;
import com.minolio.smart.product.Switch.sh020309.ui.SwitchSetTimeAty;
import com.minolio.smart.product.humidifier.bean.req.SetDeviceStatusReqBean;
import com.minolio.smart.product.humidifier.bean.resp.SetDeviceStatusRespBean;
import com.minolio.smart.product.light.bean.LightLoginRespBean;
import com.minolio.smart.product.light.bean.SetLightColorReqBean;
import com.minolio.smart.product.light.bean.SetLightTemperatureReqBean;
import com.minolio.smart.product.light.service.LoginLightService;
import com.minolio.smart.product.light.sh05.LightModeAty;
import com.minolio.smart.ui.DeviceConServerAty;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.view.LineProgressView;
import com.minolio.smart.view.MyColorTemperatureView;
import com.minolio.smart.view.RoundColorPicker;
import com.minolio.smart.view.SsgColorPicker;

import java.util.List;

import rx.Subscription;

/**
 * Acts as the listener for the screen's controls, so input from them arrives in the callback
 * methods below and is sent to the device from there.
 */
public class HG01LightControlAty extends SmartDeviceBaseAty implements MyColorTemperatureView.onTemperatureChangeListener,
        LineProgressView.OnProgressChangeListener, View.OnClickListener, RoundColorPicker.OnRoundColorPickerChangeListener,
        SeekArcDimmer.OnSeekArcChangeListener, RadioGroup.OnCheckedChangeListener, SsgColorPicker.OnSeekColorListener {

    /**
     * Passed to startActivityForResult in toModeAty. onActivityResult reads the returned mode only
     * when this code comes back with RESULT_OK.
     */
    public static final int RequestCode_Light_Mode = 103;
    private final static String TAG = "HG01LightControlAty";
    /**
     * Same id for showNotification and for every update in the receiver, so the progress, success
     * and failure texts replace one notification instead of adding new ones.
     */
    private int id_notification = 10105;

    private Toolbar toolbar;
    private List<Subscription> subscriptions;
    private Button bt_timer, bt_mode;
    private CheckBox cb_switch;
    private LinearLayout ll_rgb, ll_temperature, ll_tem_color_picker, ll_rgb_color_picker, ll_rgb_tem, ll_mode;

    private MyColorTemperatureView tempetature_colorpicker;
    private SsgColorPicker mColorPicker;

    private LineProgressView line_progress;
    private int hsv_v = 1000;
    private float[] mHSV = new float[3];

    private LinearLayout mControlView;
    private SeekArcDimmer mDimmer;
    private FrameLayout mFrameSeekbar;

    private ImageView iv_rgb, iv_tem;
    private TextView tv_tem, tv_progress, tv_last_time, mBrightTv, mSeekBarProgress, mTvColor;
    private ImageView mBgColor;

    /**
     * Switch state as a string. "1" means on in viewDataInit, and parseSwitchHumidifier flips it
     * between "1" and "0" after a successful reply.
     */
    private String lightState;
    /**
     * Six-digit hex colour with no '#'. A '#' is prepended before Color.parseColor and
     * line_progress.setColor.
     */
    private String l_color;
    /**
     * Scene mode string. initmode maps "1", "2" and "3" to scene button backgrounds, and
     * setLightColor resets it to "0".
     */
    private String l_mode;
    /**
     * Brightness percentage shown in tv_progress. Overwritten from the intent in handleIntent and
     * from the login reply.
     */
    private String leave = "100";
    /**
     * Value handed to line_progress.setProgress, computed from a percentage string by
     * getDoubleProgress.
     */
    private double doubleProgress;

    /**
     * 上次通信保存为rgb 还是 flag   1 rgb  2 tem
     */
    private String rgb_tem_sign = "1";

    /**
     * Shared by the switch and colour requests. Each onStart replaces it, so the dismiss calls
     * close the dialog of the most recent request.
     */
    private LoadingDialogFgt loadingDialogFgt;

    /**
     * 色温值
     */
    private String tem = "3000";

    /**
     * rgb 模式保存的进度百分比
     */
    private String rgb_leave = "100";

    /**
     * 色温模式保存的进度百分比
     */
    private String tem_leave = "100";

    /**
     * rgb.....tem   模式保存的彩色和色温
     */
    private String rgb_color = "FFFFFF";
    private String tem_color = "FFFFFF";

    private RadioGroup mRadioGroup;
    private SharedPreferences sp;

    /**
     * Guard for onCheckedChanged. colorPickerDown sets it false just before unchecking the
     * selected preset, so the check-change event that this can raise does not send a preset
     * colour. It is set back to true at the end of onCheckedChanged and after a picked colour is
     * sent.
     */
    private boolean isCheckUseful = true;

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private HintDialogFgt updateDialog;
    private LoadingDialogFgt checkVersionLoading;
    /**
     * Built in onCreate with only the check action. The update dialog's positive button adds the
     * success action before registering again, so later registrations listen for both.
     */
    private IntentFilter intentIsUpdate;

    // 服务器版本号
    private String serverVersion;
    // 本地版本号
    private String localVersion;

    private IntentFilter intentGetTime;

    /**
     * Main-thread handler, used by getRGB to post the delayed colour picker update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected, so it is null while the
     * service is not connected.
     */
    private LoginLightService loginService;

    /**
     * Copies the switch, colour, mode and brightness from the login reply into the fields,
     * refreshes the views, then schedules a second colour picker update through getRGB. It does
     * not change rgb_tem_sign, rgb_leave or tem_leave.
     */
    private LoginLightService.LoginFinishCallback loginFinishCallback = new LoginLightService
            .LoginFinishCallback() {

        @Override
        public void callback(LightLoginRespBean data) {
            Logger.i(TAG, "loginFinishCallback");
            lightState = data.sa_ctrl;
            l_color = data.l_color;
            l_mode = data.work_mode;
            leave = data.leave;
            viewDataInit();
            getRGB(l_color);
        }
    };

    /**
     * Each connection passes the device id, password and model to the service. It registers the
     * callback before calling loginDevice so the login reply has a receiver. On disconnect the
     * callback is removed first, so the service no longer holds this screen's callback.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "onServiceDisconnected");
            loginService.setLoginFinishCallback(null);
            loginService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "onServiceConnected");
            loginService = ((LoginLightService.TheBinder) service).getService();
            loginService.setDevice(deviceId, devicePwd, deviceModile);
            loginService.setLoginFinishCallback(loginFinishCallback);
            loginService.loginDevice();
        }
    };

    /**
     * True when dvtype is "HG-03", set in handleIntent. In initImageView it swaps the temperature
     * picker for the white-light arc dimmer, and viewInit uses it to relabel the temperature tab.
     */
    private boolean isHG03 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hg01_light_control_aty);
        // Must be opened before handleIntent, which reads the saved rgb_leave and tem_leave from
        // it.
        sp = getSharedPreferences("mysp", MODE_PRIVATE);
        handleIntent();
        // Runs after handleIntent because it reads isHG03 to relabel the temperature tab.
        viewInit();
        // Runs after handleIntent so that, for model "HG-01", its rgb_tem_sign of "2" overrides
        // the value handleIntent chose.
        hideview();

        // Filter for firmware check broadcasts. It is registered only when the upgrade menu item
        // is chosen.
        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");

        // Requires the "leave" extra to be a decimal integer string, because getDoubleProgress
        // parses it with Integer.parseInt.
        doubleProgress = getDoubleProgress(leave);
        line_progress.setProgress(doubleProgress);
        // Lays out the RGB or temperature panel and sets line_progress again from that mode's
        // stored percentage, which replaces the progress set just above.
        initImageView(rgb_tem_sign);
        // The temperature picker is positioned only in temperature mode, from tem as read from the
        // intent or its default "3000".
        if (rgb_tem_sign.equals("2")) {
            tempetature_colorpicker.setTemperature(Integer.parseInt(tem));
        }
    }

    private void hideview() {
        // For "HG-01" the RGB/temperature tab row and the scene row are hidden and temperature
        // mode is forced. Other models keep both modes.
        String type = dvtype;
        if (type.equals("HG-01")) {
            ll_rgb_tem.setVisibility(View.GONE);
            ll_mode.setVisibility(View.GONE);
            rgb_tem_sign = "2";
        }
    }

    @Override
    protected void handleIntent() {
        // A non-empty "temperature" extra selects temperature mode, taking tem and tem_leave from
        // the intent. Otherwise RGB mode takes rgb_leave and rgb_color from it. The other mode
        // keeps its saved percentage or "100". Example: temperature "4000", leave "60" and a saved
        // rgb_leave of "30" give rgb_tem_sign "2", tem "4000", tem_leave "60" and rgb_leave "30".
        super.handleIntent();
        lightState = getIntent().getStringExtra("deviceState");
        l_color = getIntent().getStringExtra("l_color");
        l_mode = getIntent().getStringExtra("l_mode");
        leave = getIntent().getStringExtra("leave");
        isHG03 = dvtype.equals("HG-03");
        String tem = getIntent().getStringExtra("temperature");
        // The empty-string default lets the checks below put "100" in place on first use, before
        // anything has been saved in onDestroy.
        rgb_leave = sp.getString("rgb_leave", "");
        tem_leave = sp.getString("tem_leave", "");
        if (TextUtils.isEmpty(rgb_leave))
            rgb_leave = "100";
        if (TextUtils.isEmpty(tem_leave))
            tem_leave = "100";
        if (!TextUtils.isEmpty(tem)) {
            Logger.i(TAG, "......设置的是色温值....");
            this.tem = tem;
            rgb_tem_sign = "2";
            tem_leave = leave;
        } else {
            Logger.i(TAG, "......设置的是rgb....");
            rgb_tem_sign = "1";
            rgb_leave = leave;
            rgb_color = l_color;
        }
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(deviceName);
        setSupportActionBar(toolbar);

        tempetature_colorpicker = (MyColorTemperatureView) findViewById(R.id.tempetature_colorpicker);
        mColorPicker = (SsgColorPicker) findView(R.id.roundColorPicker);

        tv_progress = (TextView) findViewById(R.id.tv_progress);
        line_progress = (LineProgressView) findViewById(R.id.line_progress);
        cb_switch = (CheckBox) findViewById(R.id.cb_switch);

        bt_timer = (Button) findViewById(R.id.bt_timer);
        bt_mode = (Button) findViewById(R.id.bt_mode);

        ll_rgb = (LinearLayout) findViewById(R.id.ll_rgb);
        ll_temperature = (LinearLayout) findViewById(R.id.ll_temperature);
        ll_tem_color_picker = (LinearLayout) findViewById(R.id.ll_tem_color_picker);
        ll_rgb_color_picker = (LinearLayout) findViewById(R.id.ll_rgb_color_picker);
        ll_mode = (LinearLayout) findViewById(R.id.ll_mode);

        iv_rgb = (ImageView) findViewById(R.id.iv_rgb);
        iv_tem = (ImageView) findViewById(R.id.iv_tem);
        tv_tem = (TextView) findViewById(R.id.tv_tem);

        ll_rgb_tem = (LinearLayout) findViewById(R.id.ll_rgb_tem);

        tv_last_time = (TextView) findViewById(R.id.tv_last_time);

        mFrameSeekbar = (FrameLayout) findView(R.id.fl_seekbar);
        mDimmer = (SeekArcDimmer) findView(R.id.seekArcDimmer);
        mControlView = (LinearLayout) findViewById(R.id.view_hg);
        mBrightTv = (TextView) findViewById(R.id.tv_bright);
        mSeekBarProgress = (TextView) findViewById(R.id.seekArcProgress);
        mTvColor = (TextView) findView(R.id.tv_bg_color);
        mBgColor = (ImageView) findView(R.id.btn_bg_color);
        mRadioGroup = (RadioGroup) findView(R.id.rg_colors);

        // Each control reports to this activity. Only the preset buttons, picker release,
        // temperature release, bar change and dimmer release send requests.
        mRadioGroup.setOnCheckedChangeListener(this);
        tempetature_colorpicker.setTemperatureChangeListener(this);
        mColorPicker.setOnSeekColorListener(this);
        line_progress.setProgressChangeListener(this);
        cb_switch.setOnClickListener(this);
        bt_timer.setOnClickListener(this);
        bt_mode.setOnClickListener(this);
        ll_rgb.setOnClickListener(this);
        // The colour swatch and its hex label start hidden, but viewDataInit still updates them.
        mBgColor.setVisibility(View.GONE);
        mTvColor.setVisibility(View.GONE);
        ll_temperature.setOnClickListener(this);
        mDimmer.setOnSeekArcChangeListener(this);
        if (isHG03) {
            tv_tem.setText(getString(R.string.white_light));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, ".....onResume....rgb_tem_sign=" + rgb_tem_sign + ".........rgb_leave=" + rgb_leave + "........tem_leave" + tem_leave);
        // Bound on each resume and unbound in onPause. Every return to the foreground therefore
        // reconnects, runs loginDevice again and refreshes the views from its reply.
        bindService(new Intent(this, LoginLightService.class), serviceConnection, BIND_AUTO_CREATE);


    }

    private void initmode() {
        // Called from viewDataInit. Any value other than "1", "2" or "3", including the "0" set by
        // setLightColor, shows the plain mode selector. A null l_mode throws here, and
        // viewDataInit's catch absorbs it.
        if (l_mode.equals("1")) {
            bt_mode.setBackgroundResource(R.drawable.bg_quiet3_select);
        } else if (l_mode.equals("2")) {
            bt_mode.setBackgroundResource(R.drawable.bg_romantic3_select);
        } else if (l_mode.equals("3")) {
            bt_mode.setBackgroundResource(R.drawable.bg_party3_select);
        } else {
            bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bindService in onResume, so binding and unbinding alternate with the
        // foreground state.
        unbindService(serviceConnection);
    }

    private void getRGB(String color) {
        Logger.i(TAG, "color = " + color);
        // Only exactly six-character colours are applied. Anything else leaves the picker as
        // viewDataInit set it.
        if (!TextUtils.isEmpty(color) && color.length() == 6) {
            // Copied into a final local so the anonymous Runnable can capture it.
            final String l_color = color;
            // Posted 500 ms later, so it runs after the immediate setColor in viewDataInit that
            // the login callback triggers, and sets the picker a second time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mColorPicker.setColor(l_color);
                }
            }, 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // Makes the upgrade entry visible, since the shared device menu is inflated here.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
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
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_upgrade:
                // The loading dialog cannot be cancelled. It is closed by the receiver when any
                // check result arrives.
                checkVersionLoading = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                //注册广播
                registerReceiver(receiver, intentIsUpdate);
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
            default:
                break;
        }
        // Passes the item on to the base implementation after handling, including for home.
        return super.onOptionsItemSelected(item);
    }

    private void showUpdateDialog() {
        // Both buttons end by unregistering the receiver. Positive also posts the progress
        // notification, registers again with the success action added, and then starts the update
        // service, in that order so the result broadcast has a listener.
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
                        showNotification();
                        unregisterReceiver(receiver);
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        FirmwareUpgradeService.execService(HG01LightControlAty.this, "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.update_background));
                    }
                }).build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    private void showNoUpdateDialog() {
        // Shows the local version reported by the check. OK unregisters the receiver, which ends
        // the check flow.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterReceiver(receiver);
                    }
                }).build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    private void showNotification() {
        // The notification starts with an indeterminate progress bar (setProgress(0, 0, true)).
        // The receiver later replaces its text and clears the bar under the same id.
        mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);
        mNotifyManager.notify(id_notification, mBuilder.build());
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two actions. Check results "check_wrong" and "check_null" close the loading
            // dialog, show a toast and unregister. "isUpdate" and "noUpdate" carry a version in an
            // extra of the same name and open dialogs that unregister on their buttons. A null
            // extra or an unmatched value is ignored, and the receiver stays registered.
            switch (intent.getAction()) {
                case "service.action.isupdate":
                    String checkWhat = intent.getStringExtra("result.data.check");
                    if (checkWhat != null) {
                        Logger.i("operateDevice", checkWhat);
                        switch (checkWhat) {
                            case "check_wrong":
                                dismissDialogLossState(checkVersionLoading);
                                ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.timeout));
                                unregisterReceiver(receiver);
                                break;
                            case "check_null":
                                dismissDialogLossState(checkVersionLoading);
                                ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.check_fail));
                                unregisterReceiver(receiver);
                                break;
                            case "isUpdate":
                                serverVersion = intent.getStringExtra("isUpdate");
                                dismissDialogLossState(checkVersionLoading);
                                showUpdateDialog();
                                break;
                            case "noUpdate":
                                localVersion = intent.getStringExtra("noUpdate");
                                dismissDialogLossState(checkVersionLoading);
                                showNoUpdateDialog();
                                break;
                        }
                    }
                    break;

                case "service.action.isSuccess":
                    // Each of the four known upgrade outcomes rewrites the notification text,
                    // removes its progress bar, shows the matching toast and unregisters. mBuilder
                    // and mNotifyManager were set by showNotification before this action was added
                    // to the filter.
                    String update = intent.getStringExtra("result.data.success");
                    if (update != null) {
                        Logger.i("operateDevice", update);
                        switch (update) {
                            case "check_wrong":
                                mBuilder.setContentText(getString(R.string.update_timeout)).setProgress(0, 0, false);
                                mNotifyManager.notify(id_notification, mBuilder.build());
                                ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.update_timeout));
                                unregisterReceiver(receiver);
                                break;
                            case "check_null":
                                mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                                mNotifyManager.notify(id_notification, mBuilder.build());
                                ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.update_fail));
                                unregisterReceiver(receiver);
                                break;
                            case "update_ok":
                                mBuilder.setContentText(getString(R.string.update_success)).setProgress(0, 0, false);
                                mNotifyManager.notify(id_notification, mBuilder.build());
                                ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.update_success));
                                unregisterReceiver(receiver);
                                break;
                            case "update_fail":
                                mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                                mNotifyManager.notify(id_notification, mBuilder.build());
                                ToastHelper.showShortToast(HG01LightControlAty.this, getString(R.string.update_fail));
                                unregisterReceiver(receiver);
                                break;
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void colorUp(int r, int g, int b, String color_name, int temperature) {
        // Called when the temperature picker is released. The r, g, b colour becomes the bar tint,
        // and the temperature is stored as a string; for example 4500 becomes tem "4500". The
        // scene button is reset and the temperature request is sent.
        tem_color = ColorUtil.getColor(r, g, b);
        String stringExtra = "#" + tem_color;
        line_progress.setColor(stringExtra);
        tem = temperature + "";
        Logger.i(TAG, ".............int_tem=" + temperature);
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        setLightTemperature();
    }

    private void setLightTemperature() {
        //设置灯光的色温
        SetLightTemperatureReqBean tem_reqBean = new SetLightTemperatureReqBean();
        tem_reqBean.deviceid = deviceId;
        tem_reqBean.modelid = deviceModile;
        tem_reqBean.temperature = tem;
        tem_reqBean.leave = tem_leave;
        Logger.i(TAG, ".............tem_reqBean.temperature=" + tem_reqBean.temperature + "............tem_reqBean.leave=" + tem_reqBean.leave);
        OperateDeviceByAccessServerReqBean req = new OperateDeviceByAccessServerReqBean();
        req.clientId = tem_reqBean.phoneid;
        req.pwd = devicePwd;
        req.mac = deviceId;
        req.dataJson = new Gson().toJson(tem_reqBean);
        new OperateDeviceHelper().operateDevice(5000, req, new RxCallback<BaseRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(BaseRespBean data) {
                Logger.i(TAG, "...setLightTemperature...onNext......" + data);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }, BaseRespBean.class);
    }

    @Override
    public void upProgressChange(int progress, double value) {
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        // A drag to 0 is raised to 1, so the lowest brightness sent is 1%. Example: releasing at 0
        // shows "1%" and stores leave "1".
        progress = progress == 0 ? 1 : progress;
        leave = progress + "";
        tv_progress.setText(progress + "%");
        // rgb_tem_sign decides which saved percentage changes and which request carries it. Any
        // value other than "1" or "2" updates only leave and the label.
        if (rgb_tem_sign.equals("1")) {
            rgb_leave = progress + "";
            setLightColor();
        } else if (rgb_tem_sign.equals("2")) {
            tem_leave = progress + "";
            setLightTemperature();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // By the time the click arrives, the CheckBox has already toggled, so switchLight
            // sends the new wanted state.
            case R.id.cb_switch:
                switchLight();
                break;
            case R.id.bt_timer:
                toAty(SwitchSetTimeAty.class);
                break;
            case R.id.bt_mode:    //场景
                toModeAty();
                break;
            // The two tabs only switch panels and restore that mode's saved brightness. Nothing is
            // sent to the device until a control in the new panel is used.
            case R.id.ll_rgb:
                initImageView("1");
                break;
            case R.id.ll_temperature:
                initImageView("2");
                break;
            default:
                break;
        }
    }

    /**
     * 颜色picker
     */
    private void setBtnColor(String s) {
        // Used by the preset colour buttons. It sets both rgb_color and l_color, so the request
        // and the next viewDataInit agree, resets the scene button and sends the colour.
        rgb_color = s;
        String stringExtra = "#" + rgb_color;
        line_progress.setColor(stringExtra);
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        Logger.e(TAG, "COLOR = " + rgb_color);
        l_color = s;
        setLightColor();
    }


    /**
     * 进入场景mode界面
     */
    private void toModeAty() {
        // The scene screen gets the device credentials, and its chosen mode comes back through
        // onActivityResult.
        Intent intent = new Intent(this, LightModeAty.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceModile", deviceModile);
        startActivityForResult(intent, RequestCode_Light_Mode);
    }

    @Override
    protected void toAty(Class<? extends Activity> clz) {
        Intent intent = new Intent(this, clz);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        // Unlike toModeAty, this also passes the current switch state. It is used by the menu
        // entries and the timer button.
        intent.putExtra("deviceState", lightState);
        /**
         * 入参用到mdeviceModile
         */
        intent.putExtra("deviceModile", deviceModile);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only l_mode is updated; the scene button is redrawn at the next viewDataInit. This runs
        // before onResume, whose new binding leads to the login callback, which can replace l_mode
        // with the device's reported work_mode.
        if (requestCode == RequestCode_Light_Mode && resultCode == RESULT_OK) {
            l_mode = data.getStringExtra("mode");
        }
    }

    private void initMode() {
        Logger.i(TAG, " L_MODE = " + l_mode);

        // A non-numeric or null l_mode makes Integer.parseInt throw. Values other than 1 to 3
        // leave the button background unchanged.
        switch (Integer.parseInt(l_mode)) {
            case 1:
                bt_mode.setBackgroundResource(R.drawable.bg_quiet3_select);
                break;
            case 2:
                bt_mode.setBackgroundResource(R.drawable.bg_romantic3_select);
                break;
            case 3:
                bt_mode.setBackgroundResource(R.drawable.bg_party3_select);
                break;
        }
    }


    /**
     * rgb_tem_sign: "1" 为 rgb, "2" 为色温
     */
    private void initImageView(String str_rgb) {
        // The mode is stored first, so later brightness changes update the matching percentage and
        // request.
        rgb_tem_sign = str_rgb;
        if (str_rgb.equals("1")) {
            // RGB layout: grey background, RGB picker and linear bar shown, arc dimmer hidden,
            // scene row shown, and the bar loaded from rgb_leave.
            mControlView.setBackgroundColor(getResources().getColor(R.color.color_little_gray));
            iv_rgb.setBackgroundResource(R.drawable.color_rgb3);
            iv_tem.setBackgroundResource(isHG03 ? R.drawable.white_light_off : R.drawable.color_difference_off3);
            mFrameSeekbar.setVisibility(View.GONE);
            line_progress.setVisibility(View.VISIBLE);
            tv_progress.setVisibility(View.VISIBLE);
            ll_rgb_color_picker.setVisibility(View.VISIBLE);
            ll_tem_color_picker.setVisibility(View.GONE);
            ll_mode.setVisibility(View.VISIBLE);
            doubleProgress = getDoubleProgress(rgb_leave);
            String stringExtra = "#" + rgb_color;
            Logger.i(TAG, "...00000.......rgb_color=" + rgb_color);
            line_progress.setColor(stringExtra);
            // Pure black is passed through ColorUtil.colorToHsvToColor before tinting, as
            // viewDataInit also does.
            if (rgb_color.equals("000000")) {
                line_progress.setColor("#" + ColorUtil.colorToHsvToColor(rgb_color));
            }
            tv_progress.setText(rgb_leave + "%");
        } else if (str_rgb.equals("2")) {
            iv_rgb.setBackgroundResource(R.drawable.color_rgb_off3);
            iv_tem.setBackgroundResource(isHG03 ? R.drawable.white_light : R.drawable.color_difference3);
            ll_rgb_color_picker.setVisibility(View.GONE);
            // HG-03 uses the arc dimmer on a white background and hides the bar, the scene row and
            // the picker. Its label is set directly from tem_leave, which must parse as an
            // integer.
            if (isHG03) {
                mDimmer.setProgress(Integer.parseInt(tem_leave));
                mControlView.setBackgroundColor(getResources().getColor(R.color.white));
                ll_tem_color_picker.setVisibility(View.GONE);
                mFrameSeekbar.setVisibility(View.VISIBLE);
                line_progress.setVisibility(View.GONE);
                ll_mode.setVisibility(View.GONE);
                mBrightTv.setVisibility(View.GONE);
                tv_progress.setVisibility(View.GONE);
                mSeekBarProgress.setText(tem_leave + "%");
            } else {
                // Other models show the temperature picker and take the bar value and tint from
                // tem_leave and tem_color.
                ll_tem_color_picker.setVisibility(View.VISIBLE);
                ll_mode.setVisibility(View.GONE);
                doubleProgress = getDoubleProgress(tem_leave);
                String stringExtra = "#" + tem_color;
                line_progress.setColor(stringExtra);
                tv_progress.setText(tem_leave + "%");
            }
        }
        // Applies whichever doubleProgress the branch computed. The HG-03 branch computes none, so
        // the hidden bar keeps the earlier value. A str_rgb other than "1" or "2" changes only
        // rgb_tem_sign and this bar value.
        line_progress.setProgress(doubleProgress);
    }


    private double getDoubleProgress(String str_leave) {
        // Throws NumberFormatException for null, empty or non-integer text such as "50.5". The
        // integer is then scaled by AppUtil.intToDouble into the bar's progress value.
        int leave = Integer.parseInt(str_leave);
        double d = AppUtil.intToDouble(leave);
        return d;
    }


    private void switchLight() {
        SetDeviceStatusReqBean reqBean = new SetDeviceStatusReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        // The sent value comes from the toggled checkbox, not from lightState. lightState changes
        // only after a successful reply.
        reqBean.sa_ctrl = cb_switch.isChecked() ? "1" : "0";// 灯光开关
        OperateDeviceByAccessServerReqBean req = new OperateDeviceByAccessServerReqBean();
        req.clientId = reqBean.phoneid;
        req.pwd = devicePwd;
        req.mac = deviceId;
        req.dataJson = new Gson().toJson(reqBean);
        Logger.i(TAG, "SWITCHLIGHT...");
        // The transport comes from App.getDeviceReqType: "http" or "udp" in any letter case picks
        // one channel, and any other value, including null, goes through operateDevice.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByHttp(req);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByUdp(req);
        } else {
            switchDeviceByHttpAndUdp(req);
        }
    }

    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean req) {
        new OperateDeviceHelper().operateDevice(5000, req, new RxCallback<SetDeviceStatusRespBean>() {

            @Override
            public void onStart() {
                // Each request creates a fresh non-cancellable loading dialog. Every ending
                // callback dismisses it.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean data) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(data);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                String msg = e.toString();
                // java.net.UnknownHostException: No
                // address associated with hostname
                if (msg.contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    // java.net.SocketTimeoutException: failed to connect
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                // lightState was not flipped, so this resets the checkbox to the last confirmed
                // state and undoes the user's tap.
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }


    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean req) {
        // The UDP helper's completion reports a success flag, which is ignored here. Results are
        // handled in onNext as on the other channels.
        new OperateDeviceHelper().operateDeviceByUdp(3, 5000, req, new RxCallback2<SetDeviceStatusRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean data) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(data);
            }

            @Override
            public void onCompleted(boolean succ) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                String msg = e.toString();
                // java.net.UnknownHostException: No
                // address associated with hostname
                if (msg.contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    // java.net.SocketTimeoutException: failed to connect
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                // Resets the checkbox to lightState after a failed UDP send, as in the other two
                // channel methods.
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean req) {
        new OperateDeviceHelper().operateDeviceByHttp(req, new RxCallback<SetDeviceStatusRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean data) {
                // Here the reply is parsed before the dialog is dismissed, the reverse of the
                // other two channel methods. The outcome is the same.
                parseSwitchHumidifier(data);
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                String msg = e.toString();
                // java.net.UnknownHostException: No
                // address associated with hostname
                if (msg.contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    // java.net.SocketTimeoutException: failed to connect
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    // ------------------------------------------------
    private void viewDataInit() {
        // Pushes lightState, l_color, leave and l_mode into the views. The whole body sits in a
        // try with an empty catch, so an exception (for example from Color.parseColor on a null or
        // non-hex l_color) silently skips the remaining statements. Views updated before that
        // point keep their new values.
        try {
            cb_switch.setChecked("1".equals(lightState));
            Logger.i(TAG, "viewDataInit");
            mColorPicker.setColor(l_color);
            tv_progress.setText(leave + "%");
            mBgColor.setBackgroundColor(Color.parseColor("#" + l_color));
            mTvColor.setText(ColorUtil.colorToHsvToColor(l_color).toLowerCase());
            line_progress.setColor("#" + l_color);
            // Black again goes through ColorUtil.colorToHsvToColor for the swatch and bar tint, as
            // in initImageView.
            if (l_color.equals("000000")) {
                mBgColor.setBackgroundColor(Color.parseColor("#" + ColorUtil.colorToHsvToColor(l_color)));
                line_progress.setColor("#" + ColorUtil.colorToHsvToColor(l_color));
            }
            initmode();
        } catch (Exception e) {
        }
    }

    private void parseSwitchHumidifier(SetDeviceStatusRespBean data) {
        // A null reply counts as failure. The toast is shown and the checkbox is reset to the
        // unchanged lightState.
        if (data == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            viewDataInit();
            return;
        }
        if ("0".equals(data.result)) {
            // 成功
            lightState = "1".equalsIgnoreCase(lightState) ? "0" : "1";
        } else {
            // A failed result gets a toast centred on the screen. viewDataInit below then restores
            // the checkbox.
            Toast toast = Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        viewDataInit();

    }

    @Override
    public void colorDown(int r, int g, int b, String color_name, int temperature) {
    }

    @Override
    public void colorMove(int r, int g, int b, String color_name, int temperature) {

    }

    @Override
    public void colorPickerDown(int r, int g, int b) {
        // When the user touches the colour picker, any checked preset is cleared. The flag is
        // lowered first so that the event this can raise does not send the preset colour.
        RadioButton rb = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
        if (rb != null) {
            isCheckUseful = false;
            ((RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId())).setChecked(false);
        }
        Logger.d(TAG, "3 isCheckUseful = " + isCheckUseful);
    }

    @Override
    public void colorPickerUp(int r, int g, int b) {
        // Commits the picked colour as onResultColorListener does. ColorUtil.getColor turns the
        // three components into the hex form used in requests.
        rgb_color = ColorUtil.getColor(r, g, b);
        String stringExtra = "#" + rgb_color;
        l_color = rgb_color;
        line_progress.setColor(stringExtra);
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        Logger.e(TAG, "COLOR = " + rgb_color);
        setLightColor();
        isCheckUseful = true;
    }

    @Override
    public void colorPickerMove(int r, int g, int b) {
    }

    private void setLightColor() {
        // Switching to a plain colour clears the scene mode, so the next viewDataInit shows the
        // plain mode selector.
        l_mode = "0";
        //设置灯光的颜色
        SetLightColorReqBean rgb_reqBean = new SetLightColorReqBean();
        rgb_reqBean.deviceid = deviceId;
        rgb_reqBean.modelid = deviceModile;
        rgb_reqBean.work_mode = l_mode;   //rgb 没有灯光的模式
        rgb_reqBean.l_color = rgb_color;
        rgb_reqBean.leave = rgb_leave;
        OperateDeviceByAccessServerReqBean req = new OperateDeviceByAccessServerReqBean();
        req.clientId = rgb_reqBean.phoneid;
        req.pwd = devicePwd;
        req.mac = deviceId;
        req.dataJson = new Gson().toJson(rgb_reqBean);
        Logger.i(TAG, req.dataJson);
        // Only the latest request's subscriptions are kept, because each call replaces the list.
        // onDestroy unsubscribes just that list.
        subscriptions = new OperateDeviceHelper().operateDevice(5000, req, new RxCallback<BaseRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "setloading");
            }

            @Override
            public void onNext(BaseRespBean data) {
                // onStart has already assigned the dialog, so the field can be dismissed directly
                // before viewDataInit redraws from l_color and l_mode.
                loadingDialogFgt.dismissAllowingStateLoss();
                viewDataInit();
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                // On failure no view refresh happens, so the views keep the colour the user
                // picked.
                dismissDialogLossState(loadingDialogFgt);
                String msg = e.toString();
                // java.net.UnknownHostException: No
                // address associated with hostname
                if (msg.contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    // java.net.SocketTimeoutException: failed to connect
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, BaseRespBean.class);
    }

    @Override
    protected void onDestroy() {
        // Both percentages are saved here and read back by handleIntent on the next launch. commit
        // writes synchronously before the activity is torn down.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rgb_leave", rgb_leave);
        editor.putString("tem_leave", tem_leave);
        editor.commit();
        super.onDestroy();
        unSubscribeOne(subscriptions);
        // The receiver is registered only during a firmware check, so an IllegalArgumentException
        // here just means it was not registered.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered at this point.
        }
    }

    @Override
    public void onProgressChanged(SeekArcDimmer seekArcDimmer, int progress, boolean fromUser) {
        // Only the label follows the drag. The request is sent when tracking stops.
        mSeekBarProgress.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekArcDimmer seekArcDimmer) {

    }

    @Override
    public void onStopTrackingTouch(SeekArcDimmer seekArcDimmer) {
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        // A release at 0 is raised to 1, so the dimmer, like the bar, never sends 0%. Example:
        // releasing at 0 sets both leave and tem_leave to "1".
        if (seekArcDimmer.getProgress() == 0) {
            seekArcDimmer.setProgress(1);
        }
        leave = seekArcDimmer.getProgress() + "";
        tem_leave = seekArcDimmer.getProgress() + "";
        // Brightness from the dimmer is sent as a temperature request that reuses the current tem.
        setLightTemperature();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        Logger.d(TAG, "1 isCheckUseful = " + isCheckUseful);
        // Each preset id maps to a fixed hex colour sent through setBtnColor. Unknown ids do
        // nothing. The flag is restored afterwards, so only the one event raised by
        // colorPickerDown is skipped.
        if (isCheckUseful) {
            switch (i) {
                case R.id.rb_blue_light:
                    setBtnColor("00FFFF");
                    break;
                case R.id.rb_blue_dark:
                    setBtnColor("0000FF");
                    break;
                case R.id.rb_green:
                    setBtnColor("00FF00");
                    break;
                case R.id.rb_red:
                    setBtnColor("FF0000");
                    break;
                case R.id.rb_yellow:
                    setBtnColor("FFFF00");
                    break;
                case R.id.rb_pick:
                    setBtnColor("FF00FF");
                    break;
                case R.id.rb_orange:
                    setBtnColor("FF6D00");
                    break;
            }
        }
        isCheckUseful = true;
        Logger.d(TAG, "2 isCheckUseful = " + isCheckUseful);
    }


    @Override
    public void onSeekColorListener(int color) {
        // Preview only. While dragging, the bar tint follows the colour, but nothing is sent.
        line_progress.setColor("#" + ColorUtil.getStringColorFromInt(color));
    }

    @Override
    public void onResultColorListener(int color) {
        // Commits the final colour. It is converted to hex, stored in rgb_color and l_color, the
        // bar is tinted, the scene button reset and the colour request sent.
        rgb_color = ColorUtil.getStringColorFromInt(color);
        l_color = rgb_color;
        line_progress.setColor("#" + rgb_color);
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        Logger.e(TAG, "COLOR = " + rgb_color);
        setLightColor();
        isCheckUseful = true;
    }
}
