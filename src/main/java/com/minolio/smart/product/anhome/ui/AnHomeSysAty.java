/*
 * Shows and edits an AN-HOME device's system settings: five numeric fields, automatic arm and
 * disarm times, four switches, a language and a read-only version. onCreate binds the views and
 * runs getSys, whose reply fills every control. The OK menu item runs setSys, which parses and
 * range-checks the fields, converts both times from phone to device hour and minute through
 * TimeUtil, and sends everything back. Values travel as strings: "1" or "0" for the check boxes
 * and "hour:minute" for the times. parseSetSys closes the screen when the result is "0".
 */
package com.minolio.smart.product.anhome.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.anhome.bean.req.GetIscSysReqBean;
import com.minolio.smart.product.anhome.bean.req.SetIscSysReqBean;
import com.minolio.smart.product.anhome.bean.resp.GetIscSysRespBean;
import com.minolio.smart.product.anhome.bean.resp.SetIscSysRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.List;

import rx.Subscription;

/**
 * <b>Description: </b> AN-HOME 系统设置界面 <br>
 */
public class AnHomeSysAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber {


    /**
     * Tag for the numbered Log.e markers written by setSys.
     */
    private static final String TAG = "AnHomeSysAty";

    private Toolbar toolbar;
    /**
     * The _m fields for arm and disarm time hold an hour, checked against 23, and the _s fields
     * hold a minute, checked against 59.
     */
    private EditText et_siren, et_ring, et_arm_delay, et_alarm_delay,
            et_call_count, et_arm_time_m, et_arm_time_s,
            et_disarm_time_m, et_disarm_time_s;
    private TextView tv_isc_version;
    /**
     * Each check box maps to one "1"/"0" string in both the reply and the request bean.
     */
    private CheckBox cb_accompany, cb_bufang_sms, cb_time_auto, cb_ac_notify;
    /**
     * The selected position is itself the language value: the reply's sa_language is used as the
     * position, and setSys sends the position back.
     */
    private Spinner sp_language;

    /**
     * Shared by both callbacks; each onStart replaces it before showing.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Each list holds the subscriptions of its last request and stays null until that request
     * starts.
     */
    private List<Subscription> getSysSubscriptionList, setSysSubscriptionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_anhome_sys);

        viewInit();

        // Must follow viewInit, because the reply handler writes into every bound view.
        getSys();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and menu_ok submits; every id, these two included, still reaches
        // the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ok) {
            setSys();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        et_siren = (EditText) findView(R.id.et_siren);
        et_ring = (EditText) findView(R.id.et_ring);
        et_arm_delay = (EditText) findView(R.id.et_arm_delay);
        et_alarm_delay = (EditText) findView(R.id.et_alarm_delay);
        et_call_count = (EditText) findView(R.id.et_call_count);
        et_arm_time_m = (EditText) findView(R.id.et_arm_time_m);
        et_arm_time_s = (EditText) findView(R.id.et_arm_time_s);
        et_disarm_time_m = (EditText) findView(R.id.et_disarm_time_m);
        et_disarm_time_s = (EditText) findView(R.id.et_disarm_time_s);

        cb_accompany = (CheckBox) findView(R.id.cb_accompany);
        cb_bufang_sms = (CheckBox) findView(R.id.cb_bufang_sms);
        cb_time_auto = (CheckBox) findView(R.id.cb_time_auto);
        cb_ac_notify = (CheckBox) findView(R.id.cb_ac_notify);

        sp_language = (Spinner) findView(R.id.sp_language);

        tv_isc_version = (TextView) findView(R.id.tv_isc_version);
    }

    // ----------------------------设备端信息获取与设置-------------------------//

    /**
     * 从设备端获取系统设置参数
     */
    private void getSys() {
        // 构建获取参数请求包
        GetIscSysReqBean req = new GetIscSysReqBean();
        req.deviceid = deviceId;
        req.modelid = dvtype;
        // 构建操作设备的请求包以发送命令
        OperateDeviceByAccessServerReqBean oper = new OperateDeviceByAccessServerReqBean();
        // clientId is copied from phoneid, which this method never assigns, so the value the bean
        // holds after construction is sent.
        oper.clientId = req.phoneid;
        oper.pwd = devicePwd;
        oper.mac = deviceId;
        oper.dataJson = new Gson().toJson(req);

        // 发送获取系统设置参数的命令
        getSysSubscriptionList = new OperateDeviceHelper().operateDevice(5000, oper, new RxCallback<GetIscSysRespBean>() {
            @Override
            public void onStart() {
                // The dialog ignores outside touches and back, so only the callbacks below can
                // close it.
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false).setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(GetIscSysRespBean getIscSysRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseGetSysResp(getIscSysRespBean);
            }

            @Override
            public void onCompleted() {
                // Also dismissed here in case the stream completes without an onNext.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);

                // The error is matched by its text: a Throwable printing as
                // "java.net.UnknownHostException: ..." gets the long network toast, and anything
                // else gets the short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(
                            getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, GetIscSysRespBean.class);
    }

    /**
     * 处理获取系统设置的回复信息
     */
    private void parseGetSysResp(GetIscSysRespBean bean) {
        // A null reply returns with no toast, unlike a reply whose result is not "0".
        if (bean == null) {
            return;
        }

        // Only result "0" fills the controls, and the text fields receive the reply strings
        // unchanged.
        if ("0".equals(bean.result)) {
            et_siren.setText(bean.sa_sinretime);
            et_ring.setText(bean.sa_rtimes);
            et_arm_delay.setText(bean.sa_delayexit);
            et_alarm_delay.setText(bean.sa_delayentry);
            et_call_count.setText(bean.sa_redialtime);
            tv_isc_version.setText(bean.sa_version);

            // Any exception falls to the catch and shows 0 and 0: a null sa_autoarm, text without
            // a colon ("730" splits into one element, so arms[1] throws), or a part that is not a
            // number.
            try {
                // sa_autoarm is split on the colon as "hour:minute" in device hours, so "7:30"
                // becomes {"7", "30"}. Both go to the phone's time: the hour into et_arm_time_m,
                // the minute into et_arm_time_s.
                String[] arms = bean.sa_autoarm.split(":");
                int sysHour = Integer.valueOf(arms[0]);
                // Both parts are parsed before either conversion because sysHour2PhoneHour needs
                // the minute as well as the hour.
                int sysMinute = Integer.valueOf(arms[1]);
                // 设备端的小时转换为手机端的小时
                et_arm_time_m.setText(TimeUtil.sysHour2PhoneHour(sysHour, sysMinute) + "");
                et_arm_time_s.setText(TimeUtil.sysMinute2PhoneMinute(sysMinute) + "");
            } catch (Exception e) {
                et_arm_time_m.setText("0");
                et_arm_time_s.setText("0");
            }
            // The disarm time has its own try, so a bad sa_autoarm does not zero the disarm
            // fields.
            try {
                String[] disarms = bean.sa_autodisarm.split(":");
                int sysHour = Integer.valueOf(disarms[0]);
                int sysMinute = Integer.valueOf(disarms[1]);
                et_disarm_time_m.setText(TimeUtil.sysHour2PhoneHour(sysHour, sysMinute) + "");
                et_disarm_time_s.setText(TimeUtil.sysMinute2PhoneMinute(sysMinute) + "");
            } catch (Exception e) {
                et_disarm_time_m.setText("0");
                et_disarm_time_s.setText("0");
            }
            // "1" checks a box; "0", null or any other value leaves it unchecked, and setSys only
            // ever writes "1" or "0" back.
            cb_time_auto.setChecked("1".equals(bean.sa_autoarmdisarmctrl));

            cb_accompany.setChecked("1".equals(bean.sa_rctone));
            cb_bufang_sms.setChecked("1".equals(bean.sa_armdisarmsmsinfor));
            cb_ac_notify.setChecked("1".equals(bean.sa_acsmsinfor));
            // This parse has no try, so sa_language must be decimal text naming a position the
            // spinner accepts.
            sp_language.setSelection(Integer.parseInt(bean.sa_language));
        } else {
            // This failure uses get_sys_fail instead of the generic fail string and leaves the
            // controls as they were.
            Toast.makeText(AnHomeSysAty.this, R.string.get_sys_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置系统参数，设置提交前需要进行检测
     */
    private void setSys() {
        // Fields are parsed in screen order. The first failure puts an error on its EditText, logs
        // a marker numbered 1 to 15 that names the failing check, and returns before anything is
        // built or sent.
        int siren;
        int ring;
        int arm_delay;
        int alarm_delay;
        int call_count;
        int arm_time_m;
        int arm_time_s;
        int disarm_time_m;
        int disarm_time_s;

        try {
            // parseInt throws NumberFormatException for text such as "" or "5a". For siren, ring
            // and call count this parse is the only test made.
            siren = Integer.parseInt(et_siren.getText().toString());
        } catch (NumberFormatException e) {
            et_siren.setError(getString(R.string.input_0_9));
            Log.e(TAG, "----1----");
            return;
        }
        try {
            ring = Integer.parseInt(et_ring.getText().toString());
        } catch (NumberFormatException e) {
            et_ring.setError(getString(R.string.input_0_9));
            Log.e(TAG, "----2----");
            return;
        }
        try {
            arm_delay = Integer.parseInt(et_arm_delay.getText().toString());
        } catch (NumberFormatException e) {
            et_arm_delay.setError(getString(R.string.input_0_255));
            Log.e(TAG, "----3----");
            return;
        }
        // Only the upper bound is compared: 255 passes and 256 is rejected.
        if (arm_delay > 255) {
            et_arm_delay.setError(getString(R.string.input_0_255));
            Log.e(TAG, "----4----");
            return;
        }
        try {
            alarm_delay = Integer.parseInt(et_alarm_delay.getText().toString());
        } catch (NumberFormatException e) {
            et_alarm_delay.setError(getString(R.string.input_0_255));
            Log.e(TAG, "----5----");
            return;
        }
        if (alarm_delay > 255) {
            et_alarm_delay.setError(getString(R.string.input_0_255));
            Log.e(TAG, "----6----");
            return;
        }
        try {
            call_count = Integer.parseInt(et_call_count.getText().toString());
        } catch (NumberFormatException e) {
            et_call_count.setError(getString(R.string.input_0_9));
            Log.e(TAG, "----7----");
            return;
        }
        try {
            arm_time_m = Integer.parseInt(et_arm_time_m.getText().toString());
        } catch (NumberFormatException e) {
            et_arm_time_m.setError(getString(R.string.input_0_23));
            Log.e(TAG, "----8----");
            return;
        }
        // Ranges are checked on the hour and minute as typed on the phone, before conversion: 23
        // and 59 pass, 24 and 60 fail.
        if (arm_time_m > 23) {
            et_arm_time_m.setError(getString(R.string.input_0_23));
            Log.e(TAG, "----9----");
            return;
        }
        try {
            arm_time_s = Integer.parseInt(et_arm_time_s.getText().toString());
        } catch (NumberFormatException e) {
            et_arm_time_s.setError(getString(R.string.input_0_59));
            Log.e(TAG, "----10----");
            return;
        }
        if (arm_time_s > 59) {
            et_arm_time_s.setError(getString(R.string.input_0_59));
            Log.e(TAG, "----11----");
            return;
        }
        // 手机端的小时转换为设备端的小时
        arm_time_m = TimeUtil.phoneHour2SysHour(arm_time_m, arm_time_s);
        // The hour conversion must run first, while arm_time_s still holds the phone minute. After
        // these two lines both variables hold device values, so swapping the lines would feed a
        // converted minute into the hour conversion.
        arm_time_s = TimeUtil.phoneMinute2SysMinute(arm_time_s);
        try {
            disarm_time_m = Integer.parseInt(et_disarm_time_m.getText().toString());
        } catch (NumberFormatException e) {
            et_disarm_time_m.setError(getString(R.string.input_0_23));
            Log.e(TAG, "----12----");
            return;
        }
        if (disarm_time_m > 23) {
            et_disarm_time_m.setError(getString(R.string.input_0_23));
            Log.e(TAG, "----13----");
            return;
        }
        try {
            disarm_time_s = Integer.parseInt(et_disarm_time_s.getText().toString());
        } catch (NumberFormatException e) {
            et_disarm_time_s.setError(getString(R.string.input_0_59));
            Log.e(TAG, "----14----");
            return;
        }
        if (disarm_time_s > 59) {
            et_disarm_time_s.setError(getString(R.string.input_0_59));
            Log.e(TAG, "----15----");
            return;
        }
        // Same order as for the arm time: the typed hour and minute are checked first, then
        // converted.
        disarm_time_m = TimeUtil.phoneHour2SysHour(disarm_time_m, disarm_time_s);
        // As above, the minute is overwritten only after the hour conversion has read it.
        disarm_time_s = TimeUtil.phoneMinute2SysMinute(disarm_time_s);

        // 构建设置系统信息请求包
        SetIscSysReqBean req = new SetIscSysReqBean();
        // Numbers go out as decimal strings, so an arm delay of 30 becomes "30".
        req.modelid = dvtype;
        req.deviceid = deviceId;
        req.sa_sinretime = String.valueOf(siren);
        req.sa_rtimes = String.valueOf(ring);
        req.sa_delayexit = String.valueOf(arm_delay);
        req.sa_delayentry = String.valueOf(alarm_delay);
        req.sa_redialtime = String.valueOf(call_count);
        // Joined as "hour:minute" with no zero padding, which is the shape parseGetSysResp splits
        // on; device values 7 and 5 give "7:5".
        req.sa_autoarm = arm_time_m + ":" + arm_time_s;
        req.sa_autodisarm = disarm_time_m + ":" + disarm_time_s;
        req.sa_autoarmdisarmctrl = cb_time_auto.isChecked() ? "1" : "0";
        req.sa_rctone = cb_accompany.isChecked() ? "1" : "0";
        req.sa_armdisarmsmsinfor = cb_bufang_sms.isChecked() ? "1" : "0";
        req.sa_acsmsinfor = cb_ac_notify.isChecked() ? "1" : "0";
        // The spinner position is sent as the language value, mirroring how parseGetSysResp
        // applies sa_language.
        req.sa_language = String.valueOf(sp_language.getSelectedItemPosition());

        // 构建操作设备的请求包
        OperateDeviceByAccessServerReqBean oper = new OperateDeviceByAccessServerReqBean();
        // As in getSys, clientId takes the bean's unassigned phoneid.
        oper.clientId = req.phoneid;
        oper.pwd = devicePwd;
        oper.mac = deviceId;
        oper.dataJson = new Gson().toJson(req);
        // 通过operateDevice向设备发送设置参数指令
        setSysSubscriptionList = new OperateDeviceHelper().operateDevice(5000, oper, new RxCallback<SetIscSysRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false).setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetIscSysRespBean setIscSysRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSetSys(setIscSysRespBean);
            }

            @Override
            public void onCompleted() {
                // Closes the dialog when no reply was delivered.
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
        }, SetIscSysRespBean.class);
    }

    /**
     * 设置系统参数返回信息处理
     */
    private void parseSetSys(SetIscSysRespBean bean) {
        // A null reply shows the failure toast and keeps the screen open.
        if (bean == null) {
            ToastHelper.showShortToast(AnHomeSysAty.this, R.string.fail);
            return;
        }
        // On "0" the success toast shows and finish closes the screen; any other result keeps the
        // edits on screen for another try.
        if ("0".equals(bean.result)) {
            ToastHelper.showShortToast(AnHomeSysAty.this, R.string.success);
            finish();
        } else {
            ToastHelper.showShortToast(AnHomeSysAty.this, R.string.fail);
        }
    }

    @Override
    public void unSubscribeAll() {
        // Either list may still be null, for example setSysSubscriptionList when OK was never
        // tapped.
        unSubscribeOne(getSysSubscriptionList);
        unSubscribeOne(setSysSubscriptionList);
    }
}
