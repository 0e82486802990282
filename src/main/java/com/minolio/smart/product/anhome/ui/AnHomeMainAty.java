/*
 * Runs the main screen for one alarm host. Two tabs show a part list or a log list as fragments in
 * one container, and three radio buttons send disarm, arm or stay commands to the device. The
 * options menu opens other settings screens or sends a remote door-open command. Each command
 * wraps a JSON request in an access-server envelope and sends it over HTTP, UDP or both, while a
 * loading dialog is shown. The field deviceState holds the last confirmed mode: it starts from the
 * launching intent and changes only when the device answers with result "0". The radio buttons are
 * then redrawn from that field.
 */
package com.minolio.smart.product.anhome.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.TabItemView2;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.anhome.bean.req.OpenIscDmReqBean;
import com.minolio.smart.product.anhome.bean.req.SetAnHomeStateReqBean;
import com.minolio.smart.product.anhome.bean.resp.OpenDmRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetAnHomeStateRespBean;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.List;

import rx.Subscription;

public class AnHomeMainAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {

    private static final String TAG = "AnHomeMainAty";

    /**
     * Taken before anything else in onCreate so that findFragment can already use it for restored
     * fragments.
     */
    private FragmentManager fm;

    private Toolbar toolbar;
    private RadioButton rb1, rb2, rb3;
    private TabItemView2 tiv0, tiv1;

    /**
     * Both tab fragments are created lazily on their first show, or recovered by tag after a
     * restore, and are then only hidden and shown.
     */
    private AnHomePartListFgt partListFgt;
    private AnHomeLogListFgt logListFgt;

    private List<Subscription> setStateSubscriptionList;       //设置布撤防模式
    /**
     * Filled only by openDm and cancelled in unSubscribeAll; each new call replaces the previous
     * list.
     */
    private List<Subscription> openDmSubscriptionList;

    /**
     * Last mode confirmed by the device, using the OPERATION_ values "1", "2" or "3"; null or any
     * other value checks no radio button.
     */
    private String deviceState;

    /**
     * Shared by every request path and replaced in each onStart, so a dismiss always targets the
     * most recently shown dialog.
     */
    private LoadingDialogFgt loadingDialogFgt;

    /**
     * 撤防
     */
    public static final String OPERATION_DISARMING = "1";

    /**
     * 布防
     */
    public static final String OPERATION_ARMING = "2";

    /**
     * 留守
     */
    public static final String OPERATION_BYPASS = "3";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        fm = getFragmentManager();
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager re-adds the old fragments itself, so the fields
        // must point at them before showFragmentAndItem runs, or a second copy of each would be
        // added.
        findFragment(savedInstanceState);
        // deviceState must be read here, before viewInit uses it to check the matching radio
        // button.
        handleIntent();
        setContentView(R.layout.aty_anhome_main);
        viewInit();
        // Tab 0, the part list, is the default tab, also after a restore.
        showFragmentAndItem(0);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        deviceState = getIntent().getStringExtra("deviceState");
        Logger.d(TAG, "deviceState:" + deviceState);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(deviceName);
        setSupportActionBar(toolbar);

        rb1 = (RadioButton) findView(R.id.rb1);
        rb2 = (RadioButton) findView(R.id.rb2);
        rb3 = (RadioButton) findView(R.id.rb3);

        tiv0 = (TabItemView2) findView(R.id.tiv0);
        tiv1 = (TabItemView2) findView(R.id.tiv1);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        tiv0.setOnClickListener(this);
        tiv1.setOnClickListener(this);

        //设置布撤防模式显示
        initAnHomeState(deviceState);
    }

    private void findFragment(Bundle savedInstanceState) {
        // On a fresh start both fields stay null, so showFragment creates each fragment the first
        // time its tab is picked.
        if (savedInstanceState == null)
            return;
        partListFgt = (AnHomePartListFgt) fm.findFragmentByTag("partListFgt");
        logListFgt = (AnHomeLogListFgt) fm.findFragmentByTag("logListFgt");
    }

    private void showFragmentAndItem(int index) {
        // Hiding and showing run in two separate committed transactions. Tapping the current tab
        // hides its fragment and then shows it again.
        hindAllFragment();
        showFragment(index);
        setAllTableItemUnselected();
        setTabItemSelected(index);
    }

    private void hindAllFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        if (partListFgt != null)
            ft.hide(partListFgt);
        if (logListFgt != null)
            ft.hide(logListFgt);
        ft.commit();
    }

    private void showFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        switch (index) {
            case 0://  0 anhome分区
                if (partListFgt == null) {
                    // Created once with the device id, password and type, and added under the tag
                    // that findFragment later looks up.
                    partListFgt = new AnHomePartListFgt(true, true, deviceId, devicePwd, dvtype);
                    ft.add(R.id.fragment_container, partListFgt, "partListFgt");
                } else {
                    ft.show(partListFgt);
                }
                break;
            case 1://  1 anhome日志
                if (logListFgt == null) {
                    logListFgt = new AnHomeLogListFgt(true, true, deviceId, dvtype);
                    ft.add(R.id.fragment_container, logListFgt, "logListFgt");
                } else {
                    ft.show(logListFgt);
                }
                break;
        }
        ft.commit();
    }

    private void setAllTableItemUnselected() {
        // Resets both tabs to the unselected icon and light text; setTabItemSelected then
        // highlights only one of them.
        tiv0.setResource(R.drawable.ic_isc_part_unselect, R.string.sec_alarm, R.color.text_color_light);
        tiv1.setResource(R.drawable.ic_isc_log_unselect, R.string.armlogs, R.color.text_color_light);
    }

    private void setTabItemSelected(int index) {
        switch (index) {
            case 0:
                tiv0.setResource(R.drawable.ic_isc_part_select, R.string.sec_alarm, R.color.text_color_default);
                break;
            case 1:
                tiv1.setResource(R.drawable.ic_isc_log_select, R.string.armlogs, R.color.text_color_default);
                break;
        }
    }

    private void initAnHomeState(String deviceState) {
        // Maps state to button: "1" (disarm) checks rb3, "2" (arm) checks rb1, "3" (stay) checks
        // rb2.
        if ("1".equals(deviceState))
            rb3.setChecked(true);
        else if ("2".equals(deviceState))
            rb1.setChecked(true);
        else if ("3".equals(deviceState))
            rb2.setChecked(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anhome_main, menu);
        // Any device type containing G or g shows the phone menu item. For example, "T60-GW" shows
        // it and also hides the door-open item. Other types hide the phone item and keep the
        // door-open item as defined in the menu resource.
        if (dvtype.contains("G") || dvtype.contains("g")) {
            toolbar.getMenu().findItem(R.id.menu_tel).setVisible(true);
            if ("T60-GW".equalsIgnoreCase(dvtype)){
                toolbar.getMenu().findItem(R.id.menu_dm).setVisible(false);
            }
        } else {
            toolbar.getMenu().findItem(R.id.menu_tel).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cms:
                toAty(AnHomeCmsAty.class);
                break;
            case R.id.menu_tel:
                toAty(AnHomeTelAty.class);
                break;
            case R.id.menu_qr:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_pass:
                toAty(AnHomePwdAty.class);
                break;
            case R.id.menu_dm:
                openDm();
                break;
            case R.id.menu_sys:
                toAty(AnHomeSysAty.class);
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Each branch falls through to the superclass, including the home button after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // A tapped radio button is already checked before the request goes out. Whether it stays
        // checked is decided by the response handlers, which redraw from deviceState.
        if (view == rb1) {  //布防
            setAnHomeState(OPERATION_ARMING);
        } else if (view == rb2) {
            setAnHomeState(OPERATION_BYPASS);
        } else if (view == rb3) {  //撤防
            setAnHomeState(OPERATION_DISARMING);
        } else if (view == tiv0) {
            showFragmentAndItem(0);
        } else if (view == tiv1) {
            showFragmentAndItem(1);
        }
    }

    /**
     * 设置主机布撤防模式
     */
    private void setAnHomeState(String mode) {
        SetAnHomeStateReqBean reqBean = new SetAnHomeStateReqBean();
        // The device id fills deviceid here and also the envelope's mac field below.
        reqBean.deviceid = deviceId;
        reqBean.sa_ctrl = mode;
        reqBean.modelid = dvtype;

        final OperateDeviceByAccessServerReqBean queryReq = new OperateDeviceByAccessServerReqBean();
        // clientId is copied from the bean's phoneid, which this method does not set.
        queryReq.clientId = reqBean.phoneid;
        queryReq.pwd = devicePwd;
        queryReq.mac = deviceId;
        // The inner command travels as a JSON string inside the outer request, next to the device
        // password.
        queryReq.dataJson = new Gson().toJson(reqBean);

        // The transport is chosen per device: "http" or "udp" in any letter case sends over that
        // one transport. Any other value, including null, uses the combined path, because
        // equalsIgnoreCase returns false for a null argument.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            setAnHomeStateByHttp(queryReq, mode);
            return;
        }
        if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            setAnHomeStateByUdp(queryReq, mode);
            return;
        }
        setAnHomeStateByHttpAndUdp(queryReq, mode);
    }

    //http
    private void setAnHomeStateByHttp(OperateDeviceByAccessServerReqBean queryReq, final String deviceState) {
        // The parameter deviceState is the requested mode and shadows the field. Handlers that
        // restore the buttons read the field through AnHomeMainAty.this, and only
        // parseAnHomeStateResp may adopt the requested mode.
        new OperateDeviceHelper().operateDeviceByHttp(queryReq, new RxCallback<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                // Not cancelable by touch or back, so the user cannot send a second command while
                // this one is pending.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                // The buttons are redrawn from the confirmed field, so a tapped button that the
                // device did not accept is unchecked again.
                initAnHomeState(AnHomeMainAty.this.deviceState);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error is classified by its text. An UnknownHostException anywhere in it
                // gives the long network-error toast, and everything else gives the short failure
                // toast.
                if (e.toString().contains("UnknownHostException"))
                    ToastHelper.showLongToast(getApplicationContext(), getString(R.string.net_error));
                else
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                initAnHomeState(AnHomeMainAty.this.deviceState);
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    //udp
    private void setAnHomeStateByUdp(OperateDeviceByAccessServerReqBean queryReq, final String deviceState) {
        // Sent with the arguments 3 and 5000. No subscription is kept here or on the HTTP path, so
        // unSubscribeAll cannot cancel these requests.
        new OperateDeviceHelper().operateDeviceByUdp(3, 5000, queryReq, new RxCallback2<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted(boolean isError) {
                // The isError flag is ignored; the dialog is dismissed and the buttons are redrawn
                // either way.
                dismissDialogLossState(loadingDialogFgt);
                initAnHomeState(AnHomeMainAty.this.deviceState);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException"))
                    ToastHelper.showLongToast(getApplicationContext(), getString(R.string.net_error));
                else
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                initAnHomeState(AnHomeMainAty.this.deviceState);
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    //http&udp
    private void setAnHomeStateByHttpAndUdp(OperateDeviceByAccessServerReqBean queryReq, final String deviceState) {
        // Only this path stores its subscriptions, and a new state command replaces the list from
        // the previous one.
        setStateSubscriptionList = new OperateDeviceHelper().operateDevice(5000, queryReq, new RxCallback<SetAnHomeStateRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                initAnHomeState(AnHomeMainAty.this.deviceState);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), getString(R.string.net_error));
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                initAnHomeState(AnHomeMainAty.this.deviceState);
            }

            @Override
            public void onNext(SetAnHomeStateRespBean setAnHomeStateRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseAnHomeStateResp(setAnHomeStateRespBean, deviceState);
            }
        }, SetAnHomeStateRespBean.class);
    }

    private void parseAnHomeStateResp(SetAnHomeStateRespBean setAnHomeStateRespBean, String deviceState) {
        // A null response counts as a failure: a toast is shown and the buttons go back to the
        // last confirmed mode.
        if (setAnHomeStateRespBean == null) {
            Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
            initAnHomeState(this.deviceState);
            return;
        }
        // Only result "0" adopts the requested mode. Example: the field is "1", so rb3 is checked,
        // and the user taps rb1, sending "2". Result "0" sets the field to "2" and rb1 stays
        // checked. Any other result keeps "1" and checks rb3 again.
        if ("0".equals(setAnHomeStateRespBean.result)) {
            this.deviceState = deviceState;
        }
        // The combined transport never calls onCompleted, so the buttons are reset here.
        initAnHomeState(this.deviceState);
    }

    /**
     * 遥距开门
     */
    private void openDm() {
        // Same envelope as setAnHomeState, but it always uses the combined transport, whatever
        // App.getDeviceReqType reports for the device.
        OpenIscDmReqBean reqBean = new OpenIscDmReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = dvtype;

        final OperateDeviceByAccessServerReqBean queryReq = new OperateDeviceByAccessServerReqBean();
        queryReq.clientId = reqBean.phoneid;
        queryReq.pwd = devicePwd;
        queryReq.mac = deviceId;
        queryReq.dataJson = new Gson().toJson(reqBean);

        openDmSubscriptionList = new OperateDeviceHelper().operateDevice(5000, queryReq, new RxCallback<OpenDmRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                // No radio buttons are redrawn here, because opening the door does not change the
                // arm state.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), getString(R.string.net_error));
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onNext(OpenDmRespBean openDmRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseOpenDmResp(openDmRespBean);
            }
        }, OpenDmRespBean.class);
    }

    private void parseOpenDmResp(OpenDmRespBean openDmRespBean) {
        // Success gives no feedback. Only a null response or a result other than "0" shows the
        // failure toast.
        if (openDmRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (!"0".equals(openDmRespBean.result)) {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    @Override
    public void unSubscribeAll() {
        unSubscribeOne(setStateSubscriptionList);
        unSubscribeOne(openDmSubscriptionList);
    }

}
