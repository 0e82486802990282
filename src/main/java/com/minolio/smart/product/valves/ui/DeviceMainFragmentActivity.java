/*
 * Hosts a screen that swaps two list fragments in one frame and sends a bulk open or close command
 * for whichever side is shown. Tapping a tab replaces the fragment and stores the choice in
 * chenked_device_type ("1" or "2"). refreshNavigation uses that value to restyle the tabs, and the
 * open/close handlers use it to pick partid. controlAllDevice wraps the command in an
 * access-server request and routes it by App.getDeviceReqType: an empty value goes to
 * controldevice, while "http" and "udp" go to transport methods that retry once over the other
 * transport on a null response. A "0" result makes refreshfragment post a MessageEvent on the
 * default EventBus.
 */
package com.minolio.smart.product.valves.ui;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.valves.bean.ControlAllDeviceOpenOrCloseReqBean;
import com.minolio.smart.product.valves.bean.ControlAllDeviceOpenOrCloseRespBean;
import com.minolio.smart.product.valves.bean.MessageEvent;
import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.product.valves.fragment.SlaveMachineFragment;
import com.minolio.smart.product.valves.fragment.WaterValveFragment;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the toolbar menu listener and the shared click listener for the tabs and buoy
 * buttons, so onClick dispatches on the clicked view's id.
 */
public class DeviceMainFragmentActivity extends FragmentActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    private static final String TAG = "DeviceMainFragmentActivity";
    private Toolbar toolbar;
    private TextView tv_title,tv_title1;
    private RadioButton rb_water_valve, rb_slave_machine;//从机
    public List<WaterValveifo> list_device_water_valve;//主机
    public List<WaterValveifo> device_list_slave;
    public List<String> list_devicename;
    private RadioGroup radiogroup;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * "1" selects the first tab and partid "0"; any other value (only "2" is assigned) selects the
     * second tab and partid "1". The default matches the WaterValveFragment that replaceFragment
     * installs in onCreate.
     */
    private String chenked_device_type = "1";
    private LinearLayout ll_water_valve, ll_slave_machine;
    private ImageView iv_water_valve, iv_slave_machine,valve_buoy,valve_buoy_bg,valve_buoy_off,valve_buoy_on;
    private TextView tv_water_valve, tv_slave_machine;
    private String deviceName, deviceId, deviceModile, devicePwd,deviceReqType;
    /**
     * Flipped on every valve_buoy tap; true means the open/close panel was just shown, false means
     * it was just hidden.
     */
    private boolean isshow = false;
    /**
     * Gates the loading dialog in all three request callbacks; onResume sets it to true, and this
     * file never sets it back to false.
     */
    private boolean isShowLoading = false;
    /**
     * Counts responses within one bulk command so the HTTP/UDP fallback runs at most once.
     * controlAllDevice resets it to 0 and each onNext increments it. Example: the first null
     * response makes it 1, which is below 2, so the other transport is tried; a second null makes
     * it 2 and the chain stops.
     */
    private int netNum=0;
    /**
     * Holds the "valve" preferences that initsp reads once when the activity is created.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before replaceFragment and viewInit, because the fragment needs
        // the R.id.frame container and findViewById needs the inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_main_fragment);
        replaceFragment();
        viewInit();
        list_device_water_valve = new ArrayList<>();
        device_list_slave = new ArrayList<>();
        list_devicename = new ArrayList<>();
        // Pre-fills the list with nine empty strings, so indexed get or set calls at positions 0
        // through 8 are valid from the start.
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        list_devicename.add("");
        initsp();
    }

    /**
     * Missing keys fall back to "", so deviceId, deviceModile and devicePwd can reach the request
     * as empty strings.
     */
    private void initsp() {
        sp = getSharedPreferences("valve", MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
    }

    /**
     * Installs WaterValveFragment as the first content, which is consistent with the default
     * chenked_device_type of "1".
     */
    private void replaceFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame, new WaterValveFragment());
        transaction.commit();
    }


    /**
     * Sets the toolbar title and menu, makes this activity the menu listener, and makes the
     * navigation icon finish the activity.
     */
    private void viewToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title1 = (TextView) findViewById(R.id.tv_title);
        tv_title1.setText(R.string.water_valve_list);
        toolbar.setNavigationIcon(R.drawable.bg_back);
        toolbar.inflateMenu(R.menu.menu_water_valve);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Registers this activity as the click listener for five views. valve_buoy_bg only has its
     * visibility toggled and never receives clicks.
     */
    private void viewInit() {
        iv_water_valve = (ImageView) findViewById(R.id.iv_water_valve);
        tv_water_valve = (TextView) findViewById(R.id.tv_water_valve);
        iv_slave_machine = (ImageView) findViewById(R.id.iv_slave_machine);
        tv_slave_machine = (TextView) findViewById(R.id.tv_slave_machine);
        valve_buoy_bg= (ImageView) findViewById(R.id.valve_buoy_bg);
        valve_buoy= (ImageView) findViewById(R.id.valve_buoy);
        valve_buoy_off= (ImageView) findViewById(R.id.valve_buoy_off);
        valve_buoy_on= (ImageView) findViewById(R.id.valve_buoy_on);
        ll_water_valve = (LinearLayout) findViewById(R.id.ll_water_valve);
        ll_slave_machine = (LinearLayout) findViewById(R.id.ll_slave_machine);
        valve_buoy.setOnClickListener(this);
        valve_buoy_off.setOnClickListener(this);
        valve_buoy_on.setOnClickListener(this);
        ll_water_valve.setOnClickListener(this);
        ll_slave_machine.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Re-applies the tab styling from chenked_device_type every time the screen becomes
        // visible again; isShowLoading is also turned on here.
        super.onResume();
        isShowLoading = true;
        refreshNavigation();
    }

    /**
     * The selected tab gets its plain drawable and color_valve_tab, and the other tab gets its
     * alternate drawable and tab_bar_color; any value other than "1" styles the second tab as
     * selected.
     */
    private void refreshNavigation() {
        if (chenked_device_type.equals("1")) {
            iv_water_valve.setBackgroundResource(R.drawable.water_valve);
            tv_water_valve.setTextColor(getResources().getColor(R.color.color_valve_tab));
            iv_slave_machine.setBackgroundResource(R.drawable.slave_machine_clock);
            tv_slave_machine.setTextColor(getResources().getColor(R.color.tab_bar_color));
        } else {
            iv_water_valve.setBackgroundResource(R.drawable.water_valve_clock);
            tv_water_valve.setTextColor(getResources().getColor(R.color.tab_bar_color));

            iv_slave_machine.setBackgroundResource(R.drawable.slave_machine);
            tv_slave_machine.setTextColor(getResources().getColor(R.color.color_valve_tab));
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
            Logger.i(TAG, "..刷新.....");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Reads the fragment now in the frame, so a tap on the tab that is already active neither
        // rebuilds its fragment nor loses that fragment's state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment frame = fragmentManager.findFragmentById(R.id.frame);

        switch (v.getId()) {
            case R.id.ll_water_valve:
                Logger.i(TAG,".........主机点击0000..........");
                if (!(frame instanceof WaterValveFragment)) {//主机
                    fragmentManager.beginTransaction().replace(R.id.frame, new WaterValveFragment()).commit();
                    chenked_device_type = "1";
                    refreshNavigation();
                }

                break;

            case R.id.ll_slave_machine://从机
                Logger.i(TAG,".........从机点击11111..........");
                if (!(frame instanceof SlaveMachineFragment)) {
                    fragmentManager.beginTransaction().replace(R.id.frame, new SlaveMachineFragment()).commit();
                    chenked_device_type = "2";
                    refreshNavigation();
                }

                break;
            case R.id.valve_buoy://全开全关
                     // Each tap flips the flag and then shows or hides the open/close panel to
                     // match it.
                     isshow=!isshow;
                if(isshow){
                    showView();
                }else {
                    GoneVew();
                }
                break;

            case R.id.valve_buoy_off://全关
                // Builds the close command for the current tab. For example, on the second tab it
                // sends partid "1" with status "0", which refreshfragment later posts as "10".
                ControlAllDeviceOpenOrCloseReqBean allDeviceOpenOrCloseReqBean_off = new ControlAllDeviceOpenOrCloseReqBean();
                if(chenked_device_type.equals("1")){
                    allDeviceOpenOrCloseReqBean_off.partid = "0";
                    allDeviceOpenOrCloseReqBean_off.status = "0";
                }else {
                    allDeviceOpenOrCloseReqBean_off.partid = "1";
                    allDeviceOpenOrCloseReqBean_off.status = "0";
                }
                allDeviceOpenOrCloseReqBean_off.deviceid = deviceId;
                allDeviceOpenOrCloseReqBean_off.modelid = deviceModile;
                controlAllDevice(allDeviceOpenOrCloseReqBean_off, chenked_device_type);
                break;
            case R.id.valve_buoy_on://全开
                // Builds the open command; status is "1" on both tabs, and only partid follows the
                // tab, as in the close case.
                ControlAllDeviceOpenOrCloseReqBean allDeviceOpenOrCloseReqBean_on = new ControlAllDeviceOpenOrCloseReqBean();
                if(chenked_device_type.equals("1")){
                    allDeviceOpenOrCloseReqBean_on.partid = "0";
                    allDeviceOpenOrCloseReqBean_on.status = "1";
                }else {
                    allDeviceOpenOrCloseReqBean_on.partid = "1";
                    allDeviceOpenOrCloseReqBean_on.status = "1";
                }
                allDeviceOpenOrCloseReqBean_on.deviceid = deviceId;
                allDeviceOpenOrCloseReqBean_on.modelid = deviceModile;
                controlAllDevice(allDeviceOpenOrCloseReqBean_on, chenked_device_type);
                break;
        }

    }

    /**
     * 全开，全关
     *
     * @param bean
     * @param checktype
     */
    private void controlAllDevice(ControlAllDeviceOpenOrCloseReqBean bean, String checktype) {
        // Clears netNum so each new command gets its own single fallback attempt.
        netNum=0;
        deviceReqType=  App.getDeviceReqType(deviceId);
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = bean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        // The whole command bean is serialized with Gson, so partid, status, deviceid and modelid
        // travel as JSON inside dataJson.
        reqBean.dataJson = new Gson().toJson(bean);
        // An empty or null request type takes the path with no fallback. A non-empty value other
        // than "http" or "udp" matches no branch, so nothing is sent and no toast appears.
        if(TextUtils.isEmpty(deviceReqType)){
            controldevice(reqBean, checktype, bean);
        }else {
            if(deviceReqType.equals("http")){
                contrliDeviceByHttp(reqBean, checktype, bean);
            }else if(deviceReqType.equals("udp")){
                    contrliDeviceByUdp(reqBean, checktype, bean);
            }
        }


    }

    /**
     * Sends the command over HTTP and passes the response class so the helper can parse the reply.
     * A null parsed response hands the same request to contrliDeviceByUdp while netNum allows it.
     */
    private void contrliDeviceByHttp(OperateDeviceByAccessServerReqBean reqBean, String checktype, ControlAllDeviceOpenOrCloseReqBean allDeviceOpenOrCloseReqBean_on) {
        OperateDeviceHelper.operateDeviceByHttp(reqBean, new RxCallback<ControlAllDeviceOpenOrCloseRespBean>(){
            private LoadingDialogFgt requestDialog;

            @Override
            public void onStart() {
                // The dialog only shows once onResume has set isShowLoading. Each start builds a
                // new dialog and overwrites the field; this request also keeps its own reference
                // so its completion dismisses only its own dialog.
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                    requestDialog = loadingDialogFgt;
                }
            }

            @Override
            public void onNext(ControlAllDeviceOpenOrCloseRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                // Counting before the null check means a null response still uses up one try. Here
                // netNum goes from 0 to 1, so the UDP retry runs, and that retry's own null
                // response stops at 2.
                netNum++;
                if (bean== null) {
                    if (netNum < 2) {
                        contrliDeviceByUdp(reqBean,checktype,allDeviceOpenOrCloseReqBean_on);
                    }
                    return;
                }
                // Only a result of exactly "0" counts as success and triggers the EventBus update;
                // any other value, including null, shows the fail toast.
                if ("0".equals(bean.result)) {
                    Logger.i(TAG,".........全开全关..........");
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    refreshfragment(checktype, allDeviceOpenOrCloseReqBean_on);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onCompleted() {
                // Dismisses the dialog this request created. The reference stays null when no
                // dialog was shown, and the dismiss helper ignores null.
                dismissDialogLossState(requestDialog);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Sorts errors by matching text in toString: an UnknownHostException anywhere in
                // that text shows the long network-error toast, and every other error shows the
                // short fail toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, ControlAllDeviceOpenOrCloseRespBean.class);
    }

    /**
     * The UDP path mirrors the HTTP path, and a null response falls back to contrliDeviceByHttp.
     * Because both paths share netNum, an HTTP→UDP or UDP→HTTP exchange ends after two null
     * responses in total.
     */
    private void contrliDeviceByUdp(OperateDeviceByAccessServerReqBean reqBean, String checktype, ControlAllDeviceOpenOrCloseReqBean allDeviceOpenOrCloseReqBean_on) {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDeviceByUdp(3,5000,reqBean, new RxCallback2<ControlAllDeviceOpenOrCloseRespBean>(){
            private LoadingDialogFgt requestDialog;

            @Override
            public void onStart() {
                // Applies the same gating and dialog bookkeeping as the HTTP callback; see the
                // comment in that method's onStart.
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                    requestDialog = loadingDialogFgt;
                }
            }

            @Override
            public void onNext(ControlAllDeviceOpenOrCloseRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                netNum++;
                if (bean== null) {
                    // The fallback reuses the original request and tab values, so a successful
                    // retry posts the same partid and status event as a first-try success would.
                    if (netNum < 2) {
                        contrliDeviceByHttp(reqBean,checktype,allDeviceOpenOrCloseReqBean_on);
                    }
                    return;
                }
                if ("0".equals(bean.result)) {
                    Logger.i(TAG,".........全开全关..........");
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    refreshfragment(checktype, allDeviceOpenOrCloseReqBean_on);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onCompleted(boolean tryCompleted) {
                // The tryCompleted flag is ignored; only the dialog this request created is
                // dismissed.
                dismissDialogLossState(requestDialog);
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
        }, ControlAllDeviceOpenOrCloseRespBean.class);
    }


    /**
     * Used when the request type is empty. It has no transport fallback and does not touch netNum,
     * so a null response goes straight to the fail toast.
     */
    private void controldevice(OperateDeviceByAccessServerReqBean bean, String checktype, ControlAllDeviceOpenOrCloseReqBean allDeviceOpenOrCloseReqBean_on) {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDevice(5000, bean, new RxCallback<ControlAllDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                // Unlike the two transport methods, this callback keeps no per-request reference,
                // so both onNext and onCompleted dismiss whichever dialog loadingDialogFgt holds
                // at that moment.
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(ControlAllDeviceOpenOrCloseRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                if (bean== null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                if ("0".equals(bean.result)) {
                    Logger.i(TAG,".........全开全关..........");
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    refreshfragment(checktype, allDeviceOpenOrCloseReqBean_on);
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
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, ControlAllDeviceOpenOrCloseRespBean.class);

    }


    /**
     * Joins partid and status into a two-character string and posts it on the default EventBus.
     * For example, opening all on the first tab gives "0" + "1" = "01", and closing all on the
     * second tab gives "10".
     */
    private void refreshfragment(String checktype, ControlAllDeviceOpenOrCloseReqBean allDeviceOpenOrCloseReqBean) {
        Logger.i(TAG,".........全开全关...0000000.......");
        String partid = allDeviceOpenOrCloseReqBean.partid;
        String status = allDeviceOpenOrCloseReqBean.status;
        String partAndStatus = partid + status;
        MessageEvent event = new MessageEvent(partAndStatus);
        EventBus.getDefault().post(event);
    }


    /**
     * Returns early when the dialog is already added, so the same instance is never shown twice.
     * It uses the framework getFragmentManager because the parameter is an
     * android.app.DialogFragment, not a support-library one.
     */
    protected void showDialogFgt(DialogFragment dialogFragment, String tag) {
        if (dialogFragment.isAdded()) {
            return;
        }

        if (dialogFragment == null) {
            return;
        }

        dialogFragment.show(getFragmentManager(), tag);
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss throws after
     * the activity's state has been saved, such as when a response arrives while the screen is in
     * the background.
     */
    protected void dismissDialogLossState(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }

        dialogFragment.dismissAllowingStateLoss();
    }

    /**
     * Hides the parents of the off and on buttons rather than the buttons themselves, so
     * everything inside those containers disappears along with them.
     */
    private void GoneVew(){
        valve_buoy_bg.setVisibility(View.GONE);
        ((View) valve_buoy_off.getParent()).setVisibility(View.GONE);
        ((View) valve_buoy_on.getParent()).setVisibility(View.GONE);
    }

    /**
     * Undoes GoneVew by making the background and both button containers visible again.
     */
    private void showView(){
        valve_buoy_bg.setVisibility(View.VISIBLE);
        ((View) valve_buoy_off.getParent()).setVisibility(View.VISIBLE);
        ((View) valve_buoy_on.getParent()).setVisibility(View.VISIBLE);
    }
}
