/*
 * Controls a lamp's warm and cold channels, its brightness and its night light from one screen,
 * and runs a firmware check and upgrade. A four-page ViewPager with copy pages at both ends loops
 * between a warm/cold page and a night-light page, and the page shown decides which control panel
 * is visible. Icon taps, slider moves and checkbox changes each build a JSON request and send it
 * by HTTP, UDP or a combined path, chosen per device by App.getDeviceReqType. Warm/cold flags are
 * changed before sending and flipped back by setLocationState when the reply is refused, null or
 * an error. Firmware results arrive as broadcasts from FirmwareUpgradeService to one receiver that
 * the menu registers and that final results or dialog buttons unregister.
 */
package com.minolio.smart.product.lamp.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.service.FirmwareUpgradeService;
import com.minolio.smart.product.Switch.sh08.util.StringUtil;
import com.minolio.smart.product.lamp.bean.SetLampLightReqBean;
import com.minolio.smart.product.lamp.bean.SetLampStateReqBean;
import com.minolio.smart.ui.DeviceConServerAty;
import com.minolio.smart.ui.DeviceInfoAty;
import com.minolio.smart.ui.DeviceWifiAty;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.view.LineProgressView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SHCLControlAty extends SmartDeviceBaseAty implements ViewPager.OnPageChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, LineProgressView.OnProgressChangeListener
{

    public static final String TAG = "SHCLControlAty";
    /**
     * Four page views shared with the pager adapter: pages 1 and 3 show the warm/cold state, pages
     * 0 and 2 the night light. Pages 0 and 3 are loop copies of pages 2 and 1, so the carousel can
     * wrap in both directions.
     */
    List<ImageView> mList = new ArrayList<>();
    private Toolbar toolbar;
    private ViewPager mVp;
    private ImageView mIvToLeft;
    private ImageView mIvToRight;
    private ImageView mTvCold;
    private ImageView mTvWarm;
    private CheckBox mSwitch;
    private LineProgressView mLine;
    private TextView mState;
    private RelativeLayout mSwitchView;
    private LinearLayout mWarmColdView;
    private HintDialogFgt updateDialog;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private IntentFilter intentIsUpdate;
    private Subscription subscription;
    private String localVersion;
    private String serverVersion;
    /**
     * Warm and cold channel flags, read from the deviceState extra. Each is flipped before a
     * request is sent and flipped back by setLocationState if the request fails.
     */
    private boolean isWarmSelected = false;
    private boolean isColdSelected = false;
    /**
     * Last page reported by onPageSelected; onPageScrollStateChanged reads it to jump off a copy
     * page once scrolling stops.
     */
    private int currentPosition = 0;
    /**
     * Night-light state, 1 for on, taken from the night_l extra. It changes only after the device
     * accepts a switch, so setLightViewData can reset the checkbox to it after a refusal.
     */
    private int deviceState = 0;
    /**
     * Brightness percent sent with every warm/cold request; once the slider has moved it is at
     * least 1.
     */
    private int leave;
    /**
     * Records what the pending warm/cold request changed: 1 warm toggled, 2 cold toggled, 3 both
     * turned on by the slider, 0 brightness only. setLocationState reads it to undo exactly that
     * change.
     */
    private int mPlugNum = 1;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Spinner shown while the firmware check runs; the receiver closes it on each known check
     * result.
     */
    private LoadingDialogFgt checkVersionLoading;
    /**
     * One id for every upgrade notification, so each later result replaces the in-progress notice
     * instead of adding another one.
     */
    private int id_notification = 10105;
    /**
     * Handles both firmware broadcast actions. A check result either shows a toast and
     * unregisters, or opens a dialog whose buttons decide what follows. Each of the four known
     * upgrade results rewrites the notification and unregisters. mBuilder and mNotifyManager exist
     * only after showNotification, which the update dialog calls before it registers for the
     * upgrade-result action.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "service.action.isupdate":
                    String isUpdate = intent.getStringExtra("result.data.check");
                    // A missing extra, or a value none of the branches matches, changes nothing
                    // and leaves the receiver registered.
                    if (isUpdate != null)
                    {
                        Logger.i("operateDevice", isUpdate);
                        if (isUpdate.equals("check_wrong"))
                        {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SHCLControlAty.this, getString(R.string.timeout));
                            unregisterReceiver(receiver);
                        } else if (isUpdate.equals("check_null"))
                        {
                            dismissDialogLossState(checkVersionLoading);
                            ToastHelper.showShortToast(SHCLControlAty.this, getString(R.string.check_fail));
                            unregisterReceiver(receiver);
                        } else if (isUpdate.equals("isUpdate"))
                        {
                            // The receiver stays registered here; the update dialog's buttons
                            // decide whether to stop listening or to also listen for the upgrade
                            // result.
                            serverVersion = intent.getStringExtra("isUpdate");
                            //展示版本更新对话框
                            dismissDialogLossState(checkVersionLoading);
                            showUpdateDialog();
                        } else if (isUpdate.equals("noUpdate"))
                        {
                            localVersion = intent.getStringExtra("noUpdate");
                            //展示无需更新版本对话框
                            dismissDialogLossState(checkVersionLoading);
                            // As with the update case, unregistering is left to the dialog's OK
                            // button.
                            showNoUpdateDialog();
                        }
                    }
                    break;
                case "service.action.isSuccess":
                    String isSuccess = intent.getStringExtra("result.data.success");
                    if (isSuccess != null)
                    {
                        Logger.i("operateDevice", isSuccess);
                        if (isSuccess.equals("check_wrong"))
                        {
                            mBuilder.setContentText(getString(R.string.update_timeout))
                                    // Removes the progress bar
                                    .setProgress(0, 0, false);
                            // Same id as showNotification, so the ongoing upgrade notice is
                            // replaced by this outcome.
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SHCLControlAty.this, getString(R.string.update_timeout));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("check_null"))
                        {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SHCLControlAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_ok"))
                        {
                            // A successful upgrade is reported only in the notification, with no
                            // toast.
                            mBuilder.setContentText(getString(R.string.update_success)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            unregisterReceiver(receiver);
                        } else if (isSuccess.equals("update_fail"))
                        {
                            mBuilder.setContentText(getString(R.string.update_fail)).setProgress(0, 0, false);
                            mNotifyManager.notify(id_notification, mBuilder.build());
                            ToastHelper.showShortToast(SHCLControlAty.this, getString(R.string.update_fail));
                            unregisterReceiver(receiver);
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // handleIntent must run before initView, which reads leave and deviceState. The first
        // refresh uses page 1 because initView selects that page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shc);
        handleIntent();
        initView();
        setWarmColdViewData(mList.get(1));
    }

    @Override
    protected void handleIntent()
    {
        super.handleIntent();
        // night_l and leave must be present as decimal strings; Integer.parseInt throws
        // NumberFormatException on null or other text, which would stop onCreate.
        deviceState = Integer.parseInt(getIntent().getStringExtra("night_l"));
        leave = Integer.parseInt(getIntent().getStringExtra("leave"));
        // StringUtil.hexString2binaryString with the ranges 0,1 and 1,2 yields the warm part and
        // the cold part of the deviceState extra; a part counts as on only when it equals "1".
        String switchState = StringUtil.hexString2binaryString(getIntent().getStringExtra("deviceState"), 0, 1);
        String coldState = StringUtil.hexString2binaryString(getIntent().getStringExtra("deviceState"), 1, 2);
        isWarmSelected = switchState.equals("1");
        isColdSelected = coldState.equals("1");

        Logger.i(TAG, "isWarmSelected = " + isWarmSelected + ",isColdSelected = " + isColdSelected +
                ",deviceState = " + deviceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_device_main, menu);
        // Makes the firmware upgrade item visible, because this screen handles it in
        // onOptionsItemSelected.
        menu.findItem(R.id.menu_upgrade).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    private void initView()
    {
        mWarmColdView = (LinearLayout) findView(R.id.rl_warm_cold);
        mSwitchView = (RelativeLayout) findView(R.id.rl_switch);
        mVp = (ViewPager) findView(R.id.view_pager);
        mTvWarm = (ImageView) findView(R.id.tv_warm);
        mTvCold = (ImageView) findView(R.id.tv_cold);
        mSwitch = (CheckBox) findView(R.id.cb_switch);
        mIvToLeft = (ImageView) findView(R.id.iv_left);
        mIvToRight = (ImageView) findView(R.id.iv_right);
        mLine = (LineProgressView) findView(R.id.line);
        mState = (TextView) findView(R.id.tv_state);
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(deviceName);
        setSupportActionBar(toolbar);
        // The brightness label and the bar both start from the leave extra.
        mState.setText(getString(R.string.brightness) + ":" + leave + "%");
        mLine.setProgress(AppUtil.intToDouble(leave));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //复用条目
        for (int i = 0; i < 4; i++)
        {
            // Four equal full-size pages. Their images are set only by setWarmColdViewData and
            // setLightViewData, never by the adapter.
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(params);
            mList.add(iv);
        }
        // Page 1 is selected next, so the carousel starts on a real warm/cold page rather than on
        // copy page 0.
        MyPagerAdapter mProductDetailedAdapter = new MyPagerAdapter();
        mVp.setAdapter(mProductDetailedAdapter);
        //设置默认图片的索引item
        mVp.setCurrentItem(1);
        //监听mViewPager页面发生改变
        mVp.addOnPageChangeListener(this);
        mIvToLeft.setOnClickListener(this);
        mIvToRight.setOnClickListener(this);
        mTvWarm.setOnClickListener(this);
        mTvCold.setOnClickListener(this);
        // Set before the listener is attached, so showing the night_l state sends nothing.
        mSwitch.setChecked(deviceState == 1);
        mSwitch.setOnCheckedChangeListener(this);
        mLine.setProgressChangeListener(this);
        // The filter starts with only the check action; showUpdateDialog adds the upgrade-result
        // action before registering again.
        intentIsUpdate = new IntentFilter();
        intentIsUpdate.addAction("service.action.isupdate");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_info:
                toAty(DeviceInfoAty.class);
                break;
            case R.id.menu_server:
                toAty(DeviceConServerAty.class);
                break;
            case R.id.menu_wifi:
                toAty(DeviceWifiAty.class);
                break;
            case R.id.menu_upgrade:
                // Starts a firmware check. The non-cancelable spinner blocks input until the
                // receiver dismisses it, and the receiver is registered before the service starts
                // so the result cannot arrive unheard.
                checkVersionLoading = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(checkVersionLoading, "checkVersionLoading");
                registerReceiver(receiver, intentIsUpdate);
                FirmwareUpgradeService.execService(this, "service.check.firmware", deviceId);
                break;
        }
        // Handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Pages 0 and 2 show the night light and pages 1 and 3 the warm/cold state. Because of
        // this, a copy page already looks like the real page it stands for before the jump.
        currentPosition = position;
        if (currentPosition == 0)
        {
            setLightViewData(mList.get(0));
        } else if (currentPosition == 1)
        {
            setWarmColdViewData(mList.get(1));
        } else if (currentPosition == 2)
        {
            setLightViewData(mList.get(2));
        } else if (currentPosition == 3)
        {
            setWarmColdViewData(mList.get(3));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        //只有在SCROLL_STATE_IDLE的时候切换 ，确保滑动已经停止
        switch (state)
        {
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // With four pages, copy page 0 is swapped for page 2 (size 4 minus 2), and copy
                // page 3 for page 1, both without animation.
                if (currentPosition == 0)
                {
                    mVp.setCurrentItem(mList.size() - 2, false);// 切换到第二张真实图片，去掉虚假图片，并没有动画效果
                } else if (currentPosition == mList.size() - 1)// 如果现在是最后一张图片
                {
                    mVp.setCurrentItem(1, false);// 切换到第一张真实图片，去掉虚假图片，并没有动画效果
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    /**
     * Serves the same four views from mList instead of creating new ones.
     */
    class MyPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView iv = mList.get(position);
            // Looping jumps can ask for a page whose view is still attached, and adding a view
            // that already has a parent throws, so only detached views are added.
            if (iv.getParent() == null)
            {
                container.addView(iv);
            }
            return iv;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(mList.get(position));
        }
    }

    @Override
    public void onClick(View v)
    {

        // Arrows step one page and skip the copies: left from page 1 lands on 0 and is moved to 2,
        // and right from page 2 lands on 3 and is moved to 1. Without animation, onPageSelected
        // still fires for the new page and refreshes it.
        int index = mVp.getCurrentItem();
        if (v == mIvToLeft)
        {
            index--;
            if (index == 0)
            {
                index = mList.size() - 2;
            }
            mVp.setCurrentItem(index, false);
        } else if (v == mIvToRight)
        {
            index++;
            if (index == mList.size() - 1)
            {
                index = 1;
            }
            mVp.setCurrentItem(index, false);
        } else if (v == mTvWarm)
        {
            // The flag is flipped before sending and mPlugNum records which flag it was, so
            // setLocationState can flip it back on failure.
            mPlugNum = 1;
            isWarmSelected = !isWarmSelected;
            controlWarmOrCold();
        } else if (v == mTvCold)
        {
            mPlugNum = 2;
            isColdSelected = !isColdSelected;
            controlWarmOrCold();


        }
    }

    private void controlWarmOrCold()
    {
        // Maps the flags to switchStatus: warm only gives 80, cold only 40, both C0 (80 plus 40),
        // and neither keeps 00.
        String dataStr = "00";
        if (isColdSelected && isWarmSelected)
        {
            dataStr = "C0";
        } else if (!isColdSelected && isWarmSelected)
        {
            dataStr = "80";
        } else if (isColdSelected && !isWarmSelected)
        {
            dataStr = "40";
        } else if (isColdSelected && isWarmSelected)
        {
            dataStr = "00";
        }
        SetLampStateReqBean setLampStateReqBean = new SetLampStateReqBean();
        setLampStateReqBean.switchStatus = dataStr;
        setLampStateReqBean.deviceid = deviceId;
        // Brightness goes as decimal text; for example, 35 is sent as "35".
        setLampStateReqBean.leave = leave + "";
        setLampStateReqBean.modelid = "HC-L-01";
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        // clientId takes whatever phoneid the new bean holds. The whole bean becomes dataJson, the
        // payload carried by the outer request.
        reqBean.clientId = setLampStateReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        Gson gson = new Gson();
        reqBean.dataJson = gson.toJson(setLampStateReqBean);
        Logger.i(TAG, "controlWarmOrCold json= " + reqBean.dataJson);
        // The per-device request type picks the transport, and type 1 marks this as a warm/cold
        // change. Any other value, including null, takes the combined path.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId)))
        {
            switchDeviceByHttp(reqBean, 1);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId)))
        {
            switchDeviceByUdp(reqBean, 1);
        } else
        {
            switchDeviceByHttpAndUdp(reqBean, 1);
        }

    }

    //http和udp模式切换类型
    private void switchDeviceByHttpAndUdp(OperateDeviceByAccessServerReqBean reqBean, final int type)
    {
        // The three send methods share one callback pattern. Type 1 parses with parseSwitchDevice,
        // refreshes the warm/cold page and undoes flags on error. Type 2 parses with parseLight
        // and refreshes the night-light page.
        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDevice(5000, reqBean, new RxCallback<BaseRespBean>()
        {
            //请求开始
            @Override
            public void onStart()
            {
                // Each request replaces loadingDialogFgt, so later dismiss calls close the newest
                // spinner.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(BaseRespBean o)
            {
                // The parse methods refresh the page themselves; onCompleted then dismisses and
                // refreshes again.
                dismissDialogLossState(loadingDialogFgt);
                if (type == 1)
                {
                    parseSwitchDevice(o);
                } else if (type == 2)
                {
                    parseLight(o);
                }
            }

            @Override
            public void onCompleted()
            {
                dismissDialogLossState(loadingDialogFgt);
                //刷新数据
                if (type == 1)
                {
                    // Refreshes whichever page is current, which can be a copy page if scrolling
                    // has not yet gone idle.
                    setWarmColdViewData(mList.get(mVp.getCurrentItem()));
                } else if (type == 2)
                {
                    setLightViewData(mList.get(mVp.getCurrentItem()));
                }
            }

            @Override
            public void onError(Throwable e)
            {
                dismissDialogLossState(loadingDialogFgt);
                // Matching the exception text gives a host-lookup failure its own longer network
                // message; every other error shows the generic failure.
                if (e.toString().contains("UnknownHostException"))
                {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else
                {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                if (type == 1)
                {
                    // Only warm/cold flags were changed before sending, so only they are undone.
                    // The night-light checkbox is reset from deviceState by setLightViewData.
                    setLocationState();
                    setWarmColdViewData(mList.get(mVp.getCurrentItem()));
                } else if (type == 2)
                {
                    setLightViewData(mList.get(mVp.getCurrentItem()));
                }
            }
        }, BaseRespBean.class);
    }

    private void switchDeviceByUdp(OperateDeviceByAccessServerReqBean reqBean, final int type)
    {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // The Subscription is kept so onDestroy can cancel the request if the screen closes while
        // it is still pending.
        subscription = helper.operateDeviceByUdp(3, 5000, reqBean, new RxCallback2<BaseRespBean>()
        {
            //请求开始
            @Override
            public void onStart()
            {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false)
                        .setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(BaseRespBean o)
            {
                dismissDialogLossState(loadingDialogFgt);
                if (type == 1)
                {
                    parseSwitchDevice(o);
                } else if (type == 2)
                {
                    parseLight(o);
                }
            }

            @Override
            public void onCompleted(boolean isReceive)
            {
                // The refresh runs whether or not isReceive reports a reply.
                dismissDialogLossState(loadingDialogFgt);
                //刷新数据
                if (type == 1)
                {
                    setWarmColdViewData(mList.get(mVp.getCurrentItem()));
                } else if (type == 2)
                {
                    setLightViewData(mList.get(mVp.getCurrentItem()));
                }
            }

            @Override
            public void onError(Throwable e)
            {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException"))
                {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else
                {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                if (type == 1)
                {
                    setLocationState();
                    setWarmColdViewData(mList.get(mVp.getCurrentItem()));
                } else if (type == 2)
                {
                    setLightViewData(mList.get(mVp.getCurrentItem()));
                }
            }
        }, BaseRespBean.class);
    }

    private void switchDeviceByHttp(OperateDeviceByAccessServerReqBean reqBean, final int type)
    {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        // Stored in the same field as UDP requests, so a later request overwrites it and onDestroy
        // cancels only the most recent stored one.
        subscription = helper.operateDeviceByHttp(reqBean,
                new RxCallback<BaseRespBean>()
                {
                    //请求开始
                    @Override
                    public void onStart()
                    {
                        loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false)
                                .setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(BaseRespBean o)
                    {
                        dismissDialogLossState(loadingDialogFgt);
                        if (type == 1)
                        {
                            parseSwitchDevice(o);
                        } else if (type == 2)
                        {
                            parseLight(o);
                        }
                    }

                    @Override
                    public void onCompleted()
                    {
                        dismissDialogLossState(loadingDialogFgt);
                        //刷新数据
                        if (type == 1)
                        {
                            setWarmColdViewData(mList.get(mVp.getCurrentItem()));
                        } else if (type == 2)
                        {
                            setLightViewData(mList.get(mVp.getCurrentItem()));
                        }
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException"))
                        {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else
                        {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                        if (type == 1)
                        {
                            setLocationState();
                            setWarmColdViewData(mList.get(mVp.getCurrentItem()));
                        } else if (type == 2)
                        {
                            setLightViewData(mList.get(mVp.getCurrentItem()));
                        }
                    }
                }, BaseRespBean.class);
    }


    /**
     * Cases 1 and 2 flip back the flag that onClick flipped. Case 3 turns off both flags that
     * upProgressChange turned on. Any other value, including 0 after a brightness-only change,
     * leaves the flags as they are.
     */
    private void setLocationState()
    {
        switch (mPlugNum)
        {
            case 1:
                isWarmSelected = !isWarmSelected;
                break;
            case 2:
                isColdSelected = !isColdSelected;
                break;
            case 3:
                isColdSelected = false;
                isWarmSelected = false;
                break;
        }
    }

    private void parseLight(BaseRespBean o)
    {
        // A null reply counts as failure: deviceState keeps its old value, so the refresh moves
        // the checkbox back.
        if (o == null)
        {
            ToastHelper.showShortToast(this, R.string.fail);
            //刷新数据
            setLightViewData(mList.get(mVp.getCurrentItem()));
            return;
        }
        // Result "0" means accepted. Only then does deviceState take the checkbox value, for
        // example 1 when checked.
        if ("0".equals(o.result))
        {
            Logger.i(TAG, "parseSwitchDevice result= " + o.result);
            deviceState = mSwitch.isChecked() ? 1 : 0;
        } else
        {
            ToastHelper.showShortToast(this, R.string.fail);
        }
        //刷新数据
        setLightViewData(mList.get(mVp.getCurrentItem()));
    }

    private void parseSwitchDevice(BaseRespBean o)
    {
        // Null reply: the flag change made by onClick or the slider is undone before redrawing.
        if (o == null)
        {
            ToastHelper.showShortToast(this, R.string.fail);
            //刷新数据
            setLocationState();
            setWarmColdViewData(mList.get(mVp.getCurrentItem()));
            return;
        }
        // Any result other than "0" is treated as refused and rolled back the same way.
        if ("0".equals(o.result))
        {
            Logger.i(TAG, "parseSwitchDevice result= " + o.result);
        } else
        {
            ToastHelper.showShortToast(this, R.string.fail);
            setLocationState();
        }
        //刷新数据
        setWarmColdViewData(mList.get(mVp.getCurrentItem()));
    }

    private void setWarmColdViewData(ImageView switchView)
    {
        Logger.d(SHCLControlAty.class.getSimpleName(), "setWarmColdViewData = ");
        // Also refreshes the brightness label, since leave may have changed through the slider.
        mState.setText(getString(R.string.brightness) + ":" + leave + "%");
        mSwitchView.setVisibility(View.GONE);
        mWarmColdView.setVisibility(View.VISIBLE);
        if (isColdSelected && isWarmSelected)
        {
            switchView.setImageResource(R.drawable.shc_l_m);
        } else if (!isColdSelected && isWarmSelected)
        {
            switchView.setImageResource(R.drawable.shc_l_c);
        } else if (isColdSelected && !isWarmSelected)
        {
            switchView.setImageResource(R.drawable.shc_l_w);
        } else if (!isColdSelected && !isWarmSelected)
        {
            switchView.setImageResource(R.drawable.shc_l_off);
        }
        // Each icon shows its own on image or the shared off image.
        mTvCold.setImageResource(isColdSelected ? R.drawable.cold_on : R.drawable.operating_off);
        mTvWarm.setImageResource(isWarmSelected ? R.drawable.warm_on : R.drawable.operating_off);
    }

    /**
     * Shows the night-light switch and hides the warm/cold panel. The checkbox is first put back to
     * deviceState without sending anything, so a refused change is undone, and the page image
     * follows it.
     */
    private void setLightViewData(ImageView switchView)
    {
        Logger.d(SHCLControlAty.class.getSimpleName(), "setLightViewData = ");
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(deviceState == 1);
        mSwitch.setOnCheckedChangeListener(this);
        mSwitchView.setVisibility(View.VISIBLE);
        mWarmColdView.setVisibility(View.GONE);
        if (mSwitch.isChecked())
        {
            switchView.setImageResource(R.drawable.night_light_on);
        } else
        {
            switchView.setImageResource(R.drawable.night_light_off);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Fires on every checkbox change while this listener is attached, including setChecked
        // calls. That is why setLightViewData detaches it before resetting the checkbox.
        SetLampLightReqBean reqBeanRetro = new SetLampLightReqBean();
        // night_l is sent as "1" or "0", the same encoding that handleIntent reads back into
        // deviceState.
        reqBeanRetro.night_l = isChecked ? "1" : "0";
        reqBeanRetro.deviceid = deviceId;
        reqBeanRetro.modelid = "HC-L-01";
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = reqBeanRetro.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        Gson gson = new Gson();
        reqBean.dataJson = gson.toJson(reqBeanRetro);
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId)))
        {
            // Type 2 routes the reply to parseLight and the refresh to the night-light page.
            switchDeviceByHttp(reqBean, 2);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId)))
        {
            switchDeviceByUdp(reqBean, 2);
        } else
        {
            switchDeviceByHttpAndUdp(reqBean, 2);
        }
    }

    @Override
    public void upProgressChange(int progress, double angle)
    {
        // A slider value of 0 is sent as 1; for example, progress 0 gives leave 1, while 35 stays
        // 35.
        leave = progress;
        if (leave == 0)
        {
            leave = 1;
        }
        // With both channels off, moving the slider turns both on in the same request and sets
        // mPlugNum to 3, so a failure turns both off again. Otherwise mPlugNum 0 leaves nothing to
        // undo.
        if (!isColdSelected && !isWarmSelected)
        {
            mPlugNum = 3;
            isWarmSelected = !isWarmSelected;
            isColdSelected = !isColdSelected;
        } else
        {
            mPlugNum = 0;
        }
        mState.setText(getString(R.string.brightness) + ":" + leave + "%");
        controlWarmOrCold();
    }

    @Override
    protected void toAty(Class<? extends Activity> aty)
    {
        // Passes the device name, id, password and model, plus flag "0", on to the opened screen.
        Intent intent = new Intent(this, aty);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("flag", "0");
        startActivity(intent);
    }

    //dialog
    private void showNoUpdateDialog()
    {
        //升级的版本不需要更新
        updateDialog = new HintDialogFgt.Builder().
                setMessage(getString(R.string.latest_version) + localVersion)
                .setPositive(getString(R.string.ok),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // OK ends this check, so the receiver is unregistered.
                                unregisterReceiver(receiver);
                            }
                        }).build();
        showDialogFgt(updateDialog, "noUpdateDialog");
    }

    private void showUpdateDialog()
    {
        // Shows the server version that the isUpdate broadcast delivered.
        updateDialog = new HintDialogFgt.Builder()
                .setMessage(String.format(getString(R.string.find_new_version), serverVersion))
                .setNegative(getString(R.string.cancel), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancel ends the upgrade flow and stops listening.
                        unregisterReceiver(receiver);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Must come first: the receiver's upgrade-result branches use mBuilder and
                        // mNotifyManager, which showNotification creates.
                        showNotification();
                        //后台下载固件
                        intentIsUpdate.addAction("service.action.isSuccess");
                        registerReceiver(receiver, intentIsUpdate);
                        FirmwareUpgradeService.execService(SHCLControlAty.this,
                                "service.start.update.firmware", deviceId);
                        ToastHelper.showShortToast(SHCLControlAty.this, getString(R.string.update_background));
                    }
                }).build();
        showDialogFgt(updateDialog, "updateDialog");
    }

    //通知
    private void showNotification()
    {
        // Posts an indeterminate progress notice under id_notification; the receiver later
        // replaces it with the outcome.
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.update_firmware))
                .setContentText(getString(R.string.updating))
                .setSmallIcon(R.drawable.menu_firmware)
                .setProgress(0, 0, true);
        // Displays the progress bar for the first time.
        mNotifyManager.notify(id_notification, mBuilder.build());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the last stored HTTP or UDP request so its callbacks do not update this finished
        // screen.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
        try
        {
            // A final result or dialog button may already have unregistered the receiver, or it
            // may never have been registered. unregisterReceiver then throws
            // IllegalArgumentException, which is ignored.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored)
        {
            // Not registered at this point.
        }
    }
}
