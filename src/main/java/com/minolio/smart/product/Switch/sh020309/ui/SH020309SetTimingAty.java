/*
 * Activity that edits one timer entry of a switch device, starting from the start time, stop time
 * and repetition mode passed in the intent. Each row opens a dialog: a list or weekday
 * multi-choice for repetition, and a time picker for each time. Confirming checks the shown texts,
 * then sends the timer through OperateDeviceHelper, first pushing the phone's time zone to the
 * device when the last queried device zone differs. The device zone is queried again on every
 * resume. The set-zone and set-timer steps share one loading dialog, and the three request
 * subscriptions are held in fields released by unSubscribeAll.
 */
package com.minolio.smart.product.Switch.sh020309.ui;

import android.content.Intent;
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
import com.minolio.smart.product.Switch.bean.req.SH020309SetTimingReqBean;
import com.minolio.smart.product.Switch.bean.req.SetTimeZoneReqBean;
import com.minolio.smart.product.Switch.bean.resp.GetDeviceTimeZoneRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SetTimeZoneRespBean;
import com.minolio.smart.product.Switch.sh020309.util.TimeUtils;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class SH020309SetTimingAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {
    private static final String TAG = "SH020309SetTimingAty";

    private Toolbar toolbar;

    private TextView tv_startTime_to_stopTime;
    private RelativeLayout rl_repetition;
    private TextView tv_repetition;
    private RelativeLayout rl_start_time;
    private TextView tv_start_time;
    private RelativeLayout rl_stop_time;
    private TextView tv_stop_time;
    private Button btn_ok;

    private LoadingDialogFgt loadingDialogFgt;
    private ListDialogFgt listDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    private MultiChoiceDialogFgt multiChoiceDialogFgt;

    private StringAdapter repetitionAdapter;
    private RepetitionCustomAdapter repetitionCustomAdapter;
    private AdapterView.OnItemClickListener repetitionOnItemClickListener;

    private String number;
    private String circle = "1"; // 重复模式 1：执行一次  2：每天 3：周一到周五  4、仅周末  5、自定义周期 未设置，默认为执行一次
    private String status = "1";
    /**
     * Weekday bitmask as a hex string, using the bits from showCustomCircle (Monday 0x20 …
     * Saturday 0x01, Sunday 0x40). So "3E" is 0x20+0x10+0x08+0x04+0x02, Monday to Friday, and "41"
     * is 0x40+0x01, Sunday and Saturday. setOrAlertTiming sends "0x7f" when this is null.
     */
    private String week = "";
    /**
     * Text shown for the repetition row when circle is "5", in place of an entry from the
     * repetition array.
     */
    private String weekString = "";

    private int startHour;
    private int startMinute;
    private int stopHour;
    private int stopMinute;

    /**
     * Read once in viewInit from TimeUtils.getTimeZone and compared with deviceZone in
     * checkViewData.
     */
    private int phoneZone;
    /**
     * Only a successful device query replaces this initial 25. Until then, checkViewData takes the
     * set-zone path unless phoneZone equals 25.
     */
    private int deviceZone = 25;

    /**
     * Each list holds the subscriptions returned by one operateDevice call. Only the query list is
     * unsubscribed before it is replaced.
     */
    private List<Subscription> setOrAlertTimeZoneSubscriptionList;
    private List<Subscription> setTimeZoneSubscriptionList;
    private List<Subscription> queryTimeZoneSubscriptionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // handleIntent must run before viewInit, because viewDataInit fills the views from the
        // fields it sets.
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_sh020309_set_timing);
        viewInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so deviceZone is fetched again each time the screen returns to the
        // foreground.
        queryDeviceTimeZone();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        // A missing circle falls back to "1" so viewDataInit can parse it. The other string extras
        // may stay null, and missing int extras become 0, which displays as 00:00 style times.
        circle = intent.getStringExtra("circle") == null ? "1" : intent.getStringExtra("circle");
        status = intent.getStringExtra("status");
        week = intent.getStringExtra("week");
        weekString = intent.getStringExtra("weekString");
        startHour = intent.getIntExtra("startHour", 0);
        startMinute = intent.getIntExtra("startMinute", 0);
        stopHour = intent.getIntExtra("stopHour", 0);
        stopMinute = intent.getIntExtra("stopMinute", 0);
    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_set_timing));
        setSupportActionBar(toolbar);

        phoneZone = TimeUtils.getTimeZone();
        tv_startTime_to_stopTime = findView(R.id.tv_startTime_to_stopTime);
        rl_repetition = findView(R.id.rl_repetition);
        tv_repetition = findView(R.id.tv_repetition);
        rl_start_time = findView(R.id.rl_start_time);
        tv_start_time = findView(R.id.tv_start_time);
        rl_stop_time = findView(R.id.rl_stop_time);
        tv_stop_time = findView(R.id.tv_stop_time);
        btn_ok = findView(R.id.btn_ok);

        rl_repetition.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_stop_time.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        viewDataInit();
    }

    private void viewDataInit() {
        // Any failure here is swallowed, such as a non-numeric circle or an index outside the
        // array. The views after the failing step then keep their layout text, and checkViewData
        // will refuse to confirm if any of them is empty.
        try {
            // 时分显示
            tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));

            String[] timer = getResources().getStringArray(R.array.sh020309_timer_repetition);
            // 重复 若为自定义，则直接显示weekString
            if (Integer.parseInt(circle) == 5) {
                tv_repetition.setText(weekString);
            } else {
                // circle is 1-based and the array is 0-based, so circle "3" shows timer[2].
                tv_repetition.setText(timer[Integer.valueOf(circle) - 1]);
            }
            // 开启时间
            tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
            // 关闭时间
            tv_stop_time.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields assigned in viewInit.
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
     * Results arrive only through onNext. Errors are ignored, and deviceZone keeps its previous
     * value.
     */
    private void queryDeviceTimeZone() {
        //向设备查询时区
        GetDeviceTimeZoneReqBean getDeviceTimeZoneReqBean = new GetDeviceTimeZoneReqBean();
        getDeviceTimeZoneReqBean.deviceid = deviceId;
        getDeviceTimeZoneReqBean.modelid = deviceModile;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = getDeviceTimeZoneReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = getDeviceTimeZoneReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(getDeviceTimeZoneReqBean);

        // Dropping the previous query first keeps repeated resumes from piling up live requests.
        unSubscribeOne(queryTimeZoneSubscriptionList);
        queryTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<GetDeviceTimeZoneRespBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
                parseQueryDeviceTimeZone(getDeviceTimeZoneRespBean);
            }

            @Override
            public void onStart() {

            }
        }, GetDeviceTimeZoneRespBean.class);
    }

    /**
     * A null response, or any result other than "0", leaves deviceZone unchanged.
     */
    private void parseQueryDeviceTimeZone(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
        if (getDeviceTimeZoneRespBean == null) return;

        if (getDeviceTimeZoneRespBean.result != null && getDeviceTimeZoneRespBean.result.equals("0")) {
            // The zone string is parsed to an int so it can be compared directly with phoneZone.
            deviceZone = Integer.parseInt(getDeviceTimeZoneRespBean.zone);
            Logger.d(TAG, "....phoneZone....." + phoneZone + "...deviceZone..." + deviceZone);
        }
    }

    private void clickRepetition() {
        String[] timer = getResources().getStringArray(R.array.sh020309_timer_repetition);
        ArrayList<String> data = new ArrayList<>();
        Collections.addAll(data, timer);

        // The adapter is created on the first click only and keeps that first copy of the array.
        // The list dialog itself is rebuilt on every click.
        if (repetitionAdapter == null) {
            repetitionAdapter = new StringAdapter(this);
            repetitionAdapter.setDatas(data);
        }

        if (repetitionOnItemClickListener == null) {
            repetitionOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position + 1 gives the same 1-based code that viewDataInit uses to index the
                    // array. Position 4 stores "5" and hands over to the weekday dialog, which
                    // sets both the row text and week.
                    circle = "" + (position + 1);
                    if (position == 4) {
                        showCustomCircle();
                    } else {
                        tv_repetition.setText(repetitionAdapter.getItem(position));
                        if (position == 0) {
                            // Bit values are as in the week field: "7F" is all seven days, "3E" is
                            // Monday–Friday and "41" is Saturday and Sunday.
                            week = "0x7f";
                        } else if (position == 1) {
                            week = "7F";
                        } else if (position == 2) {
                            week = "3E";
                        } else if (position == 3) {
                            week = "41";
                        }
                    }
                }
            };
        }

        listDialogFgt = new ListDialogFgt.Builder<>()
                .setOnItemClickListener(repetitionOnItemClickListener)
                .setAdapter(repetitionAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * A new adapter with nothing ticked is built on each opening, so earlier custom picks are not
     * preselected. Each day carries one distinct bit, and the ticked bits are summed on OK.
     */
    private void showCustomCircle() {

        List<WeekBean> data = new ArrayList<>();
        data.add(new WeekBean(0x20, getString(R.string.Monday), false));
        data.add(new WeekBean(0x10, getString(R.string.Tuesday), false));
        data.add(new WeekBean(0x08, getString(R.string.Wednesday), false));
        data.add(new WeekBean(0x04, getString(R.string.Thursday), false));
        data.add(new WeekBean(0x02, getString(R.string.Friday), false));
        data.add(new WeekBean(0x01, getString(R.string.Saturday), false));
        data.add(new WeekBean(0x40, getString(R.string.Sunday), false));

        repetitionCustomAdapter = new RepetitionCustomAdapter(this);
        repetitionCustomAdapter.setDatas(data);
        repetitionCustomAdapter.setCheckBoxClickListener(new RepetitionCustomAdapter.CheckBoxClickListener() {
            @Override
            public void clickCheckBox(WeekBean weekBean, boolean isSelect) {
                // The bean is updated in place so that repetitionCustomAdapter.getSelected
                // reflects the tick.
                weekBean.isSelect = isSelect;
            }
        });

        multiChoiceDialogFgt = new MultiChoiceDialogFgt.Builder<WeekBean>()
                .setAdapter(repetitionCustomAdapter)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel falls back to execute-once: circle "1", week "0x7f", and the
                        // first list entry as text. repetitionAdapter is non-null here because
                        // this dialog is only reached from clickRepetition.
                        week = "0x7f";
                        circle = "1";
                        tv_repetition.setText(repetitionAdapter.getItem(0));
                        if (multiChoiceDialogFgt != null) {
                            multiChoiceDialogFgt.dismiss();
                        }
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<WeekBean> selectedData = repetitionCustomAdapter.getSelected();
                        // With nothing ticked, only a toast is shown; this handler does not
                        // dismiss the dialog, so the user can still pick days.
                        if (selectedData == null || selectedData.size() <= 0) {
                            ToastHelper.showShortToast(SH020309SetTimingAty.this, getString(R.string.repetition_week_not_set));
                        } else {
                            // Each day appears once and has its own bit, so adding equals OR-ing.
                            // For example, Monday and Wednesday give 0x20 + 0x08 = 0x28, so week
                            // becomes "28" and the row shows both names, each followed by ";".
                            int intWeek = 0;
                            StringBuffer stringBuffer = new StringBuffer();
                            for (WeekBean bean : selectedData) {
                                intWeek += bean.value;
                                stringBuffer.append(bean.week).append(";");
                            }
                            week = Integer.toHexString(intWeek).toUpperCase();
                            tv_repetition.setText(stringBuffer.toString());
                            if (multiChoiceDialogFgt != null) {
                                multiChoiceDialogFgt.dismiss();
                            }
                        }
                    }
                })
                .build();
        showDialogFgt(multiChoiceDialogFgt, "multiChoiceDialogFgt");
    }

    /**
     * Only the positive button changes state. It updates the start time, its row and the combined
     * range text, while the stop fields stay untouched.
     */
    private void clickStartTime() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker view) {
                        // Clearing focus commits any value still being typed into the picker
                        // before the hour and minute are read.
                        view.clearFocus();
                        startHour = view.getCurrentHour();
                        startMinute = view.getCurrentMinute();
                        tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));

                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    /**
     * Mirror of clickStartTime, writing the stop fields instead.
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

                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    private void clickBtnOk() {
        checkViewData();
    }

    /**
     * Validation checks the displayed texts rather than the fields, so a row that viewDataInit
     * failed to fill blocks the request.
     */
    private void checkViewData() {
        if (TextUtils.isEmpty(tv_repetition.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.repetition_not_set));
            return;
        }

        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.on_time_not_set));
            return;
        }

        if (TextUtils.isEmpty(tv_stop_time.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.off_time_not_set));
            return;
        }

        // When the zones already match, the timer is sent directly. Otherwise setOrAlertTiming
        // runs only after parseSetTimeZone sees a successful reply.
        if (deviceZone == phoneZone) {
            //时区信息一致，添加/更改定时
            setOrAlertTiming();
        } else {
            //向设备设置时区
            setTimeZone();
        }
    }

    /**
     * 向设备设置时区
     */
    private void setTimeZone() {
        // Sends the phone's current zone, read again here rather than taken from phoneZone.
        SetTimeZoneReqBean setTimeZoneReqBean = new SetTimeZoneReqBean();
        setTimeZoneReqBean.modelid = deviceModile;
        setTimeZoneReqBean.deviceid = deviceId;
        setTimeZoneReqBean.zone = "" + TimeUtils.getTimeZone();

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setTimeZoneReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = setTimeZoneReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setTimeZoneReqBean);

        setTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetTimeZoneRespBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure ends the chain here, so the loading dialog shown in onStart is
                // dismissed. An UnknownHostException in the error text gets the network message as
                // a long toast; other errors get the generic failure toast.
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(SH020309SetTimingAty.this.getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(SH020309SetTimingAty.this.getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onNext(SetTimeZoneRespBean setTimezoneRespBean) {
                parseSetTimeZone(setTimezoneRespBean);
            }

            @Override
            public void onStart() {
                // The dialog is not cancelable, so it stays until this step fails or the timer
                // step after it finishes.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }
        }, SetTimeZoneRespBean.class);
    }

    private void parseSetTimeZone(SetTimeZoneRespBean setTimezoneRespBean) {
        if (setTimezoneRespBean == null) {
            dismissDialogLossState(loadingDialogFgt);
            ToastHelper.showShortToast(SH020309SetTimingAty.this, R.string.fail);
            return;
        }
        // Success needs result "0" and command "comm1007", compared case-insensitively. On success
        // the loading dialog is left up for setOrAlertTiming to reuse; deviceZone itself is not
        // updated here.
        if ("0".equals(setTimezoneRespBean.result) && "comm1007".equalsIgnoreCase(setTimezoneRespBean.command)) {
            //添加或更改定时
            setOrAlertTiming();
        } else {
            dismissDialogLossState(loadingDialogFgt);
            ToastHelper.showShortToast(SH020309SetTimingAty.this, R.string.fail);
        }
    }

    /**
     * 添加或更改定时
     */
    private void setOrAlertTiming() {
        TimeUtils timeUtils = new TimeUtils();
        // The returned list is used positionally: index 0 becomes starttime and index 1 becomes
        // stoptime. circle is passed in along with the four time fields.
        List<String> list = timeUtils.getata2(startHour, startMinute, stopHour, stopMinute, circle);

        final SH020309SetTimingReqBean setTimingReqBean = new SH020309SetTimingReqBean();
        setTimingReqBean.deviceid = deviceId;
        setTimingReqBean.modelid = deviceModile;
        setTimingReqBean.number = number;
        // The timer is always sent with status "1", whatever status came in through the intent.
        setTimingReqBean.status = "1";
        // Null fallbacks match the execute-once defaults used elsewhere: circle "1" and week
        // "0x7f".
        setTimingReqBean.circle = circle == null ? "1" : circle;
        setTimingReqBean.week = week == null ? "0x7f" : week;
        setTimingReqBean.starttime = list.get(0);
        setTimingReqBean.stoptime = list.get(1);

        Logger.i(TAG, ".........setTimingReqBean.starttime" + setTimingReqBean.starttime + "...........setTimingReqBean.stoptime =" + setTimingReqBean.stoptime);
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setTimingReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = setTimingReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setTimingReqBean);

        setOrAlertTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SH020309SetTimingRespBean>() {

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Same error handling as in setTimeZone: the dialog is dismissed, then a network
                // or failure toast is shown.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(SH020309SetTimingAty.this.getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(SH020309SetTimingAty.this.getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onStart() {
                // When reached from setTimeZone, the loading dialog from that step is still
                // showing and is reused rather than stacked. A dialog that is no longer shown is
                // replaced by a new one.
                if (loadingDialogFgt == null || !loadingDialogFgt.isAdded()) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onCompleted() {
                // The dialog is dismissed in both onNext and onCompleted, so it closes whether or
                // not a response object arrived.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onNext(SH020309SetTimingRespBean setTimingRespBean) {
                dismissDialogLossState(loadingDialogFgt);

                parseOrAlertTiming(setTimingRespBean);
            }
        }, SH020309SetTimingRespBean.class);

    }

    /**
     * A null response or any result other than "0" shows a toast and keeps the screen open with
     * the edited values, so the user can confirm again.
     */
    private void parseOrAlertTiming(SH020309SetTimingRespBean setTimingRespBean) {
        if (setTimingRespBean == null) {
            ToastHelper.showShortToast(SH020309SetTimingAty.this, R.string.fail);
            return;
        }

        if ("0".equals(setTimingRespBean.result)) {
            // On success the screen closes without returning a result intent.
            finish();
        } else {
            ToastHelper.showShortToast(SH020309SetTimingAty.this, R.string.fail);
        }
    }

    @Override
    public void unSubscribeAll() {
        unSubscribeOne(setTimeZoneSubscriptionList);
        unSubscribeOne(setOrAlertTimeZoneSubscriptionList);
        unSubscribeOne(queryTimeZoneSubscriptionList);
    }
}
