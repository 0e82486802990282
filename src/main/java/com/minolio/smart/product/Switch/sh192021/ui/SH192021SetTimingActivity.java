/*
 * Lets the user create or edit one switch timer for a device, made of a repetition mode, a start
 * time and a stop time, and sends it to the device as JSON through OperateDeviceHelper. onCreate
 * binds the views, reads device credentials from SharedPreferences and reads any existing timer
 * from the Intent. onResume computes the phone's zone number and asks the device for its zone.
 * Pressing OK first pushes the phone zone to the device, unless the query confirmed a match, then
 * validates the displayed fields and sends the timer request, closing the screen on a "0" result.
 * The dialogs and the editing path write circle, week and the start and stop times, and setTiming
 * reads them.
 */
package com.minolio.smart.product.Switch.sh192021.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.minolio.smart.product.Switch.sh192021.bean.SH192021QueryDeviceZoneBean;
import com.minolio.smart.product.Switch.bean.resp.GetDeviceTimeZoneRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.SH192021SetTimeZoneReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.SH192021SetTimeZoneRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.SetTimingReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.SetTimingRespBean;
import com.minolio.smart.product.Switch.sh192021.utils.SH192021TimeUtils;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * 设置定时器
 */
public class SH192021SetTimingActivity extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber,
    View.OnClickListener {
    private static final String TAG = "SH192021SetTimingActivity";
/**
 * json串余下的数据
 */
    private String deviceModile,deviceName,deviceId,devicePwd,number_switch;
    private String sid;
    private String st_state;
    private SharedPreferences sp;
    private Toolbar toolbar;
    private RepetitionCustomAdapter repetitionCustomAdapter;
    private MultiChoiceDialogFgt multiChoiceDialogFgt;
    private TextView tv_startTime_to_stopTime;
    private RelativeLayout rl_repetition, rl_start_time, rl_stop_time;
    private TextView tv_repetition, tv_start_time, tv_stop_time;
    private Button btn_ok;
    private LoadingDialogFgt loadingDialogFgt;
    private StringAdapter repetitionAdapter;
    private ListDialogFgt listDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    private List<Subscription> setTimeZoneSubscriptionList;

    /**
     * Holds the subscriptions of the timer request so unSubscribeAll can release them.
     */
    private List<Subscription> setOrAlertTimeZoneSubscriptionList;

    /**
     * Replaced in initdate by the "number" Intent extra, so it becomes null when the caller passes
     * none; sent unchanged as the request's number.
     */
    private String number = "0";         // 哪条
    private String status= "1";         // 状态
    /**
     * Repetition mode "1" to "5", matching one plus the index of the chosen item in the repetition
     * list; "5" is the custom week choice.
     */
    private String circle="1";         // 重复周期

    /**
     * Week value as a hex string; setTiming pads a single character with a leading zero, so "1" is
     * sent as "01".
     */
    private String week = "00";

    /**
     * Hour and minute values from the time pickers or the editing extras; setTiming passes them as
     * strings to timierUtils.getata2.
     */
    private int startHour;                     // 开始小时
    private int startMinute;                   // 开始分钟
    private int stopHour;                      // 结束小时
    private int stopMinute;                    // 结束分钟
    private SH192021TimeUtils timierUtils;      //时间转换工具类

    /**
     * Zone number from getIphonezone, compared as a string with the device's reported zone and
     * sent by setzone.
     */
    private int iphonezone;  //手机时区
    /**
     * Set in onResume; the loading dialog of the timer request only appears when this is true.
     */
    private boolean isShowLoading = false;

    private AdapterView.OnItemClickListener repetitionOnItemClickListener;   // 重复选择监听

    /**
     * Two-digit text forms built by inittextviewShow for display only; the request uses the int
     * fields instead.
     */
    private  String myStartHour="0";        //所设置的开始时间
    private  String myStartMin="0";
    private  String myStoptHour="0";        //所设置的结束时间
    private  String myStopMin="0";
    /**
     * Values of the timer being edited, copied from the Intent extras in initdate.
     */
    private int editor_startHour;           //编辑状态 的开始时间
    private int editor_startMinute;
    private int editor_stopHour;
    private int editor_stopMinute;
    private String editor_circle;
    private String editor_week;
    private String editor_weekString;
    private String weekString;

    private Calendar calendar;
    /**
     * Reset to true on every onResume and cleared only by processdataByZone, so OK pushes the zone
     * unless the latest query found a match.
     */
    private boolean issetZone=true;     //是否设置时区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // viewInit must run before initdate because inittextviewShow writes into the views that
        // viewInit finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_set_timing);
        viewInit();
        initsp();
        initdate();
        timierUtils= new SH192021TimeUtils();
    }


    private void initsp() {
        // Keys that are absent yield empty strings, which are then used as the device id, model
        // and password in every request.
        sp = getSharedPreferences("mysp",MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
        number_switch=sp.getString("number_switch","");
        Logger.i(TAG,"........number_switch"+number_switch);
    }

    private void initdate() {
        // The Calendar is captured here once, and getIphonezone reads its offsets on each
        // onResume.
        calendar =Calendar.getInstance();
        number = getIntent().getStringExtra("number");
        editor_circle=getIntent().getStringExtra("circle");   //周期时间
        editor_week=getIntent().getStringExtra("week");
        // Missing int extras default to 0, so a new timer starts at 00:00 for both times.
        editor_startHour=getIntent().getIntExtra("startHour",0);
        editor_startMinute=getIntent().getIntExtra("startMinute",0);
        editor_stopHour=getIntent().getIntExtra("stopHour",0);
        editor_stopMinute=getIntent().getIntExtra("stopMinute",0);
        editor_weekString=getIntent().getStringExtra("weekString");
        // The screen enters editing mode only when both the week and circle extras are present;
        // otherwise the defaults from viewDataInit stay on screen.
        if (editor_week!=null&&editor_circle!=null){
            inittextviewShow();
        }
        Logger.i(TAG,".............number="+number);
    }

    private void inittextviewShow() {
        Logger.i(TAG,"..getIntent显示......"+editor_circle+"...."+editor_week+"..."+editor_startHour+
        "..."+editor_startMinute+"..."+editor_stopHour+"..."+editor_stopMinute+"..."+editor_weekString);
        // Builds display strings and pads single digits, e.g. an hour of 7 becomes "07", so 7:05
        // to 18:30 shows as "07:05 - 18:30".
        myStartHour=editor_startHour+ "";
        myStartMin=editor_startMinute+"";
        myStoptHour=editor_stopHour+"";
        myStopMin=editor_stopMinute+"";

        // The int fields are set too, so pressing OK without touching the pickers resends the
        // edited times.
        startHour=editor_startHour;
        startMinute=editor_startMinute;
        stopHour =editor_stopHour;
        stopMinute=editor_stopMinute;

        if (myStartHour.length()==1){
            myStartHour="0"+myStartHour;
        }
        if (myStartMin.length()==1){
            myStartMin="0"+myStartMin;
        }
        if (myStoptHour.length()==1){
            myStoptHour="0"+myStoptHour;
        }
        if (myStopMin.length()==1){
            myStopMin="0"+myStopMin;
        }
        Logger.i(TAG,".......转换后的时间.."+myStartHour+".."+myStartMin+"..."+myStoptHour+"...."+myStopMin);

        tv_startTime_to_stopTime.setText("hahhaha");
        tv_startTime_to_stopTime.setText(myStartHour+":"+myStartMin+" - "+myStoptHour+":"+myStopMin);
        tv_start_time.setText(myStartHour+":"+myStartMin);
        tv_stop_time.setText(myStoptHour+":"+myStopMin);

        // Adopts the edited circle and week as current state; setTiming will send them unless a
        // dialog changes them.
        circle=editor_circle;
        week=editor_week;
        weekString=editor_weekString;
        Logger.i(TAG,"....circle....."+circle);
        // Circle "1" to "4" map to fixed string resources; "5" shows the weekString extra and
        // leaves the text unchanged when that extra is absent.
        if (circle.equals("1")){
            tv_repetition.setText(R.string.repetition_once);  //单次
        } else if (circle.equals("2")){
            tv_repetition.setText(R.string.repetition_everyday);   //每天
        } else if (circle.equals("3")) {
            tv_repetition.setText(R.string.repetition_workingday);   //工作日
        } else if (circle.equals("4")) {
            tv_repetition.setText(R.string.repetition_weekend);      //周末
        }else if (circle.equals("5")){
            if (weekString!=null)    //自定义
                tv_repetition.setText(weekString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here rather than in onCreate, so it is already true by the time the user can press
        // OK.
        isShowLoading = true;

        issetZone=true;

        // Recomputed on every resume, followed by a fresh device query, so the zone check reflects
        // the latest round trip.
        iphonezone=getIphonezone();

        Logger.i(TAG,"...手机时区....."+iphonezone);
        querydevicezone();
    }

    /**
     * 查询设备所属时区
     */
    private void querydevicezone(){
        // Builds the zone query; the inner bean is serialised into dataJson and wrapped with the
        // device password and id as the mac.
        final SH192021QueryDeviceZoneBean mybean =new SH192021QueryDeviceZoneBean();
        mybean.deviceid=deviceId;
        mybean.modelid=deviceModile;

        OperateDeviceByAccessServerReqBean mybea=new OperateDeviceByAccessServerReqBean();
        mybea.clientId=mybean.phoneid;
        mybea.pwd=devicePwd;
        mybea.mac=deviceId;
        mybea.dataJson=new Gson().toJson(mybean);

        // The returned subscription is not kept, so unSubscribeAll does not cancel this query;
        // errors are ignored and issetZone stays true.
        new OperateDeviceHelper().operateDevice(5000, mybea, new RxCallback<GetDeviceTimeZoneRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(GetDeviceTimeZoneRespBean bean) {
                Logger.i(TAG,".....查询设备所属时区......"+new Gson().toJson(bean));
                processdataByZone(bean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        },GetDeviceTimeZoneRespBean.class);
    }

    /**
     * 处理返回数据
     * @param bean
     */
    private void processdataByZone(GetDeviceTimeZoneRespBean bean){
        // Only a "0" result with a zone string equal to the phone's zone number clears issetZone;
        // e.g. phone 19 and device "19" skip setzone on OK.
        if (bean==null){
            return;
        }
        if (bean.result.equals("0")){
            if (bean.zone.equals(iphonezone+"")){
                issetZone=false;
            }
        }

    }

    private void viewInit() {
        // Finds the views, registers this activity as the click listener for the three rows and
        // the OK button, then fills in default text.
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(R.string.time_set);
        setSupportActionBar(toolbar);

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
        try {
            // Runs before initdate, so it shows the field defaults: circle "1" picks index 0 of
            // the repetition array, and all four times are zero.
            tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
            String[] timerRepetition = getResources().getStringArray(R.array.sh020309_timer_repetition);
            // Any exception here, such as a circle that does not parse, leaves the views as they
            // were.
            tv_repetition.setText(timerRepetition[Integer.valueOf(circle) - 1]);
            tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
            tv_stop_time.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields set in viewInit.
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

    private void clickRepetition() {
        // The adapter and listener are created on the first click and reused, while a new dialog
        // is built on every click.
        String[] timerRepetition = getResources().getStringArray(R.array.sh020309_timer_repetition);
        ArrayList<String> repetitions = new ArrayList<String>();
        Collections.addAll(repetitions, timerRepetition);
        if (repetitionAdapter == null) {
            repetitionAdapter = new StringAdapter(this);
            repetitionAdapter.setDatas(repetitions);
        }
        if (repetitionOnItemClickListener == null) {
            repetitionOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 gives circle "1" and position 4 gives "5"; circle is updated
                    // before the custom dialog opens.
                    circle = position + 1 + "";
                    // Position 4 opens the custom week dialog and leaves the repetition text for
                    // its OK handler to set.
                    if (position == 4) {
                        showCustomCircle();
                    } else {
                        tv_repetition.setText((CharSequence) repetitionAdapter.getItem(position));
                        if (position == 0) {
                            // The fixed choices store preset week strings; only the custom path
                            // computes week from the day values.
                            week = "0X7F";   // 单次
                        } else if (position == 1) {
                            week = "7F"; // 每天
                        } else if (position == 2) {
                            week = "3E"; // 工作日
                        } else if (position == 3) {
                            week = "41"; // 周末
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

    // 重复——自定义
    private void showCustomCircle() {
        // Each day carries a value, and the selected values are added to form the week; all days
        // start unselected on every opening.
        List<WeekBean> weeks = new ArrayList<WeekBean>();
        weeks.add(new WeekBean(32, getString(R.string.Monday), false));
        weeks.add(new WeekBean(16, getString(R.string.Tuesday), false));
        weeks.add(new WeekBean(8, getString(R.string.Wednesday), false));
        weeks.add(new WeekBean(4, getString(R.string.Thursday), false));
        weeks.add(new WeekBean(2, getString(R.string.Friday), false));
        weeks.add(new WeekBean(1, getString(R.string.Saturday), false));
        weeks.add(new WeekBean(64, getString(R.string.Sunday), false));
        repetitionCustomAdapter = new RepetitionCustomAdapter(this);
        repetitionCustomAdapter.setDatas(weeks);
        repetitionCustomAdapter.setCheckBoxClickListener(new RepetitionCustomAdapter.CheckBoxClickListener() {

            @Override
            public void clickCheckBox(WeekBean weekBean, boolean isChecked) {
                // The checkbox state is written straight into the WeekBean, which getSelected then
                // reads.
                weekBean.isSelect = isChecked;
            }
        });
        multiChoiceDialogFgt = new MultiChoiceDialogFgt.Builder<WeekBean>()
            .setAdapter(repetitionCustomAdapter)
            .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only resets circle to "1"; week and the displayed repetition text
                    // keep their earlier values.
                    circle = "1";    // 设置为单次
                    multiChoiceDialogFgt.dismiss();
                }
            })
            .setPositive(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedWeek = 0;
                    List<WeekBean> selectedWeeks = repetitionCustomAdapter.getSelected();
                    // With no day chosen, a toast is shown and the dialog stays open, because the
                    // method returns before dismissing.
                    if (selectedWeeks == null || selectedWeeks.size() <= 0) {
                        ToastHelper.showShortToast(SH192021SetTimingActivity.this, getString(R.string.repetition_week_not_set));
                        return;
                    }
                    StringBuffer mWeekString=new StringBuffer();
                    // Adds the day values and joins the day names with ";", e.g. Monday and
                    // Saturday give 32 + 1 = 33 and "Monday;Saturday;".
                    for (WeekBean selectedBean : selectedWeeks) {
                        selectedWeek += selectedBean.value;
                        mWeekString.append(selectedBean.week).append(";");
                    }
                    // Converts the sum to upper-case hex: 33 becomes "21", and Monday plus Sunday,
                    // 32 + 64 = 96, becomes "60".
                    week = Integer.toHexString(selectedWeek).toUpperCase();  // 转为16进制字符串
                    tv_repetition.setText(mWeekString.toString());   // 成功则显示
                    if(multiChoiceDialogFgt!=null){
                        multiChoiceDialogFgt.dismiss();
                    }
                }
            })
            .build();
        showDialogFgt(multiChoiceDialogFgt, "multiChoiceDialogFgt");
    }

    private void clickStartTime() {
        // Cancel passes no listener, so the start time keeps its old value; OK copies the picker
        // into startHour and startMinute and refreshes both labels.
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
            .setNegative(getString(R.string.cancel), null)
            .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                @Override
                public void onTimeSet(TimePicker timePicker) {
                    // Clearing focus first lets a value still being typed into the picker commit
                    // before getCurrentHour and getCurrentMinute read it.
                    timePicker.clearFocus();
                    startHour = timePicker.getCurrentHour();
                    startMinute = timePicker.getCurrentMinute();
                    tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
                    tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                }
            })
            .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    private void clickStopTime() {
        // Mirrors clickStartTime for the stop fields; both dialogs share the timePickerDialogFgt
        // field and tag.
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
            .setNegative(getString(R.string.cancel), null)
            .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                @Override
                public void onTimeSet(TimePicker timePicker) {
                    timePicker.clearFocus();
                    stopHour = timePicker.getCurrentHour();
                    stopMinute = timePicker.getCurrentMinute();
                    tv_stop_time.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));
                    tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                }
            })
            .build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    /**
     * OK按钮
     */
    private void clickBtnOk() {
        // The zone push and the timer request run in sequence, and the timer request starts only
        // from setzone's success callback.
        if (issetZone){   //需要设置时区
           setzone();
        }else {
            checkViewData();
        }
    }

    /**
     * 设置手机时区到设备
     */
    private void setzone(){
        // Sends the phone zone number as a string, e.g. 19 becomes "19", wrapped in the same
        // access-server envelope as the zone query.
        SH192021SetTimeZoneReqBean mybean =new SH192021SetTimeZoneReqBean();
        mybean.deviceid=deviceId;
        mybean.modelid=deviceModile;
        mybean.zone=iphonezone+"";

        OperateDeviceByAccessServerReqBean mybea=new OperateDeviceByAccessServerReqBean();
        mybea.clientId=mybean.phoneid;
        mybea.pwd=devicePwd;
        mybea.mac=deviceId;
        mybea.dataJson=new Gson().toJson(mybean);

        // Stored so unSubscribeAll can release it when the activity tears down its requests.
        setTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, mybea, new RxCallback<SH192021SetTimeZoneRespBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(SH192021SetTimeZoneRespBean bean) {
                Logger.i(TAG,".....设置时区返回结果......."+new Gson().toJson(bean));
                // A null reply shows a failure toast; a non-"0" result shows nothing, and only "0"
                // continues to checkViewData.
                if (bean==null){
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);  // 失败
                    return;
                }
                if (bean.result.equals("0")){   //成功

                    checkViewData();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network failures are detected by the exception's text containing
                // UnknownHostException, which gets a longer network-error toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);  // 网络繁忙
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        },SH192021SetTimeZoneRespBean.class);
    }


    private void checkViewData() {
        // Validates only that the three labels are non-empty; the values sent come from the
        // fields, not from the text.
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
        Logger.i(TAG,"....00000000000....."+"startHour="+startHour+"....startMinute="+startMinute
        +".....stopHour="+stopHour+"........stopMinute="+stopMinute);
        setTiming();
    }

    private void setTiming() {
        Logger.i(TAG,".....设置定时器..000000...");
        // Fills in defaults for missing values: a null circle becomes "1", and a null week becomes
        // "00".
        if (circle == null) {
            circle = "1";
        }
        if (week == null) {
            week = "00";
        }else {
            if (week.length()==1){
                week="0"+week;
            }
        }

        SetTimingReqBean setTimingReqBean = new SetTimingReqBean();
        setTimingReqBean.deviceid=deviceId;
        setTimingReqBean.modelid=deviceModile;
        setTimingReqBean.number=number;
        // Status is always sent as "1", whatever the status field holds.
        setTimingReqBean.status="1";
        setTimingReqBean.circle = circle;
        setTimingReqBean.week = week;
        setTimingReqBean.switchValue=number_switch;
        Logger.i(TAG,".....设置定时器..111111..."+circle+"....."+week);
        // The four times and the circle go through timierUtils.getata2, which returns a list whose
        // first and second entries become the start and stop strings.
        List<String> mytimeList =timierUtils.getata2(startHour+"",startMinute+"",stopHour+"",stopMinute+"",circle);
        setTimingReqBean.starttime = mytimeList.get(0);
        setTimingReqBean.stoptime = mytimeList.get(1);

        // Equal converted start and stop times are rejected with a toast before any request is
        // sent.
        if(setTimingReqBean.starttime.equals(setTimingReqBean.stoptime)){
            ToastHelper.showShortToast(this,getString(R.string.sametime));
            return;
        }

        Logger.i(TAG,".....设置定时器..22222..."+"setTimingReqBean.starttime="+setTimingReqBean.starttime
            +".........setTimingReqBean.stoptime="+setTimingReqBean.stoptime);

        //生成请求体
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean=new OperateDeviceByAccessServerReqBean();
        // clientId comes from the inner bean's phoneid, so the envelope and the payload carry the
        // same value.
        operateDeviceByAccessServerReqBean.clientId=setTimingReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd=devicePwd;
        operateDeviceByAccessServerReqBean.mac=deviceId;
        operateDeviceByAccessServerReqBean.dataJson=new Gson().toJson(setTimingReqBean);

        // The loading dialog opened in onStart is dismissed in each of onNext, onError and
        // onCompleted, so it closes on every outcome.
        setOrAlertTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5 * 1000, operateDeviceByAccessServerReqBean,new RxCallback<SetTimingRespBean>() {
            @Override
            public void onStart() {
                Logger.i(TAG,".....开始请求数据...");
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(SetTimingRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG,".....获得结果...");
                Logger.i(TAG,"设置定时器返回结果"+new Gson().toJson(bean));
                if(bean==null){
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);  // 失败
                    return;
                }
                // Only a "0" result closes the screen; any other result or a null reply shows a
                // failure toast and keeps the form for another try.
                if ("0".equals(bean.result)) {
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);  // 失败
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);  // 网络繁忙
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);  // 失败
                }
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }
        }, SetTimingRespBean.class);

    }

    @Override
    public void unSubscribeAll() {
        // Releases both stored request lists; each may still be null when its request was never
        // made.
        unSubscribeOne(setTimeZoneSubscriptionList);
        unSubscribeOne(setOrAlertTimeZoneSubscriptionList);
    }

    /**
     * 获得手机时区
     */

    public int getIphonezone(){
        // Adds the zone and DST offsets in milliseconds, converts them to whole hours and adds 11,
        // e.g. UTC+8 gives 19 and UTC-5 gives 6; int division drops part hours, so UTC+5:30 gives
        // 16.
        int i_zone =(calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET))/1000/3600+11;
        Logger.i(TAG,"...i_zone......."+i_zone+"........手机时区="+((calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET))/1000/3600));
        return i_zone;
    }
}
