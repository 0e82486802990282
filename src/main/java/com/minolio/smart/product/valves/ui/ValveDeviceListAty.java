/*
 * Shows the signed-in user's devices of one big type, taken from the intent extra "bigType", and
 * opens the control screen for whichever device is tapped. loadData fetches the list from the
 * server and mirrors it into SmartUserDeviceDao, and falls back to the stored rows if the request
 * fails. A tap sends a login through OperateDeviceHelper with a request bean chosen by big type
 * and model. On result "0" the request way is saved with App.saveDeviceReqType, and deviceIntent
 * writes the device to preferences and intent extras before the matching screen opens. A long
 * press offers delete, rename or copy; a server errcode 101 triggers a silent re-login that
 * replays the interrupted action. Every request's Subscription is kept in a field so that a
 * loading-dialog cancel or onDestroy can stop it.
 */
package com.minolio.smart.product.valves.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.EditDialogFgt;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.ui.SimpleRefreshAndLoadMoreListAty;
import com.minolio.base.utils.BaseUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.LoginDeviceReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.req.UpdateUserDeviceReqBean;
import com.minolio.smart.bean.resp.GetSmartUserDevicesResult;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginDeviceRespBean;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.MarkOperateDeviceRespWay;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.multiple.MulityAty;
import com.minolio.smart.product.Switch.sh020309.ui.SH020309MainAty;
import com.minolio.smart.product.Switch.sh08.req.LoginDeviceSh08ReqBean;
import com.minolio.smart.product.Switch.sh08.ui.SH08MainAty;
import com.minolio.smart.product.Switch.sh192021.ui.SH19DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH20DevicemainActivity;
import com.minolio.smart.product.Switch.sh192021.ui.SH21DevicemainActivity;
import com.minolio.smart.product.anhome.bll.AnHomeSubPushSign;
import com.minolio.smart.product.anhome.ui.AnHomeAndLightMainAty;
import com.minolio.smart.product.anhome.ui.AnHomeMainAty;
import com.minolio.smart.product.humidifier.bean.req.LoginHumidifierReqBean;
import com.minolio.smart.product.humidifier.bean.resp.LoginHumidifierRespBean;
import com.minolio.smart.product.humidifier.ui.HumidifierControlAty;
import com.minolio.smart.product.lamp.ui.SHCLControlAty;
import com.minolio.smart.product.light.bean.LightLoginRespBean;
import com.minolio.smart.product.light.hg01.HG01LightControlAty;
import com.minolio.smart.product.light.sh05.LightControlAty;
import com.minolio.smart.product.light.sh10.DimmerControlAty;
import com.minolio.smart.product.valves.adapter.ValveUserDeviceListAdapter;
import com.minolio.smart.ui.LoginAty;
import com.minolio.smart.ui.NewAddDeviceAty;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.List;

import rx.Subscription;

/**
 * Acts as its own click and long-click listener for the list and implements
 * ReleaseRxJavaSubscriber through unSubscribeAll; the dataList, adapter, listView and mTotalNum
 * fields it fills come from SimpleRefreshAndLoadMoreListAty.
 */
public class ValveDeviceListAty extends SimpleRefreshAndLoadMoreListAty<SmartUserDevice>
        implements ReleaseRxJavaSubscriber, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "AnHomeListAty";
    private Toolbar toolbar;
    /**
     * Each request kind keeps only its latest Subscription, so a new request of the same kind
     * overwrites this field and the ones below; the cancel listeners and unSubscribeAll act on
     * whatever is held at that moment.
     */
    private Subscription getDeviceListSubscription;
    /**
     * A list because operateDeviceAndMarkRespWay returns several subscriptions for one login;
     * whichever of loginLight, loginValve, loginHumidifier or loginDevice ran last stores its list
     * here.
     */
    private List<Subscription> loginDeviceSubscriptionList;
    private Subscription deleteUserDeviceSubscription;
    private Subscription updateUserDeviceSubscription;//更新设备名称
    /**
     * Shared by every request: each onStart builds a new dialog into this field, and the later
     * onNext, onCompleted and onError calls dismiss whatever it holds then.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Read once in onCreate and used by showDeviceList to scope the stored rows, whereas loadData
     * and the other DAO calls look up the current user again on each call.
     */
    private String userAccount;
    /**
     * Picks the server query, the stored rows, the login path and the target screen, and is passed
     * on to NewAddDeviceAty under "bigType".
     */
    private String deviceBigType;
    private EditDialogFgt editDialogFgt;

    private Subscription userLoginSubscription;

    private LoadingDialogFgt.ICancelListener loginDeviceCancelListener = new LoadingDialogFgt.ICancelListener() {
        @Override
        public void cancel() {
            // Cancelling the login loading dialog unsubscribes every login subscription in the
            // list, skipping null entries and ones already finished.
            if (loginDeviceSubscriptionList != null && loginDeviceSubscriptionList.size() > 0) {
                for (Subscription subscriptionLock : loginDeviceSubscriptionList) {
                    if (subscriptionLock != null && !subscriptionLock.isUnsubscribed()) {
                        subscriptionLock.unsubscribe();
                    }
                }
            }
        }
    };
    private LoadingDialogFgt.ICancelListener deleteUserDeviceCancelListener = new LoadingDialogFgt.ICancelListener() {
        @Override
        public void cancel() {
            // Stops the pending delete request when the delete loading dialog reports a cancel.
            if (deleteUserDeviceSubscription != null && !deleteUserDeviceSubscription.isUnsubscribed()) {
                deleteUserDeviceSubscription.unsubscribe();
            }
        }
    };
    private LoadingDialogFgt.ICancelListener updateUserDeviceCancelListener = new LoadingDialogFgt.ICancelListener() {
        @Override
        public void cancel() {
            // Stops the pending rename request when the rename loading dialog reports a cancel.
            if (updateUserDeviceSubscription != null && !updateUserDeviceSubscription.isUnsubscribed()) {
                updateUserDeviceSubscription.unsubscribe();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_valve_device_list_aty;
    }

    @Override
    protected boolean canRefresh() {
        // Refresh on and load-more off: the whole list comes from one getSmartUserDevices call, so
        // there is no paging.
        return true;
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected void clickStateView(int stateViewType) {
        // Only state view type 1 shows the loading view and reloads; any other type is ignored.
        if (stateViewType == 1) {
            showLoading(R.string.loading);
            loadData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAccount = UserUtil.getCurrentUser(App.sInstance);
        // Sets deviceBigType, which loadData in onResume and every login path read.
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from NewAddDeviceAty or a
        // control screen.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all pending requests so that their callbacks no longer show dialogs or toasts for
        // this finished screen.
        unSubscribeAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, menu_edit does nothing, and add opens NewAddDeviceAty with the
        // current big type; every item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == R.id.menu_edit) {

        } else if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(this, NewAddDeviceAty.class);
            intent.putExtra("bigType", deviceBigType);
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleIntent() {
        // Null when the extra is missing; the string checks elsewhere then fall through to
        // loginDevice and to the final return in toDeviceMainAty.
        deviceBigType = getIntent().getStringExtra("bigType");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SmartUserDevice device = null;
        // Any exception from getItem is logged, and with device still null the tap is ignored.
        try {
            device = adapter.getItem(position);
        } catch (Exception ex) {
            Logger.e("AnHomeListAty", "onItemClick-e:" + ex.getMessage());
        }

        if (device == null) {
            return;
        }
        loginByBigType(device);
    }

    private void loginByBigType(SmartUserDevice device) {
        // Dispatch uses the screen's big type from the intent, not the device's dvBigType. Every
        // type not named here, such as anhome, switch or doorbell, goes through loginDevice.
        if ("humidifier".equals(deviceBigType)) {
            loginHumidifier(device);
        } else if ("light".equals(deviceBigType)) {
            loginLight(device);
        } else if ("valve".equals(deviceBigType)) {
            loginValve(device);
        } else {
            loginDevice(device);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the list adapter field; the StringAdapter declared two lines down is also named
        // adapter and hides that field for the rest of this method.
        final SmartUserDevice device = (SmartUserDevice) adapter.getItem(position);
        String[] deviceOperations = this.getResources().getStringArray(R.array.device_operation);
        StringAdapter adapter = new StringAdapter(this);
        adapter.setDatas(BaseUtil.createListByArray(deviceOperations));
        ListDialogFgt listDialogFgt = new ListDialogFgt.Builder()
                .setTitle(device.DeviceName)
                .setAdapter(adapter)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the order of R.array.device_operation: 0 deletes, 1
                        // renames, 2 copies the MAC, so reordering that array changes which action
                        // runs.
                        if (position == 0) {
                            deleteDevice(device);
                        } else if (position == 1) {
                            alterDeviceName(device);
                        } else if (position == 2) {
                            copyDeviceId(device);
                        }
                    }
                })
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
        // Returning true consumes the long press, so onItemClick does not also start a device
        // login.
        return true;
    }

    @Override
    protected void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        // The toolbar becomes the action bar before the base setup runs, so the menu and the home
        // item reach onCreateOptionsMenu and onOptionsItemSelected.
        setSupportActionBar(toolbar);
        super.viewInit();
    }

    @Override
    protected void listViewInit() {
        super.listViewInit();
        // Runs after super.listViewInit so the base list setup is done before this screen adds its
        // click and long-click listeners.
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void adapterInit() {
        adapter = new ValveUserDeviceListAdapter(this);
    }

    // 登录灯控制
    private void loginLight(final SmartUserDevice smartUserDevice) {

        // 获取登录灯的命令
        final LoginDeviceReqBean loginDeviceReqBean = new LoginDeviceReqBean();
        loginDeviceReqBean.deviceid = smartUserDevice.MAC;
        loginDeviceReqBean.password = smartUserDevice.Password;
        loginDeviceReqBean.modelid = smartUserDevice.dvtype;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // phoneid is never assigned in this class, so clientId carries whatever value the bean
        // holds from construction; dataJson is the whole bean serialized by Gson.
        operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
        operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The helper delivers a MarkOperateDeviceRespWay pairing the parsed LightLoginRespBean
        // (respData) with the request way used (reqWay); its returned subscriptions replace
        // loginDeviceSubscriptionList.
        loginDeviceSubscriptionList = operateDeviceHelper.operateDeviceAndMarkRespWay(5000, operateDeviceByAccessServerReqBean, new RxCallback<MarkOperateDeviceRespWay<LightLoginRespBean>>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(true)
                        .setCancelListener(loginDeviceCancelListener)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<LightLoginRespBean> markOperateDeviceRespWay) {
                Logger.d(TAG, "loginLight:" + new Gson().toJson(markOperateDeviceRespWay));
                // The dialog is dismissed here as well as in onCompleted and onError, so it is
                // gone before parseLoginLight opens a screen or the password dialog.
                dismissDialogLossState(loadingDialogFgt);
                // 处理登录灯的结果
                parseLoginLight(markOperateDeviceRespWay, smartUserDevice);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Errors are told apart by the exception text: an UnknownHostException gives a
                // long net_error toast, anything else a short fail toast; every request callback
                // in this class does the same.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, LightLoginRespBean.class);
    }

    // 登录阀门
    private void loginValve(final SmartUserDevice smartUserDevice) {

        // 获取登录的命令
        final LoginDeviceReqBean loginDeviceReqBean = new LoginDeviceReqBean();
        // Builds the same request as loginLight and also reads the reply as LightLoginRespBean
        // through parseLoginLight; toLightMainAty then sends the valve to its own screen.
        loginDeviceReqBean.deviceid = smartUserDevice.MAC;
        loginDeviceReqBean.password = smartUserDevice.Password;
        loginDeviceReqBean.modelid = smartUserDevice.dvtype;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
        operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        loginDeviceSubscriptionList = operateDeviceHelper.operateDeviceAndMarkRespWay(5000, operateDeviceByAccessServerReqBean, new RxCallback<MarkOperateDeviceRespWay<LightLoginRespBean>>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(true)
                        .setCancelListener(loginDeviceCancelListener)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<LightLoginRespBean> markOperateDeviceRespWay) {
                Logger.d(TAG, "loginLight:" + new Gson().toJson(markOperateDeviceRespWay));
                dismissDialogLossState(loadingDialogFgt);
                // 处理登录的结果
                parseLoginLight(markOperateDeviceRespWay, smartUserDevice);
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
        }, LightLoginRespBean.class);
    }

    // 处理登录灯的结果
    private void parseLoginLight(MarkOperateDeviceRespWay<LightLoginRespBean> markOperateDeviceRespWay, SmartUserDevice smartUserDevice) {
        // A null reply or null respData only gives a fail toast; no request way is saved and no
        // screen opens.
        if (markOperateDeviceRespWay == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (markOperateDeviceRespWay.respData == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }

        // 判断结果
        if ("0".equals(markOperateDeviceRespWay.respData.result)) {
            // 记录设备之前的连接方式 短连接或长连接
            App.saveDeviceReqType(smartUserDevice.MAC, markOperateDeviceRespWay.reqWay);
            // 跳转登录灯的主界面
            toLightMainAty(smartUserDevice, markOperateDeviceRespWay.respData);
        } else if ("-1".equals(markOperateDeviceRespWay.respData.result)) {
            // Result "-1" is a password rejection and asks for a new password; any other value,
            // null included, gives add_fail.
            ToastHelper.showShortToast(this, R.string.pwd_err);
            showAlertPwdDialog(smartUserDevice);
        } else {
            ToastHelper.showShortToast(this, R.string.add_fail);
        }
    }
    // 跳转登录灯的主界面
    private void toLightMainAty(SmartUserDevice smartUserDevice, LightLoginRespBean loginDeviceRespBean) {
        // Valves log in like lights but open the valve screens, which read the "valve" preferences.
        if ("valve".equals(deviceBigType)) {
            // Valves get only the device extras and no login state; because deviceBigType is
            // "valve", deviceIntent also writes the "valve" preferences.
            this.startActivity(deviceIntent(DeviceMainFragmentActivity.class, smartUserDevice));
            return;
        }
        // Example: dvtype "sh-10a" becomes "SH-10A" and opens DimmerControlAty; "HG-01" opens
        // HG01LightControlAty with the temperature; a null dvtype becomes "" and falls through to
        // LightControlAty.
        String model = upper(smartUserDevice.dvtype);
        Intent intent;
        if (model.startsWith("SH-10")) {
            intent = deviceIntent(DimmerControlAty.class, smartUserDevice);
        } else if (model.startsWith("HG-0")) {
            intent = deviceIntent(HG01LightControlAty.class, smartUserDevice);
            intent.putExtra("temperature", loginDeviceRespBean.temperature);
        } else {
            intent = deviceIntent(LightControlAty.class, smartUserDevice);
        }
        // These extras go to every light screen reached here, including the dimmer and HG screens.
        intent.putExtra("dvSmartType", smartUserDevice.dvtype);
        intent.putExtra("deviceState", loginDeviceRespBean.sa_ctrl);
        intent.putExtra("l_color", loginDeviceRespBean.l_color);
        intent.putExtra("l_mode", loginDeviceRespBean.work_mode);
        intent.putExtra("leave", loginDeviceRespBean.leave);
        this.startActivity(intent);
    }

    /**
     * An intent for a device screen with the device extras SmartDeviceBaseAty reads (the model as
     * both dvtype and deviceModile). The same device is written to the preferences the screens
     * without extras read: "mysp" for all (SH-19/20/21, DeviceInfoAty) and "valve" for valves.
     */
    private Intent deviceIntent(Class<?> cls, SmartUserDevice device) {
        // Example: a null or empty flag is stored and sent as "0"; "2" stays "2".
        String flag = TextUtils.isEmpty(device.flag) ? "0" : device.flag;
        // Valve screens write the same device into both "mysp" and "valve"; every other type
        // writes only "mysp".
        String[] prefs = "valve".equals(deviceBigType) ? new String[]{"mysp", "valve"} : new String[]{"mysp"};
        for (String pref : prefs) {
            // commit() writes synchronously, so the values are stored before the caller starts the
            // screen that reads them.
            getSharedPreferences(pref, MODE_PRIVATE).edit()
                    .putString("deviceModile", device.dvtype)
                    .putString("deviceName", device.DeviceName)
                    .putString("deviceId", device.MAC)
                    .putString("devicePwd", device.Password)
                    .putString("dvtype", device.dvtype)
                    .putString("flag", flag)
                    .commit();
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("deviceName", device.DeviceName);
        intent.putExtra("deviceId", device.MAC);
        intent.putExtra("devicePwd", device.Password);
        intent.putExtra("deviceModile", device.dvtype);
        intent.putExtra("dvtype", device.dvtype);
        intent.putExtra("flag", flag);
        return intent;
    }

    private static String upper(String s) {
        // Null becomes "", so the equals and startsWith checks on the model never meet null.
        return s == null ? "" : s.toUpperCase();
    }

    private static int intOf(String s) {
        try {
            // Example: "12" gives 12, while null, "" or "1a" throw NumberFormatException and give
            // 0.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // 登录加湿器
    private void loginHumidifier(final SmartUserDevice smartUserDevice) {

        // 获取登录加湿器的命令
        final LoginHumidifierReqBean loginDeviceReqBean = new LoginHumidifierReqBean();
        // Only deviceid and password are set for the humidifier; no modelid is sent, and phoneid
        // again comes from the bean as constructed.
        loginDeviceReqBean.deviceid = smartUserDevice.MAC;
        loginDeviceReqBean.password = smartUserDevice.Password;

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
        operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // Same flow as loginLight, except the reply is parsed as LoginHumidifierRespBean and
        // handled by parseLoginHumidifier.
        loginDeviceSubscriptionList = operateDeviceHelper.operateDeviceAndMarkRespWay(5000, operateDeviceByAccessServerReqBean, new RxCallback<MarkOperateDeviceRespWay<LoginHumidifierRespBean>>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(true)
                        .setCancelListener(loginDeviceCancelListener)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<LoginHumidifierRespBean> markOperateDeviceRespWay) {
                Logger.d(TAG, "login:" + new Gson().toJson(markOperateDeviceRespWay));
                dismissDialogLossState(loadingDialogFgt);
                // 处理登录加湿器的结果
                parseLoginHumidifier(markOperateDeviceRespWay, smartUserDevice);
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
        }, LoginHumidifierRespBean.class);
    }

    // 处理登录加湿器的结果
    private void parseLoginHumidifier(MarkOperateDeviceRespWay<LoginHumidifierRespBean> markOperateDeviceRespWay, SmartUserDevice smartUserDevice) {
        // Same checks and result codes as parseLoginLight: "0" opens the screen, "-1" asks for a
        // password, anything else shows add_fail.
        if (markOperateDeviceRespWay == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (markOperateDeviceRespWay.respData == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }

        // 判断结果
        if ("0".equals(markOperateDeviceRespWay.respData.result)) {
            // 记录设备之前的连接方式 短连接或长连接
            App.saveDeviceReqType(smartUserDevice.MAC, markOperateDeviceRespWay.reqWay);
            // 跳转加湿器的主界面
            toHumidifierMainAty(smartUserDevice, markOperateDeviceRespWay.respData);
        } else if ("-1".equals(markOperateDeviceRespWay.respData.result)) {
            ToastHelper.showShortToast(this, R.string.pwd_err);
            showAlertPwdDialog(smartUserDevice);
        } else {
            ToastHelper.showShortToast(this, R.string.add_fail);
        }
    }

    // 跳转加湿器的主界面
    private void toHumidifierMainAty(SmartUserDevice smartUserDevice, LoginHumidifierRespBean loginHumidifierRespBean) {
        // deviceIntent supplies the device extras; the humidifier's state, light colour,
        // countdown, rank and mode come from the login reply.
        Intent intent = deviceIntent(HumidifierControlAty.class, smartUserDevice);
        intent.putExtra("deviceState", loginHumidifierRespBean.sa_ctrl);
        intent.putExtra("l_color", loginHumidifierRespBean.l_color);
        intent.putExtra("countdown", loginHumidifierRespBean.countdown);
        intent.putExtra("h_rank", loginHumidifierRespBean.h_rank);
        intent.putExtra("l_mode", loginHumidifierRespBean.l_mode);
        this.startActivity(intent);
    }
    // 登录安居宝/开关
    private void loginDevice(final SmartUserDevice smartUserDevice) {

        // 获取登录安居宝的命令
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();

        // Only SH-08, compared case-insensitively, gets LoginDeviceSh08ReqBean; every other model
        // gets the general bean. Both fill the outer request the same way, so only the serialized
        // dataJson differs.
        if ("SH-08".equalsIgnoreCase(smartUserDevice.dvtype)) {
            final LoginDeviceSh08ReqBean loginDeviceReqBean = new LoginDeviceSh08ReqBean();
            loginDeviceReqBean.modelid = smartUserDevice.dvtype;
            loginDeviceReqBean.deviceid = smartUserDevice.MAC;
            loginDeviceReqBean.password = smartUserDevice.Password;

            operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
            operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
            operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
            operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);
        } else {
            final LoginDeviceReqBean loginDeviceReqBean = new LoginDeviceReqBean();
            loginDeviceReqBean.deviceid = smartUserDevice.MAC;
            loginDeviceReqBean.password = smartUserDevice.Password;
            loginDeviceReqBean.modelid = smartUserDevice.dvtype;

            operateDeviceByAccessServerReqBean.clientId = loginDeviceReqBean.phoneid;
            operateDeviceByAccessServerReqBean.pwd = loginDeviceReqBean.password;
            operateDeviceByAccessServerReqBean.mac = loginDeviceReqBean.deviceid;
            operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(loginDeviceReqBean);
        }

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // One reply type, LoginDeviceRespBean, serves the anhome, doorbell and switch screens;
        // toDeviceMainAty picks what to read from it.
        loginDeviceSubscriptionList = operateDeviceHelper.operateDeviceAndMarkRespWay(5000, operateDeviceByAccessServerReqBean, new RxCallback<MarkOperateDeviceRespWay<LoginDeviceRespBean>>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(true)
                        .setCancelListener(loginDeviceCancelListener)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(MarkOperateDeviceRespWay<LoginDeviceRespBean> markOperateDeviceRespWay) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.d(TAG, "login:" + new Gson().toJson(markOperateDeviceRespWay));
                // 处理登录安居宝/开关的结果
                parseLoginDevice(markOperateDeviceRespWay, smartUserDevice);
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
        }, LoginDeviceRespBean.class);
    }

    // 处理登录安居宝/开关的结果
    private void parseLoginDevice(MarkOperateDeviceRespWay<LoginDeviceRespBean> markOperateDeviceRespWay, SmartUserDevice smartUserDevice) {
        // Same checks and result codes as parseLoginLight, leading to toDeviceMainAty on "0".
        if (markOperateDeviceRespWay == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (markOperateDeviceRespWay.respData == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }

        // 判断结果
        if ("0".equals(markOperateDeviceRespWay.respData.result)) {
            // 记录设备之前的连接方式 短连接或长连接
            App.saveDeviceReqType(smartUserDevice.MAC, markOperateDeviceRespWay.reqWay);
            // 跳转安居宝/开关的主界面
            toDeviceMainAty(smartUserDevice, markOperateDeviceRespWay.respData);
        } else if ("-1".equals(markOperateDeviceRespWay.respData.result)) {
            ToastHelper.showShortToast(this, R.string.pwd_err);
            showAlertPwdDialog(smartUserDevice);
        } else {
            ToastHelper.showShortToast(this, R.string.add_fail);
        }
    }

    // 密码错误的情况，弹出输入密码的框
    private void showAlertPwdDialog(final SmartUserDevice smartUserDevice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.input_new_pwd);
        final EditText et = new EditText(this);
        // The hint asks for four digits, but any non-empty trimmed text is accepted.
        et.setHint(R.string.input_4_digit_pwd);

        builder.setView(et);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.Sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = et.getText().toString().trim();
                // On empty input the toast shows and the dialog still closes, because AlertDialog
                // buttons dismiss it, so the user has to tap the device again.
                if (TextUtils.isEmpty(input)) {
                    ToastHelper.showShortToast(ValveDeviceListAty.this, R.string.content_cannot_empty);
                    return;
                }
                // The new password is set only on the in-memory device object used for the retry;
                // no stored row is updated here.
                smartUserDevice.Password = input;

                // The retry logs in the same way as a tap.
                loginByBigType(smartUserDevice);
            }
        });
        builder.show();
    }

    // 跳转安居宝/开关的主界面
    private void toDeviceMainAty(SmartUserDevice smartUserDevice, LoginDeviceRespBean loginDeviceRespBean) {
        // This routes first by the screen's big type, then by the model (the modelid in the login
        // reply, else the stored one).
        String model = upper(TextUtils.isEmpty(loginDeviceRespBean.modelid) ? smartUserDevice.dvtype : loginDeviceRespBean.modelid);
        Intent intent;
        // For anhome, only T-18-01 opens AnHomeAndLightMainAty; every other model opens
        // AnHomeMainAty with the raw sa_ctrl string.
        if ("anhome".equalsIgnoreCase(deviceBigType)) {
            if (model.equals("T-18-01")) {
                // The alarm host with a light reads its state as ints.
                intent = deviceIntent(AnHomeAndLightMainAty.class, smartUserDevice);
                // intOf turns each missing or unparsable field into 0, so these extras are always
                // ints.
                intent.putExtra("deviceState", intOf(loginDeviceRespBean.sa_ctrl));
                intent.putExtra("leave", intOf(loginDeviceRespBean.leave));
                intent.putExtra("temperature", intOf(loginDeviceRespBean.temperature));
                intent.putExtra("mode", intOf(loginDeviceRespBean.work_mode));
                intent.putExtra("sa_switch", intOf(loginDeviceRespBean.sa_switch));
                intent.putExtra("color", loginDeviceRespBean.l_color);
            } else {
                intent = deviceIntent(AnHomeMainAty.class, smartUserDevice);
                intent.putExtra("deviceState", loginDeviceRespBean.sa_ctrl);
            }
        } else if ("doorbell".equalsIgnoreCase(deviceBigType)) {
            // Any model starting with "HC-L" opens SHCLControlAty; every other doorbell model
            // opens LightControlAty.
            if (model.startsWith("HC-L")) {
                // The lamp parses night_l and leave as numbers and reads the "switch" byte as its state.
                intent = deviceIntent(SHCLControlAty.class, smartUserDevice);
                // The round trip normalises the text: "07" is sent as "7", and null as "0".
                intent.putExtra("night_l", String.valueOf(intOf(loginDeviceRespBean.night_l)));
                intent.putExtra("leave", String.valueOf(intOf(loginDeviceRespBean.leave)));
                intent.putExtra("deviceState", loginDeviceRespBean.switchValue);
            } else {
                // The AG-L lamps are SH-05-like lights.
                intent = deviceIntent(LightControlAty.class, smartUserDevice);
                intent.putExtra("dvSmartType", smartUserDevice.dvtype);
                intent.putExtra("deviceState", loginDeviceRespBean.sa_ctrl);
                intent.putExtra("l_color", loginDeviceRespBean.l_color);
                intent.putExtra("l_mode", loginDeviceRespBean.l_mode);
            }
        } else if ("switch".equalsIgnoreCase(deviceBigType)) {
            intent = switchIntent(smartUserDevice, loginDeviceRespBean, model);
        } else {
            // Any other big type, null included, starts no screen even after a successful login.
            return;
        }
        this.startActivity(intent);
    }

    /**
     * SH-19/20/21 (stored as SH-20, the region in flag 3/1/2) read the "mysp" preferences; the
     * others get the model as deviceSmallType and the state from the login reply.
     */
    private Intent switchIntent(SmartUserDevice smartUserDevice, LoginDeviceRespBean loginDeviceRespBean, String model) {
        Intent intent;
        // These three return early from deviceIntent, so they get neither deviceSmallType nor
        // deviceState.
        if (model.equals("SH-19") || model.equals("SH-20") || model.equals("SH-21")) {
            String flag = smartUserDevice.flag;
            // Example: model SH-20 with flag "3" opens SH19, with flag "2" opens SH21, and with
            // "1" or any other flag opens SH20; SH-21 with flag "3" also opens SH19 because this
            // check comes first.
            if (model.equals("SH-19") || "3".equals(flag)) {
                return deviceIntent(SH19DevicemainActivity.class, smartUserDevice);
            } else if (model.equals("SH-21") || "2".equals(flag)) {
                return deviceIntent(SH21DevicemainActivity.class, smartUserDevice);
            }
            return deviceIntent(SH20DevicemainActivity.class, smartUserDevice);
        } else if (model.equals("SH-18-3") || model.equals("SH-18-4")) {
            // SH-18-3 and SH-18-4 read their state from switchValue.
            intent = deviceIntent(MulityAty.class, smartUserDevice);
            intent.putExtra("deviceState", loginDeviceRespBean.switchValue);
        } else if (model.equals("SH-08") || model.equals("SH-18") || model.equals("SH-18A")
                || model.equals("SH-30") || model.equals("SH-02PRO")) {
            intent = deviceIntent(SH08MainAty.class, smartUserDevice);
            // The socket screens with several plugs take their state from the "switch" byte.
            intent.putExtra("deviceState", loginDeviceRespBean.switchValue);
        } else {
            // SH-02, SH-02MINI, SH-03, SH-09 and their variants, SH-18-1, SH-02C, SH-02D; the
            // last three read the "switch" byte.
            intent = deviceIntent(SH020309MainAty.class, smartUserDevice);
            // Only SH-18-1, SH-02C and SH-02D take switchValue; for example, SH-03 gets sa_ctrl.
            boolean hexState = model.equals("SH-18-1") || model.equals("SH-02C") || model.equals("SH-02D");
            intent.putExtra("deviceState", hexState ? loginDeviceRespBean.switchValue : loginDeviceRespBean.sa_ctrl);
        }
        // The upper-cased model, for example "SH-18A", is added to every intent built in the three
        // branches above.
        intent.putExtra("deviceSmallType", model);
        return intent;
    }

    @Override
    protected void loadData() {
        // The token is looked up for the current user on every call; the second argument is passed
        // as null.
        getDeviceListSubscription = HttpApiHelper.getSmartUserDevices(
                LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance)),
                null,
                deviceBigType,
                new RxCallback<HttpResult<GetSmartUserDevicesResult>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "onError:" + e.getMessage());
                        // refreshFinished runs first, so the refresh indicator stops even when the
                        // request fails.
                        refreshFinished();
                        // The fallback reads the user's stored devices of this big type.
                        dataList = SmartUserDeviceDao.getDeviceListByUserAndBigtype(UserUtil.getCurrentUser(App.sInstance), deviceBigType);
                        // A null or empty stored list shows the load_fail view; otherwise the
                        // stored devices are shown without any server data.
                        if (dataList == null || dataList.size() < 1) {
                            showLoaded(R.drawable.ic_content_fail, R.string.load_fail);
                        } else {
                            showDataView();
                            adapter.setDatas(dataList);
                        }

                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                        // Set in both branches, even when dataList is null.
                        App.deviceList = dataList;
                        // After a failed load an anhome screen always marks its push binding for
                        // renewal.
                        if ("anhome".equalsIgnoreCase(deviceBigType)) {
                            AnHomeSubPushSign.setIsNeedBindPush(true);
                        }
                    }

                    @Override
                    public void onNext(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResult) {
                        Logger.e(TAG, "onNext");
                        refreshFinished();
                        // refreshFinished runs before the reply is handled, so the indicator stops
                        // for every errcode.
                        handleGetSmartUserDevicesResult(getSmartUserDevicesResult);
                    }
                });
    }

    // 处理 getSmartUserDevicesResult
    private void handleGetSmartUserDevicesResult(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResult) {
        // A null reply leaves the list and the view as they were.
        if (getSmartUserDevicesResult == null) {
            return;
        }
        // errcode 0 rebuilds the list, 101 re-logs in with actionFrom 0 so loadData runs again,
        // and any other code leaves the screen unchanged.
        if (getSmartUserDevicesResult.errcode == 0) {
            dataList.clear();
            GetSmartUserDevicesResult getSmartUserDevicesResult1 = getSmartUserDevicesResult.data;
            // Taken from the reply's total rather than from the row count; on errcode 0 this reads
            // data without a null check.
            mTotalNum = getSmartUserDevicesResult.data.total;
            // 重新订阅推送
            if ("anhome".equalsIgnoreCase(deviceBigType)) {
                // Must run before showDeviceList: it compares the server rows with the rows stored
                // by the previous load, and after showDeviceList rewrites the store the two would
                // match.
                subAnHomePush(getSmartUserDevicesResult.data.rows);
            }

            // The stored list returned here only decides between the no_data view and the list
            // view.
            dataList = showDeviceList(getSmartUserDevicesResult.data.rows);
            if (dataList == null || dataList.size() < 1) {
                showLoaded(R.drawable.ic_content_empty, R.string.no_data);
            } else {
                // When rows exist, the adapter is given the server rows themselves, which are the
                // same objects that showDeviceList just stamped and stored.
                dataList = getSmartUserDevicesResult1.rows;
                adapter.setDatas(dataList);
                showDataView();
            }
            // Holds the server rows on success, or the stored list when it was empty.
            App.deviceList = dataList;
        } else if (getSmartUserDevicesResult.errcode == 101) {
            // token失效，重新登录
            login(0, null, null);
        }
    }

    // 重新订阅推送
    private void subAnHomePush(@Nullable List<SmartUserDevice> devices) {
        // 1.先查出之前的
        List<SmartUserDevice> localDevices = SmartUserDeviceDao.getDeviceList(UserUtil.getCurrentUser(this), "anhome");
        // previousNum counts the server list passed in, and localNum counts the stored "anhome"
        // devices read through getDeviceList.
        int previousNum = (devices == null ) ? 0 : devices.size();
        int localNum = (localDevices == null ) ? 0 : localDevices.size();
        // 2.比较是否有新的
        if (previousNum != localNum) {
            // Example: 3 server devices against 2 stored ones sets the flag at once.
            AnHomeSubPushSign.setIsNeedBindPush(true);
            return;
        }
        if (previousNum == 0) {
            // Both counts zero: nothing to compare and the flag is left as it is.
            return;
        }
        // 3.相同的情况下：逐一比较是否有新的，存在一个不同的 则重新订阅
        if (!devices.containsAll(localDevices)) {
            // Equal non-zero counts: containsAll relies on SmartUserDevice.equals, so one stored
            // device missing from the server list sets the flag.
            AnHomeSubPushSign.setIsNeedBindPush(true);
        }
    }

    /**
     * 显示设备列表
     */
    private List<SmartUserDevice> showDeviceList(@Nullable List<SmartUserDevice> deviceList) {
        // 先清空之前的
        SmartUserDeviceDao.deleteDeviceListByUserAndLocalState(userAccount, 0, deviceBigType);
        // When the list is null the deletion above has already run, so only the rows it left in
        // place are returned.
        if (deviceList == null) {
            // Both returns read the user's stored devices of this screen's big type only.
            return SmartUserDeviceDao.getDeviceListByUserAndBigtype(userAccount, deviceBigType);
        }

        if (deviceList.size() > 0) {
            // 再重新插入
            for (int i = 0; i < deviceList.size(); i++) {
                SmartUserDevice smartUserDevice = deviceList.get(i);
                // Each server row is stamped with userAccount and localState 0, the same arguments
                // the deletion call at the start of this method passes.
                smartUserDevice.userAccount = userAccount;
                smartUserDevice.localState = 0;
                SmartUserDeviceDao.add(smartUserDevice);
            }
        }
        // 再从本地数据库中取出
        return SmartUserDeviceDao.getDeviceListByUserAndBigtype(userAccount, deviceBigType);
    }

    // 登录
    private void login(final int actionFrom, @Nullable final SmartUserDevice device, @Nullable final String newDeviceName) {
        // Both the user name and the saved password come from local storage; if either is empty,
        // the user goes straight to LoginAty and no request is sent.
        String userName = UserUtil.getCurrentUser(this);
        final String userPwd = LoginResultDao.getUserPwdByUserName(userName);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            toLoginAty();
            return;
        }
        // Kept in a field so that unSubscribeAll can stop it in onDestroy.
        userLoginSubscription = HttpApiHelper.login(userName, userPwd, new RxCallback<HttpResult<LoginResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                // A failed re-login stops the refresh indicator and sends the user to LoginAty.
                refreshFinished();
                toLoginAty();
            }

            @Override
            public void onNext(HttpResult<LoginResult> loginResultHttpResult) {
                // 处理token失效时的登录结果
                handleUserLoginResp(loginResultHttpResult, userName, userPwd, actionFrom, device, newDeviceName);
            }
        });
    }

    // 处理token失效时的登录结果
    private void handleUserLoginResp(HttpResult<LoginResult> loginResultHttpResult, String userName, String userPwd, int actionFrom, @Nullable SmartUserDevice device, @Nullable String newDeviceName) {
        // The login service reports success as errcode 100, unlike the device calls, which use 0.
        if (loginResultHttpResult.errcode == 100) {
            LoginResult loginResult = loginResultHttpResult.data;
            // 保存用户的token及用户名
            loginResult.userPwd = userPwd;
            // The password is copied onto the result before saving, so getUserPwdByUserName can
            // find it when a later token expires.
            LoginResultDao.addOrUpdate(loginResult);
            UserUtil.saveCurrentUser(App.sInstance, loginResult.username);
            UserUtil.saveLoginUser(App.sInstance, loginResult.username);

            // Replays the interrupted action: 0 reloads the list, 1 deletes the same device, 2
            // renames it to the same new name; any other value only saves the login.
            if (actionFrom == 0) {
                loadData();
            } else if (actionFrom == 1) {
                deleteDevice(device);
            } else if (actionFrom == 2) {
                updateDeviceName(device, newDeviceName);
            }
        } else {
            toLoginAty();
        }
    }

    // 跳转到登录界面
    private void toLoginAty() {
        // All open activities are finished before LoginAty starts, and this screen finishes itself
        // last.
        App.removeAndFinishAllAty();
        this.startActivity(new Intent(this, LoginAty.class));
        this.finish();
    }

    // 删除设备(从用户设备列表删除)
    private void deleteDevice(final SmartUserDevice smartUserDevice) {
        // The device is identified to the server by its MAC, with the current user's token.
        deleteUserDeviceSubscription = HttpApiHelper.deleteSmartUserDevice(
                LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(this)),
                smartUserDevice.MAC,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        // Built not cancelable, unlike the login dialog, which is cancelable.
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setCancelListener(deleteUserDeviceCancelListener)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loadingDialogFgt");
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "onError:" + e.getMessage());
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }

                    @Override
                    public void onNext(HttpResult<String> baseHttpResult) {
                        // Dismissed before handling, so a re-login or a toast does not appear
                        // under the loading dialog.
                        dismissDialogLossState(loadingDialogFgt);
                        // 处理删除设备的结果
                        handleDeleteDeviceResp(baseHttpResult, smartUserDevice);
                    }
                });
    }

    // 处理删除设备的结果
    private void handleDeleteDeviceResp(HttpResult<String> baseHttpResult, final SmartUserDevice smartUserDevice) {
        if (baseHttpResult == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (baseHttpResult.errcode == 0) {
            // dataList, the stored row and App.deviceList are all updated before the adapter is
            // notified; the removal from dataList relies on SmartUserDevice.equals.
            dataList.remove(smartUserDevice);
            SmartUserDeviceDao.delete(smartUserDevice);
            App.deviceList = dataList;
            adapter.notifyDataSetChanged();
            if ("anhome".equalsIgnoreCase(deviceBigType)) {
                AnHomeSubPushSign.setIsNeedBindPush(true);
            }
        } else if (baseHttpResult.errcode == 101) {
            // An expired token re-logs in with actionFrom 1, which repeats this delete for the
            // same device.
            login(1, smartUserDevice, null);
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    // 修改设备名称
    private void alterDeviceName(final SmartUserDevice smartUserDevice) {
        // Kept in a field so that the button listeners below can read its text and dismiss it.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(getString(R.string.input_device_name))
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String deviceName = editDialogFgt.getText().toString().trim();
                        // An empty name returns before the dismiss, so the dialog stays open for
                        // another try.
                        if (TextUtils.isEmpty(deviceName)) {
                            ToastHelper.showShortToast(ValveDeviceListAty.this, R.string.content_cannot_empty);
                            return;
                        }

                        // 更新设备名称
                        updateDeviceName(smartUserDevice, deviceName);
                        // The rename request starts before the edit dialog closes; its own loading
                        // dialog then appears.
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    private void updateDeviceName(final SmartUserDevice smartUserDevice, final String newDeviceName) {
        UpdateUserDeviceReqBean updateUserDeviceReqBean = new UpdateUserDeviceReqBean();
        updateUserDeviceReqBean.deviceid = smartUserDevice.MAC;
        updateUserDeviceReqBean.deviceName = newDeviceName;
        updateUserDeviceReqBean.dvtype = smartUserDevice.dvtype;
        // dvtype and dvBigType are sent unchanged from the device; only the name is new.
        updateUserDeviceReqBean.dvBigType = smartUserDevice.dvBigType;

        updateUserDeviceSubscription = HttpApiHelper.updateSmartUserDevice(LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance)),
                updateUserDeviceReqBean,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        // Not cancelable, like the delete dialog; the cancel listener is still
                        // attached.
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setCancelListener(updateUserDeviceCancelListener)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loadingDialogFgt");
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "e:" + e.getMessage());
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }

                    @Override
                    public void onNext(HttpResult<String> baseHttpResult) {
                        dismissDialogLossState(loadingDialogFgt);
                        // 处理更新设备名称的结果
                        handleUpdateDeviceNameResp(baseHttpResult, smartUserDevice, newDeviceName);
                    }
                });

    }

    // 处理更新设备名称的结果
    private void handleUpdateDeviceNameResp(HttpResult<String> baseHttpResult, SmartUserDevice smartUserDevice, String newDeviceName) {
        if (baseHttpResult == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (baseHttpResult.errcode == 0) {
            // Only the in-memory device object changes; the stored row keeps the old name until
            // the next loadData rewrites it from the server.
            smartUserDevice.DeviceName = newDeviceName;
            adapter.notifyDataSetChanged();
        } else if (baseHttpResult.errcode == 101) {
            // An expired token re-logs in with actionFrom 2, which resends this rename.
            login(2, smartUserDevice, newDeviceName);
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    // 复制设备ID
    private void copyDeviceId(SmartUserDevice smartUserDevice) {
        // The MAC is what this screen uses as the device ID, as in the "deviceId" extras and
        // preferences.
        BaseUtil.copyText2Clipboard(this, smartUserDevice.MAC);
        ToastHelper.showShortToast(this, R.string.copy);
    }

    @Override
    public void unSubscribeAll() {
        // Covers all five request kinds; null subscriptions and ones already finished are skipped.
        if (getDeviceListSubscription != null && !getDeviceListSubscription.isUnsubscribed()) {
            getDeviceListSubscription.unsubscribe();
        }
        if (loginDeviceSubscriptionList != null && loginDeviceSubscriptionList.size() > 0) {
            for (Subscription subscriptionLock : loginDeviceSubscriptionList) {
                if (subscriptionLock != null && !subscriptionLock.isUnsubscribed()) {
                    subscriptionLock.unsubscribe();
                }
            }
        }
        if (deleteUserDeviceSubscription != null && !deleteUserDeviceSubscription.isUnsubscribed()) {
            deleteUserDeviceSubscription.unsubscribe();
        }
        if (updateUserDeviceSubscription != null && !updateUserDeviceSubscription.isUnsubscribed()) {
            updateUserDeviceSubscription.unsubscribe();
        }
        if (userLoginSubscription != null && !userLoginSubscription.isUnsubscribed()) {
            userLoginSubscription.unsubscribe();
        }
    }

}
