/*
 * Lets the user edit one valve timer (repeat mode, start time and stop time) and sends it to the
 * device through the access server. onCreate binds the views and draws default labels, reads the
 * device credentials from the "valve" preferences, then loads the timer being edited from the
 * Intent extras. The dialogs opened from the rows write the shared fields circle, week and the
 * four hour/minute ints, and update the matching labels. The OK button checks that the labels are
 * filled, builds a SetTimingReqBean from those fields, sends it as JSON inside an
 * OperateDeviceByAccessServerReqBean, and closes the screen when the result is "0".
 */
package com.minolio.smart.product.valves.ui;

import android.content.Context;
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
import com.minolio.smart.product.valves.bean.SetTimingReqBean;
import com.minolio.smart.product.valves.bean.SetTimingRespBean;
import com.minolio.smart.product.valves.utils.ValveUtils;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class ValveSetTimingActivity extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener{
    private static final String TAG = "ValveSetTimingActivity";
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
     * Handed to unSubscribeOne in unSubscribeAll; the shown code never assigns this list.
     */
    private List<Subscription> setTimeZoneSubscriptionList;
    /**
     * Holds the subscriptions returned by the set-timing request, so unSubscribeAll can release
     * them.
     */
    private List<Subscription> setOrAlertTimeZoneSubscriptionList;
    private int startHour;
    private int startMinute;
    private int stopHour;
    private int stopMinute;

    private LoadingDialogFgt loadingDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    private MultiChoiceDialogFgt multiChoiceDialogFgt;
    private ListDialogFgt listDialogFgt;
    private StringAdapter repetitionAdapter;
    private RepetitionCustomAdapter repetitionCustomAdapter;
    private AdapterView.OnItemClickListener repetitionOnItemClickListener;
    /**
     * Repeat mode code "1" to "5", matching the five entries of R.array.sh020309_timer_repetition
     * in order: once, every day, working days, weekend, custom. Array index is circle minus one.
     */
    private String circle="1";
    /**
     * Holds the circle in effect before the list dialog was tapped, so cancelling the custom
     * weekday dialog can restore it.
     */
    private String circleBeforeCustom;
    private String status="1";
    /**
     * Weekday bitmask as an upper-case hex string built from the WeekBean values in
     * showCustomCircle (Monday 32 down to Saturday 1, Sunday 64). For example, "3E" is
     * 32+16+8+4+2, Monday to Friday.
     */
    private String week="00";
    private String st_state;
    private String number;
    /**
     * Two-digit text forms of the times, filled only by inittextviewShow.
     */
    private String myStartHour="0";
    private String myStartMin="0";
    private String myStoptHour="0";
    private String myStopMin="0";
    private SharedPreferences sp;
    private String deviceModile;
    private String deviceName;
    private String deviceId;
    private String devicePwd;
    private String sid;
    private ValveUtils valveUtils;
    /**
     * Set in onResume; the request's onStart shows the loading dialog only when this is true.
     */
    private boolean isShowLoading=false;
    /**
     * Label for a custom repeat, taken from the intent and shown as-is when circle is "5".
     */
    private String weekString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_set_timing);
        // viewInit runs first, so viewDataInit paints the defaults (circle "1", 00:00). initdate
        // then overwrites the fields and repaints only if the intent carried both week and circle.
        viewInit();
        initsp();
        initdate();
        valveUtils=new ValveUtils();
    }

    private void initsp() {
        sp = getSharedPreferences("valve", Context.MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId=sp.getString("deviceId","");
        devicePwd=sp.getString("devicePwd","");
    }

    /**
     * 初始化数据
     */
    private void initdate() {
        // Every field here is replaced by its extra. A missing string extra leaves circle or week
        // null, and setTiming later substitutes "1" and "00" for them. Missing int extras become
        // 0.
        sid =getIntent().getStringExtra("sid");
        st_state=getIntent().getStringExtra("state");
        number=getIntent().getStringExtra("number");
        circle=getIntent().getStringExtra("circle");  //星期模式重复 1：一次性    2：每天等
        status=getIntent().getStringExtra("status");
        week=getIntent().getStringExtra("week");   //星期几
        startHour=getIntent().getIntExtra("startHour",0);
        startMinute=getIntent().getIntExtra("startMinute",0);
        stopHour=getIntent().getIntExtra("stopHour",0);
        stopMinute=getIntent().getIntExtra("stopMinute",0);
        weekString=getIntent().getStringExtra("weekString");  //有可能是自定义日期（周一等）,显示后为“周一，周二”
        if (week!=null&&circle!=null){
            inittextviewShow();
        }

    }

    /**
     * 当有intent传递时显示出来
     */
    private void inittextviewShow() {
        // Zero-pads each value to two digits. For example, startHour 7 and startMinute 5 give
        // "07:05".
        myStartHour=startHour+"";
        myStartMin=startMinute+"";
        myStoptHour=stopHour+"";
        myStopMin=stopMinute+"";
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

        tv_startTime_to_stopTime.setText(myStartHour+":"+myStartMin+" - "+ myStoptHour+":"+ myStopMin);
        tv_start_time.setText(myStartHour+":"+myStartMin);
        tv_stop_time.setText(myStoptHour+":"+ myStopMin);
        // Codes other than "1" to "5" leave the repetition label as viewDataInit set it. The same
        // happens for "5" with no weekString.
        if (circle.equals("1")){
            tv_repetition.setText(R.string.repetition_once);
        }else if (circle.equals("2")){
            tv_repetition.setText(R.string.repetition_everyday);
        }else if (circle.equals("3")){
            tv_repetition.setText(R.string.repetition_workingday);
        }else if (circle.equals("4")){
            tv_repetition.setText(R.string.repetition_weekend);
        }else if (circle.equals("5")){
            if (weekString!=null){
                tv_repetition.setText(weekString);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume this stays true, so requests made from the visible screen show
        // the loading dialog.
        isShowLoading=true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(R.string.time_set);
        setSupportActionBar(toolbar);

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

        viewDataInit();
    }

    private void viewDataInit() {
        // Integer.valueOf(circle) - 1 indexes the repetition array, so circle "1" shows the first
        // entry. Any failure, such as a non-numeric circle or an out-of-range index, is swallowed.
        // Labels set before the failing step stay as they are.
        try {
            tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
            String[] stringArray = getResources().getStringArray(R.array.sh020309_timer_repetition);
            tv_repetition.setText(stringArray[Integer.valueOf(circle) - 1]);
            tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
            tv_stop_time.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the stored row and button references, since all four
        // share this listener.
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
     * 星期重复模式
     */
    private void clickRepetition() {
        // The adapter and listener are created on the first tap and reused afterwards. A fresh
        // ListDialogFgt is built on every tap.
        String[] stringArray = getResources().getStringArray(R.array.sh020309_timer_repetition);
        List<String> stringList = new ArrayList<String>();
        Collections.addAll(stringList, stringArray);

        if (repetitionAdapter == null) {
            repetitionAdapter = new StringAdapter(this);
            repetitionAdapter.setDatas(stringList);
        }

        if (repetitionOnItemClickListener == null) {
            repetitionOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the old circle before the new one is set, so cancelling the custom
                    // dialog can return to it. Positions 0 to 3 also rewrite week; position 4
                    // leaves week alone until the custom dialog confirms.
                    circleBeforeCustom = circle;
                    circle = (position + 1) + "";
                    if (position == 4) {
                        showCustomCircle();
                    } else {
                        tv_repetition.setText((CharSequence) repetitionAdapter.getItem(position));
                        if (position==0){  //一次性只有00（为不重复）
                            week="00";
                        }else if (position==1){  //每天重复
                            // 0x7F is 127, the sum of all seven weekday values (64+32+16+8+4+2+1).
                            week="7F";
                        }else if (position==2){ //工作日
                            week="3E";
                        }else if (position==3){   //周末
                            // 0x41 is 65, that is Sunday 64 plus Saturday 1.
                            week="41";  //0100 0001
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

    private void showCustomCircle() {

        // The list is rebuilt with nothing selected on every open, so earlier custom choices are
        // not pre-checked. The listed order is Monday to Sunday, but the bit values put Sunday
        // highest.
        List<WeekBean> list = new ArrayList<WeekBean>();
        list.add(new WeekBean(32, getString(R.string.Monday), false));
        list.add(new WeekBean(16, getString(R.string.Tuesday), false));
        list.add(new WeekBean(8, getString(R.string.Wednesday), false));
        list.add(new WeekBean(4, getString(R.string.Thursday), false));
        list.add(new WeekBean(2, getString(R.string.Friday), false));
        list.add(new WeekBean(1, getString(R.string.Saturday), false));
        list.add(new WeekBean(64, getString(R.string.Sunday), false));
        repetitionCustomAdapter = new RepetitionCustomAdapter(this);
        repetitionCustomAdapter.setDatas(list);
        repetitionCustomAdapter.setCheckBoxClickListener(new RepetitionCustomAdapter.CheckBoxClickListener() {
            @Override
            public void clickCheckBox(WeekBean weekBean, boolean isChecked) {
                // Writes the checkbox state into the bean; getSelected later reads these flags.
                weekBean.isSelect = isChecked;
            }
        });
        multiChoiceDialogFgt = new MultiChoiceDialogFgt.Builder()
                .setAdapter(repetitionCustomAdapter)
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling the custom dialog restores the earlier circle and leaves
                                // week and the repetition label as they were.
                                circle = circleBeforeCustom;
                                multiChoiceDialogFgt.dismiss();
                            }
                        })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sums the bit values of the checked days and joins their names with ";".
                        // For example, Monday and Wednesday give 32+8=40, hex "28", and the label
                        // "Monday;Wednesday;" in the localized names.
                        List<WeekBean> list = repetitionCustomAdapter.getSelected();
                        if (list != null && list.size() > 0) {
                            int weekTemp = 0;
                            StringBuffer stringBuffer = new StringBuffer();
                            for (WeekBean weekBean : list) {
                                weekTemp += weekBean.value;
                                stringBuffer.append(weekBean.week);
                                stringBuffer.append(";");
                            }
                            // A lone Saturday gives "1", which setTiming pads to "01".
                            week = Integer.toHexString(weekTemp).toUpperCase(); //转化为十六进制
                            tv_repetition.setText(stringBuffer.toString());
                            if (multiChoiceDialogFgt != null) {
                                multiChoiceDialogFgt.dismiss();
                            }
                        } else {
                            // With no day checked the dialog stays open, and circle remains "5".
                            ToastHelper.showShortToast(ValveSetTimingActivity.this, getString(R.string.repetition_week_not_set));
                        }
                    }
                })
                .build();

        showDialogFgt(multiChoiceDialogFgt, "multiChoiceDialogFgt");


     }

    /**
     * 开启时间
     */
    private void clickStartTime() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker) {
                        // Clearing focus makes the picker commit a value being typed into its
                        // fields before the current hour and minute are read.
                        timePicker.clearFocus();
                        // Cancel passes a null listener, so it changes neither the fields nor the
                        // labels.
                        startHour = timePicker.getCurrentHour();
                        startMinute = timePicker.getCurrentMinute();
                        tv_start_time.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
                        // The combined start-to-stop label is redrawn too, using the current stop
                        // time.
                        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                    }
                }).build();


        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    /**
     * 停止时间
     */
    private void clickStopTime() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker) {
                        timePicker.clearFocus();
                        // Mirrors clickStartTime for the stop fields, again redrawing the combined
                        // label.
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
     * 判断定时器信息是否填写完全
     */
    private void clickBtnOk() {

        checkViewData();
    }

    private void checkViewData() {
        // Only the label text is checked, not the hour and minute fields. The start and stop
        // labels are filled from the first draw onwards, so in practice this mostly guards the
        // repetition label.
        if (TextUtils.isEmpty(tv_repetition.getText().toString())) {
            ToastHelper.showShortToast(ValveSetTimingActivity.this, getString(R.string.repetition_not_set));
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
        Logger.i(TAG,"....00000000000....."+"startHour="+startHour+"....startMinute="+startMinute+".....stopHour="+stopHour+"........stopMinute="+stopMinute);


        setTiming();
    }

    private void setTiming() {
        Logger.i(TAG,".....设置定时器..000000...");
        // The device expects a two-digit timer number, so "3" becomes "03".
        if (number.length()==1){
            number="0"+number;
        }
        if (circle==null){
            circle="1";  //默认一次性
        }
        if (week==null){
            week="00";
        }
        // Pads a one-digit hex mask, such as "1" for Saturday only, to two digits.
        if (week.length()==1) {
            week="0"+week;
        }
       final SetTimingReqBean reqBean=new SetTimingReqBean();
        reqBean.deviceid=deviceId;
        reqBean.modelid=deviceModile;
        reqBean.subid=sid;
        reqBean.number=number;
        // Every request sends status "1" and type "3", whatever status the intent supplied.
        reqBean.status="1";
        reqBean.circle=circle;
        reqBean.type="3";
        reqBean.week=week;
        Logger.i(TAG,".....设置定时器..111111..."+circle+"....."+week);

        // ValveUtils converts the four time parts and the circle into the two time strings the
        // request needs: element 0 is the start time, element 1 the stop time.
        List<String> list = valveUtils.getStarttimeAndStoptime(startHour+"",startMinute+"",stopHour+"",stopMinute+"",circle);  //获取两条指令的时间
        reqBean.starttime=list.get(0);
        reqBean.stoptime=list.get(1);
        Logger.i(TAG,".....设置定时器..22222...");

        OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        // clientId is copied from reqBean.phoneid as the request bean left it, since this method
        // never sets phoneid. mac reuses the deviceId read from preferences.
        bean.clientId = reqBean.phoneid;
        bean.pwd = devicePwd;
        bean.mac = deviceId;
        // The whole timer request travels as a JSON string inside the access-server envelope.
        bean.dataJson = new Gson().toJson(reqBean);
        // The returned subscriptions are kept so unSubscribeAll can release them when the screen
        // is torn down.
        setOrAlertTimeZoneSubscriptionList = new OperateDeviceHelper().operateDevice(5000, bean, new RxCallback<SetTimingRespBean>() {
            @Override
            public void onStart() {
                Logger.i(TAG,".....开始请求数据...");
                if (isShowLoading){
                    loadingDialogFgt = new LoadingDialogFgt.Builder().
                            setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }

            }

            @Override
            public void onNext(SetTimingRespBean setTimingRespBean) {
                // The loading dialog is dismissed on each of onNext, onCompleted and onError, so
                // whichever arrives first closes it.
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG,".....获得结果...");
                Logger.i(TAG,"设置定时器返回结果"+new Gson().toJson(setTimingRespBean));
                // A null reply counts as failure, and the screen stays open so the user can retry.
                if (setTimingRespBean==null){
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                // Only result "0" is treated as success; then the screen closes. Any other value
                // shows the failure toast.
                if ("0".equals(setTimingRespBean.result)) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error type is recognized by searching its text. An unresolvable host gets
                // the longer network-error toast; every other error gets the generic failure
                // toast.
                if (e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, SetTimingRespBean.class);

    }

    @Override
    public void unSubscribeAll() {
        // Hands both subscription lists to unSubscribeOne, the base-class hook for releasing Rx
        // subscriptions.
        unSubscribeOne(setTimeZoneSubscriptionList);
        unSubscribeOne(setOrAlertTimeZoneSubscriptionList);
    }


}
