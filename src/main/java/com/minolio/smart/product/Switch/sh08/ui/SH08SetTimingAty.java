/*
 * Lets the user edit one timer of a multi-outlet switch and send it to the device: a repetition (a
 * preset or custom weekdays), an on time and an off time. Starting values come from the intent and
 * are shown by viewInit, and each onResume asks the device for its time zone and stores it in
 * deviceZone. Pressing OK checks that the three texts are filled. It then sends the timer at once
 * when deviceZone equals phoneZone, or first pushes the phone's zone to the device and sends the
 * timer only after that succeeds. A successful timer response closes the screen, and
 * unSubscribeAll releases the two stored request subscriptions.
 */
package com.minolio.smart.product.Switch.sh08.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.MultiChoiceDialogFgt;
import com.minolio.base.dialog.TimePickerDialogFgt;
import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.adapter.RepetitionCustomAdapter;
import com.minolio.smart.product.Switch.bean.WeekBean;
import com.minolio.smart.product.Switch.bean.req.GetDeviceTimeZoneReqBean;
import com.minolio.smart.product.Switch.bean.req.SetTimeZoneReqBean;
import com.minolio.smart.product.Switch.bean.resp.GetDeviceTimeZoneRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SetTimeZoneRespBean;
import com.minolio.smart.product.Switch.sh020309.util.TimeUtils;
import com.minolio.smart.product.Switch.sh08.req.SH08SetTimingReqBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * 设置定时
 */
public class SH08SetTimingAty extends SmartDeviceBaseAty implements View.OnClickListener, ReleaseRxJavaSubscriber {
    private static final String TAG = "SH08SetTimingAty";
    private Toolbar toolbar;
    private TextView tv_startTime_to_stopTime;
    private RelativeLayout rl_repetition;
    private TextView tv_repetition;
    private RelativeLayout rl_start_time;
    private TextView tv_start_time;
    private RelativeLayout rl_stop_time;
    private TextView tv_stop_time;
    private Button btn_ok;

    /**
     * Timer slot identifier taken from the intent and copied unchanged into the timer request.
     */
    private String number;
    /**
     * Weekday mask as a hex string; it is sent as-is, and when it is null at send time "0x7f" is
     * sent instead.
     */
    private String week;
    private String weekString;         //自定义星期显示字符
    /**
     * One-based index into the sh020309_timer_repetition array, kept as a string; "5" marks the
     * custom-weekday choice, whose label comes from weekString instead of the array.
     */
    private String circle="1";      //设置重复时间周期
    private int startHour, stopHour;          //定时开、关时间之Hour类型
    private int startMinute, stopMinute;         //定时开、关时间之Minute类型
    /**
     * Read from the intent, but the timer request always sends "1" rather than this value.
     */
    private String status="1";
    private ListDialogFgt listDialogFgt;
    private StringAdapter repetitionAdapter;
    private AdapterView.OnItemClickListener repetitionOnItemClickListener;
    private MultiChoiceDialogFgt multiChoiceDialogFgt;
    private RepetitionCustomAdapter repetitionCustomAdapter;
    private TimePickerDialogFgt timePickerDialogFgt;
    /**
     * Outlet number from the intent (default 1); setOrAlertTiming maps 1 to 4 onto the switchValue
     * sent to the device.
     */
    private int plug;

    private LoadingDialogFgt loadingDialogFgt;

    /**
     * Set once in viewInit, so it reflects the phone's zone when the screen was created.
     */
    private int phoneZone;      //手机的时区
    /**
     * Keeps 25 until a successful zone query replaces it, so if no query succeeds, OK goes through
     * setTimeZone whenever the phone's zone differs from 25.
     */
    private int deviceZone = 25;    //设备的时区

    /**
     * Each list is replaced on every send, so unSubscribeAll only reaches the latest zone request
     * and the latest timer request.
     */
    private List<Subscription> setZoneSubscriptionList;     //设置设备时区
    private List<Subscription> setTimeSubscription;     //设置定时

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before viewInit, because viewDataInit reads the fields that handleIntent fills.
        handleIntent();
        setContentView(R.layout.aty_sh020309_set_timing);
        viewInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes deviceZone before OK compares
        // it with phoneZone.
        queryDeviceTimeZone();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        number = getIntent().getStringExtra("number");
        // The extra is read twice; a missing "circle" becomes "1", the first repetition entry.
        circle = getIntent().getStringExtra("circle")==null?"1":getIntent().getStringExtra("circle");
        // May be null when the extra is absent, since no default is applied here.
        status = getIntent().getStringExtra("status");
        week = getIntent().getStringExtra("week");
        weekString = getIntent().getStringExtra("weekString");
        // Missing hour or minute extras become 0, so an empty intent shows 00:00-style times
        // rather than blank texts.
        startHour = getIntent().getIntExtra("startHour",0);
        startMinute = getIntent().getIntExtra("startMinute",0);
        stopHour = getIntent().getIntExtra("stopHour",0);
        stopMinute = getIntent().getIntExtra("stopMinute",0);
        plug = getIntent().getIntExtra("devicePlug", 1);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_set_timing));
        setSupportActionBar(toolbar);
        //手机时区
        phoneZone = TimeUtils.getTimeZone();

        tv_startTime_to_stopTime = (TextView) findView(R.id.tv_startTime_to_stopTime);
        rl_repetition = (RelativeLayout) findView(R.id.rl_repetition);
        tv_repetition = (TextView) findView(R.id.tv_repetition);
        rl_start_time = (RelativeLayout) findView(R.id.rl_start_time);
        tv_start_time = (TextView) findView(R.id.tv_start_time);
        rl_stop_time = (RelativeLayout) findView(R.id.rl_stop_time);
        tv_stop_time = (TextView) findView(R.id.tv_stop_time);
        btn_ok = (Button) findView(R.id.btn_ok);
        rl_repetition.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_stop_time.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        //数据展示
        viewDataInit();
    }

    /**
     * 把数据展示在界面上
     */
    private void viewDataInit() {
        // Any exception here, such as a non-numeric circle or an index past the array, stops the
        // remaining setText calls, and those texts keep their layout values.
        try {
            //开、定时时间段
            tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
            //重复
            String[] timerRepetitions = getResources().getStringArray(R.array.sh020309_timer_repetition);
            //自定义显示
            if (Integer.parseInt(circle) == 5) {
                tv_repetition.setText(weekString);
            } else {
                // Example: circle "3" gives Integer.valueOf 3, and 3 - 1 = 2 selects
                // timerRepetitions[2].
                tv_repetition.setText(timerRepetitions[Integer.valueOf(circle)-1]);
            }
            tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour,startMinute));
            tv_stop_time.setText(TimeUtil.hourMinute2TimeStr(stopHour,stopMinute));
        } catch (Exception e) {

        }
    }

    /**
     * 获取设备时区
     */
    private void queryDeviceTimeZone() {
        GetDeviceTimeZoneReqBean getDeviceTimeZoneReqBean = new GetDeviceTimeZoneReqBean();
        getDeviceTimeZoneReqBean.deviceid = deviceId;
        getDeviceTimeZoneReqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean reqBeanByAS = new OperateDeviceByAccessServerReqBean();
        // clientId and mac are copied from the request bean, so they must be read after deviceid
        // is assigned above.
        reqBeanByAS.clientId = getDeviceTimeZoneReqBean.phoneid;
        reqBeanByAS.mac = getDeviceTimeZoneReqBean.deviceid;
        reqBeanByAS.dataJson = new Gson().toJson(getDeviceTimeZoneReqBean);
        new OperateDeviceHelper().operateDevice(5000, reqBeanByAS, new RxCallback<GetDeviceTimeZoneRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
                // Failures and errors are ignored for this query, so deviceZone simply keeps its
                // previous value.
                parseQueryDeviceTimeZone(getDeviceTimeZoneRespBean);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        }, GetDeviceTimeZoneRespBean.class);
    }

    /**
     * 解析获取设备时区的返回
     */
    private void parseQueryDeviceTimeZone(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
        if (getDeviceTimeZoneRespBean == null) {
            return;
        }
        // The zone is trusted only when result is exactly "0", and zone must then parse as an int.
        if (getDeviceTimeZoneRespBean.result != null && getDeviceTimeZoneRespBean.result.equals("0")) {
            deviceZone = Integer.parseInt(getDeviceTimeZoneRespBean.zone);
            Logger.d(TAG, "....phoneZone....." + phoneZone + "...deviceZone..." + deviceZone);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rl_repetition) {
            clickRepetition();
        } else if (v == rl_start_time) {
            clickStartTime();
        } else if (v == rl_stop_time) {
            clickStopTime();
        } else if (v == btn_ok) {
            clickBtnOk();
        }
    }

    /**
     * 点击重复
     */
    private void clickRepetition() {
        String[] repetitions = getResources().getStringArray(R.array.sh020309_timer_repetition);

        List<String> repetitionArray = new ArrayList<>();
        Collections.addAll(repetitionArray, repetitions);

        // The adapter and listener are built once and reused, but a new ListDialogFgt is built on
        // every click.
        if (repetitionAdapter == null) {
            repetitionAdapter = new StringAdapter(this);
            repetitionAdapter.setDatas(repetitionArray);
        }

        if (repetitionOnItemClickListener == null) {
            repetitionOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i maps to circle i + 1, so position 4 stores "5" before the custom
                    // dialog opens, even if that dialog is later cancelled.
                    circle = ""+(i+1);
                    if (i == 4) {
                        showCustomCircle();
                    } else {
                        // Preset choices overwrite week with a fixed mask; positions outside 0 to
                        // 3 leave week unchanged.
                        tv_repetition.setText(repetitionAdapter.getItem(i));
                        if(i==0){
                            week="0x7f";
                        }else if(i==1){
                            week="7F";
                        }else if(i==2){
                            week="3E";
                        }else if (i==3){
                            week="41";
                        }
                    }
                }
            };
        }

        listDialogFgt = new ListDialogFgt.Builder<String>()
                .setAdapter(repetitionAdapter)
                .setOnItemClickListener(repetitionOnItemClickListener)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 自定义星期的弹出
     */
    private void showCustomCircle() {
        // Each day has its own bit, and the selected values are added in the positive handler, so
        // the sum equals the bitwise OR of the days.
        List<WeekBean> weeks = new ArrayList<>();
        weeks.add(new WeekBean(0x20, getString(R.string.Monday), false));
        weeks.add(new WeekBean(0x10, getString(R.string.Tuesday), false));
        weeks.add(new WeekBean(0x08, getString(R.string.Wednesday), false));
        weeks.add(new WeekBean(0x04, getString(R.string.Thursday), false));
        weeks.add(new WeekBean(0x02, getString(R.string.Friday), false));
        weeks.add(new WeekBean(0x01, getString(R.string.Saturday), false));
        weeks.add(new WeekBean(0x40, getString(R.string.Sunday), false));

        repetitionCustomAdapter = new RepetitionCustomAdapter(this);
        repetitionCustomAdapter.setDatas(weeks);
        repetitionCustomAdapter.setCheckBoxClickListener(new RepetitionCustomAdapter.CheckBoxClickListener() {
            @Override
            public void clickCheckBox(WeekBean weekBean, boolean isChecked) {
                // The selection state lives on the WeekBean objects, which are recreated on each
                // opening, so earlier custom picks are not pre-checked.
                weekBean.isSelect = isChecked;
            }
        });

        multiChoiceDialogFgt = new MultiChoiceDialogFgt.Builder<WeekBean>()
                .setAdapter(repetitionCustomAdapter)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel still labels the repetition as the custom entry, and falls back
                        // to "7F" only when week is null or empty.
                        tv_repetition.setText(repetitionAdapter.getItem(4));

                        if(week==null||week.equals("")){
                            week="7F";
                        }
                        if (multiChoiceDialogFgt != null) {
                            multiChoiceDialogFgt.dismiss();
                        }
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<WeekBean> result = repetitionCustomAdapter.getSelected();
                        // With no days checked, a toast is shown and the dialog stays open, so
                        // week and circle keep their current values.
                        if (result == null || result.size() <= 0) {
                            ToastHelper.showShortToast(SH08SetTimingAty.this, getString(R.string.repetition_week_not_set));
                        } else {
                            int sum = 0;
                            StringBuffer sb = new StringBuffer();
                            for (WeekBean bean : result) {
                                sum += bean.value;
                                sb.append(bean.week);
                                sb.append(";");
                            }

                            // Example: Monday 0x20 plus Friday 0x02 gives 34, which is "22" in
                            // hex; Saturday alone gives "1", with no leading zero.
                            week = Integer.toHexString(sum).toUpperCase();
                            // The label joins the day names with ";" after each name, e.g.
                            // Monday;Friday; for the example above.
                            tv_repetition.setText(sb.toString());
                            if (multiChoiceDialogFgt != null && multiChoiceDialogFgt.isAdded()) {
                                multiChoiceDialogFgt.dismiss();
                            }
                        }
                    }
                })
                .build();
        showDialogFgt(multiChoiceDialogFgt, "multiChoiceDialogFgt");
    }

    /**
     * 点击开启
     */
    private void clickStartTime() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker view) {
                        // Clearing focus makes the picker commit a value still being typed into
                        // its fields before getCurrentHour and getCurrentMinute read it.
                        view.clearFocus();
                        startHour = view.getCurrentHour();
                        startMinute = view.getCurrentMinute();
                        tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
                        // The combined range text is rebuilt with the current stop time, so it
                        // stays in step with the two single-time texts.
                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    /**
     * 点击关闭
     */
    private void clickStopTime() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker view) {
                        view.clearFocus();
                        stopHour = view.getCurrentHour();
                        stopMinute = view.getCurrentMinute();
                        tv_stop_time.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));
                        // Mirrors the start-time handler: the stop fields change and the combined
                        // range is rebuilt from all four values.
                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    private void clickBtnOk() {
        // Only the displayed texts are checked; the hour and minute fields and week are not
        // validated separately.
        checkViewData();
    }

    /**
     * 确定或修改设置定时
     */
    private void checkViewData() {
        //重复
        if (TextUtils.isEmpty(tv_repetition.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.repetition_not_set));
            return;
        }
        //开启时间
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.on_time_not_set));
            return;
        }
        //关闭时间
        if (TextUtils.isEmpty(tv_stop_time.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.off_time_not_set));
            return;
        }

        // When the zones match, the timer goes straight out; otherwise the zone request runs first
        // and only its success path sends the timer.
        if (deviceZone == phoneZone) {
            setOrAlertTiming();
        } else {
            setTimeZone();
        }
    }

    /**
     * 设置设备时区
     */
    private void setTimeZone() {
        SetTimeZoneReqBean setTimeZoneReqBean = new SetTimeZoneReqBean();
        setTimeZoneReqBean.deviceid = deviceId;
        setTimeZoneReqBean.modelid = deviceModile;
        // The zone is read again from TimeUtils rather than from phoneZone, so it reflects the
        // phone's zone at the moment OK is pressed.
        setTimeZoneReqBean.zone = String.valueOf(TimeUtils.getTimeZone());

        OperateDeviceByAccessServerReqBean reqBeanByAS = new OperateDeviceByAccessServerReqBean();
        reqBeanByAS.clientId = setTimeZoneReqBean.phoneid;
        reqBeanByAS.mac = setTimeZoneReqBean.deviceid;
        reqBeanByAS.dataJson = new Gson().toJson(setTimeZoneReqBean);

        setZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, reqBeanByAS, new RxCallback<SetTimeZoneRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCanceledOnTouchOutside(false)
                        .build();
                // The loading dialog stays until onNext or onError dismisses it; onCompleted does
                // nothing here.
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetTimeZoneRespBean setTimeZoneRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetTimeZone(setTimeZoneRespBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error is classified by its text: a message containing UnknownHostException
                // shows the longer network toast, and any other error shows the generic failure
                // toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onCompleted() {

            }
        }, SetTimeZoneRespBean.class);
    }

    /**
     * 解析设置设备时区的返回
     */
    private void parseSetTimeZone(SetTimeZoneRespBean setTimeZoneRespBean) {
        if (setTimeZoneRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        } else if ("0".equals(setTimeZoneRespBean.result)
                && "comm1007".equalsIgnoreCase(setTimeZoneRespBean.command)) {
            setOrAlertTiming();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * 设置或修改定时
     */
    private void setOrAlertTiming() {
        // getata2 gets the picked times and circle; element 0 becomes starttime and element 1
        // becomes stoptime, so the list must hold at least two entries.
        List<String> gata2 = new TimeUtils().getata2(startHour, startMinute, stopHour, stopMinute,circle);
        SH08SetTimingReqBean cjj210301SetTimingReqBean = new SH08SetTimingReqBean();
        cjj210301SetTimingReqBean.deviceid = deviceId;
        cjj210301SetTimingReqBean.modelid = deviceModile;
        cjj210301SetTimingReqBean.number = number;
        cjj210301SetTimingReqBean.status = "1";
        // Null circle or week fall back to "1" and "0x7f", matching the defaults used elsewhere on
        // this screen.
        cjj210301SetTimingReqBean.circle = circle==null?"1":circle;
        cjj210301SetTimingReqBean.week = week==null?"0x7f":week;
        cjj210301SetTimingReqBean.starttime = gata2.get(0);
        cjj210301SetTimingReqBean.stoptime = gata2.get(1);
        //按插座路数设置开关位
        if(plug==1){
            cjj210301SetTimingReqBean.switchValue = "80";
        }else if(plug==2){
            cjj210301SetTimingReqBean.switchValue = "40";
        }else if(plug==3){
            cjj210301SetTimingReqBean.switchValue = "20";
        }else if(plug==4){
            cjj210301SetTimingReqBean.switchValue = "10";
        }

        OperateDeviceByAccessServerReqBean reqBeanByAS = new OperateDeviceByAccessServerReqBean();
        reqBeanByAS.clientId = cjj210301SetTimingReqBean.phoneid;
        reqBeanByAS.mac = cjj210301SetTimingReqBean.deviceid;
        // The whole timer bean is serialized into dataJson, and mac and clientId repeat its
        // deviceid and phoneid.
        reqBeanByAS.dataJson = new Gson().toJson(cjj210301SetTimingReqBean);

        setTimeSubscription = new OperateDeviceHelper().operateDevice(5000, reqBeanByAS, new RxCallback<SH020309SetTimingRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCanceledOnTouchOutside(false)
                        .build();

                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SH020309SetTimingRespBean sh020309SetTimingRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchTiming(sh020309SetTimingRespBean);
            }

            @Override
            public void onCompleted() {
                // Dismissing here again covers a stream that completes without calling onNext.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, SH020309SetTimingRespBean.class);
    }

    /**
     * 解析设置定时的返回
     */
    private void parseSwitchTiming(SH020309SetTimingRespBean sh020309SetTimingRespBean) {
        if (sh020309SetTimingRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // Only result "0" closes the screen; any other result, or a null response, shows the
        // failure toast and keeps the user's input for a retry.
        if ("0".equals(sh020309SetTimingRespBean.result)) {
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    @Override
    public void unSubscribeAll() {
        // Releases the zone request and then the timer request; either list is null if that
        // request was never sent on this screen.
        unSubscribeOne(setZoneSubscriptionList);
        unSubscribeOne(setTimeSubscription);
    }
}
