/*
 * Reads and writes a device's CMS settings (self-check, host id, IP and port) through the access
 * server. onCreate requests the current values with getCms and fills four edit fields from the
 * reply. The OK menu item runs setCms, which checks each field, sends all four back and closes the
 * screen when the device reports result "0". Both requests serialize a device request bean to JSON
 * and wrap it in an access-server bean with the device password and id. Each shows a blocking
 * loading dialog and keeps its subscriptions so unSubscribeAll can cancel them.
 */
package com.minolio.smart.product.anhome.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.anhome.bean.req.GetIscCmsReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscCmsReqBean;
import com.minolio.smart.product.anhome.bean.resp.GetIscCmsRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscCmsRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.List;

import rx.Subscription;

public class AnHomeCmsAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber {

    private Toolbar toolbar;

    private EditText et_self, et_id, et_ip, et_port;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Each request replaces its list, so unSubscribeAll reaches only the latest get and latest set
     * request.
     */
    private List<Subscription> setCmsSubscriptionList;
    private List<Subscription> getCmsSubscriptionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before getCms, which reads deviceId, devicePwd and dvtype; viewInit
        // also precedes it so the edit fields exist when the reply fills them.
        handleIntent();
        setContentView(R.layout.aty_anhome_cms);
        viewInit();
        getCms();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches still fall through to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ok) {
            setCms();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        et_self = (EditText) findView(R.id.et_self);
        et_id = (EditText) findView(R.id.et_id);
        et_ip = (EditText) findView(R.id.et_ip);
        et_port = (EditText) findView(R.id.et_port);
    }


    private void getCms() {
        GetIscCmsReqBean bean = new GetIscCmsReqBean();
        bean.deviceid = deviceId;
        bean.modelid = dvtype;

        OperateDeviceByAccessServerReqBean accessServerReqBean = new OperateDeviceByAccessServerReqBean();
        // The client id is copied from the request bean's phoneid, which this method never sets;
        // mac carries the device id.
        accessServerReqBean.clientId = bean.phoneid;
        accessServerReqBean.pwd = devicePwd;
        accessServerReqBean.mac = deviceId;
        accessServerReqBean.dataJson = new Gson().toJson(bean);

        OperateDeviceHelper helper = new OperateDeviceHelper();
        getCmsSubscriptionList = helper.operateDevice(5000,
                accessServerReqBean, new RxCallback<GetIscCmsRespBean>() {
                    @Override
                    public void onStart() {
                        // Each request builds a new non-cancelable dialog, and the shared field
                        // always points to the latest one, which every later callback dismisses.
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onCompleted() {
                        // onNext, onError and onCompleted all dismiss the dialog, so it closes on
                        // any outcome; a success dismisses it twice.
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        // Only errors whose text mentions UnknownHostException get the
                        // network-error message; every other failure shows the generic fail toast.
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), getString(R.string.net_error));
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }

                    @Override
                    public void onNext(GetIscCmsRespBean getIscCmsRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseGetCmsResp(getIscCmsRespBean);
                    }
                }, GetIscCmsRespBean.class);
    }

    private void parseGetCmsResp(GetIscCmsRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }

        // Success is the string "0"; on any other result, or a null bean, the fields keep what
        // they held.
        if ("0".equals(bean.result)) {
            et_self.setText(bean.sa_selfcheck);
            et_id.setText(bean.sa_hostid);
            et_ip.setText(bean.sa_cmsip);
            et_port.setText(bean.sa_cmsport);
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    private void setCms() {
        String self_check = et_self.getText().toString();
        // Fields are checked in order and the check stops at the first empty one, so with id and
        // port both empty only et_id shows the error; text made only of spaces is not empty and
        // passes.
        if (TextUtils.isEmpty(self_check)) {
            et_self.setError(getString(R.string.please_input_whole_info));
            return;
        }

        String id = et_id.getText().toString();
        if (TextUtils.isEmpty(id)) {
            et_id.setError(getString(R.string.please_input_whole_info));
            return;
        }

        String ip = et_ip.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            et_ip.setError(getString(R.string.please_input_whole_info));
            return;
        }

        String port = et_port.getText().toString();
        if (TextUtils.isEmpty(port)) {
            et_port.setError(getString(R.string.please_input_whole_info));
            return;
        }
        SetIscCmsReqBean bean = new SetIscCmsReqBean();
        bean.deviceid = deviceId;
        bean.sa_selfcheck = self_check;
        bean.sa_hostid = id;
        bean.sa_cmsip = ip;
        bean.sa_cmsport = port;
        // Every value, the port included, is sent as the entered text.
        bean.modelid = dvtype;


        OperateDeviceByAccessServerReqBean accessServerReqBean = new OperateDeviceByAccessServerReqBean();
        accessServerReqBean.clientId = bean.phoneid;
        accessServerReqBean.pwd = devicePwd;
        accessServerReqBean.mac = deviceId;
        accessServerReqBean.dataJson = new Gson().toJson(bean);
        OperateDeviceHelper helper = new OperateDeviceHelper();
        setCmsSubscriptionList = helper.operateDevice(5000,
                accessServerReqBean, new RxCallback<SetIscCmsRespBean>() {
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
                    public void onNext(SetIscCmsRespBean setIscCmsRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseSetCmsResp(setIscCmsRespBean);
                    }
                }, SetIscCmsRespBean.class);
    }

    private void parseSetCmsResp(SetIscCmsRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // Only success closes the screen; on failure it stays open with the entered values so the
        // request can be sent again.
        if ("0".equals(bean.result)) {
            ToastHelper.showShortToast(this, R.string.success);
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }


    @Override
    public void unSubscribeAll() {
        unSubscribeOne(getCmsSubscriptionList);
        unSubscribeOne(setCmsSubscriptionList);
    }
}
