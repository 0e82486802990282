/*
 * A screen that edits one timed on/off schedule for a light device and sends it to the device.
 * handleIntent copies the schedule being edited from intent extras into fields, viewInit shows
 * either the color picker or the dimmer panel depending on the model, and viewDataInit fills the
 * labels from those fields. Each onResume asks the device for its time zone. The time-picker,
 * repetition, weekday and mode dialogs rewrite the shared fields (hours, mCircle, mWeek, mColor,
 * mMode). On confirm the input is checked, the device time zone is set first when it differs from
 * the phone's, and then setOrAlertTiming serializes the fields into the timing request and closes
 * the screen on a "0" result.
 */
package com.minolio.smart.product.light.sh05;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.adapter.TimingModeAdapter;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.MultiChoiceDialogFgt;
import com.minolio.base.dialog.TimePickerDialogFgt;
import com.minolio.base.dialog.TimingModeDialogFgt;
import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.circlecolorpicker.ColorPicker;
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
import com.minolio.smart.product.light.bean.SetLightTimingReqBean;
import com.minolio.smart.product.light.bean.Sh05LightModeAdapterBean;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class LightSetTimingAty extends SmartDeviceBaseAty implements ColorPicker.OnColorChangedListener,
        ColorPicker.OnColorChoseFinishListener, View.OnClickListener, ColorPicker.OnModeChangeListener {
    public static final String TAG = "LightSetTimingAty";

    /**
     * Start and stop times of the schedule. They are seeded from intent extras (default 0),
     * rewritten by the two time-picker dialogs, and passed to getata2 when the request is built.
     */
    private int startHour, startMinute, stopHour, stopMinute;

    private TextView tv_startTime_to_stopTime;

    /**
     * mColor holds an RGB hex string without '#', and viewDataInit prefixes it before parsing.
     * mMode is "0" for a plain color or "1" to "3" as an index into mIcon plus one. mCircle is the
     * repetition choice "1" to "5", where "5" means custom weekdays. mWeek is the weekday string
     * sent to the device, and mWeekString is the label shown for a custom choice.
     */
    private String mColor = "", mMode = "", mWeek = "", mCircle, mNumber, mWeekString = "";

    /**
     * Hold the subscriptions returned by operateDevice for the set-time-zone request and the
     * set-timing request.
     */
    private List<Subscription> setTimeZoneSubscriptionList, setOrAlertTimeZoneSubscriptionList;

    private Toolbar mBar; //标题栏

    private ColorPicker mPicker; //选色器

    private TextView mStartTime, mStopTime, mRepetition;

    private TimingModeDialogFgt modeDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    private ListDialogFgt listDialogFgt;

    private MultiChoiceDialogFgt multiChoiceDialogFgt;

    private RepetitionCustomAdapter repetitionCustomAdapter;

    private View mRepetitionView, mStartView, mStopView;

    private Button mSure;

    private TimingModeAdapter modeAdapter;

    private StringAdapter repetitionAdapter;

    private AdapterView.OnItemClickListener repetitionOnItemClickListener;

    private LoadingDialogFgt loadingDialogFgt;

    private RelativeLayout mPickerParentView;

    /**
     * True for every model except "SH-10". It selects the picker or the dimmer layout and decides
     * whether color or mode must be set before saving.
     */
    private boolean isLight;

    /**
     * Indexed by mode minus one, in the same order as mName. The mode dialog also uses it to turn
     * a list position into the drawable shown on the picker.
     */
    private int[] mIcon = {R.drawable.ic_mode_quiet, R.drawable.ic_mode_gradient, R.drawable.ic_mode_flashing};

    private int[] mName;

    private LinearLayout mDimmerView;


    /**
     * Starts at 25 and keeps that value until a zone query returns result "0". While it differs
     * from phoneZone, confirming sends a set-time-zone request before the timing request.
     */
    private int deviceZone = 25, phoneZone;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before viewInit, because viewDataInit and the isLight check read the fields it
        // fills.
        handleIntent();
        setContentView(R.layout.aty_sh05light_settiming);
        viewInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow only closes the screen. Nothing is saved.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {

        mBar = findView(R.id.toolbar);
        mBar.setTitle(getString(R.string.title_set_timing));
        setSupportActionBar(mBar);

        mPicker = findView(R.id.picker_sh05);
        mPickerParentView = findView(R.id.rl_picker);
        // Clears the mode icon. viewDataInit may set it again from mMode.
        mPicker.setModelDrawableId(-1);
        //重复设置
        mRepetitionView = findView(R.id.rl_repetition);
        //开关时间
        mStartView = findView(R.id.rl_start_time);
        mStopView = findView(R.id.rl_stop_time);
        mSure = findView(R.id.btn_ok);
        mRepetition = findView(R.id.tv_repetition);
        mStartTime = findView(R.id.tv_start_time);
        mStopTime = findView(R.id.tv_stop_time);
        mDimmerView = findView(R.id.dimmer_sh10);
        tv_startTime_to_stopTime = findView(R.id.tv_startTime_to_stopTime);

        // The comparison ignores case, so "sh-10" also selects the dimmer layout.
        isLight = !deviceModile.equalsIgnoreCase("SH-10");//这是调光和调色的区分

        if (isLight) {
            mPickerParentView.setVisibility(View.VISIBLE);
            mDimmerView.setVisibility(View.GONE);

        } else {
            mPickerParentView.setVisibility(View.GONE);
            mDimmerView.setVisibility(View.VISIBLE);
        }

        // Listeners are attached before the data is shown, so setting the picker color in
        // viewDataInit goes through an already configured picker.
        listenerInit();
        viewDataInit();


    }

    private void viewDataInit() {


        // Shows the start-to-stop range label. The two time-picker callbacks refresh it with the
        // same call.
        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));


        // Read once when the screen is created. checkDataView compares it with deviceZone.
        phoneZone = TimeUtils.getTimeZone();

        mName = new int[]{R.string.quiet_model, R.string.romance_model, R.string.party_model};


        // The steps run in order inside one try, so an exception skips all the later steps. For
        // example, parseInt on an empty mMode (no "mode" extra) leaves the picker color unset. The
        // empty catch keeps the screen open in that case.
        try {
            String[] repetition_arr = getResources().getStringArray(R.array.sh020309_timer_repetition);

            // Circle "5" is the custom weekday choice and shows mWeekString. Circles "1" to "4"
            // index the string array from zero; for example, "3" shows repetition_arr[2].
            if (Integer.parseInt(mCircle) == 5) {
                mRepetition.setText(mWeekString);
            } else {
                mRepetition.setText(repetition_arr[Integer.valueOf(mCircle) - 1]);
            }
            mStartTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
            mStopTime.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));

            // Mode "0" hides the icon (-1). Mode "2" shows mIcon[1].
            mPicker.setModelDrawableId(Integer.parseInt(mMode) == 0 ? -1 : mIcon[Integer.parseInt(mMode) - 1]);
            // mColor is stored without '#', so "FF0000" is parsed as "#FF0000".
            mPicker.setColor(Color.parseColor("#" + mColor));
        } catch (Exception e) {
        }
    }


    private void listenerInit() {
        mPicker.setShowOldCenterColor(false);
        mPicker.setOnModeChangeListener(this);
        mPicker.setOnColorChangedListener(this);
        mPicker.setOnColorChoseFinishListener(this);

        mRepetitionView.setOnClickListener(this);
        mStartView.setOnClickListener(this);
        mStopView.setOnClickListener(this);
        mSure.setOnClickListener(this);//这个是确认按钮
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        mNumber = getIntent().getStringExtra("number");
        // Circle defaults to "1" so the repetition label can be resolved. Color and mode default
        // to "", which checkDataView treats as not set. week may stay null; setOrAlertTiming then
        // sends "0x7f".
        mCircle = getIntent().getStringExtra("circle") == null ? "1" : getIntent().getStringExtra("circle");
        mWeek = getIntent().getStringExtra("week");
        mWeekString = getIntent().getStringExtra("weekString");
        startHour = getIntent().getIntExtra("startHour", 0);
        startMinute = getIntent().getIntExtra("startMinute", 0);
        stopHour = getIntent().getIntExtra("stopHour", 0);
        stopMinute = getIntent().getIntExtra("stopMinute", 0);

        mColor = getIntent().getStringExtra("color") == null ? "" : getIntent().getStringExtra("color");
        mMode = getIntent().getStringExtra("mode") == null ? "" : getIntent().getStringExtra("mode");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume keeps deviceZone current when the user comes back to this
        // screen.
        queryDeviceTimeZone();
    }

    /**
     * 查询设备时区
     */
    private void queryDeviceTimeZone() {
        GetDeviceTimeZoneReqBean reqBean = new GetDeviceTimeZoneReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;

        // The device request is wrapped: the inner bean goes as JSON in dataJson, and mac is
        // copied from deviceid.
        OperateDeviceByAccessServerReqBean dataReqBean = new OperateDeviceByAccessServerReqBean();
        dataReqBean.clientId = reqBean.phoneid;
        dataReqBean.mac = reqBean.deviceid;
        dataReqBean.dataJson = new Gson().toJson(reqBean);

        // Only onNext acts. A failed query shows nothing and leaves deviceZone unchanged, so
        // confirming will then set the time zone.
        new OperateDeviceHelper().operateDevice(5000, dataReqBean, new RxCallback<GetDeviceTimeZoneRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
                parseQueryDeviceTimeZone(getDeviceTimeZoneRespBean);
            }
        }, GetDeviceTimeZoneRespBean.class);

    }

    /**
     * 解析返回数据
     */
    private void parseQueryDeviceTimeZone(GetDeviceTimeZoneRespBean respBean) {
        if (respBean == null) {
            return;
        }
        // Only result "0" replaces deviceZone. Any other response keeps the previous value.
        if (respBean.result != null && respBean.result.equals("0")) {
            deviceZone = Integer.parseInt(respBean.zone);
            Logger.d(TAG, "....phoneZone....." + phoneZone + "...deviceZone..." + deviceZone);
        }
    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void colorPickerOnColorChoseFinish(int color) {
        // Builds mColor from the red, green and blue channels only, so alpha is never sent.
        mColor = ColorUtil.getColorValueWithoutPre(Color.red(color),
                Color.green(color), Color.blue(color));
        // Choosing a color resets the mode to "0" and removes the mode icon, so the color and a
        // mode icon are never both shown.
        mMode = "0";//颜色改变时，模式设置为默认0；
        mPicker.setModelDrawableId(-1);
    }


    @Override
    public void onClick(View v) {
        // Click handling is chosen by comparing the view instance with each of the four stored
        // views.
        if (v == mRepetitionView) {//请求重复设置的数据
            clickRepetition();//在这个函数中mRepetition.setText
        } else if (v == mStartView) {
            clickStartTime();
        } else if (v == mStopView) {
            clickStopTime();
        } else if (v == mSure) {
            clickBtnOk();
        }
    }

    /**
     * 点击确定按钮
     */
    private void clickBtnOk() {
        checkDataView();
    }

    /**
     * 校验页面数据
     */
    private void checkDataView() {
        // Validation reads the displayed labels rather than the fields, and stops at the first
        // empty one with a matching toast.
        if (TextUtils.isEmpty(mRepetition.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.repetition_not_set));
            return;
        }

        if (TextUtils.isEmpty(mStartTime.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.on_time_not_set));
            return;
        }

        if (TextUtils.isEmpty(mStopTime.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.off_time_not_set));
            return;
        }

        // Only color lights need color or mode, and only when both are empty. After a color is
        // picked, mMode becomes "0", so this check passes.
        if (isLight && mColor.equals("") && mMode.equals("")) {
            ToastHelper.showShortToast(this, getString(R.string.color_mode_not_set));
            return;
        }

        // Both device types take the same path. On a zone mismatch, setTimeZone runs first and
        // calls setOrAlertTiming itself on success.
        if (isLight) {
            if (deviceZone == phoneZone) {
                setOrAlertTiming();
            } else {
                setTimeZone();
            }
        } else {
            if (deviceZone == phoneZone) {
                setOrAlertTiming();
            } else {
                setTimeZone();
            }
        }

    }

    /**
     * 设置或修改定时
     */
    private void setOrAlertTiming() {
        // The first two entries of the returned list become the start and stop times sent to the
        // device.
        List<String> timeList = new TimeUtils().getata2(startHour, startMinute, stopHour, stopMinute, mCircle);

        SetLightTimingReqBean reqBean = new SetLightTimingReqBean();
        reqBean.modelid = deviceModile;
        reqBean.deviceid = deviceId;
        reqBean.status = "1";
        reqBean.circle = mCircle;
        // A null week (no extra and no repetition chosen) is sent as "0x7f", the same string the
        // first repetition choice sets.
        reqBean.week = mWeek == null ? "0x7f" : mWeek;

        reqBean.type = "3";
        reqBean.work_mode = mMode;
        reqBean.l_color = mColor;
        reqBean.number = mNumber;
        reqBean.starttime = timeList.get(0);
        reqBean.stoptime = timeList.get(1);
        Logger.i(TAG, ".........timingReqBean.starttime" + reqBean.starttime + "...........timingReqBean.stoptime =" + reqBean.stoptime);

        OperateDeviceByAccessServerReqBean dataReqBean = new OperateDeviceByAccessServerReqBean();
        dataReqBean.clientId = reqBean.phoneid;
        dataReqBean.mac = reqBean.deviceid;
        dataReqBean.dataJson = new Gson().toJson(reqBean);

        // onStart creates a loading dialog only if none is showing. When called from
        // parseSetTimeZone, the dialog from setTimeZone is still up and is reused rather than
        // stacked.
        setOrAlertTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, dataReqBean,
                new RxCallback<SH020309SetTimingRespBean>() {
                    @Override
                    public void onStart() {
                        if (loadingDialogFgt == null || !loadingDialogFgt.isAdded()) {
                            loadingDialogFgt = new LoadingDialogFgt.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .build();
                            showDialogFgt(loadingDialogFgt, "loading");
                        }
                    }

                    @Override
                    public void onNext(SH020309SetTimingRespBean sh020309SetTimingRespBean) {
                        // The dialog is hidden before parsing, so the finish or the failure toast
                        // comes after it.
                        dismissDialogLossState(loadingDialogFgt);
                        parseOrAlertTiming(sh020309SetTimingRespBean);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);

                        // An unknown host is detected from the exception text and shows the
                        // network-error toast. Every other error shows the generic failure.
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }

                    }
                }, SH020309SetTimingRespBean.class);
    }

    /**
     * 解析设置结果
     */
    private void parseOrAlertTiming(SH020309SetTimingRespBean respBean) {
        if (respBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // Only result "0" closes the screen. Otherwise the user stays here with all values kept
        // and can confirm again.
        if ("0".equals(respBean.result)) {
            finish();

        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * 设置时区
     */
    private void setTimeZone() {

        SetTimeZoneReqBean reqBean = new SetTimeZoneReqBean();
        reqBean.modelid = deviceModile;
        reqBean.deviceid = deviceId;
        // Sends the phone's zone as read now, not the cached phoneZone.
        reqBean.zone = TimeUtils.getTimeZone() + "";

        OperateDeviceByAccessServerReqBean dataReqBean = new OperateDeviceByAccessServerReqBean();
        dataReqBean.clientId = reqBean.phoneid;
        dataReqBean.mac = reqBean.deviceid;
        dataReqBean.dataJson = new Gson().toJson(reqBean);

        setTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, dataReqBean,
                new RxCallback<SetTimeZoneRespBean>() {
                    @Override
                    public void onStart() {
                        // Unlike the timing request, this always builds a new dialog.
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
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

                    // The loading dialog is deliberately left open here. It stays up for the
                    // chained timing request and is closed on the failure paths of
                    // parseSetTimeZone.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(SetTimeZoneRespBean setTimeZoneRespBean) {
                        parseSetTimeZone(setTimeZoneRespBean);
                    }
                }, SetTimeZoneRespBean.class);
    }

    /**
     * 解析设置时区结果
     */
    private void parseSetTimeZone(SetTimeZoneRespBean respBean) {
        if (respBean == null) {
            dismissDialogLossState(loadingDialogFgt);
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // Both result "0" and command "comm1007" (case ignored) are needed before the timing is
        // sent. deviceZone is not updated here, so until the next resume query, another confirm
        // sets the zone again.
        if ("0".equals(respBean.result) && "comm1007".equalsIgnoreCase(respBean.command)) {
            setOrAlertTiming();
        } else {
            dismissDialogLossState(loadingDialogFgt);
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }


    /**
     * 点击设置开启时间
     */
    private void clickStartTime() {

        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker view) {
                        // Clearing focus commits a value typed into the picker's text fields
                        // before the hour and minute are read.
                        view.clearFocus();
                        startHour = view.getCurrentHour();
                        startMinute = view.getCurrentMinute();
                        mStartTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
                        // Refreshes the range label, so it always reflects the latest start and
                        // stop values.
                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));

                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");

    }


    /**
     * 点击设置关闭时间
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
                        mStopTime.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));

                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));


                    }
                })
                .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");

    }


    /**
     * 点击设置重复
     */
    private void clickRepetition() {

        // The array is read on every click, but the adapter is built only once and keeps the first
        // list.
        final String[] repetition_arr = getResources().getStringArray(R.array.sh020309_timer_repetition);
        List<String> data = new ArrayList<>();

        Collections.addAll(data, repetition_arr);

        if (repetitionAdapter == null) {
            repetitionAdapter = new StringAdapter(this);
            repetitionAdapter.setDatas(data);
        }

        if (repetitionOnItemClickListener == null) {
            repetitionOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // mCircle is the position plus one, so positions 0 to 4 give "1" to "5".
                    // Position 4 opens the weekday dialog instead of setting a label. Positions 0
                    // to 3 set fixed mWeek strings.
                    mCircle = (position + 1) + "";
                    if (position == 4) {
                        showCustomCircle();
                    } else {
                        mRepetition.setText((CharSequence) repetitionAdapter.getItem(position));
                        if (position == 0) {
                            mWeek = "0x7f";
                        } else if (position == 1) {
                            mWeek = "7F";
                        } else if (position == 2) {
                            mWeek = "3E";
                        } else if (position == 3) {
                            mWeek = "41";
                        }
                    }
                }
            };
        }

        listDialogFgt = new ListDialogFgt.Builder()
                .setOnItemClickListener(repetitionOnItemClickListener)
                .setAdapter(repetitionAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");

    }


    /**
     * 点击自定义重复
     */
    private void showCustomCircle() {

        List<WeekBean> weekBeens = new ArrayList<>();
        // Each day is a separate bit: Sunday is 64, then Monday is 32 down to Saturday at 1.
        // Monday, Wednesday and Friday add up to 32+8+2=42.
        weekBeens.add(new WeekBean(32, getString(R.string.Monday), false));//0x20
        weekBeens.add(new WeekBean(16, getString(R.string.Tuesday), false));//0x10
        weekBeens.add(new WeekBean(8, getString(R.string.Wednesday), false));//0x08
        weekBeens.add(new WeekBean(4, getString(R.string.Thursday), false));//0x04
        weekBeens.add(new WeekBean(2, getString(R.string.Friday), false));//0x02
        weekBeens.add(new WeekBean(1, getString(R.string.Saturday), false));//0x01
        weekBeens.add(new WeekBean(64, getString(R.string.Sunday), false));//0x40

        // A new adapter on each opening means no day starts checked.
        repetitionCustomAdapter = new RepetitionCustomAdapter(this);
        repetitionCustomAdapter.setDatas(weekBeens);

        repetitionCustomAdapter.setCheckBoxClickListener(new RepetitionCustomAdapter.CheckBoxClickListener() {
            @Override
            public void clickCheckBox(WeekBean bean, boolean isCheck) {
                // The checkbox state is stored on the WeekBean itself.
                bean.isSelect = isCheck;
            }
        });

        multiChoiceDialogFgt = new MultiChoiceDialogFgt.Builder()
                .setAdapter(repetitionCustomAdapter)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel falls back to the first repetition choice. repetitionAdapter is
                        // not null here, because this dialog opens only from its item click.
                        mWeek = "0x7f";
                        mCircle = "1";
                        mRepetition.setText((CharSequence) repetitionAdapter.getItem(0));
                        if (multiChoiceDialogFgt != null) {
                            multiChoiceDialogFgt.dismiss();
                        }
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<WeekBean> datas = repetitionCustomAdapter.getSelected();
                        if (datas != null && datas.size() > 0) {

                            // The day values are distinct bits, so adding them equals OR-ing them.
                            // The label joins the day names with ';' and keeps a trailing one, for
                            // example "Monday;Wednesday;Friday;".
                            int week = 0x00;
                            StringBuffer sb = new StringBuffer();
                            for (WeekBean bean : datas) {
                                week += bean.value;
                                sb.append(bean.week);
                                sb.append(";");

                            }
                            // toHexString adds no leading zero. 42 becomes "2A", Saturday alone
                            // becomes "1", and all seven days become "7F".
                            mWeek = Integer.toHexString(week).toUpperCase();
                            mRepetition.setText(sb.toString());
                            if (null != multiChoiceDialogFgt && multiChoiceDialogFgt.isAdded()) {
                                multiChoiceDialogFgt.dismiss();
                            }
                        } else {
                            // With no day checked, the dialog stays open and mWeek is unchanged.
                            ToastHelper.showShortToast(LightSetTimingAty.this, getString(R.string.repetition_week_not_set));
                        }
                    }
                })
                .build();
        showDialogFgt(multiChoiceDialogFgt, "multiChoiceDialogFgt");
    }


    /**
     * 点击设置模式
     */
    @Override
    public void onChange(int type) {
        // The type argument is not used. The three entries are rebuilt on each call but only reach
        // the adapter the first time, when it is created.
        List<Sh05LightModeAdapterBean> list = new ArrayList<>();
        list.clear();

        for (int i = 0; i < 3; i++) {
            Sh05LightModeAdapterBean bean = new Sh05LightModeAdapterBean();
            bean.setmIcon(mIcon[i]);
            bean.setmModeName(mName[i]);
            list.add(bean);
        }

        if (modeAdapter == null) {
            modeAdapter = new TimingModeAdapter(LightSetTimingAty.this, mIcon, mName);
            modeAdapter.setDatas(list);

        }
        modeDialogFgt = new TimingModeDialogFgt.Builder()
                .setAdapter(modeAdapter)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 to 2 become mode "1" to "3" and show the matching icon on
                        // the picker. mColor is left as it is, and picking a color later resets
                        // the mode to "0".
                        mMode = (position + 1) + "";
                        int value = mIcon[position];
                        mPicker.setModelDrawableId(value);
                    }
                })
                .build();


        showDialogFgt(modeDialogFgt, "modeDialogFgt");

    }
}
