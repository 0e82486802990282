/*
 * A device screen for a light. It sets the light's color temperature and brightness, switches it
 * on and off, and opens a timer screen. The constructor packs the device id, model, state,
 * brightness and temperature into the arguments, and onCreate reads them back and loads the stored
 * device record. onViewCreated wires the views and paints them from the fields through
 * viewDataInit. Releasing the temperature wheel (colorUp) or the brightness bar (upProgressChange)
 * updates a field and calls setLightTemperature, which always sends both values together. A switch
 * click sends a request over HTTP, UDP or both, and each reply or error comes back through
 * viewDataInit, so the checkbox shows only the state the device confirmed.
 */
package com.minolio.smart.product.anhome.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.ui.BaseFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.req.SetAnHomeWithLightSwitchReqBean;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.sh020309.ui.SwitchSetTimeAty;
import com.minolio.smart.product.humidifier.bean.resp.SetDeviceStatusRespBean;
import com.minolio.smart.product.light.bean.SetLightTemperatureReqBean;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.view.LineProgressView;
import com.minolio.smart.view.MyColorTemperatureView;

/**
 * The lint check is suppressed because this fragment gets its data through the constructor below,
 * which keeps it in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class AnHomeTemFgt extends BaseFgt implements View.OnClickListener,MyColorTemperatureView.onTemperatureChangeListener,LineProgressView.OnProgressChangeListener {


    public static final String TAG = "AnHomeTemFgt";
    private LoadingDialogFgt loadingDialogFgt;
    private LoadingDialogFgt checkVersionLoading;
    private Toolbar toolbar;

    private String deviceId;//设备ID
    private SmartUserDevice device;
    private TextView mTvProgress;
    private LineProgressView mLineBar;
    private CheckBox mCbSwitch;
    private Button mBtTimer;
    private Button mBtMode;
    private TextView mTvColor;
    private ImageView mBgColor;
    private MyColorTemperatureView mTemView;
    private String mRGBColor = "FFFFFF";//颜色
    private String l_mode;
    private String mLeave = "100";//亮度值
    private String dvtype;
    private String lightState;
    private Handler handler = new Handler();
    /**
     * Both start from the arguments and are changed by the wheel and bar callbacks. They go into
     * every temperature request as decimal strings, so changing one always resends the current
     * value of the other.
     */
    private int temperature, leave;
    /**
     * Hex color without the '#'; colorUp overwrites it, and viewDataInit prefixes '#' before
     * parsing it for the swatch.
     */
    private String l_color = "FFFFFF";
    private String tem_color ="FFFFFF";

    /**
     * The system uses this constructor when it re-creates the fragment, with the arguments that
     * the other constructor set.
     */
    public AnHomeTemFgt() {
    }

    /**
     * state is kept as a string, and only "1" counts as on. The values are kept in the arguments,
     * and onCreate reads them.
     */
    public AnHomeTemFgt(String deviceId, String dvtype, int state, int leaveVal, int temVal) {
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        args.putString("dvtype", dvtype);
        args.putString("lightState", state + "");
        args.putInt("leave", leaveVal);
        args.putInt("temperature", temVal);
        setArguments(args);
        Logger.i(TAG, "temperature = " + temVal + ",leave = " + leaveVal);
        // Kept across a rotation, so the system does not re-create it.
        setRetainInstance(true);



    }

    /**
     * The device record is loaded here so that DeviceName and Password are available to every
     * later view setup and request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceId = getArguments().getString("deviceId");
        this.dvtype = getArguments().getString("dvtype");
        this.lightState = getArguments().getString("lightState");
        leave = getArguments().getInt("leave");
        temperature = getArguments().getInt("temperature");
        device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(App.sInstance), deviceId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fgt_anhome_tem, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInit(view);
    }

    private void viewInit(View view) {

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(device.DeviceName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
        mLineBar = (LineProgressView) view.findViewById(R.id.line_progress);
        mCbSwitch = (CheckBox) view.findViewById(R.id.cb_switch);
        mBtTimer = (Button) view.findViewById(R.id.bt_timer);
        mBtMode = (Button) view.findViewById(R.id.bt_mode);
        mTvColor = (TextView) view.findViewById(R.id.tv_bg_color);
        mBgColor = (ImageView) view.findViewById(R.id.btn_bg_color);
        mTemView = (MyColorTemperatureView) view.findViewById(R.id.tempetature_colorpicker);
        // Only the switch and the timer button get this click listener; the mode button has none
        // here, and colorUp only changes its background.
        mCbSwitch.setOnClickListener(this);
        mBtTimer.setOnClickListener(this);


        mTemView.setTemperatureChangeListener(this);
        mLineBar.setProgressChangeListener(this);
        mTemView.setTemperature(temperature);

        viewDataInit();


    }

    /**
     * Repaints every view from lightState, leave and l_color. The switch reply and error paths
     * call it again, which rolls back the checkbox's own toggle when the device did not confirm
     * it. For example, lightState "1", the user unchecks, the request fails, and setChecked(true)
     * restores the box.
     */
    private void viewDataInit() {
        try {
            // The box is checked only for exactly "1"; "0", any other value or null leaves it
            // unchecked.
            mCbSwitch.setChecked("1".equals(lightState));
            Logger.i(TAG, "leave = " + leave + ",亮度值1 = " + AppUtil.intToDouble(leave));
            // The bar takes a double from AppUtil.intToDouble, while the text shows the raw
            // integer, so leave 40 shows "40%".
            mLineBar.setProgress(AppUtil.intToDouble(leave));
            Logger.i(TAG, "viewDataInit");
            mTvProgress.setText(leave + "%");
            // A malformed l_color makes Color.parseColor throw, and the catch below then skips
            // every remaining step of this repaint.
            mBgColor.setBackgroundColor(Color.parseColor("#" + l_color));
            mTvColor.setText(ColorUtil.colorToHsvToColor(l_color).toLowerCase());

            // For pure black, the swatch and the bar use ColorUtil's converted value instead of
            // the raw hex.
            if (l_color.equals("000000")){

                    mBgColor.setBackgroundColor(Color.parseColor("#" + ColorUtil.colorToHsvToColor(l_color)));
                    mLineBar.setColor("#" + ColorUtil.colorToHsvToColor(l_color));


            }
        } catch (Exception e) {
            // Exceptions are only logged; no toast appears and the views keep whatever was set
            // before the throw.
            Logger.i(TAG, "亮度值2 = ");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_switch://开关
                switchLight();
                break;
            case R.id.bt_timer://定时
                // The timer screen gets lightState, the last state the device confirmed, not the
                // checkbox's current state.
                Intent intent = new Intent(getActivity(), SwitchSetTimeAty.class);
                intent.putExtra("deviceName", device.DeviceName);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("devicePwd", device.Password);
                intent.putExtra("deviceState", lightState);
                intent.putExtra("deviceModile", dvtype);
                getActivity().startActivity(intent);
                break;

        }
    }


    @Override
    public void colorUp(int r, int g, int b, String color, int tem) {

        // Only colorUp sends a request; colorDown and colorMove are empty, so wheel events other
        // than colorUp send nothing. The hex comes from r, g and b, and the color parameter is
        // ignored.
        tem_color = ColorUtil.getColor(r,g,b);
        l_color = tem_color;
        mLineBar.setColor("#"+tem_color);
        // tem replaces the stored temperature before the request is built, so the request carries
        // the new value.
        temperature = tem;
        Logger.i(TAG,".............int_tem="+tem);
        mBtMode.setBackgroundResource(R.drawable.bg_mode_selector);
        setLightTemperature();

    }

    @Override
    public void colorDown(int r, int g, int b, String color, int tem) {

    }

    @Override
    public void colorMove(int r, int g, int b, String color, int tem) {
    }

    /**
     * Wraps a temperature bean inside the common device request: the bean is serialized to JSON in
     * dataJson, mac is the device id, pwd comes from the record loaded in onCreate, and clientId
     * is copied from the bean's phoneid, which this method never sets.
     */
    private void setLightTemperature() {
        SetLightTemperatureReqBean tem_reqBean = new SetLightTemperatureReqBean();
        tem_reqBean.deviceid = deviceId;
        tem_reqBean.modelid = dvtype;
        tem_reqBean.temperature = temperature+"";
        tem_reqBean.leave = leave + "";
        Logger.i(TAG, ".............tem_reqBean.temperature="+tem_reqBean.temperature+"............tem_reqBean.leave=" +tem_reqBean.leave);
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = tem_reqBean.phoneid;
        reqBean.pwd = device.Password;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(tem_reqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The temperature request always uses operateDevice, whatever transport
        // App.getDeviceReqType reports for the switch.
        operateDeviceHelper.operateDevice(5000, reqBean, new RxCallback<BaseRespBean>() {
            @Override
            public void onStart() {
                // Every request builds a new dialog that can't be cancelled by the user and stores
                // it in the one shared field, and each callback dismisses whatever that field
                // holds.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loadingDialogFgt");
            }

            @Override
            public void onNext(BaseRespBean baseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                // Only a result of "0" updates the percent text to the brightness that was sent.
                // Any other reply leaves the screen unchanged and shows no toast.
                if (baseRespBean != null && baseRespBean.result.equalsIgnoreCase("0")) {
                    mTvProgress.setText(leave+"%");
                }

                Logger.i(TAG, "...setLightTemperature...onNext......" + baseRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                // A failed temperature request only closes the dialog; the wheel and bar keep the
                // values the user chose, although the device may not have them.
                dismissDialogLossState(loadingDialogFgt);
            }
        }, BaseRespBean.class);
    }

    //开关
    private void switchLight() {
        SetAnHomeWithLightSwitchReqBean reqBean = new SetAnHomeWithLightSwitchReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = dvtype;
        // A CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // state being requested: "1" for on, "0" for off.
        reqBean.sa_switch = mCbSwitch.isChecked() ? "1" : "0";

        OperateDeviceByAccessServerReqBean serverReqBean = new OperateDeviceByAccessServerReqBean();
        serverReqBean.clientId = reqBean.phoneid;
        serverReqBean.pwd = device.Password;
        serverReqBean.mac = deviceId;

        Gson gson = new Gson();
        serverReqBean.dataJson = gson.toJson(reqBean);

        Logger.i(TAG, "SWITCHLIGHT...");
        // The device's request type picks the transport: "http" or "udp", compared without case,
        // use that path, and any other value, null included, sends through operateDevice.
        if("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))){
            //走http
            switchDeviceByHttp(serverReqBean);
        }else if("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))){
            //走udp
            switchDeviceByUdp(serverReqBean);
        }else{
            switchDeviceByHttpAndUdp(serverReqBean);
        }
    }

    /**
     * Same callback handling as the HTTP and UDP paths: the reply goes to parseSwitchHumidifier,
     * and an error shows a toast and repaints.
     */
    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean reqBean){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDevice(5000, reqBean, new RxCallback<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(setDeviceStatusRespBean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error is recognised by its text. Anything mentioning UnknownHostException
                // gets the long network toast, and every other failure gets the short fail toast.
                // The repaint then rolls the checkbox back to lightState.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);

    }

    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean reqBean){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDeviceByUdp(3,5000, reqBean, new RxCallback2<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                parseSwitchHumidifier(setDeviceStatusRespBean);
            }

            @Override
            public void onCompleted(boolean isNextFail) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);

    }

    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean reqBean){
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDeviceByHttp(reqBean, new RxCallback<SetDeviceStatusRespBean>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SetDeviceStatusRespBean setDeviceStatusRespBean) {
                // Unlike the other two paths, this one parses the reply before closing the dialog,
                // so the repaint and any toast happen while the dialog is still up.
                parseSwitchHumidifier(setDeviceStatusRespBean);
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(App.sInstance, R.string.net_error);
                } else {
                    ToastHelper.showShortToast(App.sInstance, R.string.fail);
                }
                viewDataInit();
            }
        }, SetDeviceStatusRespBean.class);
    }

    /**
     * A null reply counts as a failure: it shows a toast and repaints, so the checkbox reverts.
     */
    private void parseSwitchHumidifier(SetDeviceStatusRespBean operateDeviceRsp) {
        if(operateDeviceRsp == null){
            ToastHelper.showShortToast(App.sInstance, R.string.fail);
            viewDataInit();
            return;
        }
        if ("0".equals(operateDeviceRsp.result)) {
            // On success the state is flipped rather than read from the reply or the checkbox. For
            // example, "0" becomes "1", and any value other than "1", null included, becomes "1";
            // the repaint below then checks the box to match.
            lightState = "1".equalsIgnoreCase(lightState) ? "0" : "1";
        } else {
            // A rejected request shows a centered toast and leaves lightState as it was, so the
            // repaint undoes the checkbox toggle.
            Toast toast = Toast.makeText(App.sInstance, R.string.fail, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        viewDataInit();
    }

    @Override
    public void upProgressChange(int progress, double v) {
        Logger.i(TAG, "upProgressChange leave = " + progress +",doubleProgress = " + v);
        // Zero is raised to 1, so brightness is never sent as 0. For example, dragging to 0 sends
        // "1" and shows "1%" on success, while 55 is sent unchanged.
        leave = progress == 0 ? 1 : progress;
        setLightTemperature();
    }

}
