/*
 * Screen for viewing and setting a countdown on one channel of a multi-channel switch device. On
 * each resume it queries the device through OperateDeviceHelper, cuts this channel's six-character
 * block out of the returned timer string, and shows the remaining minutes, the pending action and
 * a Sure or Cancel button. The user picks a duration with a preset row, the custom time picker or
 * the SeekArc; each path writes cd_count and then redraws through isshowtime, showtime and
 * initShowTextvie. Pressing the button sends cd_count, or the stored inital_time when cancelling,
 * with the current type code. A successful result either resets the screen or finishes it, and
 * both requests keep their subscriptions in lists that unSubscribeAll releases.
 */
package com.minolio.smart.product.Switch.sh192021.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.TimePickerDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.SeekArc;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.sh192021.bean.QueryCountDownReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryCountDownRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.SetCountDownReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.SetCountDownRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SH192021CountdownActivity extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener,SeekArc.OnSeekArcChangeListener {
    public static final String TAG = "SH192021CountdownActivity";
    /**
     * Device identity and password are read from shared preferences in initsp; number_switch_10
     * holds the channel number as a string, and only "1" to "5" select a block in initCountDown.
     */
    private String deviceName, deviceModile, deviceId,number_switch_10,devicePwd;
    /**
     * Stored on/off state: it decides whether a new countdown is sent as type "2" (true) or "1"
     * (false), and which label initShowTextvie shows.
     */
    private boolean isState;
    private SharedPreferences sp;
    private Toolbar toolbar;
    private SeekArc seekArc;
    private RelativeLayout re_countdown_custom,view_5min,view_30min,view_1hour;
    private LinearLayout ll_show_time;
    private TextView  tv_hour,tv_show_hour,tv_minute,tv_show_min,tv_notset,tv_show;
    private Button bt_sure;
    /**
     * Subscriptions from the query and set requests are collected here so unSubscribeAll can
     * release them.
     */
    private List<Subscription> loadDataSubscriptionList = new ArrayList<Subscription>(), sendDataSubscriptionList = new ArrayList<Subscription>();
    private LoadingDialogFgt loadingDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    /**
     * Tags passed to loadData; only FRESH_RESUME makes onStart, onNext and onError show or dismiss
     * the loading dialog.
     */
    private String FRESH_CREATE="6",FRESH_RESUME="7";
    private boolean isShowLoading=false;
    /**
     * cd_state is the two-character state prefix from the device, cd_count the selected minutes as
     * a decimal string, inital_time the minutes last read from the device, and count_timer this
     * channel's six-character block.
     */
    private String cd_state="0",cd_count="0",device_status="0",inital_time="0000",count_timer="000000";
    /**
     * Action code sent with the request: "0" while a countdown is running, so that the button
     * cancels it, otherwise "1" or "2" chosen from isState.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_countdown);
        // Views are looked up before initLinstener attaches listeners to them, and initsp fills
        // the device fields that loadData needs later in onResume.
        initView();
        initsp();
        initLinstener();
    }

    @Override
    public void unSubscribeAll() {
        unSubscribeOne(loadDataSubscriptionList);
        unSubscribeOne(sendDataSubscriptionList);
    }
    private void initsp(){
        sp = getSharedPreferences("mysp", MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd=sp.getString("devicePwd","");
        number_switch_10=sp.getString("number_switch_10","");//得到开关路数是第几个
        isState = sp.getBoolean("isState",false);//阀的状态是开还是关
        // A device recorded as on gets type "2" and one recorded as off gets "1"; initCountDown
        // may later replace this with "0".
        if (isState) {
            type="2";
        }else {
            type="1";
        }
        Logger.i(TAG,"...........number_switch_10="+number_switch_10+"............isState="+isState);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.countdown_title));
        setSupportActionBar(toolbar);

        seekArc= (SeekArc) findViewById(R.id.seekArc);
        view_5min= (RelativeLayout) findViewById(R.id.re_5minute);
        view_30min= (RelativeLayout) findViewById(R.id.re_30minute);
        view_1hour= (RelativeLayout) findViewById(R.id.re_1hour);
        re_countdown_custom= (RelativeLayout) findViewById(R.id.re_countdown_custom);
        ll_show_time= (LinearLayout) findViewById(R.id.ll_show_time);
        tv_hour= (TextView) findViewById(R.id.tv_hour);
        tv_show_hour= (TextView) findViewById(R.id.tv_show_hour);
        tv_minute= (TextView) findViewById(R.id.tv_minute);
        tv_show_min= (TextView) findViewById(R.id.tv_show_min);
        tv_notset= (TextView) findViewById(R.id.tv_notset);
        bt_sure= (Button) findViewById(R.id.bt_sure);
        tv_show= (TextView) findViewById(R.id.tv_show);
    }
    private void initLinstener(){
        re_countdown_custom.setOnClickListener(this);
        view_5min.setOnClickListener(this);
        view_30min.setOnClickListener(this);
        view_1hour.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        seekArc.setOnSeekArcChangeListener(this);
        toolbar
                .setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before loadData so that the FRESH_RESUME query shows its loading dialog.
        isShowLoading=true;
        loadData(FRESH_RESUME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_5minute:
                // cd_count is assigned after setProgress in each preset branch, so the preset
                // minutes, not whatever the arc reports, are what showtime displays and
                // setCountDown sends.
                seekArc.setProgress(8);
                // isshowtime must run before showtime, because showtime only hides the hour or
                // minute views and never makes them visible again.
                isshowtime();
                cd_count="5";
                showtime();
                initShowTextvie();
                break;
            case R.id.re_30minute:
                seekArc.setProgress(50);
                isshowtime();
                cd_count="30";
                showtime();
                initShowTextvie();
                break;
            case R.id.re_1hour:
                seekArc.setProgress(100);
                isshowtime();
                cd_count="60";
                showtime();
                initShowTextvie();
                break;
            case R.id.re_countdown_custom:
                clickTimedialog();
                break;
            case R.id.bt_sure:
                setCountDown();
                break;
        }
    }
    //处理显示文字
    private void initShowTextvie(){
        Logger.i(TAG,"....initShowTextvie.....type="+type);
         // The label is left alone while type is "0", since it then describes the running
         // countdown shown by initCountDown.
         if (!type.equals("0")){
            if (isState) {
                tv_show.setText(R.string.turn_off);
            }else{
                tv_show.setText(R.string.turn_on);
            }
        }
    }
    //判断 什么类型
    private void inittype(){
        if (cd_state.equals("00")){
            if (device_status.equals("0")){
                type="1";
            }else {
                type="2";
            }
        }else {
            type="0";
        }
    }
    //设置倒计时
    private void setCountDown(){
        // Builds the countdown request: timer carries the channel number and type carries the
        // action code.
        SetCountDownReqBean setCountDownReqBean=new SetCountDownReqBean();
        setCountDownReqBean.deviceid=deviceId;
        setCountDownReqBean.modelid=deviceModile;
        setCountDownReqBean.timer=number_switch_10;
        setCountDownReqBean.type=type;
        // A cancel (type "0") sends inital_time, the minutes last read from the device, rather
        // than anything the user picked since; for example, a running 60-minute countdown is
        // cancelled with count "60".
        if (type.equals("0")){
            setCountDownReqBean.count=inital_time;
        }else {
            setCountDownReqBean.count=cd_count;
        }
        Logger.i(TAG,"..........setCountDownReqBean.count="+setCountDownReqBean.count+"...........setCountDownReqBean.timer="+setCountDownReqBean.timer);
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        // The device request wraps the countdown bean as JSON in dataJson and is addressed by
        // deviceId as mac, with the stored password.
        reqBean.clientId=setCountDownReqBean.phoneid;
        reqBean.pwd=devicePwd;
        reqBean.mac=deviceId;
        String json = new Gson().toJson(setCountDownReqBean);
        reqBean.dataJson=json;
        Logger.d(TAG, "请求数据对象:" + new Gson().toJson(reqBean));
        sendDataSubscriptionList.addAll(new OperateDeviceHelper()
                .operateDevice(5000, reqBean,
                        new RxCallback<SetCountDownRespBean>() {
                            @Override
                            public void onStart() {
                                // A non-cancelable loading dialog covers the request; onNext,
                                // onCompleted and onError all dismiss it.
                                loadingDialogFgt = new LoadingDialogFgt.Builder()
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false).build();
                                showDialogFgt(loadingDialogFgt, "loading");
                            }
                            @Override
                            public void onNext(SetCountDownRespBean respBean) {
                                dismissDialogLossState(loadingDialogFgt);
                                Logger.i(TAG,"....设置倒计时返回结果......"+new Gson().toJson(respBean));
                                processDtaeBySetCount(respBean);
                            }
                            @Override
                            public void onCompleted() {
                                dismissDialogLossState(loadingDialogFgt);
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissDialogLossState(loadingDialogFgt);
                                // A network failure is recognised by the exception text containing
                                // UnknownHostException and gets a long network-error toast; any
                                // other error gets a short failure toast.
                                if (e.toString().contains("UnknownHostException")) {
                                    ToastHelper.showLongToast(getApplicationContext(),
                                            R.string.net_error);
                                } else
                                    ToastHelper.showShortToast(getApplicationContext(),
                                            R.string.fail);
                            }
                        }, SetCountDownRespBean.class));

    }
    private void processDtaeBySetCount(SetCountDownRespBean respBean){
        // A null response or any result other than "0" counts as a failure and leaves type and the
        // views unchanged.
        if (respBean==null){
            ToastHelper.showShortToast(this,R.string.fail);
            return;
        }
        if ("0".equals(respBean.result)){
            ToastHelper.showShortToast(this,R.string.success);
            initdateAndView();
        }
        else {
            ToastHelper.showShortToast(this,R.string.fail);
        }
    }

    //根据type初始化数据和view
    private void initdateAndView(){
        // After a successful cancel, the button and arc are reset and type goes back to "1" or "2"
        // from isState, so the next press starts a new countdown; after a successful start the
        // screen closes.
        if (type.equals("0")){//取消
            bt_sure.setText(R.string.Sure);
            seekArc.setMinute(0);
            seekArc.setProgress(0);
            if (isState) {
                type="2";
            }else {
                type="1";
            }
        }else if (type.equals("1")){//开启
            bt_sure.setText(R.string.cancel);
            type="0";
            finish();
        }else if (type.equals("2")){//关闭
            bt_sure.setText(R.string.cancel);
            type="0";
            finish();
        }
    }
    /*时间*/
    private void clickTimedialog() {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setIsCurrentTime(false)
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok),
                        new TimePickerDialogFgt.IDialogListener() {
                            @Override
                            public void onTimeSet(TimePicker view) {
                                view.clearFocus();
                                // Hours and minutes from the picker become total minutes for the
                                // arc and cd_count; for example, 1:30 gives 90.
                                seekArc.setProgress(view.getCurrentHour()*60+view.getCurrentMinute());
                                seekArc.setMinute(view.getCurrentHour()*60+view.getCurrentMinute());
                                cd_count=""+(view.getCurrentHour()*60+view.getCurrentMinute());
                                isshowtime();
                                showtime();
                                initShowTextvie();
                            }
                        }).build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    @Override
    public void onProgressChanged(SeekArc seekBar, int progress, boolean fromUser) {
        // The minute value is read from the arc, not from progress, and clamped to 0..1440; for
        // example, 1500 becomes 1440, which showtime displays as 24 hours.
        int minute= seekBar.getMinute();
        if (minute<=0)
            minute=0;
        if (minute>=1440)
            minute=1440;
        cd_count=""+minute;
        isshowtime();
        showtime();
        initShowTextvie();

    }


    @Override
    public void onStartTrackingTouch(SeekArc seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekArc seekBar) {

    }
    /**
     * 请求设备数据.
     *
     */
    private void loadData(final String tag) {
        QueryCountDownReqBean queryCountDownReqBean=new QueryCountDownReqBean();
        queryCountDownReqBean.deviceid=deviceId;
        queryCountDownReqBean.modelid=deviceModile;
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId=queryCountDownReqBean.phoneid;
        reqBean.pwd=devicePwd;
        reqBean.mac=deviceId;
        String json = new Gson().toJson(queryCountDownReqBean);
        reqBean.dataJson=json;
        loadDataSubscriptionList.addAll(new OperateDeviceHelper()
                .operateDevice(5000, reqBean,
                        new RxCallback<QueryCountDownRespBean>() {

                            @Override
                            public void onStart() {
                                // The dialog appears only for FRESH_RESUME with isShowLoading set,
                                // while onCompleted dismisses loadingDialogFgt for either tag.
                                if (tag.equals(FRESH_RESUME)) {
                                    if (isShowLoading) {
                                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                                .setCanceledOnTouchOutside(false)
                                                .setCancelable(false).build();
                                        showDialogFgt(loadingDialogFgt, "loading");
                                    }
                                }

                            }

                            @Override
                            public void onNext(QueryCountDownRespBean respBean) {
                                if (tag.equals(FRESH_RESUME)) {
                                    dismissDialogLossState(loadingDialogFgt);
                                }else if (tag.equals(FRESH_CREATE)){

                                }
                                Logger.i(TAG,".....倒计时信息......."+new Gson().toJson(respBean));
                                ProcessSlaveMachineDate(respBean);

                            }

                            @Override
                            public void onCompleted() {
                                dismissDialogLossState(loadingDialogFgt);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (tag.equals(FRESH_RESUME)) {
                                    dismissDialogLossState(loadingDialogFgt);
                                }else if (tag.equals(FRESH_CREATE)){

                                }
                                if (e.toString().contains("UnknownHostException")) {
                                    ToastHelper.showLongToast(getApplicationContext(),
                                            R.string.net_error);
                                } else
                                    ToastHelper.showShortToast(getApplicationContext(),
                                            R.string.fail);
                            }
                        }, QueryCountDownRespBean.class));
    }
    /**
     * Only a result of "0" passes the device's timer string on to initCountDown; a null response
     * or any other result shows a check-failure toast.
     */
    private void ProcessSlaveMachineDate(QueryCountDownRespBean respBean){
        if (respBean==null){
            ToastHelper.showShortToast(this,R.string.check_fail);
            return;
        }
        if ("0".equals(respBean.result)){
            initCountDown(respBean.timer);

        }
        else{

            ToastHelper.showShortToast(this,R.string.check_fail);
        }
    }
    //判断开关状态
    private void initCountDown(String st_count_down){
        // The timer string holds one six-character block per channel, and channel n uses
        // characters 6(n-1) up to 6n, so channel 2 reads indices 6 to 12. For any other channel
        // value, count_timer keeps its previous contents, which start as "000000".
        if (number_switch_10.equals("1")){
            count_timer=st_count_down.substring(0,6);
        }else if (number_switch_10.equals("2")){
            count_timer=st_count_down.substring(6,12);
        }else if (number_switch_10.equals("3")){
            count_timer=st_count_down.substring(12,18);
        }else if (number_switch_10.equals("4")){
            count_timer=st_count_down.substring(18,24);
        }else if (number_switch_10.equals("5")){
            count_timer=st_count_down.substring(24,30);
        }
        // Within the block, the first two characters are the state and the last four are the
        // minutes in hexadecimal; for example, "01003C" gives cd_state "01" and cd_count "60".
        cd_state=count_timer.substring(0,2);
        String sub_count=count_timer.substring(2,6);
        cd_count=""+Integer.parseInt(sub_count,16);
        // inital_time keeps the device's minutes as a decimal string, for use by a later cancel
        // request.
        inital_time=cd_count;
        Logger.i(TAG,"......sub_count="+sub_count+"......cd_count="+cd_count);
            // "00" means no countdown: the time is hidden and type follows isState. "01" and "02"
            // show the running countdown with the turn-on or turn-off label, switch the button to
            // cancel and set type "0". Any other state leaves the views untouched.
            if (cd_state.equals("00")){
                notshowtime();
                bt_sure.setText(R.string.Sure);
                if (isState) {
                    type="2";
                }else {
                    type="1";
                }
            }else if (cd_state.equals("01")){
                isshowtime();
                showtime();
                showOpenOrClose("1");
                bt_sure.setText(R.string.cancel);
                seekArc.setMinute(Integer.parseInt(inital_time));
                type="0";
            }else if (cd_state.equals("02")){
                isshowtime();
                showtime();
                showOpenOrClose("0");
                bt_sure.setText(R.string.cancel);
                seekArc.setMinute(Integer.parseInt(inital_time));
                type="0";
            }

    }

    //判断开关状态并显示出来
    private void showOpenOrClose(String st){
        // "1" maps to the turn-on label and "0" to the turn-off label; any other value leaves the
        // text as it is.
        if (st.equals("1")){
            tv_show.setText(R.string.turn_on);
        }else if (st.equals("0")){
            tv_show.setText(R.string.turn_off);
        }

    }
    //判断开关状态并显示出来
    private void showOpenOrClose(){
        if (device_status.equals("0")){
            tv_show.setText(R.string.turn_on);
        }else if (device_status.equals("1")){
            tv_show.setText(R.string.turn_off);
        }

    }
    /*显示时间*/
    private void showtime(){
        // Splits cd_count into hours and minutes. For example, 90 gives 1 hour 30 minutes with the
        // singular hour string, 120 hides the minute views, and 45 hides the hour views. A
        // cd_count that is not an integer string throws NumberFormatException.
        int sum_minute=Integer.parseInt(cd_count);
        Logger.i(TAG,".....处理数据555555555....."+sum_minute);
        int hour=sum_minute/60;
        int minute=sum_minute%60;
        tv_hour.setText(""+hour);
        tv_show_hour.setText(R.string.hours);
        tv_minute.setText(""+minute);
        tv_show_min.setText(R.string.minutes);
        Logger.i(TAG,"...显示小时和分钟00000......"+hour+"......"+minute);
        if (hour>0){
            if (hour==1){
                tv_hour.setText("1");
                tv_show_hour.setText(R.string.Hour);
            }
            if (minute==0){
                tv_minute.setVisibility(View.GONE);
                tv_show_min.setVisibility(View.GONE);
            }
        }else {
            tv_hour.setVisibility(View.GONE);
            tv_show_hour.setVisibility(View.GONE);
        }

    }
    private void notshowtime(){
        // Shows the not-set text in place of the time row.
        ll_show_time.setVisibility(View.GONE);
        tv_notset.setVisibility(View.VISIBLE);
    }
    private void isshowtime(){
        // Restores every time view that showtime may have hidden.
        ll_show_time.setVisibility(View.VISIBLE);
        tv_notset.setVisibility(View.GONE);
        tv_hour.setVisibility(View.VISIBLE);
        tv_show_hour.setVisibility(View.VISIBLE);
        tv_minute.setVisibility(View.VISIBLE);
        tv_show_min.setVisibility(View.VISIBLE);
    }

}
