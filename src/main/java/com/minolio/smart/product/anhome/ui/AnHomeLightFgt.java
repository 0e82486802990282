/*
 * Shows one light device and lets the user switch it on or off and set its brightness, color and
 * scene mode. The constructor stores the launch values in the arguments, and onCreate copies them
 * into string and int fields and loads the stored device record. viewInit binds the widgets and
 * viewDataInit repaints them from those fields. Every user action sends a request through
 * OperateDeviceHelper, and the responses update the fields and call viewDataInit again. While the
 * fragment is resumed, a poll on the shared handler reads the device state and also saves which
 * transport answered, which later switch requests use to choose between http, udp or both.
 */
package com.minolio.smart.product.anhome.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.ui.BaseFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.LoginT18DeviceReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.req.SetAnHomeWithLightSwitchReqBean;
import com.minolio.smart.bean.resp.LoginDeviceT18RespBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.MarkOperateDeviceRespWay;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.sh020309.ui.SwitchSetTimeAty;
import com.minolio.smart.product.humidifier.bean.resp.SetDeviceStatusRespBean;
import com.minolio.smart.product.light.bean.SetLightColorReqBean;
import com.minolio.smart.product.light.sh05.LightModeAty;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.view.LineProgressView;
import com.minolio.smart.view.SsgColorPicker;

import java.util.List;

import rx.Subscription;

/**
 * Lint's ValidFragment check is suppressed because this fragment gets its state through a
 * constructor with arguments, which keeps it in the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class AnHomeLightFgt extends BaseFgt implements SsgColorPicker.OnSeekColorListener, View.OnClickListener,
        LineProgressView.OnProgressChangeListener, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "AnHomeLightFgt";
    /**
     * Device state is kept as strings: lightState is "1" for on, l_color is six hex digits without
     * a leading '#', and l_mode holds an integer that initMode parses.
     */
    private String deviceId, dvtype, lightState, l_color, l_mode;
    /**
     * Brightness as a percent, shown as text like "40%"; once the user moves the slider it is at
     * least 1.
     */
    private int leave;
    private Toolbar toolbar;
    private SsgColorPicker mColorPicker;
    private TextView mTvColor, tv_progress;
    private ImageView mBgColor;
    private LineProgressView mLineBar;
    private RadioGroup mRadioGroup;
    private CheckBox cb_switch;
    private Button bt_timer, bt_mode;

    private SmartUserDevice device;
    /**
     * The color that setLightColor sends. It is assigned together with l_color in most places, and
     * onCreate overwrites this default.
     */
    private String mRGBColor = "FFFFFF";
    /**
     * Reassigned in the onStart of every request, so the dismiss calls close whichever dialog the
     * most recent request opened.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Holds only the list from the latest setLightColor call, and onDestroy unsubscribes that
     * list.
     */
    private List<Subscription> subscriptions;
    private LoadingDialogFgt checkVersionLoading;
    /**
     * Carries both the poll runnable and the delayed color-picker update, so onDestroy can clear
     * both with a single call.
     */
    private Handler handler = new Handler();
    private Runnable pollTask;

    /**
     * The system uses this constructor when it re-creates the fragment, with the arguments that
     * the other constructor set.
     */
    public AnHomeLightFgt() {
    }

    /**
     * lightState and l_mode are kept as strings, so 1 becomes "1". The values are kept in the
     * arguments, and onCreate reads them.
     */
    public AnHomeLightFgt(String deviceId, String dvtype, int lightState, int leave, int l_mode, String l_color) {
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        args.putString("dvtype", dvtype);
        args.putString("lightState", lightState + "");
        args.putInt("leave", leave);
        args.putString("l_mode", l_mode + "");
        args.putString("l_color", l_color);
        setArguments(args);
        // Kept across a rotation, so the system does not re-create it.
        setRetainInstance(true);
    }

    /**
     * The device record is loaded from SmartUserDeviceDao here, and viewInit reads
     * device.DeviceName, so a record for deviceId must exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceId = getArguments().getString("deviceId");
        this.dvtype = getArguments().getString("dvtype");
        this.lightState = getArguments().getString("lightState");
        this.leave = getArguments().getInt("leave");
        this.l_mode = getArguments().getString("l_mode");
        // Both color fields take the argument value, so the "FFFFFF" default is replaced here,
        // even by null if the argument is missing.
        this.l_color = mRGBColor = getArguments().getString("l_color");
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fgt_anhome_light, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInit(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first poll runs 60 s after resume, then every 20 s, because the runnable posts
        // itself again. The chain stops when onPause removes it or onDestroy clears the handler.
        pollTask = new Runnable() {
            @Override
            public void run() {
                getLightState();
                handler.postDelayed(this, 20 * 1000);
            }
        };
        handler.postDelayed(pollTask, 60 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the runnable stops the self-reposting chain, so no poll runs while the fragment
        // is paused.
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * Looks up the widgets and makes this fragment the listener for the radio group, switch, both
     * buttons, slider and picker. It then paints them through viewDataInit and sets the slider
     * position.
     */
    private void viewInit(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(device.DeviceName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mColorPicker = (SsgColorPicker) view.findViewById(R.id.roundColorPicker);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        mLineBar = (LineProgressView) view.findViewById(R.id.line_progress);
        cb_switch = (CheckBox) view.findViewById(R.id.cb_switch);
        bt_timer = (Button) view.findViewById(R.id.bt_timer);
        bt_mode = (Button) view.findViewById(R.id.bt_mode);
        mTvColor = (TextView) view.findViewById(R.id.tv_bg_color);
        mBgColor = (ImageView) view.findViewById(R.id.btn_bg_color);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_colors);
        mRadioGroup.setOnCheckedChangeListener(this);


        cb_switch.setOnClickListener(this);
        bt_timer.setOnClickListener(this);
        bt_mode.setOnClickListener(this);
        mLineBar.setProgressChangeListener(this);
        mColorPicker.setOnSeekColorListener(this);
        viewDataInit();
        // This is the only place the slider position is set from leave. Later viewDataInit calls
        // update only the percent text, so polled brightness does not move the bar.
        mLineBar.setProgress(AppUtil.intToDouble(leave));

    }

    /**
     * Repaints the widgets from lightState, leave, l_color and l_mode. The catch swallows any
     * exception, so a null or malformed l_color, or a non-numeric l_mode, silently skips the steps
     * that follow it.
     */
    private void viewDataInit() {
        try {
            // The switch shows lightState rather than what was tapped. After a failed toggle this
            // puts the check back to the last confirmed state.
            cb_switch.setChecked("1".equals(lightState));
            Logger.i(TAG, "viewDataInit");
            tv_progress.setText(leave + "%");
            // Each call posts a new delayed runnable on the shared handler, so onDestroy's
            // removeCallbacksAndMessages also cancels any that are still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mColorPicker.setColor(l_color);
                }
            }, 500);
            // Color.parseColor needs "#RRGGBB", so l_color must be bare hex: "FF6D00" becomes
            // "#FF6D00". A value with its own '#' would throw here.
            mBgColor.setBackgroundColor(Color.parseColor("#" + l_color));
            mTvColor.setText(ColorUtil.colorToHsvToColor(l_color).toLowerCase());
            mLineBar.setColor("#" + l_color);

            // For pure black, the preview and bar use the converted color from ColorUtil instead
            // of the black already applied above.
            if (l_color.equals("000000")) {
                mBgColor.setBackgroundColor(Color.parseColor("#" + ColorUtil.colorToHsvToColor(l_color)));
                mLineBar.setColor("#" + ColorUtil.colorToHsvToColor(l_color));
            }
            // Runs last, so if any earlier step throws, the mode button keeps its old background.
            initMode();
        }catch (Exception e) {
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 103 is the request code that toModeAty uses, so only results from the mode screen are
        // handled.
        if (requestCode == 103) {
            // RESULT_OK is the static Activity constant, reached here through the activity
            // instance.
            if (getActivity().RESULT_OK == resultCode) {
                // Only the mode button's look changes; no request is sent to the device from here.
                l_mode = data.getStringExtra("mode");
                initMode();


            }
        }
    }

    /**
     * Mode 0 and any value outside 1..3 get the default drawable, while 1, 2 and 3 each get their
     * own. Integer.parseInt throws on a non-numeric l_mode, which viewDataInit's catch absorbs.
     */
    private void initMode() {

        switch (Integer.parseInt(l_mode)) {
            case 0:
                bt_mode.setBackgroundResource(R.drawable.bg_scene_light_mode);
                break;
            case 1:
                bt_mode.setBackgroundResource(R.drawable.bg_quiet3_select);
                break;
            case 2:
                bt_mode.setBackgroundResource(R.drawable.bg_romantic3_select);
                break;
            case 3:
                bt_mode.setBackgroundResource(R.drawable.bg_party3_select);
                break;
            default:
                bt_mode.setBackgroundResource(R.drawable.bg_scene_light_mode);
                break;
        }
    }


    /**
     * Left empty, so dragging the picker sends nothing. Only the final color, delivered to
     * onResultColorListener, reaches the device.
     */
    @Override
    public void onSeekColorListener(int color) {
    }

    @Override
    public void onResultColorListener(int color) {
        // Converts the picked int color to the hex string format used by l_color, then sends it
        // with the current brightness.
        mRGBColor = ColorUtil.getStringColorFromInt(color);
        l_color = mRGBColor;
        Logger.i(TAG, "color = " + color + ",mRGBColor = " + mRGBColor);
        setLightColor();
    }

    @Override
    public void onClick(View v) {
        // CompoundButton toggles its checked state before it calls the click listener, so in
        // switchLight cb_switch.isChecked() is already the state the user asked for.
        switch (v.getId()) {
            case R.id.cb_switch:
                switchLight();
                break;
            case R.id.bt_timer:
                // Opens the timer screen with the device identity and the current confirmed
                // lightState. No result is expected back.
                Intent intent = new Intent(getActivity(), SwitchSetTimeAty.class);
                intent.putExtra("deviceName", device.DeviceName);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("devicePwd", device.Password);
                intent.putExtra("deviceState", lightState);
                intent.putExtra("deviceModile", dvtype);
                startActivity(intent);
                break;
            case R.id.bt_mode:
                toModeAty();
                break;
        }
    }


    @Override
    public void upProgressChange(int progress, double doubleProgress) {
        Logger.i(TAG, "upProgressChange leave = " + progress + ",doubleProgress = " + doubleProgress);
        // A slider value of 0 is sent as brightness 1, so the device is never asked for 0 through
        // the slider. A value of 55 passes through unchanged.
        leave = (progress == 0) ? 1 : progress;
        setLightColor();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each preset radio button maps to a fixed hex color that is sent to the device at once;
        // unknown ids are ignored.
        switch (checkedId) {
            case R.id.rb_blue_dark:
                setBtnColor("0000FF");
                break;
            case R.id.rb_blue_light:
                setBtnColor("00FFFF");
                break;
            case R.id.rb_green:
                setBtnColor("00FF00");
                break;
            case R.id.rb_orange:
                setBtnColor("FF6D00");
                break;
            case R.id.rb_pick:
                setBtnColor("FF00FF");
                break;
            case R.id.rb_red:
                setBtnColor("FF0000");
                break;
            case R.id.rb_yellow:
                setBtnColor("FFFF00");
                break;
            default:
                break;
        }

    }

    private void toModeAty() {
        Intent intent = new Intent(App.sInstance, LightModeAty.class);
        intent.putExtra("deviceName", device.DeviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", device.Password);
        intent.putExtra("deviceModile", dvtype);
        // Uses request code 103, which onActivityResult checks before reading the "mode" extra.
        startActivityForResult(intent, 103);
    }

    private void switchLight() {
        SetAnHomeWithLightSwitchReqBean bean = new SetAnHomeWithLightSwitchReqBean();
        bean.deviceid = deviceId;
        bean.modelid = dvtype;
        // Sends the new switch state taken from the already-toggled checkbox. lightState itself
        // changes only when parseSwitchHumidifier sees a successful result.
        bean.sa_switch = cb_switch.isChecked() ? "1" : "0";
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        // The access-server wrapper carries the device password, uses deviceId as its mac, and
        // carries the switch request as Gson JSON in dataJson.
        reqBean.clientId = bean.phoneid;
        reqBean.pwd = device.Password;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(bean);
        Logger.i(TAG, "SWITCHLIGHT...");
        // The transport comes from the request type stored for this device, which
        // parseDeviceLightState saves after a successful poll. "http" and "udp" are matched
        // ignoring case, and any other value, including null, takes the mixed path.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {//仅仅http
            this.switchDeviceByHttp(reqBean);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {//仅仅udp
            switchDeviceByUdp(reqBean);
        } else {//http与udp混合
            switchDeviceByHttpAndUdp(reqBean);
        }
    }

    /**
     * 通过http与udp开关设备
     */
    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean reqBean){
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // This and the two methods below share the same flow: a non-cancelable dialog in onStart,
        // response parsing in onNext, and on error a toast followed by a repaint.
        helper.operateDevice(5000,reqBean,new RxCallback<SetDeviceStatusRespBean>(){
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean respBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(respBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error is classified by its text. An UnknownHostException gives the long
                // network-error toast, and anything else gives the short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                // Repainting from the unchanged lightState unchecks or re-checks the switch so it
                // matches the device again.
                viewDataInit();
            }
        },SetDeviceStatusRespBean.class);
    }

    /**
     * 仅仅通过udp开关设备
     */
    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean reqBean){
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // RxCallback2 passes a boolean to onCompleted, which is ignored; only the dialog is
        // dismissed.
        helper.operateDeviceByUdp(3,5000,reqBean,new RxCallback2<SetDeviceStatusRespBean>(){
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(setDeviceStatusRespBean);
            }

            @Override
            public void onCompleted(boolean b) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                viewDataInit();
            }
        },SetDeviceStatusRespBean.class);
    }

    /**
     * 仅仅通过http开关设备
     */
    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean reqBean){
        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDeviceByHttp(reqBean,new RxCallback<SetDeviceStatusRespBean>(){
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                // In the http-only path the response is parsed before the dialog is dismissed, the
                // reverse of the other two paths.
                parseSwitchHumidifier(setDeviceStatusRespBean);
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                viewDataInit();
            }
        },SetDeviceStatusRespBean.class);
    }
    /**
     * Turns a switch response into state. A null response shows the failure toast and repaints, a
     * result of "0" flips lightState, and any other result shows a centered failure toast. The
     * final repaint makes the checkbox match lightState in every case.
     */
    private void parseSwitchHumidifier(SetDeviceStatusRespBean respBean) {
        if (respBean == null) {
            ToastHelper.showShortToast(App.sInstance, R.string.fail);
            viewDataInit();
            return;
        }
        if ("0".equals(respBean.result)) {
            // On success the stored state is inverted instead of being read from the response: "1"
            // becomes "0", and any other value, including "0" or null, becomes "1".
            lightState = "1".equalsIgnoreCase(lightState) ? "0" : "1";//状态取反
        } else {
            Toast toast = Toast.makeText(App.sInstance, R.string.fail, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        viewDataInit();

    }

    /**
     * Updates the slider color right away and resets the mode button to the plain selector, since
     * sending a color also resets the mode. It then stores the color in both fields and sends it.
     */
    private void setBtnColor(String color) {
        mRGBColor = color;
        String rgba = "#" + mRGBColor;
        mLineBar.setColor(rgba);
        bt_mode.setBackgroundResource(R.drawable.bg_mode_selector);
        Logger.e(TAG, "COLOR = " + mRGBColor);
        l_color = color;
        setLightColor();
    }


    private void setLightColor() {
        // Every color or brightness change forces mode "0". The repaint after a successful reply
        // therefore shows the default mode button.
        l_mode = "0";

        SetLightColorReqBean reqBean = new SetLightColorReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = dvtype;
        reqBean.work_mode = l_mode;
        reqBean.l_color = mRGBColor;
        // Brightness is sent as a decimal string, for example leave 55 becomes "55".
        reqBean.leave = leave + "";
        OperateDeviceByAccessServerReqBean reqBean1 = new OperateDeviceByAccessServerReqBean();
        reqBean1.clientId = reqBean.phoneid;
        reqBean1.pwd = device.Password;
        reqBean1.mac = deviceId;
        reqBean1.dataJson = new Gson().toJson(reqBean);
        Logger.i(TAG, reqBean1.dataJson);
        // The returned subscriptions replace any earlier list, so onDestroy can unsubscribe only
        // this latest call.
        subscriptions = new OperateDeviceHelper().operateDevice(5000, reqBean1,
                new RxCallback<BaseRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "setloading");
                    }

                    @Override
                    public void onNext(BaseRespBean respBean) {
                        // A reply of any content counts as applied: the screen is repainted from
                        // the local fields, not from the response body.
                        loadingDialogFgt.dismissAllowingStateLoss();
                        viewDataInit();
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    // No repaint happens on error, so the screen keeps showing the new color and
                    // brightness even though the device did not confirm them.
                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(App.sInstance, R.string.fail);
                        }
                    }
                }, BaseRespBean.class);
    }

    /**
     * 获取灯的状态
     */
    private void getLightState() {
        // Builds the query from the stored record's MAC and dvtype rather than from the deviceId
        // and dvtype arguments. It shows no dialog, and errors produce no message.
        LoginT18DeviceReqBean reqBean = new LoginT18DeviceReqBean();
        reqBean.deviceid = device.MAC;
        reqBean.password = device.Password;
        reqBean.modelid = device.dvtype;

        OperateDeviceByAccessServerReqBean reqBean2 = new OperateDeviceByAccessServerReqBean();
        reqBean2.clientId = reqBean.phoneid;
        reqBean2.pwd = reqBean.password;
        reqBean2.mac = reqBean.deviceid;
        reqBean2.dataJson = new Gson().toJson(reqBean);

        OperateDeviceHelper helper = new OperateDeviceHelper();
        // This helper call wraps the reply together with the transport that produced it, which
        // parseDeviceLightState saves for later switch requests.
        helper.operateDeviceAndMarkRespWay(5000, reqBean2, new RxCallback<MarkOperateDeviceRespWay<LoginDeviceT18RespBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<LoginDeviceT18RespBean> respBean) {
                Logger.d(TAG, "login....000000:" +new Gson().toJson(respBean));
                parseDeviceLightState(respBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.toString().contains("UnknownHostException");
            }
        }, LoginDeviceT18RespBean.class);

    }

    /**
     * 解析灯的状态
     */
    private void parseDeviceLightState(MarkOperateDeviceRespWay<LoginDeviceT18RespBean> respBean) {
        // Null wrappers, null data and any result other than "0" are ignored, so the screen keeps
        // its last state.
        if (null == respBean) {
            return;
        }
        if (null == respBean.respData) {
            return;
        }
        if ("0".equals(respBean.respData.getResult())) {
            // Saving the transport that answered here decides which branch switchLight takes on
            // the next toggle.
            App.saveDeviceReqType(device.MAC,respBean.reqWay);
             Logger.d(TAG, "parseLoginDevice result = " + respBean.respData.toString());
            leave = respBean.respData.getLeave();
            l_mode = String.valueOf(respBean.respData.getWork_mode());
            l_color = mRGBColor = respBean.respData.getL_color();
            // The switch value becomes a string, so 1 becomes "1", the form viewDataInit compares
            // against.
            lightState = "" + respBean.respData.getSa_switch();
            viewDataInit();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post on this handler, which covers both the poll
        // chain and any delayed color-picker update.
        handler.removeCallbacksAndMessages(null);
        // Stays null until the first color or brightness request, and only that latest list is
        // unsubscribed here.
        if (subscriptions != null) {
            for (Subscription s : subscriptions) {
                if (s != null && !s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }
        }
    }
}
