/*
 * Lets the user read and change the password stored on an AN-HOME device through the access
 * server. onCreate sends a query with getPwd, and a reply whose result is "0" fills the
 * old-password field. The OK menu item runs setNewPwd, which checks both fields and sends the old
 * and new password. Both requests wrap a JSON request bean in an
 * OperateDeviceByAccessServerReqBean and go through OperateDeviceHelper, and their callbacks share
 * one loading-dialog field. The returned subscription lists are kept so that unSubscribeAll can
 * release them.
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
import com.minolio.smart.product.anhome.bean.req.GetIscPwdReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscPwdReqBean;
import com.minolio.smart.product.anhome.bean.resp.GetIscPwdRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscPwdRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.List;

import rx.Subscription;

/**
 * AN-HOME 密码设置
 */
public class AnHomePwdAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber {

    private Toolbar toolbar;
    /**
     * et_old_pwd is filled from the device reply and is also read back as the old password on
     * submit, so the user may edit it before saving.
     */
    private EditText et_old_pwd, et_new_pwd;

    /**
     * Shared by the get and set callbacks: each onStart replaces it with a new dialog, and later
     * dismiss calls act on whichever dialog was stored last.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Each list holds what its last operateDevice call returned, and stays null until that request
     * has been started.
     */
    private List<Subscription> getPwdSubscriptionList, setPwdSubscriptionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before the request that getPwd builds at the end of onCreate, and that
        // request reads deviceId, dvtype and devicePwd.
        handleIntent();
        setContentView(R.layout.aty_anhome_pwd);

        viewInit();
        // The views must already be bound here, because the reply handler writes into et_old_pwd.
        getPwd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen and menu_ok submits; every id, these two
        // included, still reaches the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ok) {
            setNewPwd();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        et_old_pwd = (EditText) findView(R.id.et_old_pwd);
        et_new_pwd = (EditText) findView(R.id.et_new_pwd);
    }

    /**
     * 查询设备中设置的密码
     */
    private void getPwd() {
        GetIscPwdReqBean reqBean = new GetIscPwdReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = dvtype;
        // 构建访问服务器的请求包
        OperateDeviceByAccessServerReqBean operBean = new OperateDeviceByAccessServerReqBean();
        // clientId is copied from the request bean's phoneid, which this method never assigns, so
        // whatever the bean holds after construction is sent.
        operBean.clientId = reqBean.phoneid;
        operBean.pwd = devicePwd;
        operBean.mac = deviceId;
        // The device command travels as JSON text in dataJson, and deviceId serves both as the
        // command's deviceid and as the wrapper's mac.
        operBean.dataJson = new Gson().toJson(reqBean);
        // 通过operateDevice向设备发送获取密码的指令
        getPwdSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operBean, new RxCallback<GetIscPwdRespBean>() {
            @Override
            public void onStart() {
                // The dialog ignores outside touches and back, so it stays open until onNext,
                // onCompleted or onError dismisses it.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetIscPwdRespBean getIscPwdRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseGetPwdResp(getIscPwdRespBean);
            }

            @Override
            public void onCompleted() {
                // Dismissing here as well closes the dialog when the stream completes without
                // delivering a reply.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);

                // The error is matched by its text: a Throwable that prints as
                // "java.net.UnknownHostException: ..." gets the long network-error toast, and
                // anything else gets the short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(
                            getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, GetIscPwdRespBean.class);
    }

    /**
     * 处理获取密码的回复信息
     */
    private void parseGetPwdResp(GetIscPwdRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(AnHomePwdAty.this, R.string.fail);
            return;
        }
        // Only the exact string "0" counts as success; a null result or another code such as "1"
        // shows the failure toast and leaves the field unchanged.
        if ("0".equals(bean.result)) {
            et_old_pwd.setText(bean.password);
        } else {
            ToastHelper.showShortToast(AnHomePwdAty.this, R.string.fail);
        }
    }

    /**
     * 设置新密码，设置前需对旧密码及新密码进行检测
     */
    private void setNewPwd() {
        String oldPwd = et_old_pwd.getText().toString();
        // The checks stop at the first failure, put the error on that field, and send nothing.
        if (TextUtils.isEmpty(oldPwd)) {
            et_old_pwd.setError(getString(R.string.old_pwd_cannot_be_null));
            return;
        }
        String newPwd = et_new_pwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            et_new_pwd.setError(getString(R.string.new_pwd_cannot_be_null));
            return;
        }
        // Only the length is tested: "1234" passes, while "123" and "12345" are rejected. The old
        // password gets no length check.
        if (newPwd.length() != 4) {
            et_new_pwd.setError(getString(R.string.new_pwd_only_4digits));
            return;
        }

        // 构建设置设备密码的请求包
        SetIscPwdReqBean reqBean = new SetIscPwdReqBean();
        reqBean.deviceid = deviceId;
        reqBean.password = newPwd;
        reqBean.old = oldPwd;
        reqBean.modelid = dvtype;

        // 构建访问服务器的请求包
        OperateDeviceByAccessServerReqBean operBean = new OperateDeviceByAccessServerReqBean();
        operBean.clientId = reqBean.phoneid;
        operBean.pwd = devicePwd;
        operBean.mac = deviceId;
        operBean.dataJson = new Gson().toJson(reqBean);
        // 通过operateDevice向设备发送设置密码的指令
        setPwdSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operBean, new RxCallback<SetIscPwdRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetIscPwdRespBean setIscPwdRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetPwdResp(setIscPwdRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);

                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(
                            getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, SetIscPwdRespBean.class);
    }

    /**
     * 处理设置密码的回复信息
     */
    private void parseSetPwdResp(SetIscPwdRespBean bean) {
        if (bean == null) {
            ToastHelper.showShortToast(AnHomePwdAty.this, R.string.fail);
            return;
        }
        // On "0" the success toast comes before finish closes the screen; any other result keeps
        // the screen open so the user can try again.
        if ("0".equals(bean.result)) {
            ToastHelper.showShortToast(AnHomePwdAty.this, R.string.success);
            finish();
        } else {
            ToastHelper.showShortToast(AnHomePwdAty.this, R.string.fail);
        }
    }

    @Override
    public void unSubscribeAll() {
        // Either list may still be null, for example setPwdSubscriptionList when OK was never
        // tapped.
        unSubscribeOne(getPwdSubscriptionList);
        unSubscribeOne(setPwdSubscriptionList);
    }
}
