/*
 * Shows a device's list of timing entries and lets the user add, edit, switch on or off, and
 * delete them. Each onResume and each pull-to-refresh calls getTiming. getTiming puts a
 * GetTimingReqBean, as JSON, inside an OperateDeviceByAccessServerReqBean and sends it through
 * OperateDeviceHelper; on a "0" result the parsed list goes to the adapter. A row's checkbox goes
 * through switchTiming, and a long press offers deletion over HTTP or UDP, followed by a fresh
 * fetch. Adding or editing opens SH020309SetTimingAty with the device fields and a timing number
 * as extras.
 */
package com.minolio.smart.product.Switch.sh020309.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.Switch.adapter.SH020309TimingListAdapter;
import com.minolio.smart.product.Switch.bean.SH020309TimingBean;
import com.minolio.smart.product.Switch.bean.req.DeleteTimingReqBean;
import com.minolio.smart.product.Switch.bean.req.GetTimingReqBean;
import com.minolio.smart.product.Switch.bean.req.SH020309SetTimingReqBean;
import com.minolio.smart.product.Switch.bean.resp.DeleteTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetTimingRespBean;
import com.minolio.smart.product.Switch.sh020309.util.SH020309Util;
import com.minolio.smart.product.Switch.sh020309.util.TimeUtils;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * Implements ReleaseRxJavaSubscriber so that unSubscribeAll can release the subscriptions of the
 * latest fetch and the latest switch request.
 */
public class SH020309TimingListAty extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SH020309TimingListAdapter.CheckBoxClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SH020309TimingListAty";
    private Toolbar toolbar;
    private ListView listView;
    private TextView tv_add;
    private HintDialogFgt hintDialogFgt;
    private ListDialogFgt listDialogFgt;
    private LoadingDialogFgt loadingDialogFgt;


    private SwipeRefreshLayout refresh;//下拉刷新

    //适配器
    private SH020309TimingListAdapter adapter;
    //集合对象
    List<SH020309TimingBean> dataList;
    /**
     * Replaced on every getTiming call, so only the most recent fetch's subscriptions are held for
     * unSubscribeAll.
     */
    private List<Subscription> getTimingSubscriptionList; // 获取定时信息http 请求 Sbuscription
    /**
     * Replaced on every switchTiming call in the same way.
     */
    private List<Subscription> switchTimingSubscriptionList; // 设置定时信息独立的http 请求 Sbuscription

    /**
     * Read in getTiming's onStart: true from onResume shows a blocking loading dialog, false from
     * onRefresh relies on the swipe spinner instead.
     */
    private boolean isShowLoading = false; //是否显示loading框
    /**
     * Set only by onRefresh and cleared by dismissRefresh once a response or error arrives, so the
     * spinner is stopped only for fetches the user started by pulling.
     */
    private boolean isRefresh = false;     //是否是下拉刷新操作


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onResume, whose getTiming request reads the device fields.
        handleIntent();
        setContentView(R.layout.aty_sh020309_timing_list);
        viewInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume also reloads the list after returning from
        // SH020309SetTimingAty, so added or edited timings appear without a manual refresh.
        isShowLoading = true;
        getTiming();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_timinglist));
        setSupportActionBar(toolbar);

        listView = (ListView) findView(R.id.listView);
        tv_add = (TextView) findView(R.id.tv_add);
        refresh = (SwipeRefreshLayout) findView(R.id.swipely);

        //通过适配器显示listview到屏幕
        adapter = new SH020309TimingListAdapter(this);
        adapter.setCheckBoxClickListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        tv_add.setOnClickListener(this);

        refresh.setOnRefreshListener(this);
    }

    /**
     * Builds the get-timing request for the current device and sends it; the callback shows or
     * skips the loading dialog, stops the refresh spinner and passes a response on to
     * parseGetTiming.
     */
    private void getTiming() {
        GetTimingReqBean reqBean = new GetTimingReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;

        OperateDeviceByAccessServerReqBean operateReqBean = new OperateDeviceByAccessServerReqBean();
        // clientId is taken from the request bean's phoneid, which this method never sets.
        operateReqBean.clientId = reqBean.phoneid;
        operateReqBean.pwd = devicePwd;
        operateReqBean.mac = deviceId;
        String gson = new Gson().toJson(reqBean);
        operateReqBean.dataJson = gson;
        // The dialog is dismissed in onNext, onCompleted and onError, so whichever callback comes
        // first closes it.
        getTimingSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateReqBean, new RxCallback<GetTimingRespBean>() {

            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(GetTimingRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);

                // Stops the spinner before parsing, so it also stops when the response is a
                // failure.
                dismissRefresh();
                parseGetTiming(bean);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                dismissRefresh();
                // A host lookup failure is told apart only by the exception's string form; it gets
                // a long network-error toast, and any other error a short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

        }, GetTimingRespBean.class);

    }

    /**
     * A null response or any result other than "0" only shows a failure toast and leaves dataList
     * and the adapter as they were.
     */
    private void parseGetTiming(GetTimingRespBean bean) {
        if (null == bean) {
            ToastHelper.showShortToast(SH020309TimingListAty.this, R.string.fail);
            return;
        }
        if ("0".equals(bean.result)) {
            // dataList is replaced, not merged, and is the list clickAdd later counts to find a
            // free number.
            dataList = SH020309Util.parseTimingList(this, bean);
            //绑定数据集，显示到界面
            adapter.setDatas(dataList);
        } else {
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * Sends the whole timing entry back to the device with only status changed to "1" (on) or "0"
     * (off), rebuilding start and stop times from the bean's date and time parts.
     */
    private void switchTiming(SH020309TimingBean timingBean, boolean isOpen) {
        SH020309SetTimingReqBean reqBean = new SH020309SetTimingReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        reqBean.number = timingBean.number;
        reqBean.status = isOpen ? "1" : "0";
        reqBean.circle = timingBean.circle;
        reqBean.week = timingBean.week;
        reqBean.starttime = SH020309Util.createSendToDeviceTime(this, timingBean.startYear, timingBean.startMonth, timingBean.startDay, timingBean.startHour, timingBean.startMinute);
        reqBean.stoptime = SH020309Util.createSendToDeviceTime(this, timingBean.stopYear, timingBean.stopMonth, timingBean.stopDay, timingBean.stopHour, timingBean.stopMinute);
        /**
         * 设置循环定时
         */
        if ("1".equals(reqBean.circle)) {//循环
            // For a repeating timing ("1" in circle), TimeUtils is given now, tomorrow and the day
            // after tomorrow plus the built times, and the first two strings it returns replace
            // starttime and stoptime.
            TimeUtils timeUtils = new TimeUtils();
            List<String> timeList = timeUtils.getData(timeUtils.getNowTime(), timeUtils.gettomorrowTime(), timeUtils.getaftTomorrowTime(), reqBean.starttime, reqBean.stoptime);
            reqBean.starttime = timeList.get(0);
            reqBean.stoptime = timeList.get(1);
        }
        OperateDeviceByAccessServerReqBean operateReqBean = new OperateDeviceByAccessServerReqBean();
        operateReqBean.clientId = reqBean.phoneid;
        operateReqBean.pwd = devicePwd;
        operateReqBean.mac = deviceId;
        operateReqBean.dataJson = new Gson().toJson(reqBean);
        // Unlike getTiming, this always shows the loading dialog, since a toggle is not part of a
        // pull-to-refresh.
        switchTimingSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateReqBean, new RxCallback<SH020309SetTimingRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(SH020309SetTimingRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                // The bean and the chosen state come from the enclosing method's parameters, so
                // the callback updates the exact entry the user toggled.
                parseSwitchTiming(bean, timingBean, isOpen);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                // Redraws the rows after every finished request, so the checkboxes are drawn again
                // from each bean's stored status.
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
                // The bean's status was not changed on error, so the redraw shows the state last
                // confirmed.
                adapter.notifyDataSetChanged();
            }
        }, SH020309SetTimingRespBean.class);

    }

    /**
     * The bean's status is written only on a "0" result; a null or non-zero response leaves it
     * untouched and redraws the list.
     */
    private void parseSwitchTiming(SH020309SetTimingRespBean bean, SH020309TimingBean timingBean, boolean isOpen) {
        if (null == bean) {
            ToastHelper.showShortToast(SH020309TimingListAty.this, R.string.fail);
            adapter.notifyDataSetChanged();
            return;
        }
        if ("0".equals(bean.result)) {
            timingBean.status = isOpen ? "1" : "0";
        } else {
            ToastHelper.showShortToast(SH020309TimingListAty.this, R.string.fail);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tv_add) {
            clickAdd();
        }
    }

    /**
     * Opens the set-timing screen with a free timing number from "0" to "9". The number is "0"
     * when no list has loaded or it is empty.
     */
    private void clickAdd() {
        //新增定时：取第一个未使用的编号并跳转到设置界面
        String number = "0";
        // Ten or more entries means every number is taken, so a hint dialog is shown and nothing
        // is opened.
        if (dataList != null && dataList.size() > 9) {
            hintDialogFgt = new HintDialogFgt.Builder().setMessage(getString(R.string.dialog_timingnumber_max))
                    .setPositive(getString(R.string.ok), null)
                    .build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        } else {
            if (dataList != null && dataList.size() >= 1) {
                // Example: entries numbered "0", "1" and "3" leave "2" as the first free code in
                // ascending order, and that becomes the new entry's number.
                List<String> haveCode = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    haveCode.add("" + i);
                }

                List<String> usedCode = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    usedCode.add(dataList.get(i).number);
                }
                // removeAll compares strings, so entry numbers must be stored in the same plain
                // "0"–"9" form to be removed.
                haveCode.removeAll(usedCode);
                number = haveCode.get(0);
            }
        }
        Intent intent = new Intent(SH020309TimingListAty.this, SH020309SetTimingAty.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("deviceModile", deviceModile);
        intent.putExtra("number", number);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the edit screen for the tapped entry; its number tells SH020309SetTimingAty which
        // slot to overwrite.
        SH020309TimingBean timingBean = adapter.getItem(position);
        //点击了列表中的具体某一项时进行跳转
        Intent intent = new Intent(SH020309TimingListAty.this, SH020309SetTimingAty.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("number", timingBean.number);
        intent.putExtra("circle", timingBean.circle);
        intent.putExtra("status", timingBean.status);
        intent.putExtra("week", timingBean.week);
        intent.putExtra("weekString", timingBean.weekString);
        intent.putExtra("deviceModile", deviceModile);
        // Only hour and minute are passed; the year, month and day parts of the bean are not sent
        // to the edit screen.
        intent.putExtra("startHour", timingBean.startHour);
        intent.putExtra("startMinute", timingBean.startMinute);
        intent.putExtra("stopHour", timingBean.stopHour);
        intent.putExtra("stopMinute", timingBean.stopMinute);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Final so the dialog's click listener below can read the pressed entry after this method
        // returns.
        final SH020309TimingBean bean = adapter.getItem(position);
        String[] temps = getResources().getStringArray(R.array.delete_operation);
        List<String> tempList = new ArrayList<>();
        Collections.addAll(tempList, temps);
        //弹出一个对话框显示删除按钮
        StringAdapter stringAdapter = new StringAdapter(this);
        stringAdapter.setDatas(tempList);
        //配置是否删除对话框
        listDialogFgt = new ListDialogFgt.Builder<>()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        deleteTiming(bean);
                    }
                })
                .setAdapter(stringAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
        // Returning true consumes the long press, so onItemClick does not also open the edit
        // screen.
        return true;
    }

    /**
     * Builds the delete request for the entry's number; unlike get and switch, it sets no pwd and
     * takes mac from the request's deviceid.
     */
    private void deleteTiming(SH020309TimingBean bean) {
        DeleteTimingReqBean reqBean = new DeleteTimingReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        reqBean.number = bean.number;

        OperateDeviceByAccessServerReqBean operateReqBean = new OperateDeviceByAccessServerReqBean();
        operateReqBean.clientId = reqBean.phoneid;
        operateReqBean.mac = reqBean.deviceid;
        operateReqBean.dataJson = new Gson().toJson(reqBean);

        // The transport comes from App.getDeviceReqType for this device; a value other than "http"
        // or "udp" sends nothing and shows no message.
        if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            deleteTimingByHttp(operateReqBean);
        } else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
            deleteTimingByUdp(operateReqBean);
        }
    }

    /**
     * Sends the delete over HTTP through the static helper; a response goes to parseDeleteTiming,
     * and errors are split into network and general toasts as in getTiming.
     */
    private void deleteTimingByHttp(OperateDeviceByAccessServerReqBean operateReqBean) {
        OperateDeviceHelper.operateDeviceByHttp(operateReqBean, new RxCallback<DeleteTimingRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCanceledOnTouchOutside(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(DeleteTimingRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteTiming(bean);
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

        }, DeleteTimingRespBean.class);
    }

    /**
     * Sends the delete over UDP; its onError shows only the general failure toast, and onCompleted
     * takes a flag that this screen ignores.
     */
    private void deleteTimingByUdp(OperateDeviceByAccessServerReqBean operateReqBean) {
        new OperateDeviceHelper().operateDeviceByUdp(1, 4000, operateReqBean, new RxCallback2<DeleteTimingRespBean>() {

            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCanceledOnTouchOutside(false)
                        .build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(DeleteTimingRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                parseDeleteTiming(bean);
            }

            @Override
            public void onCompleted(boolean deviceMustOnline) {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

        }, DeleteTimingRespBean.class);
    }

    /**
     * A "0" result reloads the whole list rather than removing the row locally; the reload uses
     * whatever isShowLoading was last set to.
     */
    private void parseDeleteTiming(DeleteTimingRespBean bean) {
        if (null == bean) {
            ToastHelper.showShortToast(SH020309TimingListAty.this, R.string.fail);
            return;
        }
        if ("0".equals(bean.result)) {
            getTiming();
        } else {
            ToastHelper.showShortToast(SH020309TimingListAty.this, R.string.fail);
        }
    }

    /**
     * Called by the adapter when a row's checkbox changes; the new checked state is sent to the
     * device as is.
     */
    @Override
    public void clickCheckBox(SH020309TimingBean bean, boolean isChecked) {
        switchTiming(bean, isChecked);
    }

    @Override
    public void onRefresh() {
        // A pulled refresh hides the loading dialog and marks the fetch so dismissRefresh will
        // stop the spinner.
        isShowLoading = false;
        isRefresh = true;
        getTiming();
    }

    /**
     * Does nothing unless the current fetch came from a pull, so fetches from onResume or after a
     * delete leave the spinner alone.
     */
    private void dismissRefresh() {
        if (isRefresh) {
            refresh.setRefreshing(false);
            adapter.notifyDataSetChanged();
            isRefresh = false;
        }
    }

    /**
     * Unsubscribes the fetch and switch requests; delete requests are not stored and are not
     * released here.
     */
    @Override
    public void unSubscribeAll() {
        unSubscribeOne(getTimingSubscriptionList);
        unSubscribeOne(switchTimingSubscriptionList);
    }
}
