/*
 * Lists the timers stored on a light device and lets the user edit, add, delete and switch them on
 * or off. Every device call follows one path: a small request bean is serialized with Gson into
 * the dataJson of an OperateDeviceByAccessServerReqBean, sent through OperateDeviceHelper, and
 * answered in an RxCallback that shows and dismisses the shared loadingDialogFgt. The timers come
 * back from getTiming into dataList and the adapter. A successful delete calls getTiming again. A
 * successful switch only updates the tapped bean. The list is reloaded on every onResume, so
 * changes made on the set-timing screen show up on return.
 */
package com.minolio.smart.product.light.sh05;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.bean.req.DeleteTimingReqBean;
import com.minolio.smart.product.Switch.bean.resp.DeleteTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetTimingRespBean;
import com.minolio.smart.product.Switch.sh020309.util.SH020309Util;
import com.minolio.smart.product.Switch.sh020309.util.TimeUtils;
import com.minolio.smart.product.light.adapter.LightTimingListAdapter;
import com.minolio.smart.product.light.bean.LightTimingInfoBean;
import com.minolio.smart.product.light.bean.SH05GetTimingReqBean;
import com.minolio.smart.product.light.bean.SetLightTimingReqBean;
import com.minolio.smart.product.light.hg01.HGLightSetTimingAty;
import com.minolio.smart.product.light.util.LightUtil;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * The activity is its own listener for row taps, long presses, the add button, pull-to-refresh and
 * the row checkboxes, so every user action enters through a method of this class.
 */
public class LightTimingListAty extends SmartDeviceBaseAty implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LightTimingListAdapter.CheckBoxClickListener {

    private static final String TAG = "LightTimingListAty";
    private Toolbar toolbar;
    private TextView tv_add;
    private ListView listView;
    private SwipeRefreshLayout refresh;
    private LightTimingListAdapter adapter;
    private HintDialogFgt hintDialogFgt;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Each of the three subscription fields is replaced by every new request of its kind, so it
     * holds only the latest one; onDestroy releases all three.
     */
    private List<Subscription> getTimingSubscriptionList;
    private List<Subscription> switchTimingSubscriptionList;
    private List<Subscription> deleteTimingSubscriptionList;
    private ListDialogFgt listDialogFgt;
    /**
     * Null until the first successful fetch, and replaced only when a fetch returns result "0";
     * clickAdd reads it to count and number the timers.
     */
    List<LightTimingInfoBean> dataList;
    /**
     * Set to true by onResume and false by onRefresh, and read in getTiming's onStart, so only a
     * pull-to-refresh skips the loading dialog, because the swipe spinner is already showing.
     */
    private boolean isShowLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before viewInit because viewInit reads deviceModile to decide whether
        // rows show a colour.
        handleIntent();
        setContentView(R.layout.aty_sh020309_timing_list);
        viewInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, with the loading dialog, also picks up changes made on the set-timing
        // screen that was just closed.
        isShowLoading = true;
        getTiming();
    }

    @Override
    protected void onDestroy() {
        // Order matters only in that all three lists are released before the superclass tears the
        // activity down.
        unSubscribeOne(getTimingSubscriptionList);
        unSubscribeOne(switchTimingSubscriptionList);
        unSubscribeOne(deleteTimingSubscriptionList);
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void viewInit() {
        //toolbar
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_timinglist));
        setSupportActionBar(toolbar);

        listView = (ListView) findView(R.id.listView);
        tv_add = (TextView) findView(R.id.tv_add);
        refresh = (SwipeRefreshLayout) findView(R.id.swipely);
        adapter = new LightTimingListAdapter(this);
        // Colour is shown for every model except "SH-10", matched without regard to case.
        adapter.isShowColor(!(deviceModile.equalsIgnoreCase("SH-10")));
        adapter.setCheckBoxClickListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        tv_add.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
    }

    /**
     * 获取所有定时
     */
    private void getTiming() {
        final SH05GetTimingReqBean getTimingReqBean = new SH05GetTimingReqBean();
        getTimingReqBean.deviceid = deviceId;
        getTimingReqBean.modelid = deviceModile;
        final OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        // The outer bean takes the phone id from the inner request, and the device id becomes the
        // mac; the inner request travels only as JSON in dataJson.
        bean.clientId = getTimingReqBean.phoneid;
        bean.pwd = devicePwd;
        bean.mac = deviceId;
        bean.dataJson = new Gson().toJson(getTimingReqBean);
        getTimingSubscriptionList = new OperateDeviceHelper().operateDevice(
                5000,
                bean,
                new RxCallback<GetTimingRespBean>() {

                    @Override
                    public void onStart() {
                        // The dialog is built fresh on each call and stored in the shared field,
                        // which the other callbacks of this request dismiss.
                        if (isShowLoading) {
                            loadingDialogFgt = new LoadingDialogFgt.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .build();
                            showDialogFgt(loadingDialogFgt, "loading");
                        }

                    }

                    @Override
                    public void onNext(GetTimingRespBean getTimingRespBean) {
                        // The dialog is dismissed in onNext, onCompleted and onError alike, so it
                        // closes whichever way the request ends.
                        dismissDialogLossState(loadingDialogFgt);
                        parseGetTiming(getTimingRespBean);
                        Logger.i(TAG, "......定时器信息....." + "getTimingRespBean" + "+" + getTimingRespBean.toString());
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        // The error is matched by its text: an UnknownHostException anywhere in it
                        // gives the longer network-error toast, and anything else gives the short
                        // failure toast.
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                    }
                },
                GetTimingRespBean.class);
    }

    /**
     * 解析获取到的所有定时
     *
     * @param bean
     */
    private void parseGetTiming(GetTimingRespBean bean) {
        // A null response or any result other than "0" leaves dataList and the adapter unchanged
        // and only shows the failure toast.
        if (bean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(bean.result)) {
            // LightUtil turns the response into beans, and the same list object is shared by this
            // field and the adapter.
            dataList = LightUtil.parseTimingList(this, bean);
            adapter.setDatas(dataList);
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every field of the tapped timer is passed as an extra so the set-timing screen opens
        // pre-filled; clickAdd passes only the device fields and a free number.
        LightTimingInfoBean timingBean = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("number", timingBean.number);
        intent.putExtra("circle", timingBean.circle);
        intent.putExtra("status", timingBean.status);
        intent.putExtra("week", timingBean.week);
        intent.putExtra("weekString", timingBean.mWeekString);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("startHour", timingBean.startHour);
        intent.putExtra("startMinute", timingBean.startMinu);
        intent.putExtra("stopHour", timingBean.stopHour);
        intent.putExtra("stopMinute", timingBean.stopMinu);
        intent.putExtra("mode", timingBean.strMode);
        intent.putExtra("color", timingBean.strColor);
        // The target screen depends on the device model; see setTimingAty.
        intent.setClass(this, setTimingAty());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final LightTimingInfoBean timingBean = adapter.getItem(position);
        // Here the local StringAdapter hides the adapter field, so the timer is taken from the
        // list's adapter before the local one is declared.
        String[] strs = getResources().getStringArray(R.array.delete_operation);
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, strs);
        StringAdapter adapter = new StringAdapter(this);
        adapter.setDatas(list);
        listDialogFgt = new ListDialogFgt.Builder()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        deleteTiming(timingBean);
                    }
                })
                .setAdapter(adapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
        // Returning true consumes the long press, so Android does not also deliver a normal tap
        // that would open the edit screen.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_add) {
            clickAdd();
        }
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, no loading dialog is shown here.
        isShowLoading = false;
        getTiming();
        // The spinner is cleared after a fixed 4000 ms delay, whether or not the fetch has
        // finished by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }, 4000);
    }

    @Override
    public void clickCheckBox(LightTimingInfoBean timingBean, boolean status) {
        // The checkbox state is passed on as the requested new status; the bean itself changes
        // only after the device confirms, in parseSwitchTiming.
        switchTiming(timingBean, status);
    }

    /**
     * 添加定时
     */
    private void clickAdd() {
        // At most ten timers are allowed: with ten or more, only a hint dialog is shown.
        if (dataList != null && dataList.size() > 9) {
            hintDialogFgt = new HintDialogFgt.Builder()
                    .setMessage(getString(R.string.dialog_timingnumber_max))
                    .setPositive(getString(R.string.ok), null)
                    .build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        // The new timer takes the lowest unused slot from "0" to "9". Example: existing numbers
        // "0", "1" and "3" leave ["2","4",...,"9"] after removeAll, so "2" is sent. With a null or
        // empty list the number stays "0".
        String number = "0";
        if (dataList != null && dataList.size() >= 1) {
            List<String> originList = new ArrayList<>();
            for (int i = 0; i < 10; i++) { // 0~9
                originList.add(i + "");
            }
            List<String> hasList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                hasList.add(dataList.get(i).number);
            }
            originList.removeAll(hasList);
            // Slot numbers outside "0" to "9" are not removed from the candidates, so they do not
            // reduce the choice here.
            number = originList.get(0);
        }
        Intent intent = new Intent();
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("number", number);
        intent.setClass(this, setTimingAty());
        startActivity(intent);
    }

    /**
     * SH-05 and the SH-10 dimmer have their own set-timing screen; the HG lights and the others use
     * HGLightSetTimingAty.
     */
    private Class<?> setTimingAty() {
        // Placing the constants first makes the match case-insensitive and null-safe: "sh-10"
        // opens LightSetTimingAty, while a null or unknown model falls through to
        // HGLightSetTimingAty.
        return "SH-05".equalsIgnoreCase(deviceModile) || "SH-10".equalsIgnoreCase(deviceModile)
                ? LightSetTimingAty.class : HGLightSetTimingAty.class;
    }

    /**
     * 删除某个定时
     *
     * @param timingBean
     */
    private void deleteTiming(final LightTimingInfoBean timingBean) {
        final DeleteTimingReqBean deleteTimingReqBean = new DeleteTimingReqBean();
        deleteTimingReqBean.deviceid = deviceId;
        // Only the device id and the slot number identify the timer to delete.
        deleteTimingReqBean.number = timingBean.number;
        final OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        // This request sets the device password, like the get and switch requests.
        bean.clientId = deleteTimingReqBean.phoneid;
        bean.pwd = devicePwd;
        bean.mac = deleteTimingReqBean.deviceid;
        bean.dataJson = new Gson().toJson(deleteTimingReqBean);
        // Unlike getTiming, the loading dialog is always shown for a delete.
        deleteTimingSubscriptionList = new OperateDeviceHelper().operateDevice(
                5000,
                bean,
                new RxCallback<DeleteTimingRespBean>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(DeleteTimingRespBean respBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        parseDeleteTiming(respBean);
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
                },
                DeleteTimingRespBean.class);
    }

    /**
     * 解析删除定时结果
     *
     * @param respBean
     */
    private void parseDeleteTiming(DeleteTimingRespBean respBean) {
        if (respBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(respBean.result)) {
            // After a successful delete the list is fetched again rather than edited locally, and
            // that fetch keeps whatever isShowLoading is at the time.
            getTiming();
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * 开关某个定时
     *
     * @param timingBean
     * @param b
     */
    private void switchTiming(final LightTimingInfoBean timingBean, final boolean b) {
        final SetLightTimingReqBean switchTimingReqBean = new SetLightTimingReqBean();
        switchTimingReqBean.deviceid = deviceId;
        switchTimingReqBean.modelid = deviceModile;
        switchTimingReqBean.number = timingBean.number;
        // The request carries the whole timer, including its mode, colour, week and times, so that
        // the device can rewrite it, with only status changed: "1" for on and "0" for off. The
        // type is fixed at "3".
        switchTimingReqBean.status = b ? "1" : "0";
        switchTimingReqBean.type = "3";
        switchTimingReqBean.circle = timingBean.circle;
        switchTimingReqBean.week = timingBean.week;
        switchTimingReqBean.work_mode = timingBean.strMode;
        switchTimingReqBean.l_color = timingBean.strColor;
        // Start and stop times are rebuilt from the bean's year, month, day, hour and minute
        // fields in the format SH020309Util produces for the device.
        switchTimingReqBean.starttime = SH020309Util.createSendToDeviceTime(this, timingBean.startYear, timingBean.startMonth, timingBean.startDay, timingBean.startHour, timingBean.startMinu);
        switchTimingReqBean.stoptime = SH020309Util.createSendToDeviceTime(this, timingBean.stopYear, timingBean.stopMonth, timingBean.stopDay, timingBean.stopHour, timingBean.stopMinu);

        // For a timer whose circle is "1", the times are rebuilt by TimeUtils.getData from today,
        // tomorrow and the day after tomorrow, and the first two entries of the result replace the
        // start and stop times.
        if ("1".equals(switchTimingReqBean.circle)) {
            TimeUtils timeUtils = new TimeUtils();
            List<String> timeList = timeUtils.getData(timeUtils.getNowTime(),
                    timeUtils.gettomorrowTime(),
                    timeUtils.getaftTomorrowTime(),
                    switchTimingReqBean.starttime,
                    switchTimingReqBean.stoptime);
            switchTimingReqBean.starttime = timeList.get(0);
            switchTimingReqBean.stoptime = timeList.get(1);
        }

        final OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        bean.clientId = switchTimingReqBean.phoneid;
        bean.pwd = devicePwd;
        bean.mac = deviceId;
        bean.dataJson = new Gson().toJson(switchTimingReqBean);
        switchTimingSubscriptionList = new OperateDeviceHelper().operateDevice(
                5000,
                bean,
                new RxCallback<SH020309SetTimingRespBean>() {

                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }

                    @Override
                    public void onNext(SH020309SetTimingRespBean setTimingRespBean) {
                        dismissDialogLossState(loadingDialogFgt);
                        // The bean and the requested state are passed on so the result handler can
                        // update the row only once the device has answered.
                        parseSwitchTiming(setTimingRespBean, timingBean, b);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialogLossState(loadingDialogFgt);
                        // A redraw on completion makes a successful switch show the status that
                        // parseSwitchTiming has just written into the bean.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                        if (e.toString().contains("UnknownHostException")) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        }
                        // On error the bean's status was never changed, so the redraw renders the
                        // row from its previous status.
                        adapter.notifyDataSetChanged();
                    }
                },
                SH020309SetTimingRespBean.class);
    }

    /**
     * 解析开关某个定时结果
     *
     * @param setTimingRespBean
     */
    private void parseSwitchTiming(SH020309SetTimingRespBean setTimingRespBean, LightTimingInfoBean timingBean, boolean b) {
        // Null or a non-"0" result leaves timingBean.status as it was and redraws the list from
        // that unchanged value.
        if (setTimingRespBean == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            adapter.notifyDataSetChanged();
            return;
        }
        if ("0".equals(setTimingRespBean.result)) {
            // Only a confirmed switch changes the stored status. The redraw for this case comes
            // from onCompleted.
            timingBean.status = b ? "1" : "0";
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
            adapter.notifyDataSetChanged();
        }
    }
}
