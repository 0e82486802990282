/*
 * Shows and controls a strip of four sockets plus a USB socket, and its firmware upgrade, from one
 * screen. Each resume or pull-to-refresh queries the device, turns the hex switchValue it returns
 * into an 8-character binary string and redraws every socket from it. Tapping a switch sends an
 * on/off mask over the transport recorded for the device, trying the other transport once if the
 * reply is null. Timer lists arrive through EventBus and are shown beside each socket according to
 * its current state. The upgrade menu starts FirmwareUpgradeService and drives dialogs and a
 * progress notification from broadcasts received by receiver.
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

public class SH19DevicemainActivity extends SmartDeviceBaseAty implements View.OnClickListener {
    private static final String TAG = "SH19DevicemainActivity";
    /**
     * Counts replies for the current switch command. controlSwitch resets it to 0 and the UDP and
     * HTTP result handlers increment it, so a null reply leads to at most one attempt on the other
     * transport.
     */
    private int netNum = 0;
    /**
     * Source tags for loaddate. FRESH_CREATE marks a pull-to-refresh, which stops the
     * SwipeRefreshLayout spinner when done. FRESH_RESUME marks the onResume load, which uses a
     * blocking loading dialog instead. They are compared with equals, so any other string gets
     * neither kind of progress handling.
     */
    private String FRESH_CREATE = "6";
    private String FRESH_RESUME = "7";
    /**
     * Gates the modal loading dialog in every request's onStart; onResume sets it to true before
     * each load.
     */
    private boolean isShowLoading = false;
    //电源组控制
    private ImageView iv_left_switch_0;
    private CheckBox cb_all_switch;
    //第一个插座
    private ImageView iv_left_1;
    private CheckBox cb_right_switch_1;
    private TextView tv_right_time_1;
    private ImageView iv_right_tab_1;
    private TextView tv_right_show_state_1;

    //第二个插座
    private ImageView iv_left_2;
    private CheckBox cb_right_switch_2;
    private TextView tv_right_time_2;
    private ImageView iv_right_tab_2;
    private TextView tv_right_show_state_2;

    //第三个插座
    private ImageView iv_left_3;
    private CheckBox cb_right_switch_3;
    private TextView tv_right_time_3;
    private ImageView iv_right_tab_3;
    private TextView tv_right_show_state_3;

    //第四个插座
    private ImageView iv_left_4;
    private CheckBox cb_right_switch_4;
    private TextView tv_right_time_4;
    private ImageView iv_right_tab_4;
    private TextView tv_right_show_state_4;

    //USB插座
    private ImageView iv_left_5_usb;
    private CheckBox cb_right_switch_5;
    private TextView tv_right_time_5;
    private ImageView iv_right_tab_5;
    private TextView tv_right_show_state_5;
    private HintDialogFgt updateDialog;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Per-socket timer times from onShowMessageEventList, held as minute counts in string form,
     * with index 0 to 4 for sockets 1 to 4 and then USB. initshowtime does nothing while either
     * list is null.
     */
    private List<String> list_start_time;
    private List<String> list_stop_time;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The "mysp" preferences, used by initsp and setSharePrefence. They hold the device identity
     * and the socket chosen for the timer screen.
     */
    private SharedPreferences sp;
    /**
     * Filter for the firmware-service broadcasts. It starts with the check action only.
     * showUpdateDialog adds the success action to this same object, so every later registration
     * with it listens for both actions.
     */
    private IntentFilter intentIsUpdate;
    /**
     * Blocking spinner shown while the version check runs; each failure branch of the check and
     * each result branch dismisses it.
     */
    private LoadingDialogFgt checkVersionLoading;
    private String serverVersion;
    private Toolbar toolbar;
    /**
     * Transport for the current device, read in controlSwitch on every command: empty, "http" or
     * "udp".
     */
    private String deviceReqType;
    private String localVersion;
    /**
     * Set only in showNotification, which the update dialog's OK button calls before starting the
     * upgrade. The success branch of receiver depends on that order.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * A fixed id, so each status update replaces the same notification instead of adding a new
     * one.
     */
    private int id_notification = 10102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh19_devicemain);
        // Order matters here. Views are bound before anything touches them, and initsp loads
        // deviceId and the other identity fields before onResume sends the first query. The filter
        // is built here, but receiver is registered only when an upgrade check starts.
        initview();
        initsp();
        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");
        // Balanced by unregister in onDestroy; this registration is what lets
        // onShowMessageEventList receive timer events.
        EventBus.getDefault().register(this);
    }

    private void initsp() {
        // Fills identity fields declared in SmartDeviceBaseAty. A missing key becomes an empty
        // string, and that value is then sent as-is in every request.
        sp = getSharedPreferences("mysp", MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
        Logger.i(TAG, ".........deviceModile=" + deviceModile
                + ".......deviceName=" + deviceName
                + ".......deviceId=" + deviceId);
    }

    /**
     * Binds every view and routes all switch and timer-tab clicks through onClick. Pull-to-refresh
     * reloads state with the FRESH_CREATE tag, so no modal dialog covers the refresh spinner.
     */
    private void initview() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.UK_switch);
        setSupportActionBar(toolbar);
        //电源组控制
        iv_left_switch_0 = (ImageView) findViewById(R.id.iv_left_switch_0);
        cb_all_switch = (CheckBox) findViewById(R.id.cb_all_switch);
        //SH20插座内容
        iv_left_1 = (ImageView) findViewById(R.id.iv_left_1);
        iv_left_2 = (ImageView) findViewById(R.id.iv_left_2);
        iv_left_3 = (ImageView) findViewById(R.id.iv_left_3);
        iv_left_4 = (ImageView) findViewById(R.id.iv_left_4);
        iv_left_5_usb = (ImageView) findViewById(R.id.iv_left_5_usb);
        iv_right_tab_1 = (ImageView) findViewById(R.id.iv_right_tab_1);
        iv_right_tab_2 = (ImageView) findViewById(R.id.iv_right_tab_2);
        iv_right_tab_3 = (ImageView) findViewById(R.id.iv_right_tab_3);
        iv_right_tab_4 = (ImageView) findViewById(R.id.iv_right_tab_4);
        iv_right_tab_5 = (ImageView) findViewById(R.id.iv_right_tab_5);
        cb_right_switch_1 = (CheckBox) findViewById(R.id.cb_right_switch_1);
        cb_right_switch_2 = (CheckBox) findViewById(R.id.cb_right_switch_2);
        cb_right_switch_3 = (CheckBox) findViewById(R.id.cb_right_switch_3);
        cb_right_switch_4 = (CheckBox) findViewById(R.id.cb_right_switch_4);
        cb_right_switch_5 = (CheckBox) findViewById(R.id.cb_right_switch_5);
        tv_right_time_1 = (TextView) findViewById(R.id.tv_right_time_1);
        tv_right_time_2 = (TextView) findViewById(R.id.tv_right_time_2);
        tv_right_time_3 = (TextView) findViewById(R.id.tv_right_time_3);
        tv_right_time_4 = (TextView) findViewById(R.id.tv_right_time_4);
        tv_right_time_5 = (TextView) findViewById(R.id.tv_right_time_5);
        tv_right_show_state_1 = (TextView) findViewById(R.id.tv_right_show_state_1);
        tv_right_show_state_2 = (TextView) findViewById(R.id.tv_right_show_state_2);
        tv_right_show_state_3 = (TextView) findViewById(R.id.tv_right_show_state_3);
        tv_right_show_state_4 = (TextView) findViewById(R.id.tv_right_show_state_4);
        tv_right_show_state_5 = (TextView) findViewById(R.id.tv_right_show_state_5);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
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
                //1.加载数据设备状态
                loaddate(FRESH_CREATE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer service runs only between onResume and onStop, and it is started again on
        // every resume.
        startService(new Intent(this, SH192021TimeService.class));
        isShowLoading = true;
        //1.加载数据设备状态
        loaddate(FRESH_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh spinner in case a pull-to-refresh is still pending when the screen is
        // left; that reply may no longer reach the view.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the startService call in onResume.
        stopService(new Intent(this, SH192021TimeService.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // receiver is registered only while an upgrade check or update is running, and each final
        // result unregisters it, so here it may or may not be registered.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered at this point.
        }
    }


    /***
     * 加载数据设备状态
     * @param from
     */
    private void loaddate(final String from) {
        // Builds the status query and serialises it with Gson into the dataJson of an
        // access-server request, with devicePwd as the password and deviceId as mac. It then sends
        // it through OperateDeviceHelper.operateDevice. clientId is copied from the query bean's
        // phoneid, which this method does not set.
        QueryDeviceStateReqBean reqBean = new QueryDeviceStateReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;

        OperateDeviceByAccessServerReqBean opreqBean = new OperateDeviceByAccessServerReqBean();
        opreqBean.clientId = reqBean.phoneid;
        opreqBean.pwd = devicePwd;
        opreqBean.mac = reqBean.deviceid;
        opreqBean.dataJson = new Gson().toJson(reqBean);

        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDevice(5000, opreqBean, new RxCallback<QueryDeviceStateRespBean>() {
            @Override
            public void onStart() {
                // Only the onResume load shows a modal dialog; a pull-to-refresh already has the
                // SwipeRefreshLayout spinner on screen.
                if (from.equals(FRESH_RESUME)) {
                    if (isShowLoading) {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }
                }
            }

            @Override
            public void onNext(QueryDeviceStateRespBean bean) {
                // Each source clears its own progress indicator before the reply is applied to the
                // views.
                if (from.equals(FRESH_RESUME)) {
                    dismissDialogLossState(loadingDialogFgt);
                } else if (from.equals(FRESH_CREATE)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                processdateDeviceState(bean);
            }

            @Override
            public void onCompleted() {
                // Dismisses again after the stream completes, so the dialog also closes on a
                // completion that brings no onNext.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                if (from.equals(FRESH_RESUME)) {
                    dismissDialogLossState(loadingDialogFgt);
                } else if (from.equals(FRESH_CREATE)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A host-lookup failure is detected by its class name in the exception's toString
                // and gets a long network-error toast; any other error gets a short failure toast.
                // The switches are left as they were.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, QueryDeviceStateRespBean.class);
    }

    /**
     * A null reply, or any result other than "0", counts as a failed check. On "0" the hex
     * switchValue is turned into binary: for example "C0" gives 192, then "11000000". The sockets
     * and timer labels are then redrawn from that string.
     */
    private void processdateDeviceState(QueryDeviceStateRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.check_fail);
        } else if ("0".equals(bean.result)) {
            String switchValue = bean.switchValue;
            // switchValue is read as hexadecimal, so values such as "F8" or "08" are expected
            // here.
            int i = Integer.parseInt(switchValue, 16);
            String s_2_switch = Integer.toBinaryString(i);
            Logger.i(TAG, "....二进制......s_2_switch=" + s_2_switch + "......switchValue=" + switchValue);
            initDeviceState(s_2_switch);
            // Runs after initDeviceState because it picks a start or stop time from each
            // checkbox's newly set state.
            initshowtime();
        } else {
            ToastHelper.showShortToast(this, R.string.check_fail);
        }
    }

    private void initDeviceState(String s_2_switch) {
        String error1 = "00000000";
        // toBinaryString drops leading zeros, so the string is left-padded to eight characters
        // before positions are read. For example, "1000" (hex 08) becomes "00001000": sockets 1 to
        // 4 are off and the fifth position, USB, is on.
        String error2 = error1.substring(0, 8 - s_2_switch.length()) + s_2_switch;
        Logger.i(TAG, "......更改之后的二进制......s_2_switch=" + error2);
        //第一个：从左到右第1位表示一号孔的状态，0关1开
        if (error2.substring(0, 1).equals("0")) {
            // The checked state, socket image and switch background are always set together in
            // each branch, so the three stay in agreement.
            cb_right_switch_1.setChecked(false);
            iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
        } else {
            iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            cb_right_switch_1.setChecked(true);
            cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
        }
        //第二个：从左到右第2位表示二号孔的状态，0关1开
        if (error2.substring(1, 2).equals("0")) {
            cb_right_switch_2.setChecked(false);
            iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
        } else {
            iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            cb_right_switch_2.setChecked(true);
            cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
        }
        //第三个：从左到右第3位表示三号孔的状态，0关1开
        if (error2.substring(2, 3).equals("0")) {
            cb_right_switch_3.setChecked(false);
            iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
        } else {
            iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            cb_right_switch_3.setChecked(true);
            cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
        }
        //第四个：从左到右第4位表示四号孔的状态，0关1开
        if (error2.substring(3, 4).equals("0")) {
            cb_right_switch_4.setChecked(false);
            iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_off);
            cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
        } else {
            iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_on);
            cb_right_switch_4.setChecked(true);
            cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
        }
        //第五个：从左到右第5位表示USB的状态，0关1开
        if (error2.substring(4, 5).equals("0")) {
            cb_right_switch_5.setChecked(false);
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
            cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
        } else {
            iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
            cb_right_switch_5.setChecked(true);
            cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);
        }

        //全部为0时总开关显示为关，否则显示为开
        if (error2.equals("00000000")) {
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
            cb_all_switch.setChecked(false);
            cb_all_switch.setBackgroundResource(R.drawable.sh19_all_off);
        } else {
            iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
            cb_all_switch.setChecked(true);
            cb_all_switch.setBackgroundResource(R.drawable.sh19_all_on);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // Made visible here, so the upgrade item appears whatever the inflated menu's own setting
        // for it.
        menu.findItem(R.id.menu_upgrade).setVisible(true);//固件升级
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_upgrade:
                // Shows a blocking spinner, registers receiver for the check result, then asks the
                // firmware service to check for deviceId. Registering before the request means a
                // quick reply is not missed.
                checkVersionLoading = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                registerReceiver(receiver, intentIsUpdate);
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case android.R.id.home:
                // The toolbar's home arrow closes this screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs, the CheckBox has already toggled, so isChecked gives the state
        // the user asked for. Each socket uses a one-byte hex mask whose set bit sits at that
        // socket's position in the string read by initDeviceState. For example, "80" is 10000000
        // for socket 1, and the master's "F8" is 11111000, covering positions 1 to 5.
        switch (v.getId()) {
            case R.id.cb_all_switch://总开关控制
                controlSwitch("F8", (CompoundButton) v, 0);
                break;
            case R.id.cb_right_switch_1://一号插座控制
                controlSwitch("80", (CompoundButton) v, 1);
                break;
            case R.id.cb_right_switch_2://二号插座控制
                controlSwitch("40", (CompoundButton) v, 2);
                break;
            case R.id.cb_right_switch_3://三号插座控制
                controlSwitch("20", (CompoundButton) v, 3);
                break;
            case R.id.cb_right_switch_4://四号插座控制
                controlSwitch("10", (CompoundButton) v, 4);
                break;
            case R.id.cb_right_switch_5://USB插座控制
                controlSwitch("08", (CompoundButton) v, 5);
                break;

            // A timer tab passes its socket's mask, the socket number as a string and the current
            // checked state on to the timer screen.
            case R.id.iv_right_tab_1://跳转到setTime界面
                Logger.i(TAG, "....第1个导航.....");
                setSharePrefence("80", "1", cb_right_switch_1);
                break;
            case R.id.iv_right_tab_2:
                setSharePrefence("40", "2", cb_right_switch_2);
                break;
            case R.id.iv_right_tab_3:
                setSharePrefence("20", "3", cb_right_switch_3);
                break;
            case R.id.iv_right_tab_4:
                setSharePrefence("10", "4", cb_right_switch_4);
                break;
            case R.id.iv_right_tab_5:
                setSharePrefence("08", "5", cb_right_switch_5);
                break;
        }
    }

    private void controlSwitch(String numberSwitch, CompoundButton chexBoxView, int number) {
        // Resets the reply counter for this new command, so the single-fallback rule in
        // processdateByUdp and processdateByHttp starts from zero.
        netNum = 0;
        // Looked up on every command rather than kept from onCreate.
        deviceReqType = App.getDeviceReqType(deviceId);
        ControlDeviceOpenOrCloseReqBean pbean = new ControlDeviceOpenOrCloseReqBean();
        pbean.deviceid = deviceId;
        pbean.modelid = deviceModile;
        // A checked box sends the mask twice; an unchecked one sends the mask followed by "00".
        // Socket 2 gives "4040" to switch on and "4000" to switch off, and the master switch gives
        // "F8F8" or "F800". The USB socket (number 5) instead sends the fixed "1818" or "1800".
        if (chexBoxView.isChecked()) {
            pbean.switchValue = numberSwitch + numberSwitch;
            if (number == 5) {
                pbean.switchValue = "1818";
            }
        } else {
            pbean.switchValue = numberSwitch + "00";
            if (number == 5) {
                pbean.switchValue = "1800";
            }
        }
        Logger.i(TAG, "..........switch=" + pbean.switchValue + "......numberSwitch=" + numberSwitch + ".....00");

        OperateDeviceByAccessServerReqBean opreqBean = new OperateDeviceByAccessServerReqBean();
        opreqBean.clientId = pbean.phoneid;
        opreqBean.pwd = devicePwd;
        opreqBean.mac = deviceId;
        opreqBean.dataJson = new Gson().toJson(pbean);
        Logger.d(TAG, "控制开关:");
        // An empty type uses operateDevice with no fallback. "http" and "udp" choose which
        // transport goes first, and the other is tried once on a null reply. For any other
        // non-empty value, no request is sent.
        if (TextUtils.isEmpty(deviceReqType)) {
            controldevice(opreqBean, chexBoxView, number);
        } else if (deviceReqType.equals("http")) {
            controldeviceByHttp(opreqBean, chexBoxView, number);
        } else if (deviceReqType.equals("udp")) {
            controldeviceByUdp(opreqBean, chexBoxView, number);
        }
    }

    //以UDP为主发送命令
    private void controldeviceByUdp(final OperateDeviceByAccessServerReqBean req, final CompoundButton chexBoxView, final int number) {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // The 3 and 5000 arguments are passed straight to operateDeviceByUdp; reply parsing uses
        // ControlDeviceOpenOrCloseRespBean.
        helper.operateDeviceByUdp(3, 5000, req, new RxCallback2<ControlDeviceOpenOrCloseRespBean>() {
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
            public void onNext(ControlDeviceOpenOrCloseRespBean bean) {
                // The dialog is closed before processing because processdateByUdp may start the
                // HTTP request at once, and that request's onStart replaces loadingDialogFgt with
                // a new dialog.
                dismissDialogLossState(loadingDialogFgt);
                processdateByUdp(bean, req, chexBoxView, number);
            }

            @Override
            public void onCompleted(boolean b) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                // A transport error here only reverts the tapped box, with no toast and no HTTP
                // attempt. Only a null reply in onNext leads to the fallback.
                dismissDialogLossState(loadingDialogFgt);
                reInitChexBox(chexBoxView);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);
    }

    //以Http为主发送命令
    private void controldeviceByHttp(final OperateDeviceByAccessServerReqBean req, final CompoundButton chexBoxView, final int number) {
        // The HTTP path uses the static helper method. Unlike the UDP path, its errors show a
        // toast before the box is reverted.
        OperateDeviceHelper.operateDeviceByHttp(req, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {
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
            public void onNext(ControlDeviceOpenOrCloseRespBean bean) {
                // Closed first for the same reason as on the UDP path: processdateByHttp may start
                // a UDP request whose onStart opens another dialog.
                dismissDialogLossState(loadingDialogFgt);
                processdateByHttp(bean, req, chexBoxView, number);
            }

            @Override
            public void onCompleted() {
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
                // Undoes the toggle the tap caused, since the command did not go through.
                reInitChexBox(chexBoxView);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);
    }

    private void controldevice(final OperateDeviceByAccessServerReqBean req, final CompoundButton chexBoxView, final int number) {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // The default path when no transport is recorded. A null reply fails at once in
        // processdate, with no second attempt.
        helper.operateDevice(5000, req, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {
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
            public void onNext(ControlDeviceOpenOrCloseRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                processdate(bean, req, chexBoxView, number);
            }

            @Override
            public void onCompleted() {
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
                reInitChexBox(chexBoxView);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);
    }


    private void processdate(ControlDeviceOpenOrCloseRespBean bean, OperateDeviceByAccessServerReqBean req, CompoundButton chexBoxView, int number) {
        // A null reply shows a failure toast and reverts the box; any other reply goes to setview,
        // which decides by the result code.
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            reInitChexBox(chexBoxView);
        } else {
            setview(bean, req, chexBoxView, number);
        }
    }

    private void processdateByUdp(ControlDeviceOpenOrCloseRespBean bean, OperateDeviceByAccessServerReqBean req, CompoundButton chexBoxView, int number) {
        // Counts this reply. Worked case: a null UDP reply makes netNum 1, so HTTP is tried; a
        // null HTTP reply then makes netNum 2, so a failure toast shows and the box is reverted.
        netNum++;
        if (bean == null) {
            if (netNum < 2) {
                controldeviceByHttp(req, chexBoxView, number);
            } else {
                ToastHelper.showShortToast(this, R.string.fail);
                reInitChexBox(chexBoxView);
            }
        } else {
            setview(bean, req, chexBoxView, number);
        }
    }

    private void processdateByHttp(ControlDeviceOpenOrCloseRespBean bean, OperateDeviceByAccessServerReqBean req, CompoundButton chexBoxView, int number) {
        // Mirrors processdateByUdp with HTTP first and UDP as the single fallback. Both methods
        // share netNum, so the count covers the whole exchange whichever transport starts.
        netNum++;
        if (bean == null) {
            if (netNum < 2) {
                controldeviceByUdp(req, chexBoxView, number);
            } else {
                ToastHelper.showShortToast(this, R.string.fail);
                reInitChexBox(chexBoxView);
            }
        } else {
            setview(bean, req, chexBoxView, number);
        }
    }

    private void setview(ControlDeviceOpenOrCloseRespBean bean, OperateDeviceByAccessServerReqBean req, CompoundButton chexBoxView, int number) {
        // On result "0" the screen is redrawn from the switchValue in the reply, not from the
        // tapped box. Every socket and the master switch are then updated together; after a master
        // tap, for example, all five sockets follow the reply. Any other result code reverts only
        // the tapped box.
        if ("0".equals(bean.result)) {
            String switchValue = bean.switchValue;
            int i = Integer.parseInt(switchValue, 16);
            String s_2_switch = Integer.toBinaryString(i);
            Logger.i(TAG, "....二进制......s_2_switch=" + s_2_switch + "......switchValue=" + switchValue);
            initDeviceState(s_2_switch);
            initshowtime();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
            reInitChexBox(chexBoxView);
        }
    }

    /**
     * Sets one socket's image, checked state and background from the given box's state. Number 0
     * applies that state to everything through allchecked or allNotChecked, and numbers outside 0
     * to 5 change nothing.
     */
    private void successReSetImageView(CompoundButton chexBoxView, int number) {
        if (number == 0) {
            //执行总的操作
            if (chexBoxView.isChecked()) {
                allchecked();
            } else {
                allNotChecked();
            }
        } else if (number == 1) {
            //第一个按钮
            if (chexBoxView.isChecked()) {
                iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_on);
                cb_right_switch_1.setChecked(true);
                cb_right_switch_1.setBackgroundResource(R.drawable.sh19_on);
            } else {
                iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_off);
                cb_right_switch_1.setChecked(false);
                cb_right_switch_1.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 2) {
            //第2个按钮
            if (chexBoxView.isChecked()) {
                iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_on);
                cb_right_switch_2.setChecked(true);
                cb_right_switch_2.setBackgroundResource(R.drawable.sh19_on);
            } else {
                iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_off);
                cb_right_switch_2.setChecked(false);
                cb_right_switch_2.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 3) {
            //第3个按钮
            if (chexBoxView.isChecked()) {
                iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_on);
                cb_right_switch_3.setChecked(true);
                cb_right_switch_3.setBackgroundResource(R.drawable.sh19_on);
            } else {
                iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_off);
                cb_right_switch_3.setChecked(false);
                cb_right_switch_3.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 4) {
            //第4个按钮
            if (chexBoxView.isChecked()) {
                iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_on);
                cb_right_switch_4.setChecked(true);
                cb_right_switch_4.setBackgroundResource(R.drawable.sh19_on);
            } else {
                iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_off);
                cb_right_switch_4.setChecked(false);
                cb_right_switch_4.setBackgroundResource(R.drawable.sh19_off);
            }
        } else if (number == 5) {
            //第5个按钮
            if (chexBoxView.isChecked()) {
                iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_on);
                cb_right_switch_5.setChecked(true);
                cb_right_switch_5.setBackgroundResource(R.drawable.sh19_on);
            } else {
                iv_left_5_usb.setBackgroundResource(R.drawable.sh19_usb_off);
                cb_right_switch_5.setChecked(false);
                cb_right_switch_5.setBackgroundResource(R.drawable.sh19_off);
            }
        }
    }

    /**
     * Inverts the box once to undo the tap's toggle. Socket images are not touched here, because
     * they change only when a successful reply is applied.
     */
    private void reInitChexBox(CompoundButton chexBoxView) {
        if (chexBoxView.isChecked()) {
            chexBoxView.setChecked(false);
        } else {
            chexBoxView.setChecked(true);
        }
    }

    /**
     * Stores the socket's mask, its number as a string and its on state in the shared preferences,
     * then opens the timer screen in this package.
     */
    private void setSharePrefence(String number_switch, String number_switch_10, CheckBox chexBoxView) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("number_switch", number_switch);
        editor.putString("number_switch_10", number_switch_10);
        editor.putBoolean("isState", chexBoxView.isChecked());
        // commit writes synchronously, so the three values are stored before the timer activity is
        // started.
        editor.commit();
        startActivity(new Intent(this, SH192021SetTimeActivity.class));
    }

    /**
     * 接收各插座定时的开始时间和结束时间列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEventList(MessageEventListSH20 event) {
        // Element 0 of the event's list is the start-time list and element 1 the stop-time list.
        // Both must be non-null before either field is replaced, so an incomplete event keeps the
        // lists already shown.
        List list = event.getList();
        if (list == null) {
            return;
        }
        List list_0 = (List) list.get(0);
        List list_1 = (List) list.get(1);
        if (list_0 == null || list_1 == null) {
            return;
        }
        list_start_time = (List) list.get(0);
        list_stop_time = (List) list.get(1);
        for (int i = 0; i < list_start_time.size(); i++) {
            Logger.i(TAG, "...开始时间的for循环......." + list_start_time.get(i));
        }
        for (int j = 0; j < list_stop_time.size(); j++) {
            Logger.i(TAG, "....结束时间的for循环......" + list_stop_time.get(j));
        }
        // Redraws the timer labels at once, using the checkbox states currently on screen.
        initshowtime();
    }

    private void initshowtime() {
        // Each list needs at least five entries, in the order sockets 1 to 4 and then USB.
        if (list_start_time == null || list_stop_time == null) {
            return;
        }
        String SH20_start_time_1 = list_start_time.get(0);
        String SH20_start_time_2 = list_start_time.get(1);
        String SH20_start_time_3 = list_start_time.get(2);
        String SH20_start_time_4 = list_start_time.get(3);
        String SH20_start_time_5 = list_start_time.get(4);
        String SH20_stop_time_1 = list_stop_time.get(0);
        String SH20_stop_time_2 = list_stop_time.get(1);
        String SH20_stop_time_3 = list_stop_time.get(2);
        String SH20_stop_time_4 = list_stop_time.get(3);
        String SH20_stop_time_5 = list_stop_time.get(4);

        // Each entry is a minute count in string form, turned into "HH:MM" text here.
        String time_start_1 = showtimeUtils(SH20_start_time_1);
        String time_start_2 = showtimeUtils(SH20_start_time_2);
        String time_start_3 = showtimeUtils(SH20_start_time_3);
        String time_start_4 = showtimeUtils(SH20_start_time_4);
        String time_start_5 = showtimeUtils(SH20_start_time_5);
        String time_stop_1 = showtimeUtils(SH20_stop_time_1);
        String time_stop_2 = showtimeUtils(SH20_stop_time_2);
        String time_stop_3 = showtimeUtils(SH20_stop_time_3);
        String time_stop_4 = showtimeUtils(SH20_stop_time_4);
        String time_stop_5 = showtimeUtils(SH20_stop_time_5);

        // Stop time is passed before start time, matching showTimeUtilsecond's parameter order.
        showTimeUtilsecond(cb_right_switch_1, time_stop_1, time_start_1, tv_right_time_1, tv_right_show_state_1);
        showTimeUtilsecond(cb_right_switch_2, time_stop_2, time_start_2, tv_right_time_2, tv_right_show_state_2);
        showTimeUtilsecond(cb_right_switch_3, time_stop_3, time_start_3, tv_right_time_3, tv_right_show_state_3);
        showTimeUtilsecond(cb_right_switch_4, time_stop_4, time_start_4, tv_right_time_4, tv_right_show_state_4);
        showTimeUtilsecond(cb_right_switch_5, time_stop_5, time_start_5, tv_right_time_5, tv_right_show_state_5);
    }

    /**
     * A socket that is on shows when it will turn off; a socket that is off shows when it will
     * turn on. "00:00" means no timer: the time text becomes timer_not_set and the action label is
     * hidden, so a timer at minute 0 is shown the same way.
     */
    private void showTimeUtilsecond(CheckBox cb_right_switch_1, String time_stop_1, String time_start_1, TextView tv_right_time_1, TextView tv_right_show_state_1) {
        if (cb_right_switch_1.isChecked()) {
            tv_right_time_1.setText(time_stop_1);
            tv_right_show_state_1.setText(R.string.turn_off);
            tv_right_show_state_1.setVisibility(View.VISIBLE);
            if (time_stop_1.equals("00:00")) {
                tv_right_time_1.setText(R.string.timer_not_set);
                tv_right_show_state_1.setVisibility(View.GONE);
            }
        } else {
            tv_right_time_1.setText(time_start_1);
            tv_right_show_state_1.setText(R.string.turn_on);
            tv_right_show_state_1.setVisibility(View.VISIBLE);
            if (time_start_1.equals("00:00")) {
                tv_right_time_1.setText(R.string.timer_not_set);
                tv_right_show_state_1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the string as a whole number of minutes and formats it as hours:minutes, padding
     * single digits with a leading zero. "90" gives 1 hour 30 minutes, "01:30"; "605" gives
     * "10:05"; "0" gives "00:00". Hours are not wrapped at 24, so "1500" gives "25:00". The string
     * must parse as an int.
     */
    private String showtimeUtils(String SH20_start_time_1) {
        String time_end="";
        int str_start_1 = Integer.parseInt(SH20_start_time_1);
        int i__hour = str_start_1 / 60;
        String new_hour, new_minute;
        String s_hour = i__hour + "";

        int i__minute = str_start_1 % 60;
        String s_minute = i__minute + "";

        Logger.i(TAG, "..........i__hour=" + i__hour + ".......i__minute=" + i__minute);

        if (s_hour.length() == 1) {
            new_hour = "0" + s_hour;
        } else {
            new_hour = s_hour;
        }

        if (s_minute.length() == 1) {
            new_minute = "0" + s_minute;
        } else {
            new_minute = s_minute;
        }

        if (i__hour == 0) {
            new_hour = "00";
        }

        if (i__minute == 0) {
            new_minute = "00";
        }

        time_end = new_hour + ":" + new_minute;
        Logger.i(TAG, "..........time_end=" + time_end);
        return time_end;
    }

    private void showUpdateDialog() {
        // Offers the server version from the isUpdate reply. Cancel unregisters receiver, which
        // ends the check. OK first creates the notification, then adds the success action to the
        // filter and registers receiver before asking the service to start the update. The
        // notification therefore exists before any success broadcast is handled.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterReceiver(receiver);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNotification();
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        FirmwareUpgradeService.execService(SH19DevicemainActivity.this, "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(SH19DevicemainActivity.this, getString(R.string.update_background));
                    }
                }).build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    private void showNoUpdateDialog() {
        // Reports the installed version from the noUpdate reply. Its only button unregisters
        // receiver, because no update phase follows.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unregisterReceiver(receiver);
                    }
                }).build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    /**
     * Handles two phases by action. In the version check, extra "result.data.check" is
     * check_wrong, check_null, isUpdate or noUpdate. In the update itself, "result.data.success"
     * is check_wrong, check_null, update_ok or update_fail. A null extra or an unlisted value
     * changes nothing and leaves receiver registered.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "service.action.isupdate":
                    String isCheckFirm = intent.getStringExtra("result.data.check");
                    if (isCheckFirm != null) {
                        Logger.i("operateDevice", isCheckFirm);
                        // A failed check closes the spinner, shows a toast and unregisters, since
                        // nothing more will follow. isUpdate and noUpdate leave receiver
                        // registered; their dialog buttons either unregister it or keep it for the
                        // update phase.
                        if (isCheckFirm.equals("check_wrong")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH19DevicemainActivity.this, getString(R.string.timeout));
                            unregisterReceiver(receiver);
                        } else if (isCheckFirm.equals("check_null")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SH19DevicemainActivity.this, getString(R.string.check_fail));
                            unregisterReceiver(receiver);
                        } else if (isCheckFirm.equals("isUpdate")) {
                            serverVersion = intent.getStringExtra("isUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showUpdateDialog();
                        } else if (isCheckFirm.equals("noUpdate")) {
                            localVersion = intent.getStringExtra("noUpdate");
                            dismissDialogLossState(checkVersionLoading);
                            showNoUpdateDialog();
                        }
                    }
                    break;

                case "service.action.isSuccess":
                    String isSuccess = intent.getStringExtra("result.data.success");
                    if (isSuccess != null) {
                        Logger.i("operateDevice", isSuccess);
                        if (isSuccess.equals("check_wrong")) {
                            // Each final update result replaces the indeterminate bar using
                            // setProgress(0, 0, false), reposts under id_notification, and
                            // unregisters receiver.
                            mBuilder.setContentText(getString(R.string.update_timeout))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH19DevicemainActivity.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("check_null")) {
                            mBuilder.setContentText(getString(R.string.update_fail))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH19DevicemainActivity.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_ok")) {
                            // A successful update is reported only through the notification text,
                            // without a toast.
                            mBuilder.setContentText(getString(R.string.update_success))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_fail")) {
                            mBuilder.setContentText(getString(R.string.update_fail))
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SH19DevicemainActivity.this, getString(R.string.fail));
                            unregisterReceiver(receiver);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Turns every socket, the USB socket and the master switch on in the views only; no command is
     * sent to the device.
     */
    public void allchecked() {
        iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_on_bg);
        //所有插座一起打开，同时开
        iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_on);
        iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_on);
        iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_on);
        iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_on);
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
     * The off counterpart of allchecked; it too changes only the views and sends nothing.
     */
    public void allNotChecked() {
        //所有插座一起关闭，同时关
        iv_left_switch_0.setBackgroundResource(R.drawable.sh19_all_off_bg);
        iv_left_1.setBackgroundResource(R.drawable.sh19_uk_socket_off);
        iv_left_2.setBackgroundResource(R.drawable.sh19_uk_socket_off);
        iv_left_3.setBackgroundResource(R.drawable.sh19_uk_socket_off);
        iv_left_4.setBackgroundResource(R.drawable.sh19_uk_socket_off);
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
     * Posts an indeterminate progress notification with setProgress(0, 0, true). The manager and
     * builder are kept in fields so receiver can later update this same notification.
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
}
