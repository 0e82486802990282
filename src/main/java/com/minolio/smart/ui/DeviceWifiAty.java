/*
 * Lets the user see and change the Wi-Fi network that one smart device joins. On creation the
 * activity loads the device record, then asks the device for the SSID it is connected to and shows
 * it. Tapping the search label fetches the networks the device can see, over HTTP, UDP or both
 * depending on the device's request type, and picking one fills the SSID field. The OK menu item
 * sends the typed SSID and password, and the screen closes on a "0" result. Requests show a
 * non-cancelable loading dialog while they run, and their subscriptions are kept in fields so
 * unSubscribeAll can cancel them.
 */
package com.minolio.smart.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.adapter.DeviceWifiListAdapter;
import com.minolio.smart.bean.req.GetDeviceConWifiReqBean;
import com.minolio.smart.bean.req.GetDeviceWifiListReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.req.SetDeviceWifiReqBean;
import com.minolio.smart.bean.resp.DeviceWifi;
import com.minolio.smart.bean.resp.GetDeviceConWifiRespBean;
import com.minolio.smart.bean.resp.GetDeviceWifiListRespBean;
import com.minolio.smart.bean.resp.SetDeviceWifiRespBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.List;

import rx.Subscription;

public class DeviceWifiAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {
    public static final String TAG = "DeviceWifiAty";
    private Toolbar toolbar;
    private TextView tv_connected_wifi_ssid;
    private EditText et_wifi_ssid;
    private EditText et_wifi_pwd;
    private TextView tv_wifi_list_search;

    private SmartUserDevice device;

    /**
     * Subscription lists returned by operateDevice, one per request kind; each call replaces the
     * previous list, so only the latest request of that kind can be cancelled.
     */
    private List<Subscription> getConWifiSubscriptionList;
    private List<Subscription> getWifiListSubscriptionList;
    private List<Subscription> setConWifiSubscriptionList;

    /**
     * Shared by every request: each onStart builds a new dialog into this field, so the dismiss
     * calls act on whichever dialog was shown last.
     */
    private LoadingDialogFgt loadingDialogFgt;//加载loading
    /**
     * Single subscriptions for the UDP-only and HTTP-only list searches; they stay null until a
     * search takes that path.
     */
    private Subscription mUdpSub;
    private Subscription mHttpSub;
    private ListDialogFgt listDialogFgt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run first because getDeviceConWifi reads device.dvtype; setContentView
        // must precede viewInit so findView can locate the inflated views.
        handleIntent();
        setContentView(R.layout.aty_device_wifi);
        viewInit();
        getDeviceConWifi();
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // Looks the device up by the current user and deviceId; every request below reads
        // device.dvtype, so they rely on this lookup finding a record.
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        tv_connected_wifi_ssid = findView(R.id.tv_connected_wifi_ssid);
        et_wifi_ssid = findView(R.id.et_wifi_ssid);
        et_wifi_pwd = findView(R.id.et_wifi_pwd);
        tv_wifi_list_search = findView(R.id.tv_wifi_list_search);
        // The search label is the only view given this listener, which onClick relies on.
        tv_wifi_list_search.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_ok supplies the R.id.menu_ok item that onOptionsItemSelected turns into the
        // set-Wi-Fi request.
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and OK sends the new Wi-Fi settings; the super call still runs in
        // both cases.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ok) {
            setDeviceConWifi();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_wifi_list_search) {
            getDeviceWifiList();
        }
    }


    private void getDeviceConWifi() {
        GetDeviceConWifiReqBean reqBean = new GetDeviceConWifiReqBean();
        // The request bean carries device id and model; it is then serialized as JSON into an
        // outer bean that also carries the device password and uses deviceId as the mac.
        reqBean.deviceid = deviceId;
        reqBean.modelid = device.dvtype;

        OperateDeviceByAccessServerReqBean mBean = new OperateDeviceByAccessServerReqBean();
        // phoneid is not assigned here, so whatever value the request bean holds is reused as the
        // client id.
        mBean.clientId = reqBean.phoneid;
        mBean.pwd = devicePwd;
        mBean.mac = deviceId;
        mBean.dataJson = new Gson().toJson(reqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The returned list is kept so unSubscribeAll can cancel it; the callback shows the
        // loading dialog on start and dismisses it in onNext, onCompleted and onError, so it is
        // closed on every ending.
        getConWifiSubscriptionList = operateDeviceHelper.operateDevice(5000, mBean, new RxCallback<GetDeviceConWifiRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetDeviceConWifiRespBean getDeviceConWifiRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseGetDeviceConWifi(getDeviceConWifiRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Errors are told apart only by their string form: any text containing
                // "UnknownHostException" gets the long network-error toast, everything else the
                // short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, GetDeviceConWifiRespBean.class);
    }

    private void parseGetDeviceConWifi(GetDeviceConWifiRespBean respBean) {
        // A null response is dropped silently here, unlike the list and set parsers, which toast a
        // failure.
        if (respBean == null) return;
        // "0" marks success; any other result, null included, shows the failure toast and leaves
        // the SSID label unchanged.
        if ("0".equals(respBean.result)) {
            tv_connected_wifi_ssid.setText(respBean.ssid);
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    private void getDeviceWifiList() {
        final GetDeviceWifiListReqBean reqBean = new GetDeviceWifiListReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = device.dvtype;

        OperateDeviceByAccessServerReqBean mBean = new OperateDeviceByAccessServerReqBean();
        mBean.clientId = reqBean.phoneid;
        mBean.pwd = devicePwd;
        mBean.mac = deviceId;
        mBean.dataJson = new Gson().toJson(reqBean);

        // The transport comes from App.getDeviceReqType(deviceId): "http" in any letter case goes
        // HTTP-only with the wrapped bean, "udp" goes UDP with the bare request bean, and any
        // other value, null included, sends both.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            getWifiByHttp(mBean);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            getWifiByUdp(reqBean);
        } else {
            getWifiByHttpAndUdp(mBean);
        }
    }

    private void getWifiByHttpAndUdp(OperateDeviceByAccessServerReqBean mBean) {//既请求http，也请求udp
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // Same helper call as the connected-Wi-Fi query but with 8000 in place of 5000; the result
        // replaces getWifiListSubscriptionList.
        getWifiListSubscriptionList = operateDeviceHelper.operateDevice(8000, mBean, new RxCallback<GetDeviceWifiListRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetDeviceWifiListRespBean getDeviceWifiListRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.d(TAG, "operateDeviceHelper HttpAndUdp获取wifi列表 = " + new Gson().toJson(getDeviceWifiListRespBean));
                parseGetDeviceWifiList(getDeviceWifiListRespBean);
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
        }, GetDeviceWifiListRespBean.class);
    }

    private void getWifiByUdp(GetDeviceWifiListReqBean mBean) {
        // The static helper gets the bare request bean, so no password or dataJson wrapper is sent
        // on this path, and no response class is passed; 3, 8000 and 10002 are handed through
        // unchanged.
        mUdpSub = OperateDeviceHelper.searchWifiAroundDevice(3, 8000, 10002, mBean, new RxCallback<GetDeviceWifiListRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
                Logger.d(TAG, "onStart " + " operateDeviceHelper UDP 获取wifi列表 = ");
            }

            @Override
            public void onNext(GetDeviceWifiListRespBean getDeviceWifiListRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.d(TAG, "operateDeviceHelper UDP 获取wifi列表 = " + new Gson().toJson(getDeviceWifiListRespBean));
                parseGetDeviceWifiList(getDeviceWifiListRespBean);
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
        });
    }

    private void getWifiByHttp(OperateDeviceByAccessServerReqBean mBean) {//只请求http
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The HTTP-only search keeps a single subscription in mHttpSub instead of a list.
        mHttpSub = operateDeviceHelper.operateDeviceByHttp(mBean, new RxCallback<GetDeviceWifiListRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetDeviceWifiListRespBean getDeviceWifiListRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.d(TAG, "operateDeviceHelper Http 获取wifi列表 = " + new Gson().toJson(getDeviceWifiListRespBean));
                parseGetDeviceWifiList(getDeviceWifiListRespBean);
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
        }, GetDeviceWifiListRespBean.class);
    }

    private void parseGetDeviceWifiList(GetDeviceWifiListRespBean getDeviceWifiListRespBean) {
        // Unlike parseGetDeviceConWifi, a null response counts as a failure and is reported to the
        // user.
        if (getDeviceWifiListRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(getDeviceWifiListRespBean.result)) {
            // A "0" result with a null or empty list shows the no-data toast; for example, "0"
            // with three entries opens a dialog listing those three networks.
            if (getDeviceWifiListRespBean.data == null || getDeviceWifiListRespBean.data.size() < 1) {
                ToastHelper.showShortToast(this, R.string.no_data);
            } else {
                showWifiList(getDeviceWifiListRespBean.data);
            }
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * 显示搜索到的WiFi列表，点击列表的WiFi后，就把键入WiFi名称
     */
    private void showWifiList(final List<DeviceWifi> wifiList) {
        // The adapter and the click handler share wifiList, so the clicked position indexes the
        // same order the rows are shown in.
        DeviceWifiListAdapter adapter = new DeviceWifiListAdapter(this);
        adapter.setDatas(wifiList);
        listDialogFgt = new ListDialogFgt.Builder().setTitle(getString(R.string.choice_wifi))
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DeviceWifi wifi = wifiList.get(position);
                        // Only the SSID is copied; the password field is left for the user to
                        // fill.
                        et_wifi_ssid.setText(wifi.ssid);
                    }
                })
                .setAdapter(adapter).build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    private void setDeviceConWifi() {
        // Both fields are read as typed; an empty password is rejected just like an empty SSID,
        // with the same toast.
        String wifiName = et_wifi_ssid.getText().toString();
        String wifiPwd = et_wifi_pwd.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            ToastHelper.showShortToast(this, R.string.please_input_whole_info);
            return;
        }
        if (TextUtils.isEmpty(wifiPwd)) {
            ToastHelper.showShortToast(this, R.string.please_input_whole_info);
            return;
        }

        final SetDeviceWifiReqBean setDeviceWifiReqBean = new SetDeviceWifiReqBean();
        setDeviceWifiReqBean.deviceid = deviceId;
        setDeviceWifiReqBean.ssid = wifiName;
        setDeviceWifiReqBean.password = wifiPwd;
        setDeviceWifiReqBean.modelid = device.dvtype;

        OperateDeviceByAccessServerReqBean mBean = new OperateDeviceByAccessServerReqBean();
        mBean.clientId = setDeviceWifiReqBean.phoneid;
        mBean.pwd = devicePwd;
        // mac is taken from the request bean's deviceid, which was just set to deviceId.
        mBean.mac = setDeviceWifiReqBean.deviceid;
        mBean.dataJson = new Gson().toJson(setDeviceWifiReqBean);

        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The subscription list is kept for unSubscribeAll; the callback follows the same dialog
        // and error handling as the other requests.
        setConWifiSubscriptionList = operateDeviceHelper.operateDevice(5000, mBean, new RxCallback<SetDeviceWifiRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceWifiRespBean setDeviceWifiRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetDeviceConWifiResp(setDeviceWifiRespBean);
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
        }, SetDeviceWifiRespBean.class);
    }

    private void parseSetDeviceConWifiResp(SetDeviceWifiRespBean setDeviceWifiRespBean) {
        if (setDeviceWifiRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // On "0" the screen finishes right after the success toast, so it closes only once the
        // device reply confirms the change; any other result keeps the form open for another try.
        if ("0".equals(setDeviceWifiRespBean.result)) {
            ToastHelper.showShortToast(this, R.string.success);
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }


    /**
     * Cancels the three helper lists through unSubscribeOne, then the two single search
     * subscriptions, each only when it was created and is still subscribed, since either may be
     * null if that search path was never used.
     */
    @Override
    public void unSubscribeAll() {
        unSubscribeOne(getConWifiSubscriptionList);
        unSubscribeOne(getWifiListSubscriptionList);
        unSubscribeOne(setConWifiSubscriptionList);
        if (mUdpSub != null && !mUdpSub.isUnsubscribed()) {
            mUdpSub.unsubscribe();
        }
        if (mHttpSub != null && !mHttpSub.isUnsubscribed()) {
            mHttpSub.unsubscribe();
        }
    }
}
