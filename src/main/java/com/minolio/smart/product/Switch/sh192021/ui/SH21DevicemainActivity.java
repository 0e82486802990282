/*
 * Shows and drives a power strip with four sockets, a USB outlet and a master switch. In onResume
 * the screen starts SH192021TimeService and queries the device; the hex switchValue in the reply
 * is turned into an eight-bit binary string whose top five bits set the five outlet views. Tapping
 * a checkbox sends a mask-plus-value command over the route named by App.getDeviceReqType; the
 * HTTP and UDP routes each fall back once to the other, counted by the shared netNum. Timer lists
 * arrive by EventBus and are shown as hh:mm, and the menu starts a firmware check whose replies
 * come back through the broadcast receiver.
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
 * Most state here is shared by the request callbacks: one loading-dialog reference, the netNum
 * retry counter and the last timer lists received by EventBus.
 */
@SuppressWarnings("ALL")
public class SH21DevicemainActivity extends SmartDeviceBaseAty implements View.OnClickListener {

    private static final String TAG = "SH21DevicemainActivity";

    /**
     * Display-only images that mirror each outlet's state; only iv_left_5_usb uses the USB
     * drawables, and iv_left_switch_0 mirrors the master switch.
     */
    private ImageView iv_left_1,iv_left_2,iv_left_3,iv_left_4,iv_left_5_usb,iv_left_switch_0;

    private ImageView iv_right_tab_1,iv_right_tab_2,iv_right_tab_3,iv_right_tab_4,iv_right_tab_5;

    /**
     * When onClick runs, each checkbox has already toggled, so its checked state is taken as the
     * requested state until the device reply confirms it or reInitChexBox flips it back.
     */
    private CheckBox cb_all_switch,cb_right_switch_1,cb_right_switch_2,cb_right_switch_3,cb_right_switch_4,cb_right_switch_5;

    /**
     * Timer text for each outlet, filled by showTimeUtilsecond from the EventBus timer lists.
     */
    private TextView tv_right_time_1,tv_right_time_2,tv_right_time_3,tv_right_time_4,tv_right_time_5;

    /**
     * Labels showing whether the shown time turns the outlet on or off; they are hidden when no
     * timer is set.
     */
    private TextView tv_right_show_state_1,tv_right_show_state_2,tv_right_show_state_3,tv_right_show_state_4,tv_right_show_state_5;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Toolbar toolbar;

    /**
     * Preferences file "mysp", used both to read the device identity and to hand timer parameters
     * to the set-time screen.
     */
    private SharedPreferences sp;

    /**
     * loadingDialogFgt is shared by the state query and every control path; each onStart replaces
     * it, so a dismiss always targets the most recently built dialog. checkVersionLoading belongs
     * only to the firmware check.
     */
    private LoadingDialogFgt  loadingDialogFgt,checkVersionLoading;

    private HintDialogFgt updateDialog;

    /**
     * netNum is reset to 0 per click in controlSwitch and raised by processdateByUdp and
     * processdateByHttp, so one count spans both routes and limits each click to one fallback.
     */
    private int netNum =0;

    /**
     * FRESH_CREATE tags the pull-to-refresh query, which reports through the refresh spinner;
     * FRESH_RESUME tags the onResume query, which uses a loading dialog. Tags are compared with
     * equals.
     */
    private String FRESH_CREATE ="6";
    private String FRESH_RESUME = "7";

    /**
     * Gates every onStart loading dialog; only onResume sets it, so requests show a dialog once
     * the screen has resumed.
     */
    private boolean isShowLoading = false;

    //定时开关时间
    private List<String> list_start_time,list_stop_time;

    /**
     * Starts with only the firmware-check action; showUpdateDialog adds the upgrade-result action
     * before registering the receiver again.
     */
    private IntentFilter intentIsUpdate;
    //版本信息
    private String  serverVersion,localVersion,deviceReqType;

    //通知栏
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Every notify call uses this one id, so each later status replaces the first progress
     * notification instead of adding another.
     */
    private int id_notification = 10102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh21_devicemain);

        // Views are bound before anything else so later callbacks and initDeviceState find
        // non-null fields.
        initview();

        // Device identity must be loaded before onResume builds its first request from deviceId,
        // deviceModile and devicePwd.
        initsp();

        // Registration is balanced by the unregister in onDestroy; onShowMessageEventList receives
        // timer lists only while registered.
        EventBus.getDefault().register(this);

        //监听
        intentIsUpdate = new IntentFilter();
        // The receiver is not registered here; that happens only when the upgrade menu item is
        // chosen.
        intentIsUpdate.addAction("service.action.isupdate");

    }

    private void initsp(){
        // deviceModile, deviceName, deviceId and devicePwd are not declared in this class, so
        // these assignments fill inherited fields; a missing key yields an empty string.
        sp = getSharedPreferences("mysp", Context.MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");

        Logger.i(TAG,".........deviceModile=" + deviceModile + ".......deviceName="+ deviceName + ".......deviceId=" + deviceId);

    }

    private void initview(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.US_switch);
        setSupportActionBar(toolbar);

        iv_left_switch_0 = (ImageView)findViewById(R.id.iv_left_switch_0);
        cb_all_switch = (CheckBox)findViewById(R.id.cb_all_switch);

        iv_left_1 = (ImageView)findViewById(R.id.iv_left_1);
        iv_left_2 = (ImageView)findViewById(R.id.iv_left_2);
        iv_left_3 = (ImageView)findViewById(R.id.iv_left_3);
        iv_left_4 = (ImageView)findViewById(R.id.iv_left_4);
        iv_left_5_usb = (ImageView)findViewById(R.id.iv_left_5_usb);

        iv_right_tab_1 = (ImageView)findViewById(R.id.iv_right_tab_1);
        iv_right_tab_2 = (ImageView)findViewById(R.id.iv_right_tab_2);
        iv_right_tab_3 = (ImageView)findViewById(R.id.iv_right_tab_3);
        iv_right_tab_4 = (ImageView)findViewById(R.id.iv_right_tab_4);
        iv_right_tab_5 = (ImageView)findViewById(R.id.iv_right_tab_5);

        cb_right_switch_1 = (CheckBox)findViewById(R.id.cb_right_switch_1);
        cb_right_switch_2 = (CheckBox)findViewById(R.id.cb_right_switch_2);
        cb_right_switch_3 = (CheckBox)findViewById(R.id.cb_right_switch_3);
        cb_right_switch_4 = (CheckBox)findViewById(R.id.cb_right_switch_4);
        cb_right_switch_5 = (CheckBox)findViewById(R.id.cb_right_switch_5);

        tv_right_time_1 = (TextView)findViewById(R.id.tv_right_time_1);
        tv_right_time_2 = (TextView)findViewById(R.id.tv_right_time_2);
        tv_right_time_3 = (TextView)findViewById(R.id.tv_right_time_3);
        tv_right_time_4 = (TextView)findViewById(R.id.tv_right_time_4);
        tv_right_time_5 = (TextView)findViewById(R.id.tv_right_time_5);

        tv_right_show_state_1 = (TextView)findViewById(R.id.tv_right_show_state_1);
        tv_right_show_state_2 = (TextView)findViewById(R.id.tv_right_show_state_2);
        tv_right_show_state_3 = (TextView)findViewById(R.id.tv_right_show_state_3);
        tv_right_show_state_4 = (TextView)findViewById(R.id.tv_right_show_state_4);
        tv_right_show_state_5 = (TextView)findViewById(R.id.tv_right_show_state_5);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        // Only the checkboxes and the tab images take clicks; the left-hand images are display
        // only.
        cb_all_switch.setOnClickListener(this);
        cb_right_switch_1.setOnClickListener(this);
        cb_right_switch_2.setOnClickListener(this);
        cb_right_switch_3.setOnClickListener(this);
        cb_right_switch_4.setOnClickListener(this);
        cb_right_switch_5.setOnClickListener(this);

        iv_right_tab_1.setOnClickListener(this);
        iv_right_tab_2.setOnClickListener(this);
        iv_right_tab_3.setOnClickListener(this);
        iv_right_tab_4.setOnClickListener(this);
        iv_right_tab_5.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The FRESH_CREATE tag makes the result stop the refresh spinner instead of
                // closing a dialog.
                loaddate(FRESH_CREATE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The timer service runs from each resume until onStop stops it, so it is restarted
        // whenever the screen returns.
        startService(new Intent(this, SH192021TimeService.class));

        // Set before loaddate so the resume query's onStart shows the loading dialog.
        isShowLoading = true;

        loaddate(FRESH_RESUME);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh animation if a pull-to-refresh query is still in flight when the
        // screen leaves.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopService(new Intent(this, SH192021TimeService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate; leaving it out would keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);

        // The receiver is registered only after the upgrade menu is used and is unregistered on
        // each final result, so unregisterReceiver can throw IllegalArgumentException here; the
        // catch absorbs it.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }

    }

    /**
     * Queries the device state: wraps the JSON query bean in an access-server request, sends it
     * through OperateDeviceHelper.operateDevice, and passes the reply to processdateDeviceState.
     * The tag picks dialog or spinner handling.
     */
    private void loaddate(final String tag){

        QueryDeviceStateReqBean queryDeviceStateReqBean = new QueryDeviceStateReqBean();
        queryDeviceStateReqBean.deviceid = deviceId;
        queryDeviceStateReqBean.modelid = deviceModile;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();

        // clientId comes from the query bean's own phoneid, which this method never sets, and mac
        // repeats deviceId.
        operateDeviceByAccessServerReqBean.clientId=queryDeviceStateReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac=queryDeviceStateReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson=new Gson().toJson(queryDeviceStateReqBean);

        new OperateDeviceHelper().operateDevice(5000,operateDeviceByAccessServerReqBean, new RxCallback<QueryDeviceStateRespBean>() {

            @Override
            public void onStart() {
                // Only the resume query shows the dialog; a pull to refresh already shows the
                // spinner.
                if(tag.equals(FRESH_RESUME)){
                    if(isShowLoading){
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt,"loading");
                    }
                }
            }

            @Override
            public void onNext(QueryDeviceStateRespBean queryDeviceStateRespBean) {

                if(tag.equals(FRESH_RESUME)){
                    // Each successful reply closes whichever progress indicator its tag opened
                    // before the state is applied.
                    dismissDialogLossState(loadingDialogFgt);
                }else if(tag.equals(FRESH_CREATE)){
                    swipeRefreshLayout.setRefreshing(false);
                }

                Logger.i(TAG,"......设备状态........"+ new Gson().toJson(queryDeviceStateRespBean));

                processdateDeviceState(queryDeviceStateRespBean);

            }

            @Override
            public void onCompleted() {
                // Runs for both tags and dismisses whatever dialog loadingDialogFgt references at
                // that moment.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                if(tag.equals(FRESH_RESUME)){
                    dismissDialogLossState(loadingDialogFgt);
                }else if(tag.equals(FRESH_CREATE)){
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Network failures are detected by matching the exception's text; every other
                // error gets the generic fail toast.
                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                }else{
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }

            }
        },QueryDeviceStateRespBean.class);


    }

    /**
     * Applies a state reply: result "0" means success and its hex switchValue updates the outlet
     * views and then the timer texts; any other result shows a check-failed toast and a null reply
     * is ignored.
     */
    private void processdateDeviceState( QueryDeviceStateRespBean queryDeviceStateRespBean){

        if(queryDeviceStateRespBean == null){
            return;
        }

        if ("0".equals(queryDeviceStateRespBean.result)) {
            String switchValue = queryDeviceStateRespBean.switchValue;
            //先把16进制转化为十进制,再把十进制转为二进制
            int i = Integer.parseInt(switchValue,16);
            // Example: switchValue "A8" parses to 168, which gives "10101000". "28" gives 40,
            // which gives "101000", because toBinaryString drops leading zeros; initDeviceState
            // pads it. A null or non-hex value makes parseInt throw NumberFormatException.
            String s_2_switch = Integer.toBinaryString(i);//二进制
            Logger.i(TAG, "....二进制......s_2_switch="+s_2_switch+"......switchValue="+switchValue);

            // Order matters: initshowtime reads the checkboxes' checked state, so the switch state
            // must be applied first.
            initDeviceState(s_2_switch);
            initshowtime();

        }else {

            ToastHelper.showShortToast(this, R.string.check_fail);

        }


    }

    /**
     * 页面布局
     *@param  s_2_switch 二进制字符串
     */
    private void initDeviceState(String s_2_switch){

        // Left-pads to eight digits, so "101000" becomes "00101000". The value must fit in eight
        // bits: a longer string makes 8 - length negative and substring throws.
        String s = "00000000";
        if(s_2_switch.length() !=8){
            String substring_2 = s.substring(0, 8 - s_2_switch.length());
            s_2_switch = substring_2 + s_2_switch;
        }
        Logger.i(TAG, "......更改之后的二进制......s_2_switch="+s_2_switch);

        Logger.i(TAG, "......第一个开关状态...."+s_2_switch.substring(0,1));
        // The leftmost bit (mask 0x80) drives outlet 1, matching the "80" mask sent from onClick;
        // each following bit drives the next outlet down to the USB outlet.
        if(s_2_switch.substring(0,1).equals("0")){
            cb_right_switch_1.setChecked(false);
            iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_off);
            cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
        }else{
            iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_on);
            cb_right_switch_1.setChecked(true);
            cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
        }
        if(s_2_switch.substring(1,2).equals("0")){
            cb_right_switch_2.setChecked(false);
            iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_off);
            cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
        }else{
            iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_on);
            cb_right_switch_2.setChecked(true);
            cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
        }
        if(s_2_switch.substring(2,3).equals("0")){
            cb_right_switch_3.setChecked(false);
            iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_off);
            cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
        }else{
            iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_on);
            cb_right_switch_3.setChecked(true);
            cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
        }
        if(s_2_switch.substring(3,4).equals("0")){
            cb_right_switch_4.setChecked(false);
            iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_off);
            cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
        }else{
            iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_on);
            cb_right_switch_4.setChecked(true);
            cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
        }
        // The fifth bit (mask 0x08) is the USB outlet, so it uses the USB drawables instead of the
        // socket ones.
        if(s_2_switch.substring(4,5).equals("0")){
            cb_right_switch_5.setChecked(false);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
            cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
        }else{
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
            cb_right_switch_5.setChecked(true);
            cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);
        }

        // The master switch shows on when any bit is set, including the three lowest bits, which
        // have no outlet view. For example, "00000100" shows the master on while all five outlets
        // are off.
        if(s_2_switch.equals("00000000")){
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            cb_all_switch.setChecked(false);
            cb_all_switch.setBackgroundResource(R.drawable.sh19_all_off);
        }else{
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            cb_all_switch.setChecked(true);
            cb_all_switch.setBackgroundResource(R.drawable.sh19_all_on);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);

        // The upgrade item is forced visible on this screen.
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
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case R.id.menu_upgrade:
                // Firmware check: the dialog is shown and the receiver is registered before the
                // service starts, so a fast reply can't arrive unheard; the receiver closes
                // checkVersionLoading when a result comes in.
                checkVersionLoading = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(checkVersionLoading,"checkVersionLoading");

                registerReceiver(receiver, intentIsUpdate);

                FirmwareUpgradeService.execService(this, "service.check.firmware",deviceId);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 布局点击事件的监听
     * @param view 点击事件当前的view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all_switch://控制电器开关
                // Masks match the bit layout in initDeviceState: F8 is 11111000 and covers all
                // five outlet bits, while 80, 40, 20, 10 and 08 each select one outlet. The third
                // argument indexes the switch, with 0 for the master.
                String numberSwitch = "F8";
                controlSwitch(numberSwitch,view,0);
                break;
            case R.id.cb_right_switch_1://控制电器开关
                String numberSwitch_2 = "80";
                controlSwitch(numberSwitch_2,view,1);
                break;
            case R.id.cb_right_switch_2://控制电器开关
                String numberSwitch_3 = "40";
                controlSwitch(numberSwitch_3,view,2);
                break;
            case R.id.cb_right_switch_3://控制电器开关
                String numberSwitch_4 = "20";
                controlSwitch(numberSwitch_4,view,3);
                break;
            case R.id.cb_right_switch_4://控制电器开关
                String numberSwitch_5 = "10";
                controlSwitch(numberSwitch_5,view,4);
                break;
            case R.id.cb_right_switch_5://控制电器开关
                String numberSwitch_6 = "08";
                controlSwitch(numberSwitch_6,view,5);
                break;
            case R.id.iv_right_tab_1:
                Logger.i(TAG, "....第1个导航.....");
                // Each tab opens the timer screen for its outlet, passing the same mask and a
                // 1-based index as text.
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

    /**
     *
     * @param numberSwitch 开关的十六进制值
     * @param chexBoxView 当前点击的chexBox
     * @param number 第几个开关
     */
    private void controlSwitch(String numberSwitch,View chexBoxView, int number) {

        // The CheckBox toggles itself before onClick is delivered, so isChecked here is the state
        // the user asked for, not the previous one.
        Logger.i(TAG, ".....最初始的.........."+ ((CompoundButton) chexBoxView).isChecked()+"......."+number);

        // Resets the shared retry count so this click gets its own single fallback.
        netNum = 0;

        deviceReqType = App.getDeviceReqType(deviceId);

        final ControlDeviceOpenOrCloseReqBean controlDeviceOpenOrCloseReqBean = new ControlDeviceOpenOrCloseReqBean();

        controlDeviceOpenOrCloseReqBean.deviceid = deviceId;
        controlDeviceOpenOrCloseReqBean.modelid = deviceModile;

        // The command repeats the mask for on and pairs it with "00" for off. For example, outlet
        // 2 on sends "4040", outlet 2 off sends "4000" and master on sends "F8F8".
        if(((CompoundButton) chexBoxView).isChecked()){
            controlDeviceOpenOrCloseReqBean.switchValue = numberSwitch+numberSwitch;
        }else{
            controlDeviceOpenOrCloseReqBean.switchValue = numberSwitch+"00";
        }

        Logger.i(TAG, "..........switch="+controlDeviceOpenOrCloseReqBean.switchValue+"......numberSwitch="+numberSwitch+".....00");

        final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();

        operateDeviceByAccessServerReqBean.clientId = controlDeviceOpenOrCloseReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(controlDeviceOpenOrCloseReqBean);

        Logger.d(TAG, "控制开关:"+".......deviceReqType="+deviceReqType+".......number="+number + "......boolean="+((CompoundButton) chexBoxView).isChecked());

        // An empty route uses the generic operateDevice call, which has no fallback; "http" and
        // "udp" each fall back once to the other; any other value sends nothing.
        if(TextUtils.isEmpty(deviceReqType)){
            controldevice(operateDeviceByAccessServerReqBean, (CompoundButton) chexBoxView, number);
        }else{

            if(deviceReqType.equals("http")){
                controldeviceByHttp(operateDeviceByAccessServerReqBean, (CompoundButton) chexBoxView, number);
            }else if(deviceReqType.equals("udp")){
                controldeviceByUdp(operateDeviceByAccessServerReqBean, (CompoundButton) chexBoxView, number);
            }

        }


    }

    private void controldeviceByUdp(final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, final CompoundButton chexBoxView, final int number) {

        // UDP path: a null reply reaches processdateByUdp, which may retry over HTTP. onError only
        // reverts the checkbox, with no toast and no fallback.
        new OperateDeviceHelper().operateDeviceByUdp(3,5000, operateDeviceByAccessServerReqBean, new RxCallback2<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                Logger.i(TAG,"....udp..请求 start....");

                if(isShowLoading){
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt,"loading");
                }

            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG,".....开关返回信息.udp......");

                // Only onNext can trigger the fallback, and only when its reply is null.
                processdateByUdp(controlDeviceOpenOrCloseRespBean,operateDeviceByAccessServerReqBean, chexBoxView, number);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Flips the checkbox back to its pre-click state because the command did not reach
                // the device.
                reInitChexBox(chexBoxView);
            }

            @Override
            public void onCompleted(boolean status) {
                dismissDialogLossState(loadingDialogFgt);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);

    }

    private void controldeviceByHttp(final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, final CompoundButton chexBoxView, final int number) {

        // Unlike the other two paths, this is a static call on OperateDeviceHelper; a null reply
        // goes to processdateByHttp and may retry over UDP.
        OperateDeviceHelper.operateDeviceByHttp(operateDeviceByAccessServerReqBean, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {

            @Override
            public void onStart() {
                if(isShowLoading){
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt,"loading");
                }

            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG,".....开关返回信息.http....."+ new Gson().toJson(controlDeviceOpenOrCloseRespBean));

                processdateByHttp(controlDeviceOpenOrCloseRespBean,operateDeviceByAccessServerReqBean, chexBoxView, number);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);

                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                }else{
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }

                // On a transport error the toast is shown first and then the checkbox is reverted;
                // no UDP retry follows.
                reInitChexBox(chexBoxView);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);

    }

    /**
     * 控制开关，
     *
     * @param operateDeviceByAccessServerReqBean 控制开关的reqBean
     * @param chexBoxView 当前点击的view
     * @param number 当前点击的哪个开关，将它做参数传递
     */
    private void controldevice(final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, final CompoundButton chexBoxView, final int number) {

        // The generic path used when no route is recorded for this device; a null reply or an
        // error reverts the checkbox and nothing is retried.
        new OperateDeviceHelper().operateDevice(5000,operateDeviceByAccessServerReqBean, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {

            @Override
            public void onStart() {
                if(isShowLoading){
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt,"loading");
                }

            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                processdate(controlDeviceOpenOrCloseRespBean,operateDeviceByAccessServerReqBean, chexBoxView, number);

            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);

                if(e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                }else{
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }

                reInitChexBox(chexBoxView);

            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);

    }

    /**
     * 对控制开关后返回数据的处理
     * @param operateDeviceByAccessServerReqBean 控制开关的reqBean
     * @param chexBoxView 当前点击的view
     * @param number 当前点击的哪个开关，将它做参数传递
     * @param controlDeviceOpenOrCloseRespBean 控制开关的服务返回
     */
    private void processdate(final ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, final CompoundButton chexBoxView, final int number) {

        // A null reply is treated as failure here because this path has no other route to try.
        if(controlDeviceOpenOrCloseRespBean == null){
            ToastHelper.showShortToast(this, R.string.fail);
            reInitChexBox(chexBoxView);
            return;
        }
         setview(controlDeviceOpenOrCloseRespBean, operateDeviceByAccessServerReqBean,chexBoxView, number);
    }

    private void processdateByUdp(final ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, final CompoundButton chexBoxView, final int number) {

        // Counts responses for the current click. A null UDP response on the first attempt retries
        // once over HTTP. Once netNum reaches 2, a null response reverts the checkbox.
        netNum++;//记录连接次数

        // Trace: UDP first. A null reply makes netNum 1, so HTTP is tried; if that reply is also
        // null, processdateByHttp raises netNum to 2 and reverts.
        if(controlDeviceOpenOrCloseRespBean == null){

            if(netNum<2){
                controldeviceByHttp(operateDeviceByAccessServerReqBean,chexBoxView, number);
            }else{
                ToastHelper.showShortToast(this, R.string.fail);
                reInitChexBox(chexBoxView);
            }
            return;
        }
        setview(controlDeviceOpenOrCloseRespBean, operateDeviceByAccessServerReqBean,chexBoxView, number);
    }

    private void processdateByHttp(final ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, final OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, final CompoundButton chexBoxView, final int number) {

        // Shares netNum with processdateByUdp. Starting over HTTP, a null reply makes netNum 1 and
        // UDP is tried; a second null makes it 2 and reverts, so a click makes at most two
        // attempts.
        netNum++;//记录连接次数

        if(controlDeviceOpenOrCloseRespBean == null){

            if(netNum<2){
                controldeviceByUdp(operateDeviceByAccessServerReqBean,chexBoxView, number);
            }else{
                ToastHelper.showShortToast(this, R.string.fail);
                reInitChexBox(chexBoxView);
            }
            return;
        }
        setview(controlDeviceOpenOrCloseRespBean, operateDeviceByAccessServerReqBean,chexBoxView, number);
    }

    /**
     * On success the whole panel is rebuilt from the switchValue the device reports, not from the
     * tapped checkbox, so every outlet resyncs to the device. A non-"0" result reverts only the
     * tapped checkbox.
     */
    private void setview(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean, CompoundButton chexBoxView, int number){

        if ("0".equals(controlDeviceOpenOrCloseRespBean.result)) {
            Logger.i(TAG,".......222222.boolean"+((CompoundButton) chexBoxView).isChecked());
            String switchValue = controlDeviceOpenOrCloseRespBean.switchValue;
            //先把16进制转化为十进制,再把十进制转为二进制
            int i = Integer.parseInt(switchValue,16);
            String s_2_switch = Integer.toBinaryString(i);//二进制
            Logger.i(TAG, "....二进制......s_2_switch="+s_2_switch+"......switchValue="+switchValue);

            initDeviceState(s_2_switch);
            initshowtime();
        }else {
            ToastHelper.showShortToast(this, R.string.fail);
            reInitChexBox(chexBoxView);//恢复原来的状态
        }
    }

    /**
     * 布局处理
     *
     * @param chexBoxView 点击的checkbox
     * @param number 当前第几个
     */
    private void successReSetImageView(CompoundButton chexBoxView, int number) {
        // Redraws only the outlet whose index is given, from the checkbox's checked state; index 0
        // redraws everything through allchecked or allNotchecked.
        Logger.i(TAG,".......33333.boolean"+((CompoundButton) chexBoxView).isChecked()+"........"+number);
        if (number == 0) {
            if (((CompoundButton) chexBoxView).isChecked()) {
                allchecked();
            } else {
                allNotchecked();
            }
        } else if (number == 1) {
            if (((CompoundButton) chexBoxView).isChecked()) {
                Logger.i(TAG, ".....number =1  true..00");
                iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_on);
                cb_right_switch_1.setChecked(true);
                cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
                Logger.i(TAG, ".....number =1 原来是 true..00"+ cb_right_switch_1.isChecked());
            } else {
                Logger.i(TAG, ".....number =1  false.00.");
                iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_off);
                cb_right_switch_1.setChecked(false);
                cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
                Logger.i(TAG, ".....number =1 原来是 false..00"+ cb_right_switch_1.isChecked());
            }
        } else if (number == 2) {
            if (((CompoundButton) chexBoxView).isChecked()) {
                cb_right_switch_2.setChecked(true);
                iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_on);
                cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
            } else {
                cb_right_switch_2.setChecked(false);
                iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_off);
                cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 3) {
            if (((CompoundButton) chexBoxView).isChecked()) {
                cb_right_switch_3.setChecked(true);
                iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_on);
                cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
            } else {
                cb_right_switch_3.setChecked(false);
                iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_off);
                cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 4) {
            if (((CompoundButton) chexBoxView).isChecked()) {
                cb_right_switch_4.setChecked(true);
                iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_on);
                cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
            } else {
                cb_right_switch_4.setChecked(false);
                iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_off);
                cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 5) {
            if (((CompoundButton) chexBoxView).isChecked()) {
                cb_right_switch_5.setChecked(true);
                iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
                cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);

            } else {
                cb_right_switch_5.setChecked(false);
                iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
                cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
            }
        }

    }

    /**
     * 控制开关状态，请求服务失败时。
     *
     * @param chexBoxView 当前点击的view
     */

    private void reInitChexBox(CompoundButton chexBoxView) {
        // The click already toggled the checkbox, so flipping it again restores the pre-click
        // state. The background drawable and left image were never changed by the click, so they
        // stay consistent.
        if (((CompoundButton) chexBoxView).isChecked()) {
            ((CompoundButton) chexBoxView).setChecked(false);
        } else {
            ((CompoundButton) chexBoxView).setChecked(true);
        }
    }

    /**
     *
     * @param number 开关 控制开关的二进制值
     * @param number_10 第几个开关
     */
    private void setSharePrefence(String number, String number_10,CheckBox checkbox){
        // commit writes synchronously, so the values are stored before SH192021SetTimeActivity is
        // started.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("number_switch", number);
        editor.putString("number_switch_10", number_10);
        // Stores the outlet's current checked state at the time the tab is tapped.
        editor.putBoolean("isState",checkbox.isChecked());//true 开关=ff;false 开关 = 00
        editor.commit();
        startActivity(new Intent(this,SH192021SetTimeActivity.class));
    }
    /**
     * 接收EventBus消息，更新UI
     *
     * @param eventInfo
     *            传递的实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEventList(MessageEventListSH20 eventInfo) {

        // The event must carry a start list at index 0 and a stop list at index 1; a list with
        // fewer entries makes get throw.
        List<List<String>> list = eventInfo.getList();
        if(list!=null){

            List<String> list_start = list.get(0);
            List<String> list_stop = list.get(1);

            if(list_start!=null && list_stop!=null){
                // Kept in fields so later state replies can redraw the timer texts through
                // initshowtime without a new event.
                list_start_time = list.get(0);
                list_stop_time = list.get(1);

                // Runs on the main thread, as the subscription requests, so it can touch the views
                // directly.
                initshowtime();//UI

            }
        }


    }

    private void initshowtime(){

        // Until the first timer event arrives, the time views are left as the layout set them.
        if(list_start_time == null || list_stop_time == null){
            return;
        }

        // Each list needs at least five entries, one per outlet in switch order, each a decimal
        // count of minutes.
        String start_1 = list_start_time.get(0);
        String start_2 = list_start_time.get(1);
        String start_3 = list_start_time.get(2);
        String start_4 = list_start_time.get(3);
        String start_5 = list_start_time.get(4);

        String stop_1 = list_stop_time.get(0);
        String stop_2 = list_stop_time.get(1);
        String stop_3 = list_stop_time.get(2);
        String stop_4 = list_stop_time.get(3);
        String stop_5 = list_stop_time.get(4);

        String time_1_start = showtimeUtils(start_1);
        String time_2_start = showtimeUtils(start_2);
        String time_3_start = showtimeUtils(start_3);
        String time_4_start = showtimeUtils(start_4);
        String time_5_start = showtimeUtils(start_5);

        String time_1_stop = showtimeUtils(stop_1);
        String time_2_stop = showtimeUtils(stop_2);
        String time_3_stop = showtimeUtils(stop_3);
        String time_4_stop = showtimeUtils(stop_4);
        String time_5_stop = showtimeUtils(stop_5);

        showTimeUtilsecond(cb_right_switch_1,time_1_stop,time_1_start,tv_right_time_1,tv_right_show_state_1);
        showTimeUtilsecond(cb_right_switch_2,time_2_stop,time_2_start,tv_right_time_2,tv_right_show_state_2);
        showTimeUtilsecond(cb_right_switch_3,time_3_stop,time_3_start,tv_right_time_3,tv_right_show_state_3);
        showTimeUtilsecond(cb_right_switch_4,time_4_stop,time_4_start,tv_right_time_4,tv_right_show_state_4);
        showTimeUtilsecond(cb_right_switch_5,time_5_stop,time_5_start,tv_right_time_5,tv_right_show_state_5);
    }

    /**
     * A checked outlet shows its stop time with the turn-off label; an unchecked one shows its
     * start time with the turn-on label. A time of "00:00", which comes from 0 minutes, means no
     * timer, so the label is hidden.
     */
    private void showTimeUtilsecond(CheckBox checkBox,String stop,String start,TextView textView_time,TextView textView_show_state){
        if(checkBox.isChecked()){
            textView_time.setText(stop);
            textView_show_state.setText(R.string.turn_off);
            textView_show_state.setVisibility(View.VISIBLE);
            if(stop.equals("00:00")){
                textView_time.setText(R.string.timer_not_set);
                textView_show_state.setVisibility(View.GONE);
            }
        }else{
            textView_time.setText(start);
            textView_show_state.setText(R.string.turn_on);
            textView_show_state.setVisibility(View.VISIBLE);
            if(start.equals("00:00")){
                textView_time.setText(R.string.timer_not_set);
                textView_show_state.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分钟数转化成 00:00
     *
     * @param start_0 分钟数
     * @return 00:00的字符串
     */
    private String showtimeUtils(String start_0) {
        String start = "";

        // Example: "75" gives hour 1 and minute 15, so the result is "01:15"; "605" gives "10:05".
        // A non-numeric or null input makes parseInt throw NumberFormatException.
        int startInt = Integer.parseInt(start_0);
        int hour = startInt /60;
        int min = startInt %60;

        String hourstr = hour+"";
        String minstr = min+"";

        if(hourstr.length()==1){
            hourstr = "0"+hourstr;
        }
        if(minstr.length()==1){
            minstr = "0"+minstr;
        }

        if(hour == 0){
            hourstr = "00";
        }
        if(min == 0){
            minstr = "00";
        }
        start = hourstr+":"+minstr;

        return start;
    }

    /**
     * 显示弹窗
     */
    private void showUpdateDialog() {
        // serverVersion was set by the receiver just before this dialog is shown. Cancel leaves
        // the receiver registered, which onDestroy's guarded unregister then covers.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Creates mBuilder and mNotifyManager, which the upgrade-result branch of
                        // the receiver later reuses; that branch needs this step to have run
                        // first.
                        showNotification();

                        // The filter gains the result action here, so upgrade results are
                        // delivered only after the user confirms.
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);

                        // Starts the upgrade in the service; progress and the outcome come back as
                        // broadcasts handled by receiver.
                        FirmwareUpgradeService.execService(SH21DevicemainActivity.this, "service.start.update.firmware",deviceId);
                        ToastHelper.showShortToast(SH21DevicemainActivity.this, getString(R.string.update_background));
                    }
                })
                .build();

        showDialogFgt(updateDialog,"updateDialog");
    }
    /**
     * 显示无需更新弹窗
     */
    private void showNoUpdateDialog() {
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ends the check's registration once the user acknowledges that no update
                        // is needed.
                        unregisterReceiver(receiver);
                    }
                })
                .build();

        showDialogFgt(updateDialog,"noUpdateDialog");
    }

    /**
     * 全部开关显示为开启
     */

    public void allchecked(){

        // Redraws every outlet and the master as on, without sending any command.
        iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);

        iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_on);
        iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_on);
        iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_on);
        iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_on);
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
     * 全部开关显示为关闭
     */

    public void allNotchecked(){

        // Redraws every outlet and the master as off, without sending any command.
        iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);

        iv_left_1.setBackgroundResource(R.drawable.sh19_us_socket_off);
        iv_left_2.setBackgroundResource(R.drawable.sh19_us_socket_off);
        iv_left_3.setBackgroundResource(R.drawable.sh19_us_socket_off);
        iv_left_4.setBackgroundResource(R.drawable.sh19_us_socket_off);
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
     * 通知栏的显示
     */
    private void showNotification() {
        // setProgress(0, 0, true) shows an indeterminate bar; the receiver later replaces it with
        // a final status text.
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);

        // Displays the progress bar for the first time.
        mNotifyManager.notify(id_notification, mBuilder.build());
    }

    /**
     * Handles two broadcast actions: the firmware-check reply, which closes checkVersionLoading
     * and opens a dialog, and the upgrade result, which updates the notification and unregisters
     * itself.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a String throws NullPointerException if a broadcast arrives with no
            // action.
            switch (intent.getAction()) {
                case "service.action.isupdate"://检查版本服务的返回值

                    // The status is read from "result.data.check"; the version string for the
                    // dialogs is read from an extra named after the status itself.
                    String check_firmware = intent.getStringExtra("result.data.check");
                    if (check_firmware != null) {
                        Logger.i("operateDevice", check_firmware);

                        // Timeout and no-data results only close the loading dialog and show a
                        // toast; the receiver stays registered.
                        if(check_firmware.equals("check_wrong")){//检查超时
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH21DevicemainActivity.this, getString(R.string.timeout));
                        }else if(check_firmware.equals("check_null")){//无法获取数据
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH21DevicemainActivity.this, getString(R.string.check_fail));
                        }else if(check_firmware.equals("isUpdate")){//需要更新
                            serverVersion = intent.getStringExtra("isUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showUpdateDialog();
                        }else if(check_firmware.equals("noUpdate")){//不用更新
                            localVersion = intent.getStringExtra("noUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showNoUpdateDialog();
                        }
                    }
                    break;
                case "service.action.isSuccess"://更新结果

                    // Upgrade outcomes are read from "result.data.success"; each of the four known
                    // values ends the flow by unregistering the receiver.
                    String update_success = intent.getStringExtra("result.data.success");
                    if (update_success != null) {
                        Logger.i("operateDevice", update_success);

                        if(update_success.equals("check_wrong")){//更新超时

                            // setProgress(0, 0, false) removes the bar, so the notification now
                            // shows only the final status text.
                            mBuilder.setContentText(getString(R.string.update_timeout))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());

                            ToastHelper.showShortToast(SH21DevicemainActivity.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);

                        }else if(update_success.equals("check_null")){//更新失败

                            mBuilder.setContentText(getString(R.string.update_fail))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());

                            ToastHelper.showShortToast(SH21DevicemainActivity.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);

                        }else if(update_success.equals("update_ok")){//更新成功

                            // A successful upgrade updates only the notification; no toast is
                            // shown.
                            mBuilder.setContentText(getString(R.string.update_success))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());

                            unregisterReceiver(receiver);

                        }else if(update_success.equals("update_fail")){//更新失败

                            mBuilder.setContentText(getString(R.string.update_fail))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());

                            // This failure shows the generic fail toast, while the notification
                            // shows the update-failed text.
                            ToastHelper.showShortToast(SH21DevicemainActivity.this, getString(R.string.fail));
                            unregisterReceiver(receiver);

                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

}
