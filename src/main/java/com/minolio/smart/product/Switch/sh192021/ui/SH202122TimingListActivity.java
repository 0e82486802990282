/*
 * Shows, adds, edits, toggles and deletes the timers of one switch channel on a device. Device
 * identity comes from SharedPreferences in initsp. On each resume or swipe, loaddate sends a query
 * through OperateDeviceHelper. ProcessSlaveMachineDate and initdata turn the ten returned timer
 * strings into list_info_show, which TiminListAdapter renders. Row clicks open
 * SH192021SetTimingActivity, checkbox taps go through openOrcloseTiming, and long presses lead to
 * deleteDevice, which picks an HTTP, UDP or default transport. The slot-number lists,
 * loadingDialogFgt and netNum are shared by these request callbacks.
 */
package com.minolio.smart.product.Switch.sh192021.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.BaseUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.bll.RxCallback2;
import com.minolio.smart.product.Switch.sh192021.bean.DeleteTimingReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.DeleteTimingRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryTimingListReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.QueryTimingListRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.SetTimingReqBean;
import com.minolio.smart.product.Switch.sh192021.bean.SetTimingRespBean;
import com.minolio.smart.product.Switch.sh192021.bean.TimingListInfoBean;
import com.minolio.smart.product.Switch.sh192021.utils.SH192021TimeUtils;
import com.minolio.smart.product.Switch.sh192021.utils.SH192021TimingListUtils;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener, so the add button goes to onClick, a row tap to onItemClick
 * and a long press to onItemLongClick.
 */
public class SH202122TimingListActivity extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "SH202122TimingListActivity";
    private Toolbar toolbar;
    private Context context;
    private ListView listView;
    private SwipeRefreshLayout refresh;
    private TiminListAdapter adapter;
    private TextView tv_add;
    private Dialog dialog_bottom;
    /**
     * list holds the ten raw timer strings from the last query, null slots included. list_number2
     * holds the index of every non-null slot on any channel. listinfo and list_number hold the
     * strings and indices of only this channel's slots, filled together so equal positions match.
     */
    private List<String> list_number, list_number2, list, listinfo;
    private List<TimingListInfoBean> list_info_show;
    /**
     * Counts fallback hops between the UDP and HTTP delete paths. deleteDevice resets it to 0 for
     * each delete.
     */
    private int netNum = 0;
    private String set_number = "2";
    /**
     * Tags passed to loaddate: FRESH_CREATE marks a swipe refresh and FRESH_RESUME a load from
     * onResume. The callbacks compare them with equals to choose which progress indicator to start
     * and stop.
     */
    private String FRESH_CREATE = "6";
    private String FRESH_RESUME = "7";
    private SH192021TimingListUtils timingUtils;
    private SH192021TimeUtils timierUtils;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Set to true only in onResume. It gates the blocking loading dialog in the resume query, the
     * delete calls and the toggle calls.
     */
    private boolean isShowLoading = false;//是否显示加载的dialog

    private SharedPreferences sp;
    /**
     * Filled from the "mysp" preferences in initsp, except deviceReqType, which deleteDevice looks
     * up from App on every delete.
     */
    private String deviceModile, deviceName, deviceId, devicePwd, number_switch, deviceReqType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_timing_list);
        // viewInit must run before the adapter is attached, because listView is only found there.
        // initsp runs here so the device fields are ready before onResume triggers the first
        // loaddate.
        viewInit();
        initsp();
        adapter = new TiminListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        timierUtils = new SH192021TimeUtils();
    }

    private void initsp() {
        // Every key defaults to an empty string. With an empty number_switch, the two-character
        // comparison in initdata never matches, so no timers are listed.
        sp = getSharedPreferences("mysp", MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
        number_switch = sp.getString("number_switch", "");
        Logger.i(TAG, "............"+deviceModile+"....."+deviceName+"....."+deviceId+"......"+devicePwd+"......"+number_switch );
    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(R.string.title_timinglist);
        setSupportActionBar(toolbar);
        listView = findView(R.id.listView);
        tv_add = findView(R.id.tv_add);
        refresh = findView(R.id.swipely);
        tv_add.setOnClickListener(this);
        list_number = new ArrayList<>();
        list_number2 = new ArrayList<>();
        list = new ArrayList<>();
        listinfo = new ArrayList<>();
        list_info_show = new ArrayList<TimingListInfoBean>();
        timingUtils = new SH192021TimingListUtils();
        // A swipe passes FRESH_CREATE, so only the swipe spinner is stopped afterwards and no
        // loading dialog is shown.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loaddate(FRESH_CREATE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before loaddate so the query's onStart shows the loading dialog on every resume,
        // including the first after onCreate.
        isShowLoading = true;
        loaddate( FRESH_RESUME);
        // Redraws the current rows at once. The fresh data arrives later in onNext, which notifies
        // again.
        adapter.notifyDataSetChanged();
    }

    private void loaddate(final String tag) {
        // The query is two layers: the inner bean carries the device id and model, and its JSON
        // becomes dataJson of the access-server envelope. The envelope's clientId is copied from
        // the inner bean's phoneid, which this method does not assign.
        QueryTimingListReqBean bean = new QueryTimingListReqBean();
        bean.deviceid = deviceId;
        bean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = bean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        reqBean.dataJson = new Gson().toJson(bean);

        OperateDeviceHelper helper = new OperateDeviceHelper();
        // Passed to operateDevice as its timeout argument; the same value is used by the other
        // operateDevice calls below.
        int TIMETOUT = 5000;
        helper.operateDevice(TIMETOUT, reqBean, new RxCallback<QueryTimingListRespBean>() {
            @Override
            public void onStart() {
                // Only resume loads block the screen with a dialog; a swipe refresh already shows
                // its own spinner.
                if (tag .equals( FRESH_RESUME)&&isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(QueryTimingListRespBean queryTimingRespBean) {
                // Stops whichever indicator this load started before the response is processed.
                if (tag .equals( FRESH_RESUME)) {
                    dismissDialogLossState(loadingDialogFgt);
                } else if (tag .equals(FRESH_CREATE)) {
                    refresh.setRefreshing(false);
                }
                Logger.i(TAG, "......定时器信息........" + new Gson().toJson(queryTimingRespBean));
                // Rebuilding list_info_show must finish before notifyDataSetChanged, or the
                // adapter would draw the old or half-cleared lists.
                ProcessSlaveMachineDate(queryTimingRespBean);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCompleted() {
                // The dialog is dismissed again on completion, so it is closed whether or not
                // onNext ran.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                if (tag .equals( FRESH_RESUME)) {
                    dismissDialogLossState(loadingDialogFgt);
                } else if (tag .equals(FRESH_CREATE)) {
                    refresh.setRefreshing(false);
                }
                // Errors are sorted by the exception's text: an UnknownHostException gets a long
                // network-error toast, and anything else gets a short generic failure toast. The
                // delete and toggle callbacks use the same rule.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, QueryTimingListRespBean.class);
    }

    private void ProcessSlaveMachineDate(QueryTimingListRespBean queryTimingRespBean) {
        // A null response and any result other than "0" both show check_fail and leave the
        // previous lists and rows unchanged. Only result "0" rebuilds them.
        if (queryTimingRespBean == null) {
            ToastHelper.showShortToast(this, R.string.check_fail);
        } else {
            if ("0".equals(queryTimingRespBean.getResult())) {
                //成功
                initdata(queryTimingRespBean);
            } else {
                ToastHelper.showShortToast(this, R.string.check_fail);
            }
        }
    }

    private void initdata(QueryTimingListRespBean queryTimingRespBean) {
        // All five lists are cleared first so a repeated load replaces the rows instead of
        // appending duplicates.
        list_number.clear();
        list_number2.clear();
        list.clear();
        listinfo.clear();
        list_info_show.clear();

        // The ten slots are added in order timer0 to timer9, so each slot's list index becomes its
        // timer number string.
        list.add(queryTimingRespBean.getTimer0());
        list.add(queryTimingRespBean.getTimer1());
        list.add(queryTimingRespBean.getTimer2());
        list.add(queryTimingRespBean.getTimer3());
        list.add(queryTimingRespBean.getTimer4());
        list.add(queryTimingRespBean.getTimer5());
        list.add(queryTimingRespBean.getTimer6());
        list.add(queryTimingRespBean.getTimer7());
        list.add(queryTimingRespBean.getTimer8());
        list.add(queryTimingRespBean.getTimer9());

        // Each non-null slot must be at least 28 characters long for substring(26, 28). Example:
        // timer0 and timer3 are non-null, and only timer3 has number_switch at chars 26–27. Then
        // list_number2 = ["0","3"], list_number = ["3"] and listinfo holds timer3's string.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                String bean = list.get(i);
                list_number2.add("" + i);
                if (bean.substring(26, 28).equals(number_switch)) {
                    listinfo.add(list.get(i));
                    list_number.add("" + i);
                }
            }
        }
        // Pairs listinfo[i] with list_number[i], which were filled together. getTimingListDte
        // receives the accumulated list and returns the list used on the next pass, so the field
        // is reassigned each time.
        for (int i = 0; i < listinfo.size(); i++) {
            String s = listinfo.get(i);
            String s1 = list_number.get(i);
            int int_number = Integer.parseInt(s1);
            list_info_show = timingUtils.getTimingListDte(this, list_info_show, s, int_number, number_switch);
        }
        for (int i = 0; i < list_info_show.size(); i++) {
            TimingListInfoBean b = list_info_show.get(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the swipe spinner when leaving, so it is not still running if the activity
        // returns before a pending refresh answers.
        refresh.setRefreshing(false);

    }

    @Override
    public void unSubscribeAll() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Free timer numbers are found by starting from "0" to "9" and removing every used slot
        // from any channel. Example: with slots 0 and 3 used, list_1 = 1, 2, 4 … 9, so s_number =
        // "1". list_1.get(0) needs at least one free number left.
        if (v.getId() == R.id.tv_add) {
            //添加定时器
            Intent intent = new Intent(this, SH192021SetTimingActivity.class);
            List<String> list_1 = new ArrayList<>();
            List<String> list_2 = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                list_1.add("" + i);
            }
            for (int i = 0; i < list_number2.size(); i++) {
                String s = list_number2.get(i);
                list_2.add(s);
            }
            list_1.removeAll(list_2);//非定时器编号
            String s_number = "";
            // A channel that already has two timers gets the bottom notice dialog instead of the
            // editor.
            if (list_number.size() == 2) {
                LayoutInflater factory = LayoutInflater.from(getApplicationContext());
                LinearLayout linear = (LinearLayout) factory.inflate(R.layout.dialog_bottom_timing, null);
                dialog_bottom = showBottomDialog(linear);
                initdialog(linear);
            } else {
                Logger.i(TAG, "...list_number.size.....=" + list_number.size());
                s_number = list_1.get(0);
                for (int i = 0; i < list_1.size(); i++) {
                    String s33 = list_1.get(i);
                    Logger.i(TAG, "...list_1的元素.....=" + s33);
                }
                for (int i = 0; i < list_number2.size(); i++) {
                    Logger.i(TAG, "...list_number2的元素.....=" + list_number2.get(i));
                }
                Logger.i(TAG, "........s_number=" + s_number);
                // Only the free slot number is passed. onItemClick passes the full set of timer
                // fields for an edit.
                intent.putExtra("number", s_number);
                startActivity(intent);
            }

        }
    }

    /**
     * The row position indexes list_info_show directly, which is the same list and order the
     * adapter draws. The hour and minute strings are parsed with Integer.parseInt, so they must be
     * numeric or a NumberFormatException is thrown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //修改定时器
        TimingListInfoBean bean = list_info_show.get(position);
        Intent intent = new Intent(this, SH192021SetTimingActivity.class);
        intent.putExtra("number", bean.number);
        intent.putExtra("circle", bean.circle);
        intent.putExtra("startHour", Integer.parseInt(bean.str_hour));
        intent.putExtra("startMinute", Integer.parseInt(bean.str_minu));
        intent.putExtra("stopHour", Integer.parseInt(bean.stop_hour));
        intent.putExtra("stopMinute", Integer.parseInt(bean.stop_minu));
        intent.putExtra("week", bean.week_toservice);
        intent.putExtra("weekString", bean.week);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int mposition, long id) {
        // The bean is captured now because the dialog callback runs later. The dialog is titled
        // with the timer number and filled from R.array.delete_timing. Returning true consumes the
        // long press, so onItemClick does not fire as well.
        final TimingListInfoBean timinginfoShowBean = list_info_show.get(mposition);

        //删除定时器
        String[] stringsWithEnglish = getResources().getStringArray(R.array.delete_timing);

        StringAdapter stringAdapter = new StringAdapter(this);
        stringAdapter.setDatas(BaseUtil.createListByArray(stringsWithEnglish));
        showDialogFgt(new ListDialogFgt.Builder<>().setTitle(timinginfoShowBean.number).setAdapter(stringAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(TAG, ".......删除定时器.........." + position + "........" + timinginfoShowBean.number);
                // Only the first dialog entry deletes; choosing any other entry just closes the
                // dialog.
                if (position == 0) {
                    deleteDevice(timinginfoShowBean,mposition);
                }

            }
        }).build(), "listDialogFgt");
        return true;
    }

    /**
     * netNum is reset before the first request, so fallback hops are counted per delete. An empty
     * or null deviceReqType uses the default operateDevice path, which has no fallback. "http" or
     * "udp" starts on that transport, and any other value sends nothing.
     */
    private void deleteDevice(final TimingListInfoBean timinginfoShowBean, final int mposition) {
        Logger.i(TAG, ".......删除定时器..........");
        netNum=0;
        deviceReqType = App.getDeviceReqType(deviceId);
        final DeleteTimingReqBean deleteTimingReqBean = new DeleteTimingReqBean();
        deleteTimingReqBean.deviceid = deviceId;
        deleteTimingReqBean.modelid = deviceModile;
        deleteTimingReqBean.number = timinginfoShowBean.number;
        Logger.i(TAG, ".................deleteTimingReqBean.number=" + deleteTimingReqBean.number);

        final OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        // The envelope is built the same way as in loaddate, with the delete bean's JSON as
        // dataJson.
        bean.clientId = deleteTimingReqBean.phoneid;
        bean.pwd = devicePwd;
        bean.mac = deleteTimingReqBean.deviceid;
        bean.dataJson = new Gson().toJson(deleteTimingReqBean);

        if (TextUtils.isEmpty(deviceReqType)) {
            delteDevice(bean, timinginfoShowBean);
        } else {
            if (deviceReqType.equals("http")) {
                //http
                delteDeviceByHttp(bean, timinginfoShowBean);
            } else if (deviceReqType.equals("udp")) {
                //udp
                delteDeviceByUdp(bean, timinginfoShowBean);
            }
        }
    }
    /**
     * A null UDP response falls back to HTTP while netNum < 2, and HTTP falls back to UDP the same
     * way. Trace from 0: UDP null makes netNum 1 and tries HTTP; HTTP null makes it 2 and tries
     * UDP; that null response stops silently with no toast. So at most three requests go out.
     */
    private void delteDeviceByUdp(final OperateDeviceByAccessServerReqBean reqBean, final TimingListInfoBean timinginfoShowBean) {
        int TIMEOUT = 5000;
        new OperateDeviceHelper().operateDeviceByUdp(3, TIMEOUT, reqBean, new RxCallback2<DeleteTimingRespBean>() {
            @Override
            public void onStart() {
                // Each hop builds and shows a new loading dialog into the same field; the previous
                // one was dismissed at the start of onNext.
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(DeleteTimingRespBean bean) {
                dismissDialogLossState(loadingDialogFgt);
                if (bean == null) {
                    if (netNum < 2) {
                        netNum++;
                        delteDeviceByHttp(reqBean, timinginfoShowBean);
                    }
                } else {
                    processDateByDeleteDevice(bean, timinginfoShowBean);
                }
            }

            @Override
            public void onCompleted(boolean bean) {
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
     * Mirrors the UDP path but calls the static operateDeviceByHttp, which takes no timeout
     * argument. It also shares netNum, so hops from either path count against the same limit.
     */
    private void delteDeviceByHttp(final OperateDeviceByAccessServerReqBean reqBean, final TimingListInfoBean timinginfoShowBean) {
        OperateDeviceHelper.operateDeviceByHttp(reqBean, new RxCallback<DeleteTimingRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(DeleteTimingRespBean deleteTimingRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                if (deleteTimingRespBean == null) {
                    if (netNum < 2) {
                        netNum++;
                        delteDeviceByUdp(reqBean, timinginfoShowBean);
                    }
                } else {
                    processDateByDeleteDevice(deleteTimingRespBean, timinginfoShowBean);
                }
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
     * Callers pass only non-null responses. On result "0", the row is removed from list_info_show
     * and redrawn without a reload. Its number is then dropped from list_number and list_number2,
     * so the add button sees the slot as free and the two-timer limit counts correctly.
     */
    private void processDateByDeleteDevice(DeleteTimingRespBean delTimingRespBean, TimingListInfoBean timinginfoShowBean) {
        if ("0".equals(delTimingRespBean.result)) {
            Logger.i(TAG, ".....删除定时器........" + new Gson().toJson(delTimingRespBean) + "........." + timinginfoShowBean.number);
            ToastHelper.showShortToast(getApplicationContext(), R.string.success);
            list_info_show.remove(timinginfoShowBean);
            adapter.notifyDataSetChanged();
            Logger.i(TAG, ".....删除定时器.数量000......." + list_number.size()+"........"+list_number2.size());
            for (int i = 0; i < list_number.size(); i++) {
                String s = list_number.get(i);
                // Matches the row's number against the slot index strings by string equality;
                // remove(Object) deletes the first equal entry.
                if (timinginfoShowBean.number.equals(s)) {
                    list_number.remove(s);
                    list_number2.remove(s);
                }

            }
            Logger.i(TAG, ".....删除定时器.数量111111......." + list_number.size()+"........"+list_number2.size());
        } else {
            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
        }
    }

    /**
     * Default transport used when App has no request type for the device. A null response gives a
     * failure toast with no retry.
     */
    private void delteDevice(OperateDeviceByAccessServerReqBean bean, final TimingListInfoBean timinginfoShowBean) {
        OperateDeviceHelper helper = new OperateDeviceHelper();
        int TIMETOUT = 5000;
        helper.operateDevice(TIMETOUT, bean, new RxCallback<DeleteTimingRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(DeleteTimingRespBean deleteTimingRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                if (deleteTimingRespBean == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                } else {
                    processDateByDeleteDevice(deleteTimingRespBean, timinginfoShowBean);
                }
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
     * Toggling re-sends the whole timer with status "1" (on) or "0" (off). getata2 turns the
     * stored hour and minute strings and circle into two time strings, and the first two entries
     * become starttime and stoptime. switchValue binds the request to this channel.
     */
    private void openOrcloseTiming(int i, final CheckBox cb, final boolean trueorfalse) {
        final TimingListInfoBean timinginfoShowBean = list_info_show.get(i);

        SetTimingReqBean reqBean = new SetTimingReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        reqBean.number = timinginfoShowBean.number;
        if (trueorfalse) {
            reqBean.status = "1";
        } else {
            reqBean.status = "0";
        }
        reqBean.circle = timinginfoShowBean.circle;
        reqBean.week = timinginfoShowBean.week_toservice;
        List<String> time_list = timierUtils.getata2(timinginfoShowBean.str_hour, timinginfoShowBean.str_minu,
                timinginfoShowBean.stop_hour, timinginfoShowBean.stop_minu, timinginfoShowBean.circle);
        reqBean.starttime = time_list.get(0);
        reqBean.stoptime = time_list.get(1);
        reqBean.switchValue = number_switch;
        OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
        bean.clientId = reqBean.phoneid;
        bean.pwd = devicePwd;
        bean.mac = reqBean.deviceid;
        bean.dataJson = new Gson().toJson(reqBean);

        OperateDeviceHelper helper = new OperateDeviceHelper();
        int TIMETOUT = 5000;
        helper.operateDevice(TIMETOUT, bean, new RxCallback<SetTimingRespBean>() {
            @Override
            public void onStart() {
                Logger.i(TAG, ".....开始请求数据...");
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(SetTimingRespBean setTimingRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG, ".....获得结果...");
                Logger.i(TAG, "设置定时器返回结果" + new Gson().toJson(setTimingRespBean));
                if (setTimingRespBean == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    // The bean is unchanged, so the redraw resets the checkbox from bean.status
                    // and undoes the tap.
                    adapter.notifyDataSetChanged();
                } else if ("0".equals(setTimingRespBean.result)) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    // Only a confirmed result updates bean.status, so later redraws keep the new
                    // state.
                    if (trueorfalse) {
                        cb.setChecked(true);
                        timinginfoShowBean.status = "1";
                    } else {
                        cb.setChecked(false);
                        timinginfoShowBean.status = "0";
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    // A non-"0" result likewise redraws from the unchanged status, reverting the
                    // checkbox.
                    adapter.notifyDataSetChanged();
                }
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
                // The same revert on a transport error, after the toast.
                adapter.notifyDataSetChanged();
            }
        }, SetTimingRespBean.class);
    }

    /**
     * The dialog is pinned to the bottom and set to the full display width. Its height comes from
     * measuring the layout with UNSPECIFIED specs, so the window is exactly as tall as its
     * content. The dialog is shown before it is returned.
     */
    private Dialog showBottomDialog(LinearLayout linear) {
        final Dialog bottomDialog = new Dialog(this, R.style.my_dialog);
        bottomDialog.setContentView(linear);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -20;
        params.width = getResources().getDisplayMetrics().widthPixels;
        linear.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        params.height = linear.getMeasuredHeight();
        params.alpha = 9f;
        window.setAttributes(params);
        bottomDialog.show();
        return bottomDialog;
    }

    /**
     * The confirm button dismisses through the dialog_bottom field, so onClick must assign it (as
     * it does) before this listener can fire.
     */
    private void initdialog(LinearLayout linear) {
        Button bt_dialog = linear.findViewById(R.id.bt_dialog_sure);
        bt_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_bottom.dismiss();
            }
        });
    }

    /**
     * Reads the activity's list_info_show directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class TiminListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_info_show == null ? 0 : list_info_show.size();
        }

        @Override
        public TimingListInfoBean getItem(int position) {
            return list_info_show.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Overwritten on every getView and used only to bind the row. The click listener does not
         * read it; it reads the position from the checkbox tag.
         */
        private TimingListInfoBean timinginfoShowBean;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.adapter_sh06_timing_list, null);
                holder = new ViewHolder();
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_circle = convertView.findViewById(R.id.tv_circle);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            }
            // The position tag is rewritten on every bind, so a recycled view toggles the row it
            // currently shows, not the one it was created for.
            holder.checkBox.setTag(position);
            timinginfoShowBean = getItem(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int mposition = (int) cb.getTag();
                    // By the time onClick runs, isChecked already holds the new state. The
                    // background changes at once, and openOrcloseTiming then keeps it or reverts
                    // it through a redraw.
                    if (cb.isChecked()) {

                        cb.setBackgroundResource(R.drawable.ic_switch_on);
                        //设置定时器
                        openOrcloseTiming(mposition, cb, true);

                    } else {

                        cb.setBackgroundResource(R.drawable.ic_switch_off);
                        //取消定时器
                        openOrcloseTiming(mposition, cb, false);

                    }
                }
            });
            holder.bindData(timinginfoShowBean);
            return convertView;
        }
    }


    /**
     * Static holder cached in each row view's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tv_time, tv_circle;
        CheckBox checkBox;

        public void bindData(TimingListInfoBean bean) {

            // status must be non-null because equals is called on it. "1" shows the switch on, and
            // any other value shows it off.
            if (bean.status.equals("1")) {
                checkBox.setChecked(true);
                checkBox.setBackgroundResource(R.drawable.ic_switch_on);
            } else {
                checkBox.setChecked(false);
                checkBox.setBackgroundResource(R.drawable.ic_switch_off);

            }
            // Joins the stored strings as they are. Example: "08", "30", "09" and "00" give "08:30
            // - 09:00".
            tv_time.setText(bean.str_hour + ":" + bean.str_minu + " - " + bean.stop_hour + ":" + bean.stop_minu);
            tv_circle.setText(bean.week);
        }
    }
}
