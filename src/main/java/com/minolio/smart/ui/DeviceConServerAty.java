/*
 * Reads and writes a device's connection-server settings (self-check, host id, CMS IP and port) by
 * sending requests to the device through OperateDeviceHelper. onCreate resolves the device record
 * from deviceId, builds the views, then immediately issues the get request, whose reply fills the
 * four fields. The OK menu item validates the fields and issues the set request, closing the
 * screen on success. Both requests wrap a serialized inner bean inside an
 * OperateDeviceByAccessServerReqBean and share one loading-dialog field. Their subscriptions are
 * kept so unSubscribeAll can cancel them.
 */
package com.minolio.smart.ui;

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
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.GetDeviceConServerReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.req.SetDeviceConServerReqBean;
import com.minolio.smart.bean.resp.GetDeviceConServerRespBean;
import com.minolio.smart.bean.resp.SetDeviceConServerRespBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.util.UserUtil;

import java.util.List;

import rx.Subscription;

/**
 * 描述:设置设备连接服务器
 */
public class DeviceConServerAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber {

    private Toolbar toolbar;

    private EditText et_self;
    private EditText et_id;
    private EditText et_ip;
    private EditText et_port;
    /**
     * Shared by both requests: each onStart replaces it with a new dialog, and the callbacks
     * dismiss whichever instance the field holds at that moment.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Filled from operateDevice's return value; the get list is set in onCreate, while the set
     * list stays null until OK is pressed.
     */
    private List<Subscription> getConServerSubscriptionList;
    private List<Subscription> setConServerSubscriptionList;

    private SmartUserDevice device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before viewInit and getDeviceConServer because the request builders read
        // device.dvtype, so device must be loaded by then.
        handleIntent();
        setContentView(R.layout.aty_device_con_server);
        viewInit();
        getDeviceConServer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // Looks up the current user's record for deviceId; its dvtype supplies the model id in
        // both requests.
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance),deviceId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.menu_ok){
            setDeviceConServer();
        }

        return super.onOptionsItemSelected(item);
    }

    private void viewInit(){
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        et_self = (EditText) findView(R.id.et_self);
        et_id = (EditText) findView(R.id.et_id);
        et_ip = (EditText) findView(R.id.et_ip);
        et_port = (EditText) findView(R.id.et_port);
    }

    private void getDeviceConServer(){
        GetDeviceConServerReqBean getDeviceConServerReqBean = new GetDeviceConServerReqBean();
        getDeviceConServerReqBean.deviceid = deviceId;
        getDeviceConServerReqBean.modelid = device.dvtype;
        // The request bean travels as JSON in dataJson, while the outer bean carries the device
        // password and uses deviceId as mac. clientId is copied from whatever phoneid the inner
        // bean holds after construction, since this method never sets it.
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = getDeviceConServerReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        String dataJson = new Gson().toJson(getDeviceConServerReqBean);
        operateDeviceByAccessServerReqBean.dataJson = dataJson;
        // The helper parses the reply into GetDeviceConServerRespBean and delivers it to onNext;
        // the returned subscriptions are kept for unSubscribeAll.
        getConServerSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<GetDeviceConServerRespBean>(){
            @Override
            public void onStart() {
                // Neither touch-outside nor back can cancel this dialog, so it stays until one of
                // the callbacks below dismisses it.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetDeviceConServerRespBean s) {
                dismissDialogLossState(loadingDialogFgt);
                parseGetDeviceConServer(s);
            }

            @Override
            public void onCompleted() {
                // Dismissing again here covers a stream that completes without delivering onNext.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // A substring match on e.toString(), which holds the exception's class name and
                // message; a host-lookup failure gets the long network-error toast, anything else
                // the short failure toast.
                if (e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        },GetDeviceConServerRespBean.class);
    }

    private void parseGetDeviceConServer(GetDeviceConServerRespBean getDeviceConServerRespBean){
        if(getDeviceConServerRespBean == null){
            ToastHelper.showShortToast(this,R.string.fail);
        }else{
            // Only a result of "0" counts as success, and the four response fields are then shown
            // as received; any other result or a null reply shows the failure toast and leaves the
            // fields unchanged.
            if("0".equals(getDeviceConServerRespBean.result)){
                et_self.setText(getDeviceConServerRespBean.sa_selfcheck);
                et_id.setText(getDeviceConServerRespBean.sa_hostid);
                et_ip.setText(getDeviceConServerRespBean.sa_cmsip);
                et_port.setText(getDeviceConServerRespBean.sa_cmsport);
            }else{
                ToastHelper.showShortToast(this,R.string.fail);
            }
        }
    }

    private void setDeviceConServer(){
        String self = et_self.getText().toString();
        String id = et_id.getText().toString();
        String cmsip = et_ip.getText().toString();
        // Only IP and port are required; self-check and host id may be sent empty. An empty
        // required field gets an inline error and stops the method before any request is sent.
        if(TextUtils.isEmpty(cmsip)){
            et_ip.setError(getString(R.string.please_input_whole_info));
            return;
        }
        // Port is sent as the raw string, neither trimmed nor parsed, so the device receives
        // exactly what was typed.
        String port = et_port.getText().toString();
        if(TextUtils.isEmpty(port)){
            et_port.setError(getString(R.string.please_input_whole_info));
            return;
        }
        SetDeviceConServerReqBean setDeviceConServerReqBean = new SetDeviceConServerReqBean();
        setDeviceConServerReqBean.deviceid = deviceId;
        setDeviceConServerReqBean.modelid = device.dvtype;
        setDeviceConServerReqBean.sa_selfcheck = self;
        setDeviceConServerReqBean.sa_hostid = id;
        setDeviceConServerReqBean.sa_cmsip = cmsip;
        setDeviceConServerReqBean.sa_cmsport = port;

        // Same wrapping as in getDeviceConServer; only dataJson differs, now holding the settings
        // to write.
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setDeviceConServerReqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        String dataJson = new Gson().toJson(setDeviceConServerReqBean);
        operateDeviceByAccessServerReqBean.dataJson = dataJson;

        setConServerSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SetDeviceConServerRespBean>(){
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceConServerRespBean s) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetDeviceConServer(s);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")){
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                }else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        },SetDeviceConServerRespBean.class);
    }

    private void parseSetDeviceConServer(SetDeviceConServerRespBean setDeviceConServerRespBean){
        if(setDeviceConServerRespBean == null){
            ToastHelper.showShortToast(this,R.string.fail);
        }else{
            // On result "0" the screen shows success and closes. On any other result or a null
            // reply it stays open with the typed values, so OK can be retried.
            if("0".equals(setDeviceConServerRespBean.result)){
                ToastHelper.showShortToast(this,R.string.success);
                finish();
            }else{
                ToastHelper.showShortToast(this,R.string.fail);
            }
        }
    }

    @Override
    public void unSubscribeAll() {
        // Hands both stored lists to unSubscribeOne; the set list is still null if OK was never
        // pressed.
        unSubscribeOne(getConServerSubscriptionList);
        unSubscribeOne(setConServerSubscriptionList);
    }
}
