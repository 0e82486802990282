/*
 * Runs the last step of adding a Wi-Fi device: it either sends the network credentials to the
 * device with Esptouch or takes a device id from a scanned code, then asks for a device name and
 * records the device. With config sign 1, an AsyncTask runs Esptouch. Each result it reports goes
 * through the listener to the handler, which stores the device address and starts a UDP query. The
 * JSON reply to that query is then checked against the selected model. Other signs skip the radio
 * step and parse the scan string instead. Both paths end in showdialog; addDevice then either
 * binds an already stored device on the server or saves a new local record, and MainAty is opened.
 * The fields dvtype and flag are shared and rewritten along the way, so the order initsmalltype,
 * initImage, processdate, addDevice matters.
 */
package com.minolio.smart.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.SpUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.ConfigWifiRespBean;
import com.minolio.smart.bean.SmallTypeRecyclerAdapterBean;
import com.minolio.smart.bean.req.AddSmartUserDeviceReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.SmartUserDeviceDao;
import com.minolio.smart.product.anhome.bll.AnHomeSubPushSign;
import com.minolio.smart.product.valves.bean.DvWeatherLocationBean;
import com.minolio.smart.service.DeviceHandleService;
import com.minolio.smart.service.DeviceLocationService;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;
import com.minolio.smart.util.WifiConfigUdpHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows a running animation while configuring, then switches the status image and text through
 * addSuccess, addFail or addTypeError; the single button cancels or closes depending on mFailType.
 */
public class SmartConfigAty extends SmartBaseAty implements View.OnClickListener {

    public static final String TAG="SmartConfigAty";
    private EsptouchAsyncTask mTask;
    private AppCompatImageView mIvConfiging;
    private AppCompatImageView mIvConfigState;
    private TextView mTvState;
    private Button mBtn;
    private IEsptouchTask mEsptouchTask;
    private AnimationDrawable animationDrawable;
    private AppCompatImageView mDeviceIcon;
    private WifiManager wifiManager;
    private WifiConfigUdpHelper mWifiConfigUdpHelper;
    private String mWifiSsid;
    private String mWifiPwd;
    private String mWifiBssid;
    /**
     * Config path chosen by the caller: "1" means the device-list screen with a bean and Esptouch;
     * any other value takes the scan path, and "2" also requires the scanned type to fit
     * deviceBigType. It is parsed with Integer.parseInt in several places, so it must be numeric.
     */
    private String mConfigSign;
    /**
     * Selected or scanned small type; processdate overwrites it with the model the device reports
     * when the two match.
     */
    private String dvtype;
    /**
     * Variant flag kept as a string; for the SH-02 and SH-20 families "1", "2" and "3" pick the
     * uk, eu and us versions, and for SJA-07 it is parsed as an index from 0 to 8.
     */
    private String flag;
    private Toolbar toolbar;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Shared count of UDP attempts, starting at 1 and raised on every reply or error; with the
     * limit of 5 in udpGetDeviceInfo this allows four queries in total before addFail.
     */
    private int retryCount = 1;

    private SmallTypeRecyclerAdapterBean bean;

    /**
     * Raw scan text, expected as three comma-separated fields: device id, small type and flag.
     */
    private String mScanResult;

    private String deviceBigType;

    /**
     * Handles message 101, an Esptouch result: stores the device address and, on success, starts
     * the UDP query. Its queue also carries the delayed UDP retries and the delayed finish, which
     * onDestroy removes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                IEsptouchResult result = (IEsptouchResult) msg.obj;
                inetAddress = result.getInetAddress().toString().substring(1, result.getInetAddress().toString().length());
                // A failed result is not acted on here; onPostExecute reports failure from the
                // task's first result.
                if (result.isSuc()) {
                    udpGetDeviceInfo();
                }
            }

        }
    };



    private int mFailType = -1;//0代表配网失败，1代表设备类型错误

    /**
     * Current UDP query, kept so the cancel button and onDestroy can unsubscribe it.
     */
    private Subscription mCheckUdpSubscribe;
    /**
     * Address from the latest Esptouch result, used as the UDP target by every retry.
     */
    private String inetAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_config_result);
        // handIntent must run first, because initView reads mConfigSign, the bean and the scan
        // data that it fills in.
        handIntent();
        initBar();
        initView();
    }

    private void handIntent() {
        mWifiSsid = getIntent().getStringExtra("wifiSsid");
        mWifiPwd = getIntent().getStringExtra("wifiPwd");
        mWifiBssid = getIntent().getStringExtra("wifiBssid");
        bean = (SmallTypeRecyclerAdapterBean) getIntent().getSerializableExtra("bean");
        mConfigSign = getIntent().getStringExtra("configSign");
        // The category a scan must match for sign 2. Empty means it is taken from the scan.
        deviceBigType = getIntent().getStringExtra("deviceBigType");
        // Only sign 1 reads the bean, which then supplies the category, small type and flag in
        // place of the extras; other callers need not pass a bean.
        if (Integer.parseInt(mConfigSign) == 1) {//1设备配网界面
            deviceBigType = bean.getBigType();
            dvtype = bean.getSmallType();
            // String.valueOf keeps flag a string, so a bean flag of 2 becomes "2" and matches the
            // string cases used later.
            flag = String.valueOf(bean.getFlag());
        }
        mScanResult = getIntent().getStringExtra("scanResult");

    }

    private void initView() {
        mDeviceIcon = (AppCompatImageView) findView(R.id.iv_config_type);
        mIvConfigState = (AppCompatImageView) findView(R.id.iv_config_state);
        mIvConfiging = (AppCompatImageView) findView(R.id.iv_configing);
        mTvState = (TextView) findView(R.id.tv_config_state);
        mBtn = (Button) findView(R.id.btn_config_sure);
        mBtn.setOnClickListener(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiConfigUdpHelper = new WifiConfigUdpHelper(wifiManager);
        // The progress image's background must be an AnimationDrawable; it keeps running until
        // addSuccess, addFail or addTypeError stops it.
        animationDrawable = (AnimationDrawable) mIvConfiging.getBackground();
        animationDrawable.start();

        if (Integer.parseInt(mConfigSign) == 1) {
            // spUtil, which subcribeWeather later uses to read location_lat and location_long, is
            // created only on this valve branch.
            if(bean.getBigType().equalsIgnoreCase("valve")){//阀门设备先获取经纬度
                spUtil = new SpUtil(this, "sp_file");
                DeviceLocationService.startLocationService(this);
            }
            mTask = new EsptouchAsyncTask();
            initImage();
            // The parameters are ssid, bssid, password, hidden flag and result count. The hidden
            // flag is fixed to "NO", and the count reuses mConfigSign, so on this path the task
            // waits for one device.
            String[] params = new String[]{mWifiSsid, mWifiBssid, mWifiPwd, "NO", mConfigSign};
            mTask.execute(params);
        } else {
            // Every other sign skips Esptouch and takes the device id from the scan string.
            addDeviceByScan();
        }

    }

    private void initBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.connect_device));
        // The toolbar becomes the action bar, so its home item reaches onOptionsItemSelected,
        // which closes the screen.
        setSupportActionBar(toolbar);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stopping the Esptouch task, the AsyncTask and the UDP subscription, then clearing the
        // handler, keeps pending 3-second retries and the 500 ms finish from running against a
        // destroyed activity.
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (mCheckUdpSubscribe != null && !mCheckUdpSubscribe.isUnsubscribed()) {
            mCheckUdpSubscribe.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initImage() {
        // Sign 1 takes the icon from the bean. The scan path maps dvtype to a drawable after
        // initsmalltype has resolved regional variants. Unlisted types and T80-01 leave the icon
        // as laid out.
        if (Integer.parseInt(mConfigSign) == 1) {//1设备配网界面
            mDeviceIcon.setImageResource(bean.getmIconId());

        } else {
            switch (dvtype) {
                case "T11-01":
                    mDeviceIcon.setImageResource(R.drawable.t11);
                    break;
                case "T12-01":
                    mDeviceIcon.setImageResource(R.drawable.t12);
                    break;
                case "T0-01":
                    mDeviceIcon.setImageResource(R.drawable.t10);
                    break;
                case "T17-01":
                    mDeviceIcon.setImageResource(R.drawable.t17);
                    break;
                case "T-18-01":
                    mDeviceIcon.setImageResource(R.drawable.t17);
                    break;
                case "T80-01":


                    break;
                case "T20-01":
                    mDeviceIcon.setImageResource(R.drawable.t20);
                    break;
                case "T30-01":
                    mDeviceIcon.setImageResource(R.drawable.t30);
                    break;
                case "T-30-01-0001":
                    mDeviceIcon.setImageResource(R.drawable.t30);
                    break;
                case "T50-01":
                    mDeviceIcon.setImageResource(R.drawable.t50);
                    break;
                case "T90-01":
                    mDeviceIcon.setImageResource(R.drawable.t90);
                    break;
                case "T60-GW":
                    mDeviceIcon.setImageResource(R.drawable.t60);
                    break;
                case "SH-02":
                    // After initsmalltype, dvtype stays SH-02 only when flag is not 1, 2 or 3, so
                    // this inner switch lands on the us default.
                    switch (flag) {
                        case "1"://uk
                            mDeviceIcon.setImageResource(R.drawable.sh02_uk);
                            break;
                        case "2"://ue
                            mDeviceIcon.setImageResource(R.drawable.sh02_eu);
                            break;
                        case "3"://us
                            mDeviceIcon.setImageResource(R.drawable.sh02_us);
                            break;
                        default:
                            mDeviceIcon.setImageResource(R.drawable.sh02_us);
                            break;
                    }
                    break;
                case "SH-05":
                    mDeviceIcon.setImageResource(R.drawable.sh05);
                    break;
                case "SH-10":
                    mDeviceIcon.setImageResource(R.drawable.sh10);
                    break;
                case "SH-02_uk":
                    mDeviceIcon.setImageResource(R.drawable.sh02_uk);
                    break;
                case "SH-02_ue":
                    mDeviceIcon.setImageResource(R.drawable.sh02_eu);
                    break;
                case "SH-02_us":
                    mDeviceIcon.setImageResource(R.drawable.sh02_us);
                    break;
                case "SH-02MINI":
                    mDeviceIcon.setImageResource(R.drawable.sh02_mini);
                    break;
                case "SH-02C":
                    mDeviceIcon.setImageResource(R.drawable.sh02c);
                    break;
                case "SH-02PRO":
                    mDeviceIcon.setImageResource(R.drawable.sh02pro);
                    break;
                case "SH-09":
                    mDeviceIcon.setImageResource(R.drawable.sh09);
                    break;
                case "SH-03":
                    mDeviceIcon.setImageResource(R.drawable.sh03);
                    break;
                case "SH-18-3":
                    mDeviceIcon.setImageResource(R.drawable.sh18_3);
                    break;
                case "SH-18-4":
                    mDeviceIcon.setImageResource(R.drawable.sh18_4);
                    break;
                case "SH-18":
                    mDeviceIcon.setImageResource(R.drawable.sh18);
                    break;
                case "SH-18-1":
                    mDeviceIcon.setImageResource(R.drawable.sh18_1);
                    break;
                case "SH-08":
                    mDeviceIcon.setImageResource(R.drawable.sh08);
                    break;
                case "SH-07S":
                    mDeviceIcon.setImageResource(R.drawable.sh07s);
                    break;
                case "SJA-07-01S":
                case "SJA-07-01":
                    // The flag is parsed as an int index; values outside 0 to 8 set no icon, and a
                    // non-numeric flag throws NumberFormatException.
                    switch (Integer.parseInt(flag)) {
                        case 0://A
                            mDeviceIcon.setImageResource(R.drawable.sja11a);
                            break;
                        case 1://B
                            mDeviceIcon.setImageResource(R.drawable.sja11b);
                            break;
                        case 2://C
                            mDeviceIcon.setImageResource(R.drawable.sja11c);
                            break;
                        case 3://12A
                            mDeviceIcon.setImageResource(R.drawable.sja12a);
                            break;
                        case 4://12B
                            mDeviceIcon.setImageResource(R.drawable.sja12b);
                            break;
                        case 5://12C
                            mDeviceIcon.setImageResource(R.drawable.sja12c);
                            break;
                        case 6://13
                            mDeviceIcon.setImageResource(R.drawable.sja13);
                            break;
                        case 7://15
                            mDeviceIcon.setImageResource(R.drawable.sja15);
                            break;
                        case 8://16
                            mDeviceIcon.setImageResource(R.drawable.sja16);
                            break;
                    }
                    break;
                case "SH-20":
                    // initsmalltype has already turned SH-20 with flag 2 or 3 into SH-21 or SH-19,
                    // so this case sees flag 1 or another value, and both give sh20uk.
                    switch (flag) {
                        case "1"://uk
                            mDeviceIcon.setImageResource(R.drawable.sh20uk);
                            break;
                        case "2"://ue
                            mDeviceIcon.setImageResource(R.drawable.sh21eu);
                            break;
                        case "3"://us
                            mDeviceIcon.setImageResource(R.drawable.sh19us);
                            break;

                        default:
                            mDeviceIcon.setImageResource(R.drawable.sh20uk);
                            break;
                    }
                    break;
                case "SH-21":
                    mDeviceIcon.setImageResource(R.drawable.sh21eu);

                    break;
                case "SH-19":
                    mDeviceIcon.setImageResource(R.drawable.sh19us);

                    break;
                case "AG-L1":
                    mDeviceIcon.setImageResource(R.drawable.ag_l1);
                    break;
                case "AG-L2":
                    mDeviceIcon.setImageResource(R.drawable.ag_l2);
                    break;
                case "AG-L3":
                    mDeviceIcon.setImageResource(R.drawable.ag_l3);
                    break;
                case "AG-L4":
                    mDeviceIcon.setImageResource(R.drawable.ag_l4);
                    break;
                case "AG-L5":
                    mDeviceIcon.setImageResource(R.drawable.ag_l5);
                    break;
                case "AG-L6":
                    mDeviceIcon.setImageResource(R.drawable.ag_l6);
                    break;
                case "HC-L-01":
                    mDeviceIcon.setImageResource(R.drawable.shc_l);
                    break;
                case "SH-30":
                    mDeviceIcon.setImageResource(R.drawable.sh30_uk1);
                    break;
                case "HG-01":
                    mDeviceIcon.setImageResource(R.drawable.hg_01);
                    break;
                case "HG-02":
                    mDeviceIcon.setImageResource(R.drawable.hg_02);
                    break;
                case "HG-03":
                    mDeviceIcon.setImageResource(R.drawable.hg_03);
                    break;



            }
        }
    }

    /**
     * 二维码扫描 加设备
     */
    private void addDeviceByScan() {
        Logger.i(TAG, ".......scan_result="+mScanResult);
        // An empty scan does nothing, leaving the animation running until the user presses the
        // button.
        if (!TextUtils.isEmpty(mScanResult)) {
            String[] split = mScanResult.split(",");
            // Exactly three fields are required, e.g. "id,SH-20,3" gives device id "id", type
            // SH-20 and flag "3"; any other count is a type error.
            if (split.length != 3) {
                addTypeError();
                return;
            }
            String deviceId = split[0];
            dvtype = split[1];
            flag = split[2];
            //获取设备大类
            if(TextUtils.isEmpty(deviceBigType)) {
                deviceBigType = AppUtil.getBigType(dvtype);
            }

            //配置标识为2时判断是否相同大类型，其他情况不需要判断
            boolean isCanHandleDevice = true;
            // Only sign 2 compares the scanned type with deviceBigType through AppUtil; other
            // signs accept any type.
            if (mConfigSign.equalsIgnoreCase("2")) {
                isCanHandleDevice = AppUtil.isSameBigType(dvtype, deviceBigType);
            }


            if (!isCanHandleDevice) {
                addTypeError();
                return;
            }

            // initsmalltype runs before initImage so the icon reflects the region flag, e.g. SH-20
            // with flag 3 becomes SH-19 and shows sh19us.
            initsmalltype();
            initImage();
            // No device reply exists on this path, so a success response is built from the scan.
            // It has result "0", the scanned id, and dvtype as model, which may already be a
            // regional name such as SH-19. saveAddDeviceInfo later folds that name back to SH-20.
            ConfigWifiRespBean respBean = new ConfigWifiRespBean();
            respBean.result = "0";
            respBean.deviceid = deviceId;
            respBean.modelid = dvtype;
            addSuccess();
            showdialog(respBean);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v == mBtn) {
            // mFailType stays -1 both while configuring and after addSuccess, so in either case
            // the button stops all background work and finishes after a 500 ms delay.
            if (mFailType == -1) {//配网过程中点击取消
                if (mEsptouchTask != null) {
                    mEsptouchTask.interrupt();
                }
                if (mTask != null) {
                    mTask.cancel(true);
                }
                if (mCheckUdpSubscribe != null && !mCheckUdpSubscribe.isUnsubscribed()) {
                    mCheckUdpSubscribe.unsubscribe();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } else if (mFailType == 0) {//0代表配网失败
                finish();
            } else if (mFailType == 1) {//1代表设备类型错误
                // Only the device-list path returns result code 10010 to its caller; the scan path
                // just closes.
                if (mConfigSign.equals("1")) {//设备配网过来的
                    setResult(10010);
                    finish();
                } else {
                    finish();
                }
            }


        }
    }

    /**
     * udp获取设备信息
     */
    private void udpGetDeviceInfo(){
        Logger.i(TAG, "...........udp查询信息...............");
        // The blocking send-and-receive runs on the io scheduler, and the trimmed reply string is
        // delivered on the main thread, where the views are updated.
        mCheckUdpSubscribe = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] bytes = mWifiConfigUdpHelper.sendAndReceive(inetAddress);
                subscriber.onNext(new String(bytes).trim());
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(TAG, "...udp查询00000000..onError....");
                        // Errors and replies share retryCount: errors at counts 2, 3 and 4
                        // schedule another query after 3 seconds, and an error reaching count 5
                        // ends in addFail.
                        retryCount++;
                        if (retryCount < 5) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    udpGetDeviceInfo();
                                }
                            }, 3000);
                        } else {
                            addFail();
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        Logger.i(TAG, "...udp查询.onNext..." + result);
                        // A reply also counts as an attempt; a non-null reply goes straight to
                        // processdate, which decides success or failure with no further UDP retry.
                        retryCount++;
                        if (result == null) {
                            if (retryCount < 5) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.i(TAG, "...udp查询1111111.....");
                                        udpGetDeviceInfo();
                                    }
                                }, 3000);

                            }
                        } else {
                           processdate(result);
                        }
                    }
                });
    }

    /**
     * 处理udp查询的数据
     */
    private void processdate(String result) {
        Logger.i(TAG, "aaaaaaaaaaa....111111111111.....");
        // An empty reply fails at once, without a retry.
        if (TextUtils.isEmpty(result)) {
            addFail();
            return;
        }
        Gson gson = new Gson();
        // The reply must be JSON matching ConfigWifiRespBean; result "0" means the device accepted
        // the network.
        final ConfigWifiRespBean respBean = gson.fromJson(result, ConfigWifiRespBean.class);
        if (respBean.result.equals("0")) {
            Logger.i(TAG, "....respBean.modelid="+respBean.modelid+".......smalltype="+ dvtype);
            // The model match is loose: either string may contain the other, also with dashes
            // removed. For example, reported SH02 and selected SH-02_uk match because "SH02_uk"
            // contains "SH02". Only the first test upper-cases the reported model.
            if (respBean.modelid.toUpperCase().contains(dvtype) || dvtype.contains(respBean.modelid)
                    || dvtype.replace("-", "").contains(respBean.modelid.replace("-", "")) || respBean.modelid.replace("-", "").contains(dvtype.replace("-", "")))
            {
                // On a match the reported model replaces the selected type, so later steps use the
                // device's own name.
                dvtype = respBean.modelid;
                // SH-07S must first be registered for weather at the stored coordinates; success
                // is shown only after that call, and net_weather is reset so its retry count
                // starts fresh.
                if(dvtype.equals("SH-07S")){
                    net_weather=0;
                    subcribeWeather(respBean);
                }else {
                    addSuccess();
                    showdialog(respBean);
                }
            } else {//配网的不是同一个类型

                // When the loose match fails, a few families are still accepted: reported SH-20
                // for selected SH-19 or SH-21, SH-02 for the SH-02 regional and MINI selections,
                // SH-02MINI for any selection, and SJA-07-01S for any SJA-07 selection. Anything
                // else is a type error. dvtype is not overwritten here, so addDevice can still
                // derive the region flag from it.
                if (respBean.modelid.equalsIgnoreCase("SH-20")) {
                    if(dvtype.equalsIgnoreCase("SH-19")||dvtype.equalsIgnoreCase("SH-21")){
                        addSuccess();
                        showdialog(respBean);

                    }else {
                        addTypeError();
                    }

                } else if (respBean.modelid.equalsIgnoreCase("SH-02")) {
                    if (dvtype.equalsIgnoreCase("SH-02_uk") || dvtype.equalsIgnoreCase("SH-02_ue")
                            || dvtype.equalsIgnoreCase("SH-02_us")  || dvtype.equalsIgnoreCase("SH-02MINI")) {
                        addSuccess();
                        showdialog(respBean);
                    } else {
                        addTypeError();
                    }
                } else if (respBean.modelid.equalsIgnoreCase("SH-02MINI")) {
                    addSuccess();
                    showdialog(respBean);

                } else if (respBean.modelid.equalsIgnoreCase("SJA-07-01S")) {
                    if(dvtype.toUpperCase().contains("SJA-07")){
                        addSuccess();
                        showdialog(respBean);

                    }else {
                        addTypeError();
                    }
                } else {
                    addTypeError();
                }

            }
        } else {//配网失败
            // Any result other than "0" is a configuration failure.
            addFail();

        }
    }

    private SpUtil spUtil;
    private String mLocationLat;
    private String mLocationLong;
    /**
     * Counts weather subscription attempts; each reply or error adds one, and with the limit of 2
     * there is one retry before addFail.
     */
    private int net_weather;
    private void subcribeWeather(final ConfigWifiRespBean respBean) {
        // Coordinates come from sp_file; missing values become empty strings and are sent as they
        // are, together with an empty country and city.
        mLocationLat = spUtil.getString("location_lat", "");
        mLocationLong = spUtil.getString("location_long", "");
        Logger.i(TAG, "......开始订阅天气..00000.."+"mLocationLat = "+mLocationLat+",mLocationLong = "+mLocationLong);
        DvWeatherLocationBean dvWeatherLocationBean = new DvWeatherLocationBean();
        dvWeatherLocationBean.setDeviceKey(respBean.deviceid);
        dvWeatherLocationBean.setCountry("");
        dvWeatherLocationBean.setCity("");
        dvWeatherLocationBean.setLat(mLocationLat);
        dvWeatherLocationBean.setLong(mLocationLong);

        Gson gson=new Gson();
        Logger.i(TAG, "................"+"json = "+gson.toJson(dvWeatherLocationBean));

        HttpApiHelper.subcribeweather(dvWeatherLocationBean, mCurrentToken,
                new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {
                        net_weather++;
                        Logger.i(TAG, ".......订阅天气返回信息.........."+stringHttpResult);
                        if (stringHttpResult.errcode == 0) {
                            Logger.i(TAG, ".......订阅天气成功........"+stringHttpResult.errcode);

                            // After a successful subscription the stored location keys are
                            // cleared, so a later setup reads empty values unless new ones are
                            // written.
                            spUtil.putString("location_city", "");
                            spUtil.putString("location_country", "");
                            spUtil.putString("location_long","");
                            spUtil.putString("location_lat", "");

                            addSuccess();
                            showdialog(respBean);

                        }else {
                            if(net_weather<2){
                                subcribeWeather(respBean);

                            }else {
                                addFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(TAG, "...订阅天气....onError.........");
                        net_weather++;
                        if(net_weather<2){
                            subcribeWeather(respBean);

                        }else {
                            addFail();
                        }

                    }
                });

    }


    /**
     * 添加设备
     */
    private void showdialog(final ConfigWifiRespBean respBean) {
        Logger.i(TAG,"22222222...添加设备.....");
        // The layout is inflated as the view and then set again as the window content after
        // show(); the button and text field are looked up in the window, so they come from the
        // content set last.
        final AlertDialog dialog_set_device_name = new AlertDialog.Builder(this).create();
        dialog_set_device_name.setView(LayoutInflater.from(this).inflate(R.layout.dialog_wifi_config_enter_devicename, null));
        dialog_set_device_name.setCanceledOnTouchOutside(false);
        dialog_set_device_name.show();
        Window window = dialog_set_device_name.getWindow();
        window.setContentView(R.layout.dialog_wifi_config_enter_devicename);
        Button button_dialog_srue = (Button) window.findViewById(R.id.bt_dialog_srue);
        final EditText et_wifi_deviceName = (EditText) window.findViewById(R.id.et_wifi_deviceName);
        button_dialog_srue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = et_wifi_deviceName.getText().toString().trim();
                // The name must be non-empty after trimming and at most 15 characters; after
                // either toast the dialog stays open, and a touch outside does not close it.
                if (TextUtils.isEmpty(deviceName)) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.enter_device_name);
                } else if(deviceName.length()>15){
                    ToastHelper.showShortToast(getApplicationContext(), R.string.limit_length);

                }else  {
                    dialog_set_device_name.dismiss();
                    addDevice(respBean, deviceName);
                }

            }
        });
    }


    private void addDevice(ConfigWifiRespBean respBean, String deviceName) {
        // A device already stored for the current user under this id is bound on the server. An
        // unknown one is only saved locally, and DeviceHandleService is started if it is not
        // running.
        SmartUserDevice device = SmartUserDeviceDao.getDevice(UserUtil.getCurrentUser(this), respBean.deviceid);


        if (device != null) {
            Logger.i(TAG,"...6666绑定设备......"+device.toString());
            // The stored record takes this session's flag before binding.
            device.flag=flag;
            binddevice(device, deviceName, respBean);
        } else {
            // Scan paths keep the scanned flag, defaulting to "0" when unset. The device-list path
            // recomputes the region flag from the selected type when the device reported a family
            // name, e.g. selected SH-21 with reported SH-20 gives flag "2". Other types keep the
            // bean's flag.
            if(mConfigSign.equalsIgnoreCase("2")||mConfigSign.equalsIgnoreCase("3")){
                if(flag==null){
                    flag="0";
                }

            }else {
                if (respBean.modelid.equalsIgnoreCase("SH-20")) {
                    if (dvtype.equals("SH-19")) {//us
                        flag = "3";
                    } else if (dvtype.equals("SH-20")) {//uk
                        flag = "1";
                    } else if (dvtype.equals("SH-21")) {//eu
                        Logger.i(TAG,"333333333..美规..."+dvtype);
                        flag = "2";
                    }

                } else if (respBean.modelid.equalsIgnoreCase("SH-02")) {
                    if (dvtype.equals("SH-02_uk")) {//uk
                        flag = "1";
                    } else if (dvtype.equals("SH-02_ue")) {//eu
                        flag = "2";
                    } else if (dvtype.equals("SH-02_us")) {//us
                        Logger.i(TAG,"333333333..美规..."+dvtype);
                        flag="3";
                    }

                }
            }
            // Every new device is stored with password "1234" and localState 1, the value that
            // binddevice replaces with 0 only after the server accepts a binding.
            saveAddDeviceInfo(respBean.deviceid, "1234", deviceName, respBean.modelid,flag);//本地保存设备信息，包含上传状态
            if (!DeviceHandleService.isStart) {
                startService(new Intent(this,DeviceHandleService.class));
            }
            // Only the anhome category sets the push-binding flag before leaving.
            if ("anhome".equalsIgnoreCase(deviceBigType)) {
                //设置是否需要绑定推送标识为true
                AnHomeSubPushSign.setIsNeedBindPush(true);
            }
            jumpActivity();
        }

    }



    /**
     * Success changes only the views; mFailType stays -1, so the button keeps its cancel
     * behaviour.
     */
    private void addSuccess() {
        animationDrawable.stop();
        mIvConfiging.setVisibility(View.GONE);
        mIvConfigState.setImageResource(R.drawable.nod_6);
        mTvState.setText(getString(R.string.connect_success));
    }

    /**
     * Failure type 0 makes the button, now labelled reconnect, simply close the screen.
     */
    private void addFail() {
        mFailType = 0;
        animationDrawable.stop();
        mIvConfiging.setVisibility(View.GONE);
        mIvConfigState.setImageResource(R.drawable.nod_7);
        mTvState.setText(Html.fromHtml(getString(R.string.tip_config_fail)));
        mBtn.setText(getString(R.string.reconnect));
    }

    /**
     * Type error sets 1, so the button closes the screen and, on the device-list path, also
     * returns result 10010.
     */
    private void addTypeError() {
        mFailType = 1;
        animationDrawable.stop();
        mIvConfiging.setVisibility(View.GONE);
        mIvConfigState.setImageResource(R.drawable.nod_7);
        mTvState.setText(Html.fromHtml(getString(R.string.tip_config_type_error)));
        mBtn.setText(getString(R.string.reconnect));
    }

    /**
     * Builds the local record: the device id goes into MAC, the category comes from deviceBigType,
     * and the model comes from the state argument.
     */
    private void saveAddDeviceInfo(String imei, String devicePwd, String deviceName, String state,String flag) {
        SmartUserDevice device = new SmartUserDevice();
        device.userAccount = UserUtil.getCurrentUser(this);
        device.MAC = imei;
        device.DeviceName = deviceName;
        device.localState = 1;
        device.Password = devicePwd;
        device.dvBigType = deviceBigType;
        device.dvtype = state;
        device.flag=flag;

        // Regional names are folded back to the family name that is stored: SH-19 and SH-21 become
        // SH-20, and the SH-02 uk, ue and us names become SH-02. The region survives only in flag.
        switch (device.dvtype){
            case "SH-19":
            case "SH-21":
                device.dvtype="SH-20";
                break;
            case "SH-02_ue":
            case "SH-02_us":
            case "SH-02_uk":
                device.dvtype="SH-02";
                break;
            default:
                break;

        }



        Logger.i(TAG, "........" + "device.flag=" + device.flag + ".........device.dvBigType=" + device.dvBigType + "......device="+device.toString());
        SmartUserDeviceDao.addOrUpdate(device);
    }


    /**
     * Whatever the server answers, the user ends on MainAty; only a reply with errcode 0 leaves
     * the record in place with localState 0.
     */
    private void binddevice(final SmartUserDevice device, final String deviceName, final ConfigWifiRespBean respBean) {
        final AddSmartUserDeviceReqBean aascReq = new AddSmartUserDeviceReqBean();
        aascReq.deviceid = device.MAC;
        aascReq.deviceName = deviceName;
        aascReq.dvpwd = device.Password;
        // The same folding as in saveAddDeviceInfo is applied to the record itself, which update
        // writes back on success.
        switch (device.dvtype){
            case "SH-19":
            case "SH-21":
                device.dvtype="SH-20";
                break;
            case "SH-02_ue":
            case "SH-02_us":
            case "SH-02_uk":
                device.dvtype="SH-02";
                break;
            default:
                break;

        }
        aascReq.dvtype = device.dvtype;
        aascReq.dvBigType=device.dvBigType;
        // The activity's flag wins; the record's own flag is used only when this session has none.
        if(this.flag==null){
            aascReq.flag=device.flag;
        }else {
            aascReq.flag = this.flag;
        }
        HttpApiHelper.addSmartUserDevice(mCurrentToken,aascReq, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                // The loading dialog is created here and dismissed in onError and onNext;
                // onCompleted does nothing.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).
                        setCancelable(true).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // On a failed call the record is deleted and saved again from the device reply,
                // which resets it to localState 1 with the reported model and the current flag.
                // The one-second sleep blocks whichever thread runs this callback.
                SmartUserDeviceDao.delete(device);
                try {
                    Thread.sleep(1000);
                    saveAddDeviceInfo(respBean.deviceid, "1234", deviceName, respBean.modelid,SmartConfigAty.this.flag);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (!DeviceHandleService.isStart) {
                    startService(new Intent(SmartConfigAty.this,DeviceHandleService.class));

                }

                jumpActivity();
                e.getMessage();

            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {

                dismissDialogLossState(loadingDialogFgt);
                if (stringHttpResult == null) {
                    SmartUserDeviceDao.delete(device);
                    try {
                        Thread.sleep(1000);
                        saveAddDeviceInfo(respBean.deviceid, "1234", deviceName, respBean.modelid,SmartConfigAty.this.flag);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!DeviceHandleService.isStart) {
                        startService(new Intent(SmartConfigAty.this,DeviceHandleService.class));

                    }

                    jumpActivity();
                    return;
                }
                // errcode 0 means the server accepted the binding; only localState changes, to 0.
                if (stringHttpResult.errcode == 0) {
                    Logger.e(TAG, "handleAddSmartUserDevice-SUCCESS");
                    device.localState = 0;
                    SmartUserDeviceDao.update(device);
                    jumpActivity();
                } else {
                    // Any other errcode is handled like an error: the pending local record is
                    // recreated, the service is started if needed, and the screen is left.
                    SmartUserDeviceDao.delete(device);

                    try {
                        Thread.sleep(1000);
                        saveAddDeviceInfo(respBean.deviceid, "1234", deviceName, respBean.modelid,SmartConfigAty.this.flag);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!DeviceHandleService.isStart) {
                        startService(new Intent(SmartConfigAty.this,DeviceHandleService.class));

                    }

                    jumpActivity();
                }
            }
        });


    }



    /**
     * Opens MainAty and closes this screen; every completed add ends here.
     */
    private void jumpActivity() {
        Intent intent = new Intent(this, MainAty.class);
        startActivity(intent);
        finish();
    }




    /**
     * On the scan path, turns a family type plus a region flag into the variant name used by
     * initImage, e.g. SH-02 with flag 2 becomes SH-02_ue and SH-20 with flag 3 becomes SH-19. A
     * null or other flag, and any other type, leave dvtype unchanged.
     */
    private void initsmalltype() {
        if(dvtype.equalsIgnoreCase("SH-02")){
            if (flag != null) {
                switch (flag) {
                    case "1"://UK
                        dvtype = "SH-02_uk";
                        break;
                    case "2"://UE
                        dvtype = "SH-02_ue";
                        break;
                    case "3"://US
                        dvtype = "SH-02_us";
                        break;

                    default:
                        break;

                }
            }
        }else if(dvtype.toUpperCase().contains("SH-20")){
            if (flag != null) {
                switch (flag) {
                    case "1"://UK
                        dvtype = "SH-20";
                        break;
                    case "2"://UE
                        dvtype = "SH-21";
                        break;
                    case "3"://US
                        dvtype = "SH-19";
                        break;

                    default:
                        break;
                }
            }
        }

    }


    /**
     * 乐鑫一键配网 Task
     */
    private class EsptouchAsyncTask extends AsyncTask<String, Void, List<IEsptouchResult>> {
        /**
         * Only the setup block in doInBackground holds this lock; executeForResults runs outside
         * it.
         */
        private final Object mLock = new Object();
        private ProgressDialog mProgressDialog;


        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[4];
                // params[3] must be "YES" for a hidden network, and params[4] is the number of
                // devices to wait for, so it must be numeric.
                boolean isSsidHidden = params[3].equals("YES");
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = mEsptouchTask;
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, SmartConfigAty.this);
                // The listener reports each device as it is found, and that is what starts the UDP
                // query; the list returned below only decides the final failure display.
                mEsptouchTask.setEsptouchListener(mIEsListener);
            }

            // executeForResults blocks this background thread until the task returns its result
            // list.
            List<IEsptouchResult> result = mEsptouchTask.executeForResults(taskResultCount);
            return result;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Only the first result decides: a cancelled task shows nothing, and a failed one
            // calls addFail. A successful one only logs, since the listener has already started
            // the UDP query. The summary it builds covers at most five results.
            IEsptouchResult firstResult = result.get(0);
            if (!firstResult.isCancelled()) {
                int maxDisplayCount = 5;

                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    int count = 0;

                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = "
                                + resultInList.getBssid()
                                + ",InetAddress = "
                                + resultInList.getInetAddress()
                                .getHostAddress() + "\n");
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }

                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count)
                                + " more result(s) without showing\n");
                    }
                    Logger.i(TAG, ".....配网成功00000000.........");
                } else {
                    Logger.i(TAG, ".....配网失败00000000.........");
                    addFail();
                }
            }
        }

    }


    private IEsptouchListener mIEsListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(IEsptouchResult result) {
            // handleMessage is called directly instead of sendMessage, so the address is stored
            // and the UDP query started synchronously on the thread that calls the listener, not
            // through the handler's queue.
            Message message = new Message();
            message.what = 101;
            message.obj = result;
            handler.handleMessage(message);
            Logger.i(TAG, "........isSuc =" + result.isSuc() + ".........getBssid=" + result.getBssid()
                    + ".......getInetAddress =" + result.getInetAddress() + ".......isCancelled =" + result.isCancelled());

        }
    };


}
