/*
 * Lets the user view and set a countdown on a switch device. Each time the screen resumes,
 * loadData asks the device for its countdown, processDataSecond stores the reply and showData
 * draws it. The 5, 30 and 60 minute presets, the custom time picker and the seek arc all write the
 * chosen minutes into set_counttime. The confirm button runs doSend, which picks a cancel, open or
 * close command and passes it to sendDataToDevice; processdatathree then updates type and calls
 * showData again. The fields type, set_counttime and loadingDialogFgt are shared by all of these
 * steps.
 */
package com.minolio.smart.product.Switch.sh020309.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.TimePickerDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.SeekArc;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.bean.req.SH020309SetCheckCountDownReqBean;
import com.minolio.smart.product.Switch.bean.req.SH020309SetDeviceCountdownReqBean;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetCheckCountDownRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.List;

import rx.Subscription;

/**
 * The activity is its own click and seek arc listener, and it implements ReleaseRxJavaSubscriber
 * so that unSubscribeAll can release both device requests.
 */
public class SH020309CountdownAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener, SeekArc.OnSeekArcChangeListener {
    public static final String TAG = "SH020309CountdownAty";
    private Toolbar toolbar;
    private SeekArc seekArc;
    private RelativeLayout view_5min;
    private RelativeLayout view_30min;
    private RelativeLayout view_1hour;
    private RelativeLayout re_countdown_custom;
    private Button bt_sure;
    private TextView tv_minute, tv_show;
    /**
     * Countdown type from the device or from the last successful send. "0" or "00" means no
     * countdown, "1"/"01" shows Open and "2"/"02" shows Close; any other value shows no label.
     */
    private String type = "0";
    /**
     * Count the device last reported, or the count of the last successful send. It is stored but
     * never read for display.
     */
    private int count_time;
    /**
     * Minutes now chosen, from 0 to 1440 when set from the arc. This is the count doSend sends,
     * and 0 blocks sending.
     */
    private int set_counttime;
    /**
     * Intent extra "deviceState". doSend reads it to choose the command: "0" sends type "1" and
     * "1" sends type "2".
     */
    private String deviceState;
    private LoadingDialogFgt loadingDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    /**
     * Subscriptions returned by the load and send requests, kept so that unSubscribeAll can
     * release them.
     */
    private List<Subscription> loadDataSubscriptionList, sendDataSubscriptionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_sh08_countdown);
        initView();
        initLinstener();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.countdown_title));
        super.setSupportActionBar(toolbar);
        seekArc = (SeekArc) findViewById(R.id.seekArc);
        view_5min = (RelativeLayout) findViewById(R.id.re_5minute);
        view_30min = (RelativeLayout) findViewById(R.id.re_30minute);
        view_1hour = (RelativeLayout) findViewById(R.id.re_1hour);
        re_countdown_custom = (RelativeLayout) findViewById(R.id.re_countdown_custom);
        tv_minute = (TextView) findViewById(R.id.tv_count_time);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        tv_show = (TextView) findViewById(R.id.tv_show);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        deviceState = getIntent().getStringExtra("deviceState");
    }

    private void initLinstener() {
        re_countdown_custom.setOnClickListener(this);
        view_5min.setOnClickListener(this);
        view_30min.setOnClickListener(this);
        view_1hour.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        seekArc.setOnSeekArcChangeListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, so the countdown is fetched again whenever the screen
        // returns to the front.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each preset moves the arc, updates the label and stores the minutes in the same
            // order. The 1 hour preset stores 60, which setCountTimeView shows as 1 hour 0
            // minutes.
            case R.id.re_5minute:
                seekArc.setProgress(5);
                seekArc.setMinute(5);
                setCountTimeView("5");
                saveSettingLineData(5);
                break;
            case R.id.re_30minute:
                seekArc.setProgress(30);
                seekArc.setMinute(30);
                setCountTimeView("30");
                saveSettingLineData(30);
                break;
            case R.id.re_1hour:
                seekArc.setProgress(60);
                seekArc.setMinute(60);
                setCountTimeView("60");
                saveSettingLineData(60);
                break;

            case R.id.re_countdown_custom:
                clickTimedialog();
                break;

            case R.id.bt_sure:
                // The current type decides whether this press cancels an active countdown or
                // starts a new one.
                doSend(deviceState, type);
                break;
        }
    }

    /**
     * 设置倒计时的时间
     *
     * @param time
     */
    private void setCountTimeView(String time) {
        // Times of 60 minutes or more are split into hours and minutes. For example, "90" gives
        // "1" + Hour + "\n\r" + "30" + Minute + later, while "45" gives "45" + Minute + later. The
        // argument must be a decimal integer string.
        tv_minute.setText(((Integer.parseInt(time) >= 60) ? (Integer.parseInt(time) / 60 + getString(R.string.Hour) + "\n\r" + Integer.parseInt(time) % 60) : time)
                + getString(R.string.Minute) + " " + getString(R.string.later));
    }

    private void saveSettingLineData(int data) {
        set_counttime = data;
    }

    /**
     * 自定义时间
     */
    private void clickTimedialog() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setIsCurrentTime(false)
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker) {
                        timePicker.clearFocus();

                        // The picked time is turned into a total of minutes. For example, 1 hour
                        // 15 minutes gives 1*60+15 = 75, which then feeds the arc, the label and
                        // set_counttime.
                        seekArc.setProgress(timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute());
                        seekArc.setMinute(timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute());
                        setCountTimeView(timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute() + "");
                        saveSettingLineData(timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute());
                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean b) {
        // The value is read from the arc's minute, not from the progress argument, and clamped to
        // 0..1440. For example, 1500 becomes 1440 and -3 becomes 0.
        int data = seekArc.getMinute();
        if (data <= 0) {
            data = 0;
        }
        if (data >= 1440) {
            data = 1440;
        }
        setCountTimeView(data + "");
        saveSettingLineData(data);
        Logger.i(TAG, "onProgressChanged: data=" + data + " ,set_counttime = " + set_counttime);
    }

    /**
     * 第一步：载入数据
     */
    private void loadData() {
        SH020309SetCheckCountDownReqBean setCheckCountDownReqBean = new SH020309SetCheckCountDownReqBean();
        setCheckCountDownReqBean.modelid = deviceModile;
        setCheckCountDownReqBean.deviceid = deviceId;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setCheckCountDownReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        // The countdown query is serialized to JSON and sent inside the access server request,
        // along with the device password and with deviceId as the mac.
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setCheckCountDownReqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The first argument is 5000, and the reply is parsed as
        // SH020309SetCheckCountDownRespBean. The returned subscriptions are kept for
        // unSubscribeAll.
        loadDataSubscriptionList = operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SH020309SetCheckCountDownRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCanceledOnTouchOutside(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");

            }

            @Override
            public void onNext(SH020309SetCheckCountDownRespBean baseRespBean) {
                // The reply is processed first and only then is the loading dialog dismissed.
                // onCompleted dismisses the dialog again.
                processDataSecond(baseRespBean);
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error text decides the message. Anything whose text contains
                // UnknownHostException shows the network error toast, and every other error shows
                // a short failure toast.
                if (e.toString().contains("UnknownHostException"))
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                else
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }
        }, SH020309SetCheckCountDownRespBean.class);
    }

    /**
     * 第二步：处理数据
     *
     * @param respBean
     */
    private void processDataSecond(SH020309SetCheckCountDownRespBean respBean) {
        if (respBean != null) {
            // Only a successful "comm1013" reply changes the screen. Any other non-null reply is
            // ignored without a message, and only a null reply shows the failure toast.
            if (respBean.result.equals("0") && respBean.command.equals("comm1013")) {
                type = respBean.type;
                count_time = Integer.parseInt(respBean.count);
                Logger.i(TAG, "processDataSecond: type = " + type + ",time = " + count_time);
                // The device's remaining count becomes the selected time, so a countdown that is
                // already running shows its minutes and can be cancelled.
                saveSettingLineData(count_time);
                showData();
            }
        } else {
            ToastHelper.showShortToast(getApplicationContext(), getString(R.string.fail));
        }
    }

    /**
     * 第三步：显示数据
     */
    private void showData() {
        String state = "";
        // Both the one-digit type from the device and the two-digit type set by processdatathree
        // map to the same label.
        if (type.equals("00") || type.equals("0")) {
            state = "";
        } else if (type.equals("01") || type.equals("1")) {
            state = getString(R.string.Open);
        } else if (type.equals("02") || type.equals("2")) {
            state = getString(R.string.Close);
        }
        // With no time set, the screen shows "not set" and clears the label, even if type names a
        // state.
        if (set_counttime > 0) {
            setCountTimeView(set_counttime + "");
        } else {
            tv_minute.setText(getString(R.string.timer_not_set));
            state = "";
        }
        tv_show.setText(state);
        seekArc.setMinute(set_counttime);
        // The button reads Cancel only when a countdown type is active and at least 1 minute is
        // set. This matches the cancel branch that doSend takes for a non-zero type.
        bt_sure.setText(type.equals("00") || type.equals("0") || set_counttime < 1 ? getString(R.string.Sure) : getString(R.string.cancel));
    }

    /**
     * 第四步：下发数据
     *
     * @param state
     * @param type
     */
    private void doSend(String state, String type) {
        Logger.i(TAG, "doSend before  state = " + state + ",typeLine = " + type);
        // A zero time stops every send, including a cancel, and shows the "not set" toast.
        if (set_counttime == 0) {
            ToastHelper.showLongToast(this, R.string.timer_not_set);
            return;
        }

        if (state != null && type != null) {
            // A non-zero, non-empty type means a countdown is active, so the button cancels it. It
            // sends type "0" with a count of 0; the chosen time is cleared after success.
            if (!type.equals("00") && !type.equals("0") && !type.equals("")) {
                sendDataToDevice("0", 0);
            } else if (state.equals("0")) {
                sendDataToDevice("1", set_counttime);
            } else if (state.equals("1")) {
                sendDataToDevice("2", set_counttime);//倒计时添加处理-关闭  0:取消 1:开启 2:关闭
            }
        }
        Logger.i(TAG, "doSend after  state = " + state + ",typeLine = " + type);
    }

    /**
     * 第五步：下发数据
     */
    private void sendDataToDevice(String type, int count) {
        SH020309SetDeviceCountdownReqBean setDeviceCountdownReqBean = new SH020309SetDeviceCountdownReqBean();
        setDeviceCountdownReqBean.deviceid = deviceId;
        setDeviceCountdownReqBean.modelid = deviceModile;
        setDeviceCountdownReqBean.type = type;
        // The count goes to the device as a decimal string, such as 75 becoming "75".
        setDeviceCountdownReqBean.count = count + "";
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setDeviceCountdownReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setDeviceCountdownReqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        sendDataSubscriptionList = operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<BaseRespBean>() {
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
                if (baseRespBean != null) {
                    Logger.i(TAG, "..sendDataToDevice  onNext..state = " + type);
                    // This passes the type parameter that was sent, not the type field, so
                    // processdatathree sees the command it is confirming.
                    processdatathree(count, baseRespBean, type);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
                }
                Logger.i(TAG, "....设定定时成功..." + baseRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException"))
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                else
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }
        }, BaseRespBean.class);
    }

    /**
     * 第六步：下发数据返回数据处理
     */
    private void processdatathree(int count_time, BaseRespBean baseRespBean, String state) {
        // Only result "0" changes state. Any other result shows no toast and leaves the screen as
        // it was.
        if (baseRespBean.result.equals("0")) {
            ToastHelper.showShortToast(getApplicationContext(), getString(R.string.set_success));
            Logger.i(TAG, "..............5431331321..................." + state);
            if (state.equals("1")) {
                type = "01";
                this.count_time = count_time;
            }
            if (state.equals("2")) {

                type = "02";
                this.count_time = count_time;
            }
            if (state.equals("0")) {
                type = "00";
                this.count_time = count_time;
                // A confirmed cancel also sets the chosen time to 0. showData then shows "not set"
                // with the Sure button, and doSend refuses to send until a new time is picked.
                set_counttime = 0;
            }
            // The screen is redrawn from the updated type and set_counttime, without querying the
            // device again.
            showData();
        }
    }

    @Override
    public void unSubscribeAll() {
        // Both the load and the send subscription lists are passed to unSubscribeOne.
        unSubscribeOne(loadDataSubscriptionList);
        unSubscribeOne(sendDataSubscriptionList);
    }
}
