/*
 * Loads a device's phone and SMS number lists through an access-server request, shows them in
 * eight edit fields, and sends the edited values back when the OK menu item is picked. Loading
 * runs on each onResume: getData, then parseGetSysResp, then showPhone. Saving runs from the menu:
 * sendPhoneAndSms calls checkPhoneAndSms and then parse. The two number lists are shared by both
 * paths, and so is the one loading dialog. onPause cancels a pending load, and onDestroy releases
 * both requests.
 */
package com.minolio.smart.product.anhome.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.anhome.bean.IscTel;
import com.minolio.smart.product.anhome.bean.req.GetIscTelReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscTelReqBean;
import com.minolio.smart.product.anhome.bean.resp.GetIscTelRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscTelRespBean;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class AnHomeTelAty extends SmartDeviceBaseAty implements View.OnFocusChangeListener {
    public static final String TAG = "AnHomeTelAty";

    /**
     * Holds the six call numbers at the same index as etPhoneViews; it is filled from the server
     * on load and rebuilt from the fields before saving.
     */
    private List<IscTel> phoneNums = new ArrayList<>();
    private List<IscTel> smsNums = new ArrayList<>();
    /**
     * Index order is set by the add calls in initview, and showPhone relies on it to match list
     * entries to fields.
     */
    private List<EditText> etPhoneViews = new ArrayList<>();
    private List<EditText> etSmsViews = new ArrayList<>();

    /**
     * Set on every getData call; onPause cancels it and sets it back to null.
     */
    private List<Subscription> getTelSubscriptionList;
    private List<Subscription> setTelSubscriptionList;

    private EditText et_tel1, et_tel2, et_tel3, et_tel4, et_tel5, et_tel6;
    private EditText et_msg1, et_msg2;
    private Toolbar toolbar;
    /**
     * One dialog field serves both requests, and each onStart overwrites it with a new instance.
     */
    private LoadingDialogFgt loadingDialogFgt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_anhome_tel);
        handleIntent();
        initview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_ok, menu);
        // The overflow icon is swapped only after the menu is inflated, using the toolbar set up
        // in initview.
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.bg_ok));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_ok) {
            sendPhoneAndSms();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendPhoneAndSms() {
        // Replaces whatever the last load put in both lists with the current field text, so the
        // request carries exactly what is on screen.
        checkPhoneAndSms();
//setTel
        SetIscTelReqBean reqBean = new SetIscTelReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = dvtype;
        reqBean.setSa_sms(smsNums);
        reqBean.setSa_tele(phoneNums);
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = reqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        // The JSON is built after the lists are attached, so the serialized payload includes both
        // number arrays.
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(reqBean);
        // The returned subscriptions are kept only so onDestroy can release them; unlike the load,
        // a save is not cancelled in onPause.
        setTelSubscriptionList = new OperateDeviceHelper().operateDevice(5000,
                operateDeviceByAccessServerReqBean, new RxCallback<SetIscTelRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false)
                                .setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetIscTelRespBean respBean) {
					/* 发送成功 */
                        dismissDialogLossState(loadingDialogFgt);
                        parse(respBean);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        // Only the save reports a failure; a failed load in getData stays silent.
                        ToastHelper.showShortToast(AnHomeTelAty.this, R.string.fail);

                    }
                }, SetIscTelRespBean.class);
    }

    /**
     * A null bean is ignored. A result of "0" shows a success toast and closes the screen, and any
     * other result shows the failure toast and keeps the user's edits.
     */
    private void parse(SetIscTelRespBean respBean) {
        if (respBean == null) {
            return;
        }
        if (respBean.getResult().equals("0")) {
            ToastHelper.showShortToast(this, R.string.success);
            finish();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * Always yields six phone entries and two SMS entries in field order, because every field is
     * added even when empty. For example, with only the first field filled, the list holds one
     * number and five empty strings.
     */
    private void checkPhoneAndSms() {
        phoneNums.clear();
        smsNums.clear();
        IscTel iscTel1 = new IscTel();
        iscTel1.setTel(et_tel1.getText().toString());
        phoneNums.add(iscTel1);
        IscTel iscTel2 = new IscTel();
        iscTel2.setTel(et_tel2.getText().toString());
        phoneNums.add(iscTel2);
        IscTel iscTel3 = new IscTel();
        iscTel3.setTel(et_tel3.getText().toString());
        phoneNums.add(iscTel3);
        IscTel iscTel4 = new IscTel();
        iscTel4.setTel(et_tel4.getText().toString());
        phoneNums.add(iscTel4);
        IscTel iscTel5 = new IscTel();
        iscTel5.setTel(et_tel5.getText().toString());
        phoneNums.add(iscTel5);
        IscTel iscTel6 = new IscTel();
        iscTel6.setTel(et_tel6.getText().toString());
        phoneNums.add(iscTel6);

        IscTel iscTel7 = new IscTel();
        iscTel7.setTel(et_msg1.getText().toString());
        smsNums.add(iscTel7);
        IscTel iscTel8 = new IscTel();
        iscTel8.setTel(et_msg2.getText().toString());
        smsNums.add(iscTel8);
    }

    /**
     * Writes entry i into field i and leaves fields past the list size unchanged. With three
     * numbers loaded, fields one to three are filled and four to six keep their text.
     */
    private void showPhone() {
        /* 填充 电话号码列表 */
        if (phoneNums.size() > 0) {
            for (int i = 0; i < phoneNums.size(); i++) {
                etPhoneViews.get(i).setText(phoneNums.get(i).getTel());
            }
        }
        /* 填充 短信号码列表 */
        if (smsNums.size() > 0) {
            for (int i = 0; i < smsNums.size(); i++) {
                etSmsViews.get(i).setText(smsNums.get(i).getTel());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen reloads from the device and
        // overwrites unsaved edits.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A load still pending here is dropped; onResume starts it again.
        if (unsubscribeAll(getTelSubscriptionList) && loadingDialogFgt != null) {
            dismissDialogLossState(loadingDialogFgt);
        }
        // After this, onDestroy hands unSubscribeOne a null list for the load.
        getTelSubscriptionList = null;
    }

    @Override
    protected void onDestroy() {
        unSubscribeOne(getTelSubscriptionList);
        unSubscribeOne(setTelSubscriptionList);
        super.onDestroy();
    }

    /**
     * Returns true only if at least one subscription was still active and was cancelled here; a
     * null list, or one whose requests have all finished, gives false. onPause uses this to
     * dismiss the dialog only when a load was actually cut off.
     */
    private static boolean unsubscribeAll(List<Subscription> subscriptions) {
        boolean cancelled = false;
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    cancelled = true;
                }
            }
        }
        return cancelled;
    }

    private void getData() {
        GetIscTelReqBean reqBean = new GetIscTelReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = dvtype;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = reqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(reqBean);
        // Uses the same 5000 argument and access-server fields as the save; only the request bean
        // and response type differ.
        getTelSubscriptionList = new OperateDeviceHelper().operateDevice(5000,
                operateDeviceByAccessServerReqBean, new RxCallback<GetIscTelRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false)
                                .setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(GetIscTelRespBean isctelRespBean) {
					/* 获取数据成功 */
                        dismissDialogLossState(loadingDialogFgt);
                        parseGetSysResp(isctelRespBean);

                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the fields keep whatever they already showed.
                        dismissDialogLossState(loadingDialogFgt);
                    }
                }, GetIscTelRespBean.class);
    }

    private void parseGetSysResp(GetIscTelRespBean isctelRespBean) {
        if (isctelRespBean == null) {
            return;
        }
        // Any result other than "0" leaves both lists and the fields untouched.
        if (isctelRespBean.getResult().equals("0")) {
            // Replace what an earlier load left, so repeated resumes don't overflow the views
            phoneNums.clear();
            smsNums.clear();
            // Entries are taken in server order, which showPhone maps one to one onto the fields.
            phoneNums.addAll(isctelRespBean.getSa_tele());
            smsNums.addAll(isctelRespBean.getSa_sms());

            showPhone();
        }
    }

    private void initview() {
        toolbar = findView(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        et_tel1 = findView(R.id.tel1_anhome);
        et_tel2 = findView(R.id.tel2_anhome);
        et_tel3 = findView(R.id.tel3_anhome);
        et_tel4 = findView(R.id.tel4_anhome);
        et_tel5 = findView(R.id.tel5_anhome);
        et_tel6 = findView(R.id.tel6_anhome);
        // The order of these adds fixes which list index each field shows and sends.
        etPhoneViews.add(et_tel1);
        etPhoneViews.add(et_tel2);
        etPhoneViews.add(et_tel3);
        etPhoneViews.add(et_tel4);
        etPhoneViews.add(et_tel5);
        etPhoneViews.add(et_tel6);

        et_msg1 = findView(R.id.msg1_anhome);
        et_msg2 = findView(R.id.msg2_anhome);
        etSmsViews.add(et_msg1);
        etSmsViews.add(et_msg2);
        // Listeners are attached only after every field has been found, since initListener
        // dereferences all eight.
        initListener();
    }

    private void initListener() {
        et_tel1.setOnFocusChangeListener(this);
        et_tel2.setOnFocusChangeListener(this);
        et_tel3.setOnFocusChangeListener(this);
        et_tel4.setOnFocusChangeListener(this);
        et_tel5.setOnFocusChangeListener(this);
        et_tel6.setOnFocusChangeListener(this);
        et_msg1.setOnFocusChangeListener(this);
        et_msg2.setOnFocusChangeListener(this);
    }

    /**
     * Gives whichever number field holds focus a highlight color and clears it to transparent when
     * focus leaves.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setBackgroundColor(getResources().getColor(R.color.color_tel_fouces));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
