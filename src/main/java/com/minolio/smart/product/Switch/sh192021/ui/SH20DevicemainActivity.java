/*
 * Runs the control screen for a device with five switchable channels: it shows each channel's
 * on/off state and timer time, sends toggle commands, opens the timer page and checks for or
 * starts firmware upgrades. onResume starts SH192021TimeService and queries the device through
 * OperateDeviceHelper. The hex switchValue in the reply becomes an 8-digit binary string whose
 * digits drive the checkboxes and images. EventBus delivers start and stop time lists, which
 * initshowtime formats per channel. A tap picks HTTP, UDP or a default transport, with one retry
 * over the other transport, while a BroadcastReceiver follows FirmwareUpgradeService's check and
 * upgrade results.
 */
package com.minolio.smart.product.Switch.sh192021.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.minolio.smart.product.Switch.sh192021.SH192021Service.SH192021TimeService;
import com.minolio.smart.product.Switch.sh192021.bean.ControlDeviceOpenOrCloseReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.ControlDeviceOpenOrCloseRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryDeviceStateReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryDeviceStateRespBean;
import com.minolio.smart.product.Switch.sh192021.evenbusmessage.MessageEventListSH20;
import com.minolio.smart.ui.DeviceConServerAty;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备的主页面
 */
public class SH20DevicemainActivity extends SmartDeviceBaseAty implements View.OnClickListener{
    private static final String TAG = "SH20DevicemainActivity";
    private Toolbar toolbar;
    /**
     * Transport name looked up per tap in controlSwitch; an empty value means the default path
     * without fallback.
     */
    private String deviceReqType;
    /**
     * Counts replies within one toggle attempt. controlSwitch resets it to 0, and each UDP or HTTP
     * reply adds 1, so a null first reply gets exactly one retry over the other transport.
     */
    private int netNum=0;//网络控制次数
    /**
     * The "mysp" preferences store: initsp reads the device identity from it and setSharePrefence
     * writes the chosen channel into it for the timer page.
     */
    private SharedPreferences sp;
    private ImageView iv_left_switch_0,iv_left_1,iv_left_2,iv_left_3,iv_left_4,iv_left_5_usb;
    private ImageView iv_right_tab_1,iv_right_tab_2,iv_right_tab_3,iv_right_tab_4,iv_right_tab_5;
    private CheckBox cb_all_switch,cb_right_switch_1,cb_right_switch_2,cb_right_switch_3,cb_right_switch_4,cb_right_switch_5;
    private TextView tv_right_time_1,tv_right_time_2,tv_right_time_3,tv_right_time_4,tv_right_time_5;
    private TextView tv_right_show_state_1,tv_right_show_state_2,tv_right_show_state_3,tv_right_show_state_4,tv_right_show_state_5;
    /**
     * Stay null until the first EventBus time message, and initshowtime returns early while either
     * is null. Each list is read at indexes 0 to 4 as minute counts.
     */
    private List<String> list_start_time,list_stop_time;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * FRESH_CREATE marks a pull-to-refresh query, which only stops the spinner, and FRESH_RESUME
     * marks the onResume query, which shows and closes the blocking dialog. loaddate compares them
     * with equals.
     */
    private String FRESH_CREATE="6";
    private String FRESH_RESUME="7";
    /**
     * loadingDialogFgt is shared by the state query and all toggle requests; each onStart replaces
     * the reference, and callbacks dismiss whatever it points to at that moment.
     */
    private LoadingDialogFgt loadingDialogFgt,checkVersionLoading;
    /**
     * Set to true in onResume before the first query; the toggle callbacks check it before showing
     * the loading dialog.
     */
    private boolean isShowLoading=false;
    private HintDialogFgt updateDialog;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Starts with the firmware-check action only; showUpdateDialog adds the upgrade-result action
     * to the same filter before registering again.
     */
    private IntentFilter intentIsUpdate;
    private int id_notification=10102;
    /**
     * Filled from broadcast extras just before the update or no-update dialog reads them.
     */
    private String serverVersion,localVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups come before initsp, and EventBus registration comes last so time lists
        // can be delivered from here until onDestroy unregisters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh20_devicemain);
        initview();
        initsp();
        // Only the filter is built here; the receiver itself is registered later, from the upgrade
        // menu item or the update dialog.
        intentIsUpdate=new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the device model, name, id and password into the base activity's fields; a missing key
     * yields an empty string, which is then sent as is in every request.
     */
    private  void  initsp(){
        sp=getSharedPreferences("mysp",MODE_PRIVATE);
        deviceModile=sp.getString("deviceModile","");
        deviceName=sp.getString("deviceName","");
        deviceId =sp.getString("deviceId","");
        devicePwd=sp.getString("devicePwd","");
        Logger.i(TAG, ".........deviceModile="+deviceModile+".......deviceName="+deviceName+".......deviceId="+deviceId);
    }

    /**
     * Binds every view, routes all channel checkboxes and time tabs to this activity's onClick,
     * and wires the pull-down refresh.
     */
    private void initview(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.UE_switch);
        setSupportActionBar(toolbar);
        iv_left_switch_0=(ImageView)findViewById(R.id.iv_left_switch_0);
        cb_all_switch=(CheckBox)findViewById(R.id.cb_all_switch);
        iv_left_1=(ImageView)findViewById(R.id.iv_left_1);
        iv_left_2=(ImageView)findViewById(R.id.iv_left_2);
        iv_left_3=(ImageView)findViewById(R.id.iv_left_3);
        iv_left_4=(ImageView)findViewById(R.id.iv_left_4);
        iv_left_5_usb=(ImageView)findViewById(R.id.iv_left_5_usb);
        //右半边
        iv_right_tab_1=(ImageView)findViewById(R.id.iv_right_tab_1);
        iv_right_tab_2=(ImageView)findViewById(R.id.iv_right_tab_2);
        iv_right_tab_3=(ImageView)findViewById(R.id.iv_right_tab_3);
        iv_right_tab_4=(ImageView)findViewById(R.id.iv_right_tab_4);
        iv_right_tab_5=(ImageView)findViewById(R.id.iv_right_tab_5);
        cb_right_switch_1=(CheckBox)findViewById(R.id.cb_right_switch_1);
        cb_right_switch_2=(CheckBox)findViewById(R.id.cb_right_switch_2);
        cb_right_switch_3=(CheckBox)findViewById(R.id.cb_right_switch_3);
        cb_right_switch_4=(CheckBox)findViewById(R.id.cb_right_switch_4);
        cb_right_switch_5=(CheckBox)findViewById(R.id.cb_right_switch_5);
        //显示每路的开关时间 ,和状态
        tv_right_time_1=(TextView)findViewById(R.id.tv_right_time_1);
        tv_right_time_2=(TextView)findViewById(R.id.tv_right_time_2);
        tv_right_time_3=(TextView)findViewById(R.id.tv_right_time_3);
        tv_right_time_4=(TextView)findViewById(R.id.tv_right_time_4);
        tv_right_time_5=(TextView)findViewById(R.id.tv_right_time_5);
        tv_right_show_state_1=(TextView)findViewById(R.id.tv_right_show_state_1);
        tv_right_show_state_2=(TextView)findViewById(R.id.tv_right_show_state_2);
        tv_right_show_state_3=(TextView)findViewById(R.id.tv_right_show_state_3);
        tv_right_show_state_4=(TextView)findViewById(R.id.tv_right_show_state_4);
        tv_right_show_state_5=(TextView)findViewById(R.id.tv_right_show_state_5);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        //控制开关
        cb_all_switch.setOnClickListener(this);
        cb_right_switch_1.setOnClickListener(this);
        cb_right_switch_2.setOnClickListener(this);
        cb_right_switch_3.setOnClickListener(this);
        cb_right_switch_4.setOnClickListener(this);
        cb_right_switch_5.setOnClickListener(this);
        //设置时间
        iv_right_tab_1.setOnClickListener(this);
        iv_right_tab_2.setOnClickListener(this);
        iv_right_tab_3.setOnClickListener(this);
        iv_right_tab_4.setOnClickListener(this);
        iv_right_tab_5.setOnClickListener(this);
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loaddate(FRESH_CREATE);
            }
        });
    }

    @Override
    protected void onResume() {
        // The timer service starts on every resume and is stopped in onStop, so it runs only while
        // the screen is visible.
        super.onResume();
        //启动服务
        Intent intent=new Intent(this, SH192021TimeService.class);
        startService(intent);
        // Must be set before loaddate so the query's onStart shows the blocking dialog.
        isShowLoading=true;
        loaddate(FRESH_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears a spinner left running by a refresh whose reply has not arrived yet.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //关闭服务
        Intent intent=new Intent(this, SH192021TimeService.class);
        stopService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // The receiver is registered only after a firmware action, and it may already be
        // unregistered by a final broadcast, so the IllegalArgumentException from unregistering it
        // is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 广播未注册或已注销
        }
    }

    /**
     * Queries the device's current switch state and passes the reply to processdateDeviceState.
     * fresh_flag decides the feedback: a blocking dialog for FRESH_RESUME and the refresh spinner
     * for FRESH_CREATE.
     */
    private void loaddate(String fresh_flag){
        QueryDeviceStateReqBean reqBaen=new QueryDeviceStateReqBean();
        reqBaen.deviceid= deviceId;
        reqBaen.modelid=deviceModile;
        OperateDeviceByAccessServerReqBean accessServerReqBean=new OperateDeviceByAccessServerReqBean();
        // phoneid is not assigned here, so clientId carries whatever value the request bean holds
        // by default.
        accessServerReqBean.clientId=reqBaen.phoneid;
        accessServerReqBean.pwd= devicePwd;
        accessServerReqBean.mac=reqBaen.deviceid;
        // The device request travels as a JSON string inside the access-server request, with the
        // device id also used as mac.
        accessServerReqBean.dataJson=new Gson().toJson(reqBaen);
        // 5000 is passed to operateDevice as given. The callback handles start, reply, completion
        // and error in turn.
        new OperateDeviceHelper().operateDevice(5000, accessServerReqBean, new RxCallback<QueryDeviceStateRespBean>() {
            @Override
            public void onStart() {
                if(fresh_flag.equals(FRESH_RESUME)){
                    if(isShowLoading){
                        loadingDialogFgt=new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }
                }
            }
            @Override
            public void onNext(QueryDeviceStateRespBean queryDeviceStateRespBean) {
                if(fresh_flag.equals(FRESH_RESUME)){
                    dismissDialogLossState(loadingDialogFgt);
                }else if(fresh_flag.equals(FRESH_CREATE)){
                    swipeRefreshLayout.setRefreshing(false);
                }
                processdateDeviceState(queryDeviceStateRespBean);
            }
            @Override
            public void onCompleted() {
                // Runs for both flags and dismisses the shared dialog reference regardless of
                // which query created it.
                dismissDialogLossState(loadingDialogFgt);
            }
            @Override
            public void onError(Throwable e) {
                if(fresh_flag.equals(FRESH_RESUME)){
                    dismissDialogLossState(loadingDialogFgt);
                }else if(fresh_flag.equals(FRESH_CREATE)){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The error type is found by searching the exception's text: UnknownHostException
                // gets a long net_error toast and any other error a short fail toast.
                if (e.toString().contains("UnknownHostException")) {//判断错误类型
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(),  R.string.fail);
                }
            }
        },QueryDeviceStateRespBean.class);
    }

    /**
     * Turns a state reply into UI updates. A null reply or any result other than "0" shows
     * check_fail and leaves the views unchanged.
     */
    private  void  processdateDeviceState(QueryDeviceStateRespBean presendBean){
        if (presendBean == null) {
            ToastHelper.showShortToast(this, R.string.check_fail);
        } else {
            if ("0".equals(presendBean.result)) {
                String switchValue=presendBean.switchValue;
                // switchValue is read as hex and rewritten in binary, dropping leading zeros: "28"
                // is 40, which becomes "101000". Integer.parseInt throws NumberFormatException on
                // null or non-hex text.
                String s_2_switch=Integer.toBinaryString(Integer.parseInt(switchValue,16));
                Logger.i(TAG,"....二进制......s_2_switch="+s_2_switch+"......switchValue="+switchValue);
                initDeviceState(s_2_switch);
                // The time labels are redrawn after the checkboxes, because each label's choice
                // between start and stop time depends on the checkbox state just set.
                initshowtime();
            } else {
                ToastHelper.showShortToast(this,R.string.check_fail);
            }
        }
    }

    //根据设备返回的开关状态设置控件
    private void initDeviceState(String s_2_switch){
        // Left-pads the binary string to eight digits: "101000" becomes "00101000". An input
        // longer than eight digits makes the substring index negative and throws.
        String eeditr="00000000";
        String newstring=eeditr.substring(0,8-s_2_switch.length());
        String nenw_2_switch=newstring+s_2_switch;
        Logger.i(TAG,"......更改之后的二进制......s_2_switch="+nenw_2_switch);
        // Digits 0 to 4 map to channels 1 to 5. For "00101000", channels 3 and 5 are on and the
        // rest are off.
        if(nenw_2_switch.substring(0,1).equals("0")){
            cb_right_switch_1.setChecked(false);
            iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
        }else {
            iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            cb_right_switch_1.setChecked(true);
            cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
        }
        if(nenw_2_switch.substring(1,2).equals("0")){
            cb_right_switch_2.setChecked(false);
            iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
        }else {
            iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            cb_right_switch_2.setChecked(true);
            cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
        }
        if(nenw_2_switch.substring(2,3).equals("0")){
            cb_right_switch_3.setChecked(false);
            iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
        }else {
            iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            cb_right_switch_3.setChecked(true);
            cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
        }
        if(nenw_2_switch.substring(3,4).equals("0")){
            cb_right_switch_4.setChecked(false);
            iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_off);
            cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
        }else {
            iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_on);
            cb_right_switch_4.setChecked(true);
            cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
        }
        // The fifth channel uses the USB images rather than the socket images.
        if(nenw_2_switch.substring(4,5).equals("0")){
            cb_right_switch_5.setChecked(false);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
            cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
        }else {
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
            cb_right_switch_5.setChecked(true);
            cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);
        }
        // The master switch shows off only when all eight digits are 0, so a 1 in digits 5 to 7,
        // which no channel reads, still shows it as on.
        if(nenw_2_switch.equals(eeditr)){
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            cb_all_switch.setChecked(false);
            cb_all_switch.setBackgroundResource(R.drawable.sh19_all_off);
        }else {
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            cb_all_switch.setChecked(true);
            cb_all_switch.setBackgroundResource(R.drawable.sh19_all_on);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单项
        getMenuInflater().inflate(R.menu.menu_device_main,menu);
        // Makes the upgrade item visible whatever the menu resource declares.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // The info, server and wifi items only open other screens through the base class's
            // toAty.
            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            // Shows a non-cancelable loading dialog, then registers the receiver before starting
            // the check service so the check-result broadcast can be received. The receiver's
            // handler dismisses the dialog.
            case R.id.menu_upgrade:
                checkVersionLoading=new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(checkVersionLoading,"checkVersionLoading");
                registerReceiver(receiver,intentIsUpdate);
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
            case R.id.menu_wifi:
                //修改配置网络
                toAty(DeviceWifiAty.class);
                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Android toggles a CheckBox before calling its click listener, so each handler sees the state
     * the user is asking for. Each channel has a two-digit hex code: "80" is binary 10000000, the
     * first digit that initDeviceState reads as channel 1. "40", "20", "10" and "08" are the next
     * four digits, and "F8" (11111000) covers all five.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //开关控制
            case R.id.cb_all_switch:
                // The last argument is the channel index, with 0 meaning all channels; it is
                // passed on through the request chain.
                controlSwitch("F8",(CompoundButton) v,0);
                break;
            case  R.id.cb_right_switch_1:
                controlSwitch("80",(CompoundButton) v,1);
                break;
            case R.id.cb_right_switch_2:
                controlSwitch("40",(CompoundButton) v,2);
                break;
            case R.id.cb_right_switch_3:
                controlSwitch("20",(CompoundButton) v,3);
                break;
            case R.id.cb_right_switch_4:
                controlSwitch("10",(CompoundButton) v,4);
                break;
            case R.id.cb_right_switch_5:
                controlSwitch("08",(CompoundButton) v,5);
                break;
            //设置时间
            case  R.id.iv_right_tab_1:
                // Each time tab passes its channel's hex code, its decimal number 1 to 5 and its
                // checkbox to setSharePrefence.
                Logger.i(TAG,"....第1个导航.....");
                setSharePrefence("80","1",cb_right_switch_1);
                break;
            case R.id.iv_right_tab_2:
                setSharePrefence("40","2",cb_right_switch_2);
                break;
            case R.id.iv_right_tab_3:
                setSharePrefence("20","3",cb_right_switch_3);
                break;
            case R.id.iv_right_tab_4:
                setSharePrefence("10","4",cb_right_switch_4);
                break;
            case R.id.iv_right_tab_5:
                setSharePrefence("08","5",cb_right_switch_5);
                break;
        }

    }

    //控制设备开关
    private void controlSwitch(String numberwitch,CompoundButton checkView,int number_switch){
        // Reset for every tap, so each tap has its own single fallback.
        netNum=0;
        deviceReqType=App.getDeviceReqType(deviceId);
        ControlDeviceOpenOrCloseReqBean controlDeviceBean=new ControlDeviceOpenOrCloseReqBean();
        controlDeviceBean.deviceid= deviceId;
        controlDeviceBean.modelid=deviceModile;
        if(checkView.isChecked()){
            controlDeviceBean.switchValue=numberwitch+numberwitch;
            if(number_switch==5){
                controlDeviceBean.switchValue="1818";
            }
        }else {
            controlDeviceBean.switchValue=numberwitch+"00";
            if(number_switch==5){
                controlDeviceBean.switchValue="1800";
            }
        }
        Logger.i(TAG,"..........switch="+controlDeviceBean.switchValue+"......numberSwitch="+numberwitch+".....00");
        OperateDeviceByAccessServerReqBean accessServerReqBean=new OperateDeviceByAccessServerReqBean();
        accessServerReqBean.clientId=controlDeviceBean.phoneid;
        accessServerReqBean.pwd= devicePwd;
        accessServerReqBean.mac= deviceId;
        accessServerReqBean.dataJson=new Gson().toJson(controlDeviceBean);
        Logger.d(TAG,"控制开关:");
        // An empty or null type uses controldevice, and "http" or "udp" uses that path with
        // fallback. Any other value sends nothing, leaving the checkbox toggled.
        if(TextUtils.isEmpty(deviceReqType)){//未指定请求方式
            controldevice(accessServerReqBean,checkView,number_switch);
        }else {//存在走http或udp
            if (deviceReqType.equals("http")){
                controldeviceByHttp(accessServerReqBean,checkView,number_switch);
            }else if(deviceReqType.equals("udp")){
                controldeviceByUdp(accessServerReqBean,checkView,number_switch);
            }
        }

    }

    //控制设备开关-------udp
    private  void controldeviceByUdp(OperateDeviceByAccessServerReqBean accessServerReqBean, final CompoundButton CheckView,final int number_switch){
        new OperateDeviceHelper().operateDeviceByUdp(3,5000, accessServerReqBean, new RxCallback2<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                processdateByUdp(controlDeviceOpenOrCloseRespBean,accessServerReqBean, CheckView,number_switch);
            }

            @Override
            public void onCompleted(boolean isRecieveSome) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                reInitChexBox(CheckView);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);
    }

    //控制设备开关---------------http
    private  void controldeviceByHttp(OperateDeviceByAccessServerReqBean accessServerReqBean, final CompoundButton CheckView, final int number_switch){
        OperateDeviceHelper.operateDeviceByHttp(accessServerReqBean,new RxCallback<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                processdateByHttp(controlDeviceOpenOrCloseRespBean,accessServerReqBean, CheckView,number_switch);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {//判断错误类型
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(),  R.string.fail);
                }
                reInitChexBox(CheckView);
            }
        },ControlDeviceOpenOrCloseRespBean.class);
    }

    //控制设备开关---------不走轮询
    private  void controldevice(OperateDeviceByAccessServerReqBean accessServerReqBean, final CompoundButton CheckView, final int number_switch){
        new OperateDeviceHelper().operateDevice(5000, accessServerReqBean, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                processdate(controlDeviceOpenOrCloseRespBean,accessServerReqBean, CheckView,number_switch);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {//判断错误类型
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(),  R.string.fail);
                }
                reInitChexBox(CheckView);
            }
        },ControlDeviceOpenOrCloseRespBean.class);
    }

    //处理控制开关的返回值
    private  void  processdate(ControlDeviceOpenOrCloseRespBean presendBean, OperateDeviceByAccessServerReqBean accessServerReqBean, CompoundButton CheckView, int number_switch){
        if (presendBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            reInitChexBox(CheckView);
        } else {
            setview(presendBean,accessServerReqBean,CheckView,number_switch);
        }
    }

    //处理控制开关的返回值---udp
    private  void  processdateByUdp(ControlDeviceOpenOrCloseRespBean presendBean, OperateDeviceByAccessServerReqBean accessServerReqBean, CompoundButton CheckView, int number_switch){
        netNum++;
        if(presendBean==null){
            if(netNum<2){
                controldeviceByHttp(accessServerReqBean,CheckView,number_switch);
            }else {
                ToastHelper.showShortToast(this, R.string.fail);
                reInitChexBox(CheckView);
            }
        }else {
            setview(presendBean,accessServerReqBean,CheckView,number_switch);
        }
    }


    //处理控制开关的返回值---http
    private  void  processdateByHttp(ControlDeviceOpenOrCloseRespBean presendBean, final OperateDeviceByAccessServerReqBean accessServerReqBean, final CompoundButton CheckView, final int number_switch){
        netNum++;
        if(presendBean==null){
            if(netNum<2){
                controldeviceByUdp(accessServerReqBean,CheckView,number_switch);
            }else {
                ToastHelper.showShortToast(this, R.string.fail);
                reInitChexBox(CheckView);
            }
        }else {
            setview(presendBean,accessServerReqBean,CheckView,number_switch);
        }
    }

    //请求成功后更改imageView的图片
    private  void setview(ControlDeviceOpenOrCloseRespBean presendBean, OperateDeviceByAccessServerReqBean accessServerReqBean, CompoundButton CheckView, final int number_switch){
        if ("0".equals(presendBean.result)) {
            String switchValue=presendBean.switchValue;
            String s_2_switch=Integer.toBinaryString(Integer.parseInt(switchValue,16));
            Logger.i(TAG,"....二进制......s_2_switch="+s_2_switch+"......switchValue="+switchValue);
            initDeviceState(s_2_switch);
            initshowtime();
        } else {
            ToastHelper.showShortToast(SH20DevicemainActivity.this, R.string.fail);
            reInitChexBox(CheckView);
        }

    }
    //初始化图片
    private void successReSetImageView(CompoundButton CheckView,int number_switch){
        if(number_switch==0){
            if(CheckView.isChecked()){
                allchecked();
            }else {
                allNotChecked();
            }
        }else if(number_switch==1){
            if(CheckView.isChecked()){
                iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_on);
                cb_right_switch_1.setChecked(true);
                cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
            }else {
                iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_off);
                cb_right_switch_1.setChecked(false);
                cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
            }
        }else  if(number_switch==2){
            if(CheckView.isChecked()){
                iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_on);
                cb_right_switch_2.setChecked(true);
                cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
            }else {
                iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_off);
                cb_right_switch_2.setChecked(false);
                cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
            }
        }else  if(number_switch==3){
            if(CheckView.isChecked()){
                iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_on);
                cb_right_switch_3.setChecked(true);
                cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
            }else {
                iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_off);
                cb_right_switch_3.setChecked(false);
                cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
            }
        }else  if(number_switch==4){
            if(CheckView.isChecked()){
                iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_on);
                cb_right_switch_4.setChecked(true);
                cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
            }else {
                iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_off);
                cb_right_switch_4.setChecked(false);
                cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
            }
        }else  if(number_switch==5){
            if(CheckView.isChecked()){
                iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
                cb_right_switch_5.setChecked(true);
                cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);
            }else {
                iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
                cb_right_switch_5.setChecked(false);
                cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
            }
        }


    }

    //恢复开关按钮的原来状态
    private void reInitChexBox(CompoundButton CheckView){
        if(CheckView.isChecked()){
            CheckView.setChecked(false);
        }else {
            CheckView.setChecked(true);
        }
    }


    /**
     * 跳转到设置时间的页面
     * @param number_switch_4  所以要操作的开关
     * @param number_switch_10 10进制的开关
     * @param cb_switch  开关控件，保存其状态
     */
    private void setSharePrefence(String number_switch_4,String number_switch_10,CheckBox cb_switch){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("number_switch", number_switch_4);
        editor.putString("number_switch_10", number_switch_10);
        editor.putBoolean("isState", cb_switch.isChecked());
        editor.commit();
        startActivity(new Intent(SH20DevicemainActivity.this,SH192021SetTimeActivity.class));
    }


    /**-----------------------接收eventBus传递过来的数据1：返回每个开关的开始时间列表
     * 2：返回每个开关的结束时间返回的集合
     * .    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void  onShowMessageEventList(MessageEventListSH20 event){
        List list_all=event.getList();
        if(list_all!=null){
            if(list_all.get(0)!=null&&list_all.get(1)!=null){
                list_start_time=(List<String>) list_all.get(0);
                list_stop_time=(List<String>) list_all.get(1);
                for(int i=0;i<list_start_time.size();i++){
                    Logger.i(TAG,"...开始时间的for循环......."+list_start_time.get(i));
                }
                for(int j=0;j<list_stop_time.size();j++){
                    Logger.i(TAG,"....结束时间的for循环......"+list_stop_time.get(j));
                }
                // Only the stored lists are replaced here; the labels are also redrawn after every
                // state reply.
                initshowtime();
            }
        }

    }


    /**********************  显示时间    *****/
    private void initshowtime(){
        if(list_start_time == null || list_stop_time == null){
            return;
        }
        String start_time_i01=list_start_time.get(0);
        String start_time_i02=list_start_time.get(1);
        String start_time_i03=list_start_time.get(2);
        String start_time_i04=list_start_time.get(3);
        String start_time_i05=list_start_time.get(4);
        String end_time_i01=list_stop_time.get(0);
        String end_time_i02=list_stop_time.get(1);
        String end_time_i03=list_stop_time.get(2);
        String end_time_i04=list_stop_time.get(3);
        String end_time_i05=list_stop_time.get(4);
        //显示时间，分钟转成小时
        String time_star1=showtimeUtils(start_time_i01);
        String time_star2=showtimeUtils(start_time_i02);
        String time_star3=showtimeUtils(start_time_i03);
        String time_star4=showtimeUtils(start_time_i04);
        String time_star5=showtimeUtils(start_time_i05);
        String time_end1=showtimeUtils(end_time_i01);
        String time_end2=showtimeUtils(end_time_i02);
        String time_end3=showtimeUtils(end_time_i03);
        String time_end4=showtimeUtils(end_time_i04);
        String time_end5=showtimeUtils(end_time_i05);
        showTimeUtilsecond(cb_right_switch_1,time_end1,time_star1,tv_right_time_1,tv_right_show_state_1);
        showTimeUtilsecond(cb_right_switch_2,time_end2,time_star2,tv_right_time_2,tv_right_show_state_2);
        showTimeUtilsecond(cb_right_switch_3,time_end3,time_star3,tv_right_time_3,tv_right_show_state_3);
        showTimeUtilsecond(cb_right_switch_4,time_end4,time_star4,tv_right_time_4,tv_right_show_state_4);
        showTimeUtilsecond(cb_right_switch_5,time_end5,time_star5,tv_right_time_5,tv_right_show_state_5);
    }

    //控制时间的显示
    private void showTimeUtilsecond(CheckBox cb_right_switch, String time_end, String time_star, TextView tv_right_time, TextView tv_right_show_state) {
        if(cb_right_switch.isChecked()){
            tv_right_time.setText(time_end);
            tv_right_show_state.setText(R.string.turn_off);
            tv_right_show_state.setVisibility(View.VISIBLE);
            if(time_end.equals("00:00")){
                tv_right_time.setText(R.string.timer_not_set);
                tv_right_show_state.setVisibility(View.GONE);
            }
        }else {
            tv_right_time.setText(time_star);
            tv_right_show_state.setText(R.string.turn_on);
            tv_right_show_state.setVisibility(View.VISIBLE);
            if(time_star.equals("00:00")){
                tv_right_time.setText(R.string.timer_not_set);
                tv_right_show_state.setVisibility(View.GONE);
            }
        }
    }

    //设置时间，把分钟转成小时
    private  String showtimeUtils(String start_time_i){
        String time_end="";//界面显示的时间
        int start_time_1 = Integer.parseInt(start_time_i);
        int i_hour=start_time_1/60;
        int i_minute=start_time_1%60;
        Logger.i(TAG,"..........i__hour="+i_hour+".......i__minute="+i_minute);
        String s_hour=""+i_hour;
        String s_minute=""+i_minute;
        if(s_hour.length()==1){
            s_hour="0"+s_hour;
        }
        if(s_minute.length()==1){
            s_minute="0"+s_minute;
        }
        if(i_hour==0){
            s_hour="00";
        }
        if(i_minute==0){
            s_minute="00";
        }
        time_end=s_hour+":"+s_minute;
        Logger.i(TAG,"..........time_end="+time_end);
        return time_end;
    }


    //显示有新的固件版本
    private void showUpdateDialog() {
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNotification();
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver,intentIsUpdate);
                        FirmwareUpgradeService.execService(SH20DevicemainActivity.this, "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(SH20DevicemainActivity.this, getString(R.string.update_background));
                    }
                }).build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    //显示无新的固件版本
    private void showNoUpdateDialog() {
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version)+localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //注销检测固件版本的广播
                        unregisterReceiver(receiver);
                    }
                }).build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    /**
     * Sets the master switch and all five channels to on, in both images and checkboxes.
     */
    public void allchecked(){
        iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
        iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_on);
        iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_on);
        iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_on);
        iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_on);
        iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
        cb_all_switch.setChecked(true);
        cb_right_switch_1.setChecked(true);
        cb_right_switch_2.setChecked(true);
        cb_right_switch_3.setChecked(true);
        cb_right_switch_4.setChecked(true);
        cb_right_switch_5.setChecked(true);

        cb_all_switch.setBackgroundResource(R.drawable.sh19_all_on);
        cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
        cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
        cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
        cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
        cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);
    }

    /**
     * Counterpart of allchecked, setting everything to off.
     */
    public void allNotChecked(){
        iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
        iv_left_1.setBackgroundResource(R.drawable.sh19_ue_socket_off);
        iv_left_2.setBackgroundResource(R.drawable.sh19_ue_socket_off);
        iv_left_3.setBackgroundResource(R.drawable.sh19_ue_socket_off);
        iv_left_4.setBackgroundResource(R.drawable.sh19_ue_socket_off);
        iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
        cb_all_switch.setChecked(false);
        cb_right_switch_1.setChecked(false);
        cb_right_switch_2.setChecked(false);
        cb_right_switch_3.setChecked(false);
        cb_right_switch_4.setChecked(false);
        cb_right_switch_5.setChecked(false);
        cb_all_switch.setBackgroundResource(R.drawable.sh19_all_off);
        cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
        cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
        cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
        cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
        cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
    }


    /**
     * 显示固件升级进度通知
     */
    private void showNotification() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);
        mNotifyManager.notify(id_notification, mBuilder.build());
    }


    /**
     * Handles the service's broadcasts by action. Check results close the check dialog and show a
     * toast or a dialog, while upgrade results stop the progress bar, write the outcome into the
     * notification and unregister this receiver.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "service.action.isupdate":
                    // "check_wrong" shows timeout, "check_null" shows check_fail, and "isUpdate"
                    // and "noUpdate" carry a version in an extra of the same name. Any other
                    // value, or a missing extra, leaves the loading dialog open.
                    String check_update = intent.getStringExtra("result.data.check");
                    if (check_update != null) {
                        Logger.i("operateDevice", check_update);
                        if (check_update.equals("check_wrong")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH20DevicemainActivity.this, getString(R.string.timeout));
                        } else if (check_update.equals("check_null")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH20DevicemainActivity.this, getString(R.string.check_fail));
                        } else if(check_update.equals("isUpdate")) {
                            serverVersion = intent.getStringExtra("isUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showUpdateDialog();
                        }else if(check_update.equals("noUpdate")) {
                            localVersion = intent.getStringExtra("noUpdate");
                            dismissDialogLossState(checkVersionLoading);
                           showNoUpdateDialog();
                        }
                    }
                    break;
                case "service.action.isSuccess":
                    // Each recognized outcome replaces the notification text and sets
                    // setProgress(0, 0, false) to end the indeterminate bar. Only "update_ok"
                    // shows no toast.
                    String result_success = intent.getStringExtra("result.data.success");
                    if (result_success != null) {
                        Logger.i("operateDevice", result_success);
                        if (result_success.equals("check_wrong")) {
                            mBuilder.setContentText(getString(R.string.update_timeout)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH20DevicemainActivity.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (result_success.equals("check_null")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH20DevicemainActivity.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if(result_success.equals("update_ok")) {
                            mBuilder.setContentText(getString(R.string.update_success)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            unregisterReceiver(receiver);
                        }else if(result_success.equals("update_fail")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH20DevicemainActivity.this, getString(R.string.fail));
                            unregisterReceiver(receiver);
                        }
                    }
                    break;
            }
        }
    };


}
