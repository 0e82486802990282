/*
 * Shows and toggles the on/off state of a power strip with three or four sockets, and runs a
 * firmware check and upgrade for it. handleIntent splits a packed state string from the launching
 * Intent into one "0"/"1" string per socket, and viewInit uses the model id to choose between the
 * three-socket and four-socket views. viewDataInit redraws the icon, dots and checkboxes from
 * those strings. A click builds a request and sends it over HTTP, UDP or both, as App reports for
 * this device; parseSwitchDevice changes the stored state only when the reply's result is "0". The
 * upgrade path registers a broadcast receiver, starts FirmwareUpgradeService and answers its check
 * and update results with dialogs and a progress notification.
 */
package com.minolio.smart.product.Switch.multiple;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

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
import com.minolio.smart.product.Switch.sh08.req.SetDeviceSh08StatusReqBean;
import com.minolio.smart.product.Switch.sh08.ui.SwitchSh08SetTimeAty;
import com.minolio.smart.product.Switch.sh08.util.StringUtil;
import com.minolio.smart.product.humidifier.bean.resp.SetDeviceStatusRespBean;
import com.minolio.smart.ui.DeviceConServerAty;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class MulityAty extends SmartDeviceBaseAty implements View.OnClickListener {

    private ImageView iv_state;
    private View mStateView1;
    private View mStateView2;
    private View mCbView4;
    private CheckBox cb_switch1;
    private CheckBox cb_switch2;
    private CheckBox cb_switch3;
    private CheckBox cb_switch4;
    /**
     * Packed state string from the Intent, read only in handleIntent to derive the four per-socket
     * strings below.
     */
    private String mAllState;
    /**
     * Per-socket state, compared with "0" and "1" by viewDataInit and changed by
     * parseSwitchDevice; toAty also forwards all four states to each screen it opens.
     */
    private String plug1State;
    private String plug2State;
    private String plug3State;
    private String plug4State;
    /**
     * True when the model id matches the three-socket model, ignoring case; it picks the layout
     * block, the dot views and whether the fourth checkbox row is shown.
     */
    private boolean isThreeSocket = false;
    private Toolbar toolbar;
    private LoadingDialogFgt loadingDialogFgt;
    private Subscription subscription;
    private CheckBox cb_all;
    /**
     * True when every displayed socket is "0"; viewDataInit recomputes it and parseSwitchDevice
     * flips it after a successful all-sockets command.
     */
    private boolean isAllOff = false;
    private ImageView iv_to_control;
    /**
     * One status dot per socket, bound to different view ids in three-socket and four-socket mode;
     * point4 is bound only in four-socket mode.
     */
    private ImageView point1, point2, point3, point4;
    /**
     * Created in showNotification and reused by the receiver so that each later message edits the
     * same notification.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Fixed id, so each notify call from the receiver replaces the single upgrade notification
     * instead of adding another.
     */
    private int id_notification = 10105;
    private HintDialogFgt updateDialog;
    /**
     * Version taken from the "isUpdate" extra of a check broadcast and put into the update
     * dialog's message.
     */
    private String serverVersion;
    /**
     * Built in onCreate with only the check action; showUpdateDialog adds the success action
     * before registering again.
     */
    private IntentFilter intentIsUpdate;
    /**
     * Loader shown while a version check runs; only the receiver's check-result branches dismiss
     * it.
     */
    private LoadingDialogFgt checkVersionLoading;
    /**
     * Version taken from the "noUpdate" extra and appended to the no-update message.
     */
    private String localVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before viewInit because viewInit reads isThreeSocket and the toolbar title, which
        // handleIntent fills.
        handleIntent();
        setContentView(R.layout.aty_mulity);
        viewInit();
        // The receiver is not registered here; that happens only when the user asks for an upgrade
        // check.
        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the stored socket states each time the screen comes back to the front.
        viewDataInit();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only on demand and is unregistered on several result paths,
        // so it may already be gone; Android throws IllegalArgumentException for an unregistered
        // receiver, and that exception is ignored here.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered at this point.
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // Makes the upgrade entry visible for this device in the shared device menu.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_upgrade:
                // Neither a tap outside nor the back key can close this loader; it stays until the
                // receiver gets a check result.
                checkVersionLoading = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                // The receiver is registered before the service starts so the check-result
                // broadcast is not missed.
                registerReceiver(receiver, intentIsUpdate);
                // The action string tells the service to check firmware for this device id; the
                // result comes back as "service.action.isupdate".
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewDataInit() {
        // Example: on a three-socket device with states "1","0","0", not all sockets are off, so
        // isAllOff becomes false, the lit background is set, only point1 is visible, only
        // cb_switch1 is checked and cb_all is checked.
        if (isThreeSocket) {
            if (plug1State.equals("0") && plug2State.equals("0") && plug3State.equals("0")) {
                iv_state.setBackgroundResource(R.drawable.operate_sh18_3_off);
                isAllOff = true;
                point1.setVisibility(View.INVISIBLE);
                point2.setVisibility(View.INVISIBLE);
                point3.setVisibility(View.INVISIBLE);
            } else {
                isAllOff = false;
                iv_state.setBackgroundResource(R.drawable.operate_sh18_3_3);
                point1.setVisibility(plug1State.equals("1") ? View.VISIBLE : View.INVISIBLE);
                point2.setVisibility(plug2State.equals("1") ? View.VISIBLE : View.INVISIBLE);
                point3.setVisibility(plug3State.equals("1") ? View.VISIBLE : View.INVISIBLE);
            }
            // Checkboxes use endsWith("1") and the dots use equals("1"); for the single-character
            // values "0" and "1" both tests give the same answer.
            cb_switch1.setChecked(plug1State.endsWith("1") ? true : false);
            cb_switch2.setChecked(plug2State.endsWith("1") ? true : false);
            cb_switch3.setChecked(plug3State.endsWith("1") ? true : false);
            // The all-sockets box is checked when at least one socket is on, not only when every
            // socket is on.
            cb_all.setChecked(!isAllOff);
        } else {
            // Same logic as the three-socket branch, with the fourth socket also counted and
            // drawn.
            if (plug1State.equals("0") && plug2State.equals("0") && plug3State.equals("0") && plug4State.equals("0")) {
                iv_state.setBackgroundResource(R.drawable.operate_sh18_4_off);
                isAllOff = true;
                point1.setVisibility(View.INVISIBLE);
                point2.setVisibility(View.INVISIBLE);
                point3.setVisibility(View.INVISIBLE);
                point4.setVisibility(View.INVISIBLE);
            } else {
                isAllOff = false;
                iv_state.setBackgroundResource(R.drawable.operate_sh18_4_4);
                point1.setVisibility(plug1State.equals("1") ? View.VISIBLE : View.INVISIBLE);
                point2.setVisibility(plug2State.equals("1") ? View.VISIBLE : View.INVISIBLE);
                point3.setVisibility(plug3State.equals("1") ? View.VISIBLE : View.INVISIBLE);
                point4.setVisibility(plug4State.equals("1") ? View.VISIBLE : View.INVISIBLE);
            }
            cb_switch1.setChecked(plug1State.endsWith("1") ? true : false);
            cb_switch2.setChecked(plug2State.endsWith("1") ? true : false);
            cb_switch3.setChecked(plug3State.endsWith("1") ? true : false);
            cb_switch4.setChecked(plug4State.endsWith("1") ? true : false);
            cb_all.setChecked(!isAllOff);
        }
    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(deviceName);
        setSupportActionBar(toolbar);
        iv_state = findView(R.id.iv_state);
        mStateView1 = findView(R.id.rl_state1);
        mStateView2 = findView(R.id.rl_state2);
        cb_switch1 = findView(R.id.cb_switch1);
        cb_switch2 = findView(R.id.cb_switch2);
        cb_switch3 = findView(R.id.cb_switch3);
        cb_switch4 = findView(R.id.cb_switch4);
        mCbView4 = findView(R.id.rl_box4);
        // Three-socket mode binds the first set of dot ids and hides the fourth checkbox row;
        // four-socket mode binds the second set, including point4.
        if (isThreeSocket) {
            point1 = findView(R.id.iv_point_one);
            point2 = findView(R.id.iv_point_two);
            point3 = findView(R.id.iv_point_three);
            mCbView4.setVisibility(View.GONE);
        } else {
            point1 = findView(R.id.iv_point2_one);
            point2 = findView(R.id.iv_point2_two);
            point3 = findView(R.id.iv_point2_three);
            point4 = findView(R.id.iv_point2_four);
            mCbView4.setVisibility(View.VISIBLE);
        }
        iv_to_control = findView(R.id.iv_to_control_new);
        cb_all = findView(R.id.iv_to_control_all);
        // Exactly one of the two state layouts is visible, matching the socket count.
        mStateView1.setVisibility(isThreeSocket ? View.VISIBLE : View.GONE);
        mStateView2.setVisibility(isThreeSocket ? View.GONE : View.VISIBLE);
        // Every switch control sends its click to onClick, which maps the view to a socket number.
        cb_switch1.setOnClickListener(this);
        cb_switch2.setOnClickListener(this);
        cb_switch3.setOnClickListener(this);
        cb_switch4.setOnClickListener(this);
        cb_all.setOnClickListener(this);
        iv_to_control.setOnClickListener(this);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        mAllState = getIntent().getStringExtra("deviceState");
        // Each socket takes its own position pair, (0,1) through (3,4), of the packed string;
        // viewDataInit expects each result to be "0" or "1".
        plug1State = StringUtil.hexString2binaryString(mAllState, 0, 1);
        plug2State = StringUtil.hexString2binaryString(mAllState, 1, 2);
        plug3State = StringUtil.hexString2binaryString(mAllState, 2, 3);
        plug4State = StringUtil.hexString2binaryString(mAllState, 3, 4);
        deviceModile = getIntent().getStringExtra("deviceSmallType");
        // The model id also travels with each request as modelid and is passed on by toAty.
        isThreeSocket = deviceModile.equalsIgnoreCase("SH-18-3");
    }

    @Override
    public void onClick(View v) {
        // -1 means all sockets and 1 to 4 mean single sockets; the same number goes to
        // parseSwitchDevice when the reply comes back.
        if (v == cb_all) {
            switchDevice(-1);
        } else if (v == cb_switch1) {
            switchDevice(1);
        } else if (v == cb_switch2) {
            switchDevice(2);
        } else if (v == cb_switch3) {
            switchDevice(3);
        } else if (v == cb_switch4) {
            switchDevice(4);
        } else if (v == iv_to_control) {
            toAty(SwitchSh08SetTimeAty.class);
        }
    }

    @Override
    protected void toAty(Class<? extends Activity> targetClz) {
        // Overrides the base navigation so each target screen gets the name, id, password, model
        // and all four socket states.
        Intent intent = new Intent(this, targetClz);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("plug1State", plug1State);
        intent.putExtra("plug2State", plug2State);
        intent.putExtra("plug3State", plug3State);
        intent.putExtra("plug4State", plug4State);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("flag", "0");//跳转的时候flag为0
        startActivity(intent);
    }

    private void switchDevice(int plug) {
        SetDeviceSh08StatusReqBean reqBean = new SetDeviceSh08StatusReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        switch (plug) {
            case -1:
                // For all sockets the flag passed is the current on state, read before any change
                // is made.
                reqBean.setSwitchStatus(plug, !isAllOff);
                break;
            case 1:
                // Android toggles a CheckBox before calling its click listener, so negating
                // isChecked gives the state before the click, the same meaning as the !isAllOff
                // value used for all sockets.
                reqBean.setSwitchStatus(plug, !cb_switch1.isChecked());
                break;
            case 2:
                reqBean.setSwitchStatus(plug, !cb_switch2.isChecked());
                break;
            case 3:
                reqBean.setSwitchStatus(plug, !cb_switch3.isChecked());
                break;
            case 4:
                reqBean.setSwitchStatus(plug, !cb_switch4.isChecked());
                break;
        }
        OperateDeviceByAccessServerReqBean reqParams = new OperateDeviceByAccessServerReqBean();
        // The client id is copied from the request bean's phoneid field rather than set here.
        reqParams.clientId = reqBean.phoneid;
        reqParams.pwd = devicePwd;
        reqParams.mac = deviceId;
        // The socket command is serialized to JSON and wrapped in the access-server request, with
        // the device id sent as mac.
        reqParams.dataJson = new Gson().toJson(reqBean);
        // The transport name is compared ignoring case; any value other than "http" or "udp", null
        // included, takes the combined path.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByHttp(reqParams, plug);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            switchDeviceByUdp(reqParams, plug);
        } else {
            switchDeviceByHttpAndUdp(reqParams, plug);
        }
    }

    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean reqParams, final int plug) {
        OperateDeviceHelper deviceHelper = new OperateDeviceHelper();
        // The callback is identical in all three transports: the loader shows on start, a reply is
        // applied, and both completion and error close the loader and redraw.
        deviceHelper.operateDevice(5000, reqParams, new RxCallback<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean data) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchDevice(data, plug);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                // Redrawing on completion keeps the controls in line with the stored state even
                // when no reply was applied.
                viewDataInit();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // An unresolved host is detected from the exception text and gets a long
                // network-error toast; any other error gets a short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                // The click has already toggled the checkbox, so this redraw puts it back to the
                // unchanged stored state.
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean reqParams, final int plug) {
        OperateDeviceHelper deviceHelper = new OperateDeviceHelper();
        // Unlike the combined path, the UDP path keeps its Subscription in the subscription field.
        subscription = deviceHelper.operateDeviceByUdp(3, 5000, reqParams, new RxCallback2<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean data) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchDevice(data, plug);
            }

            @Override
            public void onCompleted(boolean isHasNext) {
                dismissDialogLossState(loadingDialogFgt);
                viewDataInit();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean reqParams, final int plug) {
        OperateDeviceHelper deviceHelper = new OperateDeviceHelper();
        // The HTTP path calls the static operateDeviceByHttp and stores the returned Subscription.
        subscription = OperateDeviceHelper.operateDeviceByHttp(reqParams,
                new RxCallback<SetDeviceStatusRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SetDeviceStatusRespBean data) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseSwitchDevice(data, plug);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                        viewDataInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                        // As in the other paths, the redraw after an error undoes the checkbox
                        // toggle made by the click.
                        viewDataInit();
                    }
                }, SetDeviceStatusRespBean.class);
    }

    private void parseSwitchDevice(SetDeviceStatusRespBean data, int plug) {
        // A null reply counts as a failure: a toast, then a redraw back to the stored state.
        if (data == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            viewDataInit();
            return;
        }
        // Only a result of "0" changes the stored state; any other result shows a failure toast
        // and leaves the state as it was.
        if ("0".equals(data.result)) {
            switch (plug) {
                case -1:
                    // Example: with isAllOff false, a successful all-sockets command sets it to
                    // true and every state to "0"; all four strings change even on a three-socket
                    // device, where the fourth one is not drawn.
                    isAllOff = !isAllOff;
                    if (isAllOff) {
                        plug1State = "0";
                        plug2State = "0";
                        plug3State = "0";
                        plug4State = "0";
                    } else {
                        plug1State = "1";
                        plug2State = "1";
                        plug3State = "1";
                        plug4State = "1";
                    }
                    break;
                case 1:
                    // Example: plug1State "1" becomes "0", and any other value becomes "1".
                    plug1State = "1".equalsIgnoreCase(plug1State) ? "0" : "1";
                    break;
                case 2:
                    plug2State = "1".equalsIgnoreCase(plug2State) ? "0" : "1";
                    break;
                case 3:
                    plug3State = "1".equalsIgnoreCase(plug3State) ? "0" : "1";
                    break;
                case 4:
                    plug4State = "1".equalsIgnoreCase(plug4State) ? "0" : "1";
                    break;
            }
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
        // Runs on both success and failure, so the checkboxes always end up matching the stored
        // state.
        viewDataInit();
    }

    private void showNoUpdateDialog() {
        // Pressing OK unregisters the receiver, which ends the check session started from the
        // menu.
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

    private void showUpdateDialog() {
        // The message fills the string resource's format argument with serverVersion.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notification is created first, so mBuilder and mNotifyManager exist
                        // before any success broadcast reaches the receiver.
                        showNotification();
                        // The success action is added to the same filter, so the re-registered
                        // receiver gets both check and update broadcasts.
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        // The service is told to start the firmware update for this device;
                        // progress comes back as "service.action.isSuccess".
                        FirmwareUpgradeService.execService(MulityAty.this,
                                "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(MulityAty.this, getString(R.string.update_background));
                    }
                }).build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    private void showNotification() {
        mNotifyManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // setProgress(0, 0, true) shows an indeterminate bar, because no percentage is reported
        // while updating.
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);
        mNotifyManager.notify(id_notification, mBuilder.build());
    }

    /**
     * Handles both service broadcasts: version-check results and update results, told apart by the
     * Intent action.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "service.action.isupdate":
                    // Check results: "check_wrong" gives a timeout toast, "check_null" a
                    // check-failure toast, "isUpdate" the update dialog and "noUpdate" the
                    // latest-version dialog; each of these closes the check loader, and a missing
                    // extra is ignored.
                    String isThread = intent.getStringExtra("result.data.check");
                    if (isThread != null) {
                        Logger.i("operateDevice", isThread);
                        if (isThread.equals("check_wrong")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(MulityAty.this, MulityAty.this.getString(R.string.timeout));
                        } else if (isThread.equals("check_null")) {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(MulityAty.this, MulityAty.this.getString(R.string.check_fail));
                        } else {
                            if (isThread.equals("isUpdate")) {
                                // The new version is read from an extra whose name matches the
                                // result code.
                                serverVersion = intent.getStringExtra("isUpdate");
                                dismissDialogLossState(checkVersionLoading);
                                showUpdateDialog();
                            } else {
                                if (isThread.equals("noUpdate")) {
                                    localVersion = intent.getStringExtra("noUpdate");
                                    dismissDialogLossState(checkVersionLoading);
                                    showNoUpdateDialog();
                                }
                            }
                        }
                    }
                    break;
                case "service.action.isSuccess":

                    // Update results: each of the four known codes swaps the indeterminate bar for
                    // final text in the same notification and unregisters the receiver.
                    String isSuccess = intent.getStringExtra("result.data.success");
                    if (isSuccess != null) {
                        Logger.i("operateDevice", isSuccess);
                        if (isSuccess.equals("check_wrong")) {
                            // setProgress(0, 0, false) removes the bar, and notifying with the
                            // same id replaces the existing notification.
                            mBuilder.setContentText(getString(R.string.update_timeout)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(MulityAty.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("check_null")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(MulityAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_ok")) {
                            // A successful update changes only the notification text; it shows no
                            // toast, unlike the failure codes.
                            mBuilder.setContentText(getString(R.string.update_success)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_fail")) {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(MulityAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        }
                    }
                    break;
            }
        }
    };
}
