/*
 * Shows the sub-valves of one water-valve device as a list and lets the user switch each valve,
 * rename it and open its timer screen. Rows are drawn from two lists held by the host activity:
 * device_list_slave for the valves and list_devicename for the names. Two time lists built in this
 * fragment run parallel to the valve list. Lifecycle order matters: onCreateView inflates the
 * layout and registers for EventBus; onActivityCreated binds views, reads preferences and creates
 * the helpers and time lists; onResume starts the timing service, loads the list and attaches a
 * new adapter. Switch commands go over a default, HTTP or UDP path. HTTP and UDP fall back to each
 * other once, counted by netNum.
 */
package com.minolio.smart.product.valves.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.EditDialogFgt;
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
import com.minolio.smart.product.valves.bean.ControlDeviceOpenOrCloseReqBean;
import com.minolio.smart.product.valves.bean.ControlDeviceOpenOrCloseRespBean;
import com.minolio.smart.product.valves.bean.MessageEvent;
import com.minolio.smart.product.valves.bean.MessageEventList;
import com.minolio.smart.product.valves.bean.SlaveMachineListInfoReqBean;
import com.minolio.smart.product.valves.bean.UpdateDeviceNameReqBean;
import com.minolio.smart.product.valves.bean.UpdateDeviceNameRespBean;
import com.minolio.smart.product.valves.bean.WaterValveListInfoRespBean;
import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.product.valves.service.SlaveMachineTimeService;
import com.minolio.smart.product.valves.ui.DeviceMainFragmentActivity;
import com.minolio.smart.product.valves.ui.ValveSetTimeActivity;
import com.minolio.smart.product.valves.utils.SubstringTimingUtils;
import com.minolio.smart.product.valves.utils.ValveUtils;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从机列表页面
 */
public class SlaveMachineFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private ListView lv_slave_machine;
    private ImageView iv_back;
    private ImageView iv_refresh;
    private View view;
    private MyAdapter adapter;
    /**
     * Device id read from the "valve" preferences in initsp; it is sent both as deviceid inside
     * the JSON payload and as mac on the outer request.
     */
    private String deviceId;
    private String deviceModile;
    private String devicePwd;
    /**
     * Host activity, which owns device_list_slave and list_devicename; the adapter and every
     * callback read and write these lists directly rather than a copy.
     */
    private DeviceMainFragmentActivity partnt_activity;
    private ValveUtils valveUtils;
    private SharedPreferences sp;
    /**
     * The one loading dialog shown by whichever switch request is running; each new request
     * replaces it, and every terminal callback dismisses the current one.
     */
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * 存放有时间的水阀开的时间
     */
    private List<String> list_all_open_time;
    /**
     * 存放有时间的水阀关的时间
     */
    private List<String> list_all_close_time;
    /**
     * 定时
     */
    private SubstringTimingUtils substringTimingUtils;
    private static final String TAG = "SlaveMachineFragment";
    private String deviceName;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Gates the loading dialog for switch commands; onResume sets it to true and no code in this
     * class sets it back to false.
     */
    private boolean isShowLoading = false;
    /**
     * Counts transport attempts for one switch command. It is reset in contrloDeviceOpenAndClose,
     * and each null reply from UDP or HTTP, or UDP attempt with no reply, increments it. A fallback
     * to the other transport is made only while it is below 2, so one toggle makes at most two
     * attempts.
     */
    private int netNum = 0;//开关计数
    /**
     * Kept as a field so the dialog's own button listeners, built before build() returns, can read
     * its text and dismiss it.
     */
    private EditDialogFgt editDialogFgt;
    /**
     * Transport chosen per device by App.getDeviceReqType: an empty value selects the default
     * path, "http" or "udp" selects the matching direct path.
     */
    private String deviceReqType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_slave_machine, container, false);
        // Registered here and unregistered in onDestroy, so events can still reach this fragment
        // between onPause and onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView, because it looks up views inside the inflated root held in
        // view.
        initview();
        // The host must be a DeviceMainFragmentActivity or this cast throws; all later access to
        // the shared valve and name lists goes through it.
        partnt_activity = (DeviceMainFragmentActivity) getActivity();
        initsp();
        valveUtils = new ValveUtils();
        substringTimingUtils = new SubstringTimingUtils();
        // Created once here; processTimingdate clears and refills them, and onShowMessageEventList
        // may replace them with lists from an event.
        list_all_open_time = new ArrayList<>();
        list_all_close_time = new ArrayList<>();
    }

    private void initsp() {
        // Private preferences file "valve"; a missing key yields an empty string, which is then
        // sent as is in every request.
        sp = getActivity().getSharedPreferences("valve", Context.MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
    }

    private void initview() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);//下拉刷新控件
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        lv_slave_machine = (ListView) view.findViewById(R.id.lv_slave_machine);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pull-to-refresh waits 500 ms on the thread that delivers onRefresh, then reloads; the
        // spinner is stopped in loaddata's onNext or onError, or in onPause.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    Thread.sleep(500);
                    loaddata();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        iv_back.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        // Short tap opens the timer screen for the row and long press opens the operations dialog.
        lv_slave_machine.setOnItemClickListener(this);
        lv_slave_machine.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, switch commands show a blocking loading dialog while they run.
        isShowLoading = true;
        Intent intent = new Intent(getActivity(), SlaveMachineTimeService.class);
        // Paired with stopService in onPause, so the timing service runs only while this fragment
        // is resumed.
        getActivity().startService(intent);
        loaddata();
        // A fresh adapter is attached on every resume; it reads the host's list directly, so the
        // loaddata callbacks that call notifyDataSetChanged redraw whatever adapter is attached at
        // that moment.
        adapter = new MyAdapter();
        lv_slave_machine.setAdapter(adapter);
    }

    /**
     * Builds the list request, serializes it to JSON and wraps it in the access-server envelope
     * with clientId taken from the inner bean's phoneid, the stored password and the device id as
     * mac. It is sent through OperateDeviceHelper.operateDevice with the same 5000 argument the
     * default switch path uses. The refresh icon spins from onStart until onNext or onError clears
     * it.
     */
    private void loaddata() {
        Logger.i(TAG, ".......开始请求数据..........");
        SlaveMachineListInfoReqBean reqBean = new SlaveMachineListInfoReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean reqBean1 = new OperateDeviceByAccessServerReqBean();
        reqBean1.clientId = reqBean.phoneid;
        reqBean1.pwd = devicePwd;
        reqBean1.mac = deviceId;
        String json2 = new Gson().toJson(reqBean);
        reqBean1.dataJson = json2;
        new OperateDeviceHelper().operateDevice(5000, reqBean1, new RxCallback<WaterValveListInfoRespBean>() {
            @Override
            public void onStart() {
                setAnimal();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                iv_refresh.clearAnimation();
                swipeRefreshLayout.setRefreshing(false);
                // Even on failure the time lists are rebuilt from the list already held, so rows
                // keep a time entry for every valve.
                processTimingdate();
                // A host-lookup failure gets the longer network-error toast; any other error gets
                // the short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }

            @Override
            public void onNext(WaterValveListInfoRespBean bean) {
                iv_refresh.clearAnimation();
                swipeRefreshLayout.setRefreshing(false);
                String json = new Gson().toJson(bean);
                Logger.i(TAG, "......获取从机列表........" + json);
                ProcessSlaveMachineDate(bean);
            }
        }, WaterValveListInfoRespBean.class);
    }

    /**
     * 处理刷新数据成功后的回调
     *
     * @param bean
     */
    private void ProcessSlaveMachineDate(WaterValveListInfoRespBean bean) {
        // A null reply keeps the previous valve list and only recomputes the times from it.
        if (bean == null) {
            processTimingdate();
            return;
        }
        // Result "0" marks success; the host's list is then replaced by the reply's devices, which
        // the adapter reads from on its next redraw.
        if (bean.result.equals("0")) {
            Logger.i(TAG, "...水阀信息获取成功......" + bean.toString());
            partnt_activity.device_list_slave = bean.device;
            adapter.notifyDataSetChanged();
            Logger.i(TAG, "...水阀信息获取成功......" + partnt_activity.device_list_slave.size());
            //初始化定时时间
            processTimingdate();
        } else {
            processTimingdate();
        }
    }

    /**
     * Rebuilds list_all_open_time and list_all_close_time index-aligned with device_list_slave,
     * one start and one stop string per valve, using "0" where a valve has no time. For example,
     * three valves where only the second lacks a timer give open times like [a, "0", c]. getView
     * reads these lists by row position, so their length must match the valve list. When the host
     * list is null, both lists stay empty and nothing is redrawn.
     */
    private void processTimingdate() {
        list_all_open_time.clear();
        list_all_close_time.clear();
        if (partnt_activity.device_list_slave != null) {
            Logger.i(TAG, "...开始计算时间0000000...." + partnt_activity.device_list_slave.size());
            if (partnt_activity.device_list_slave.size() > 0) {
                Logger.i(TAG, "...开始计算时间111111111.." + partnt_activity.device_list_slave.size());
                for (int i = 0; i < partnt_activity.device_list_slave.size(); i++) {
                    WaterValveifo waterValveifo = partnt_activity.device_list_slave.get(i);
                    //设置定时
                    List<String> starttimeAndStoptime = substringTimingUtils.getStarttimeAndStoptime(waterValveifo, "2");
                    Logger.i(TAG, "........返回的开始时间..........." + starttimeAndStoptime.get(0));
                    Logger.i(TAG, ".........返回的结束时间.........." + starttimeAndStoptime.get(1));
                    if (starttimeAndStoptime == null) {
                        list_all_open_time.add("0");
                        list_all_close_time.add("0");
                    } else {
                        // An empty time becomes "0", which bindData treats as "no timer" and shows
                        // the set-time prompt instead of a clock.
                        if (TextUtils.isEmpty(starttimeAndStoptime.get(0))) {
                            list_all_open_time.add("0");
                        } else {
                            list_all_open_time.add(starttimeAndStoptime.get(0));
                        }
                        if (TextUtils.isEmpty(starttimeAndStoptime.get(1))) {
                            list_all_close_time.add("0");
                        } else {
                            list_all_close_time.add(starttimeAndStoptime.get(1));
                        }
                    }
                }
                for (int j = 0; j < list_all_open_time.size(); j++) {
                    Logger.i(TAG, "....单个开始时间.........." + list_all_open_time.get(j));
                }
            }
            // Redraws even when the valve list is empty, so stale rows disappear.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pull-to-refresh spinner, which would otherwise stay visible after returning.
        swipeRefreshLayout.setRefreshing(false);
        Intent intent = new Intent(getActivity(), SlaveMachineTimeService.class);
        getActivity().stopService(intent);
    }

    /**
     * 更新传过来的时间集合数据
     *
     * @param messageEventList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEventList(MessageEventList messageEventList) {
        // Expects a three-element list: open times at index 0, close times at index 1, valves at
        // index 2. The event is applied only when the open-time list has as many entries as the
        // current valve list, so a payload built for a different number of valves is dropped.
        // Because ThreadMode.MAIN delivers on the main thread, swapping the host's list here does
        // not race with getView.
        List messageList = messageEventList.getList();
        if (messageList != null && messageList.get(0) != null && messageList.get(1) != null
                && ((List) messageList.get(0)).size() == partnt_activity.device_list_slave.size()) {
            partnt_activity.device_list_slave = (List<WaterValveifo>) messageList.get(2);
            adapter.notifyDataSetChanged();
            // The time lists are swapped by reference after the first redraw; the redraw at the
            // end of the method is the one that shows the new times.
            list_all_open_time = (List<String>) messageList.get(0);
            list_all_close_time = (List<String>) messageList.get(1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理自己的定时器时间
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        // Message "10" forces every valve's switch digit to 0 and "11" forces it to 1; any other
        // message is ignored.
        String msg = messageEvent.getMsg();
        Log.i(TAG, "......msg........" + msg);
        if (msg.equals("10")) {
            for (int i = 0; i < partnt_activity.device_list_slave.size(); i++) {
                WaterValveifo waterValveifo = partnt_activity.device_list_slave.get(i);
                String all_state = waterValveifo.getSt();
                // st is a three-character code of battery, switch and online digits. Only the
                // middle digit is replaced, for example "311" with "10" becomes "301". Any st
                // shorter than three characters would make substring throw.
                String new_state = all_state.substring(0, 1) + "0" + all_state.substring(2, 3);
                waterValveifo.setSt(new_state);
            }
            adapter.notifyDataSetChanged();
        } else if (msg.equals("11")) {
            for (int i = 0; i < partnt_activity.device_list_slave.size(); i++) {
                WaterValveifo waterValveifo = partnt_activity.device_list_slave.get(i);
                String all_state = waterValveifo.getSt();
                String new_state = all_state.substring(0, 1) + "1" + all_state.substring(2, 3);
                waterValveifo.setSt(new_state);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the valve's sid and its current three-digit st to the timer screen.
        WaterValveifo waterValveifo = partnt_activity.device_list_slave.get(position);
        Intent intent = new Intent(getActivity(), ValveSetTimeActivity.class);
        intent.putExtra("sid", waterValveifo.sid);
        intent.putExtra("state", waterValveifo.st);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int mposition, long id) {
        // The dialog title is the valve's sid. Only the first menu entry, rename, is handled, and
        // other entries do nothing. Returning true consumes the long press, so onItemClick does
        // not also fire.
        final WaterValveifo device = adapter.getItem(mposition);
        String[] stringArray = getResources().getStringArray(R.array.device_operation_valve);
        StringAdapter stringAdapter = new StringAdapter(getActivity());
        stringAdapter.setDatas(BaseUtil.createListByArray(stringArray));
        showDialogFgt(new ListDialogFgt.Builder<>()
                        .setTitle(device.sid)
                        .setAdapter(stringAdapter)
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                                switch (which) {
                                    case 0://修改设备名称
                                        alterDeviceName(device, mposition);
                                        break;
                                }
                            }
                        })
                        .build()
                , "listDialogFgt");
        return true;
    }

    /**
     * 修改设置名称
     *
     * @param device
     * @param mposition
     */
    private void alterDeviceName(final WaterValveifo device, final int mposition) {
        // On OK the text is trimmed; an empty name only shows a prompt toast, otherwise the rename
        // request is sent. Either way the dialog is then dismissed, so an empty entry needs a new
        // long press.
        editDialogFgt = new EditDialogFgt.Builder()
                .setTitle(getString(R.string.input_device_name))
                .setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trim = editDialogFgt.getText().toString().trim();
                        if (TextUtils.isEmpty(trim)) {
                            ToastHelper.showShortToast(getActivity(), R.string.input_name);
                        } else {
                            updateDeviceName(device, trim, mposition);
                        }
                        dismissDialogLossState(editDialogFgt);
                    }
                })
                .build();
        showDialogFgt(editDialogFgt, "editDialogFgt");
    }

    /**
     * 请求网络接口修改设置名称
     *
     * @param device
     * @param s_new_name
     * @param mposition
     */
    private void updateDeviceName(WaterValveifo device, final String s_new_name, final int mposition) {
        // Same envelope as loaddata, carrying the valve's sid as subid and the new name as na; the
        // row position is carried through so the reply can update the right name slot.
        UpdateDeviceNameReqBean nameReqBean = new UpdateDeviceNameReqBean();
        nameReqBean.deviceid = deviceId;
        nameReqBean.modelid = deviceModile;
        nameReqBean.subid = device.sid;
        nameReqBean.na = s_new_name;
        OperateDeviceByAccessServerReqBean reqBean1 = new OperateDeviceByAccessServerReqBean();
        reqBean1.clientId = nameReqBean.phoneid;
        reqBean1.pwd = devicePwd;
        reqBean1.mac = deviceId;
        String json2 = new Gson().toJson(nameReqBean);
        reqBean1.dataJson = json2;
        new OperateDeviceHelper().operateDevice(5000, reqBean1, new RxCallback<UpdateDeviceNameRespBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
            }

            @Override
            public void onNext(UpdateDeviceNameRespBean updateDeviceNameRespBean) {
                String json = new Gson().toJson(updateDeviceNameRespBean);
                Logger.i(TAG, "......修改水阀别名......" + json);
                processDateUpdaname(updateDeviceNameRespBean, mposition, s_new_name);

            }
        }, UpdateDeviceNameRespBean.class);
    }

    /**
     * 处理修改别名返回的数据
     *
     * @param updateDeviceNameRespBean
     */
    private void processDateUpdaname(UpdateDeviceNameRespBean updateDeviceNameRespBean, int mposition, String s_new_name) {
        // On result "0" the new name is written into the host's list_devicename at mposition + 5,
        // the same offset getView reads from. For example, row 0 maps to name index 5. Only this
        // in-memory list is changed here. A null reply or any other result shows the failure toast
        // and leaves the name as it was.
        Logger.i(TAG, "........长按.......position=" + mposition);
        if (updateDeviceNameRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            return;
        }
        if ("0".equals(updateDeviceNameRespBean.result)) {
            ToastHelper.showShortToast(getActivity(), R.string.success);
            //修改内存里面的数据

            partnt_activity.list_devicename.set(mposition + 5, s_new_name);
            Logger.i(TAG, ".............." + "s_new_name" + partnt_activity.list_devicename.get(mposition + 5) + ".......position=" + mposition);
            for (int i = 0; i < partnt_activity.list_devicename.size(); i++) {
                Logger.i(TAG, ".............." + "每个名字...." + i + "......." + partnt_activity.list_devicename.get(i));
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the whole host activity, not only this fragment; refresh re-runs the list
        // request.
        switch (v.getId()) {
            case R.id.iv_back:
                partnt_activity.finish();
                break;
            case R.id.iv_refresh:
                loaddata();
                break;
        }
    }

    /**
     * Has no storage of its own: count and items come straight from the host's device_list_slave,
     * so any change to that list shows after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Shared scratch field overwritten on each getView call; it is only valid during that
         * call.
         */
        private WaterValveifo waterValve_item;

        @Override
        public int getCount() {
            // A null host list shows zero rows instead of failing.
            return partnt_activity.device_list_slave == null ? 0 : partnt_activity.device_list_slave.size();
        }

        @Override
        public WaterValveifo getItem(int position) {
            return partnt_activity.device_list_slave.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag; only new rows inflate the
            // layout and look up child views.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getActivity(), R.layout.adapter_slave_machine_item, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.device_id = (TextView) convertView.findViewById(R.id.device_id);
                holder.iv_electricity = (ImageView) convertView.findViewById(R.id.iv_electricity);
                holder.tv_settime = (TextView) convertView.findViewById(R.id.tv_settime);
                holder.ll_showtime = (LinearLayout) convertView.findViewById(R.id.ll_showtime);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_on_off = (TextView) convertView.findViewById(R.id.tv_on_off);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.iv_signal = (ImageView) convertView.findViewById(R.id.iv_signal);
                convertView.setTag(holder);
            }
            // The row position is stored on the checkbox because the view may be recycled; the
            // listener reads the tag at click time, so it acts on the row the checkbox shows now.
            holder.cb.setTag(position);//设置tag
            waterValve_item = getItem(position);

            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            holder.cb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final CheckBox checkBox = (CheckBox) v;
                    final int mposition = (int) checkBox.getTag();
                    // By the time onClick runs the checkbox has already toggled, so isChecked() is
                    // the state the user asked for. The switch image changes at once. If the
                    // command fails, the redraw rebuilds the row from the unchanged st and turns
                    // the switch back.
                    if (checkBox.isChecked()) {
                        checkBox.setBackgroundResource(R.drawable.ic_switch_on);
                        contrloDeviceOpenAndClose(checkBox, mposition, true);
                    } else {
                        checkBox.setBackgroundResource(R.drawable.ic_switch_off);
                        contrloDeviceOpenAndClose(checkBox, mposition, false);
                    }
                }
            });
            String deviceName_item = "";
            // Names are read at position + 5, for example row 2 reads index 7, and only when the
            // name list is non-empty; an empty or null name falls back to the extension label plus
            // sid in bindData.
            if (partnt_activity.list_devicename != null) {
                if (partnt_activity.list_devicename.size() > 0) {
                    deviceName_item = partnt_activity.list_devicename.get(position + 5);
                    Logger.i(TAG, "..........deviceName_item=" + deviceName_item);
                }
            }

            // "0" means no timer; it is used when the time lists are still empty, such as before
            // the first list reply arrives.
            String start = "0";
            String stop = "0";
            if (list_all_open_time != null) {
                if (list_all_open_time.size() > 0) {
                    start = list_all_open_time.get(position);
                }
            }
            if (list_all_close_time != null) {
                if (list_all_close_time.size() > 0) {
                    stop = list_all_close_time.get(position);
                }
            }
            holder.bindData(waterValve_item, deviceName_item, start, stop);
            return convertView;
        }

        class ViewHolder {
            private TextView device_id;
            private ImageView iv_electricity;
            private TextView tv_settime;
            private LinearLayout ll_showtime;
            private TextView tv_time;
            private TextView tv_on_off;
            private CheckBox cb;
            private ImageView iv_icon;
            private ImageView iv_signal;
            private TextView tv_device_name;

            /**
             * 绑定数据
             *
             * @param waterValve_item
             */
            public void bindData(WaterValveifo waterValve_item, String deviceName_item, String starttime, String stoptime) {
                String sid = waterValve_item.sid;
                String status = waterValve_item.st;//状态
                String electricity = status.substring(0, 1);//电量
                String on_off = status.substring(1, 2);//开关状态
                String online = status.substring(2, 3);//在线状态
                int starttime_minute = Integer.parseInt(starttime);
                int stoptime_minute = Integer.parseInt(stoptime);
                int starttime_hour = starttime_minute / 60;
                starttime_minute = starttime_minute % 60;
                int stoptime_hour = stoptime_minute / 60;
                stoptime_minute = stoptime_minute % 60;
                device_id.setText(waterValve_item.sid);
                //电量
                if (electricity.equals("0")) {
                    iv_electricity.setBackgroundResource(R.drawable.electricity_0);
                } else if (electricity.equals("1")) {
                    iv_electricity.setBackgroundResource(R.drawable.electricity_1);
                } else if (electricity.equals("2")) {
                    iv_electricity.setBackgroundResource(R.drawable.electricity_2);
                } else if (electricity.equals("3")) {
                    iv_electricity.setBackgroundResource(R.drawable.electricity_3);
                } else if (electricity.equals("4")) {
                    iv_electricity.setBackgroundResource(R.drawable.electricity_4);
                }
                //开关状态
                if (on_off.equals("1")) {//开 关掉指示
                    cb.setChecked(true);
                    cb.setBackgroundResource(R.drawable.ic_switch_on);
                    // A stop time of "0" means no timer is set, so the set-time prompt is shown in
                    // place of the clock.
                    if (stoptime.equals("0")) {
                        tv_settime.setVisibility(View.VISIBLE);
                        ll_showtime.setVisibility(View.GONE);
                    } else {
                        tv_settime.setVisibility(View.GONE);
                        ll_showtime.setVisibility(View.VISIBLE);
                        // Only hour 0 is zero-padded, as "00"; other hours print unpadded, while
                        // minutes 0 to 9 always get a leading zero.
                        if (stoptime_hour == 0) {
                            tv_time.setText("00:" + (stoptime_minute <= 9 ? "0" : "") + stoptime_minute);
                        } else {
                            Logger.i(TAG, "...bindData 时间..11111....." + starttime_hour + "...." + starttime_minute);
                            tv_time.setText(stoptime_hour + ":" + stoptime_minute);
                            if (stoptime_minute <= 9) {
                                tv_time.setText(stoptime_hour + ":0" + stoptime_minute);
                            }
                        }
                    }
                    tv_on_off.setText(R.string.turn_off);
                } else {//关 开掉指示
                    cb.setChecked(false);
                    cb.setBackgroundResource(R.drawable.ic_switch_off);
                    if (starttime.equals("0")) {
                        tv_settime.setVisibility(View.VISIBLE);
                        ll_showtime.setVisibility(View.GONE);
                    } else {
                        tv_settime.setVisibility(View.GONE);
                        ll_showtime.setVisibility(View.VISIBLE);
                        if (starttime_hour == 0) {
                            tv_time.setText("00:" + (starttime_minute <= 9 ? "0" : "") + starttime_minute);
                        } else {
                            tv_time.setText(starttime_hour + ":" + starttime_minute);
                            if (starttime_minute <= 9) {
                                tv_time.setText(starttime_hour + ":0" + starttime_minute);
                            }
                        }
                    }
                    tv_on_off.setText(R.string.turn_on);
                }
                //在线/不在线
                if (online.equals("1")) {
                    iv_icon.setBackgroundResource(R.drawable.ic_slave_machine_on);
                    iv_signal.setBackgroundResource(R.drawable.ic_signal_on);
                } else {
                    iv_icon.setBackgroundResource(R.drawable.ic_slave_machine_off);
                    iv_signal.setBackgroundResource(R.drawable.ic_signa_off);
                }
                // A null or empty stored name falls back to the extension label followed by the
                // valve's sid.
                if (deviceName_item == null) {
                    tv_device_name.setText(getString(R.string.extension) + waterValve_item.sid );
                } else {
                    if (deviceName_item.equals("")) {
                        tv_device_name.setText(getString(R.string.extension) + waterValve_item.sid );
                    } else {
                        tv_device_name.setText(deviceName_item);
                    }
                }

            }
        }

    }

    /**
     * Starts one switch command. It resets the attempt counter, builds the control request with
     * status "1" for on or "0" for off, wraps it in the access-server envelope and picks the path
     * from the stored transport. An empty transport uses controldevice, which has no fallback.
     * "http" and "udp" start on that transport and may fall back once to the other. Any other
     * transport value sends nothing.
     */
    private void contrloDeviceOpenAndClose(final CheckBox checkBox, final int mposition, final boolean trueorfalse) {
        netNum = 0;
        deviceReqType = App.getDeviceReqType(deviceId);
        Logger.i(TAG, "...........deviceReqType....0000........" + deviceReqType);
        WaterValveifo device = partnt_activity.device_list_slave.get(mposition);
        ControlDeviceOpenOrCloseReqBean reqBean = new ControlDeviceOpenOrCloseReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        reqBean.subid = device.sid;
        if (trueorfalse) {
            reqBean.status = "1";
        } else {
            reqBean.status = "0";
        }
        OperateDeviceByAccessServerReqBean reqBean1 = new OperateDeviceByAccessServerReqBean();
        reqBean1.clientId = reqBean.phoneid;
        reqBean1.pwd = devicePwd;
        reqBean1.mac = deviceId;
        String json2 = new Gson().toJson(reqBean);
        reqBean1.dataJson = json2;
        /*第一次都是走默认的，之后的就根据返回的来判断走http还是udp了*/
        if (TextUtils.isEmpty(deviceReqType)) {
            controldevice(reqBean1, trueorfalse, checkBox, mposition);
        } else if (deviceReqType.equals("http")) {
            Logger.i(TAG, "......http请求........");
            contrliDeviceByHttp(reqBean1, trueorfalse, checkBox, mposition);
        } else if (deviceReqType.equals("udp")) {
            Logger.i(TAG, "......udp请求.........");
            contrliDeviceByUdp(reqBean1, trueorfalse, checkBox, mposition);
        }
    }

    private void contrliDeviceByUdp(final OperateDeviceByAccessServerReqBean reqBean1, final boolean trueorfalse, final CheckBox checkBox, final int mposition) {
        // Sends the command through the UDP helper; results, errors and empty completions all go
        // to processdateByUdp, the step that counts attempts.
        new OperateDeviceHelper().operateDeviceByUdp(3, 5000, reqBean1, new RxCallback2<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                // The dialog is neither cancelable nor closable by an outside tap, so the screen
                // stays blocked until a terminal callback dismisses it.
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
                Logger.i(TAG, "......udp请求....000000.....");
            }

            @Override
            public void onCompleted(boolean isSuccessfull) {
                // Dismissed first in every terminal callback so the dialog cannot outlive the
                // request.
                dismissDialogLossState(loadingDialogFgt);
                // No reply came back (a send or receive that failed): handled as a null reply.
                if (!isSuccessfull) {
                    processdateByUdp(null, reqBean1, trueorfalse, checkBox, mposition);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // A UDP error counts as an attempt with no reply, so it can still fall back to
                // HTTP.
                processdateByUdp(null, reqBean1, trueorfalse, checkBox, mposition);
            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                processdateByUdp(controlDeviceOpenOrCloseRespBean, reqBean1, trueorfalse, checkBox, mposition);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);
    }

    /**
     * 处理UDP返回操作结果的数据
     *
     * @param controlDeviceOpenOrCloseRespBean
     * @param mposition
     * @param checkBox
     * @param trueorfalse
     */
    private void processdateByUdp(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, OperateDeviceByAccessServerReqBean reqBean1, boolean trueorfalse, CheckBox checkBox, int mposition) {
        // Example: a null UDP reply makes netNum 1 and retries over HTTP. A second null reply
        // makes it 2 and stops with no toast; the row is redrawn, so the switch turns back.
        netNum = netNum + 1;
        if (controlDeviceOpenOrCloseRespBean == null) {
            if (netNum < 2) {//发起Http请求操作
                contrliDeviceByHttp(reqBean1, trueorfalse, checkBox, mposition);
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // On result "0" the valve's middle st digit is set to the requested state in the host's
        // list, so later redraws keep it. Any other result shows the failure toast and redraws
        // from the unchanged st, which turns the switch back.
        if ("0".equals(controlDeviceOpenOrCloseRespBean.result)) {
            WaterValveifo device = partnt_activity.device_list_slave.get(mposition);
            ToastHelper.showShortToast(getActivity(), R.string.success);
            if (trueorfalse) {
                checkBox.setChecked(true);
                String status = device.st.substring(0, 1) + "1" + device.st.substring(2, 3);
                device.st = status;
            } else {
                checkBox.setChecked(false);
                String status = device.st.substring(0, 1) + "0" + device.st.substring(2, 3);
                device.st = status;
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the UDP path, an HTTP error does not fall back: it shows a toast and redraws. Only a
     * null result passed to onNext reaches processdateByHttp's fallback.
     */
    private void contrliDeviceByHttp(final OperateDeviceByAccessServerReqBean reqBean1, final boolean trueorfalse, final CheckBox checkBox, final int mposition) {
        OperateDeviceHelper.operateDeviceByHttp(reqBean1, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
                Logger.i(TAG, "......http请求....onStart....");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG, "......http请求....onCompleted....");
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
                // Redrawing from the unchanged st turns the switch back to the valve's last known
                // state.
                adapter.notifyDataSetChanged();
                Logger.i(TAG, "......http请求....onError....");
            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.i(TAG, "......http请求....onNext....");
                processdateByHttp(controlDeviceOpenOrCloseRespBean, reqBean1, trueorfalse, checkBox, mposition);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);

    }

    /**
     * 处理Http返回操作结果的数据
     *
     * @param controlDeviceOpenOrCloseRespBean
     * @param mposition
     * @param checkBox
     * @param trueorfalse
     */
    private void processdateByHttp(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, OperateDeviceByAccessServerReqBean reqBean1, boolean trueorfalse, CheckBox checkBox, int mposition) {
        // Mirror of processdateByUdp. When HTTP goes first, a null reply makes netNum 1 and tries
        // UDP; if UDP then gets no reply, netNum becomes 2 and the row is only redrawn.
        netNum = netNum + 1;
        if (controlDeviceOpenOrCloseRespBean == null) {
            if (netNum < 2) {//发起Udp请求操作
                contrliDeviceByUdp(reqBean1, trueorfalse, checkBox, mposition);
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        if ("0".equals(controlDeviceOpenOrCloseRespBean.result)) {
            WaterValveifo device = partnt_activity.device_list_slave.get(mposition);
            ToastHelper.showShortToast(getActivity(), R.string.success);
            if (trueorfalse) {
                checkBox.setChecked(true);
                String status = device.st.substring(0, 1) + "1" + device.st.substring(2, 3);
                device.st = status;
            } else {
                checkBox.setChecked(false);
                String status = device.st.substring(0, 1) + "0" + device.st.substring(2, 3);
                device.st = status;
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 控制设备开关
     *
     * @param checkBox
     * @param mposition
     * @param trueorfalse
     */
    private void controldevice(final OperateDeviceByAccessServerReqBean reqBean1, final boolean trueorfalse, final CheckBox checkBox, final int mposition) {

        // Default path for devices with no stored transport; it makes a single attempt, and
        // onError toasts and redraws without trying another transport.
        new OperateDeviceHelper().operateDevice(5000, reqBean1, new RxCallback<ControlDeviceOpenOrCloseRespBean>() {
            @Override
            public void onStart() {
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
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
                    ToastHelper.showLongToast(getActivity(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getActivity(), R.string.fail);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean) {
                dismissDialogLossState(loadingDialogFgt);
                String json = new Gson().toJson(controlDeviceOpenOrCloseRespBean);
                Logger.i(TAG, "......控制水阀开关........" + json);
                processdatetoCheck(controlDeviceOpenOrCloseRespBean, reqBean1, trueorfalse, checkBox, mposition);
            }
        }, ControlDeviceOpenOrCloseRespBean.class);

    }

    /**
     * 处理操作结果的数据
     *
     * @param controlDeviceOpenOrCloseRespBean
     * @param mposition
     * @param checkBox
     * @param trueorfalse
     */
    private void processdatetoCheck(ControlDeviceOpenOrCloseRespBean controlDeviceOpenOrCloseRespBean, OperateDeviceByAccessServerReqBean reqBean1, boolean trueorfalse, CheckBox checkBox, int mposition) {
        // The default path has no fallback; a null reply shows the failure toast and turns the
        // switch back.
        if (controlDeviceOpenOrCloseRespBean == null) {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            adapter.notifyDataSetChanged();
            return;
        }
        // Same success handling as the UDP and HTTP paths: the requested state is written into the
        // middle digit of the host's st.
        if ("0".equals(controlDeviceOpenOrCloseRespBean.result)) {
            WaterValveifo device = partnt_activity.device_list_slave.get(mposition);
            ToastHelper.showShortToast(getActivity(), R.string.success);
            if (trueorfalse) {
                checkBox.setChecked(true);
                String status = device.st.substring(0, 1) + "1" + device.st.substring(2, 3);
                device.st = status;
            } else {
                checkBox.setChecked(false);
                String status = device.st.substring(0, 1) + "0" + device.st.substring(2, 3);
                device.st = status;
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showShortToast(getActivity(), R.string.fail);
            adapter.notifyDataSetChanged();
        }
    }

    //显示Dialog
    public void showDialogFgt(DialogFragment dialog, String tag) {
        // Showing a DialogFragment that is already added would throw, so a second request to show
        // the same instance is only logged; the platform fragment manager is used because these
        // are platform dialog fragments.
        if (dialog.isAdded()) {
            Log.d("isAdded", "added");
        } else {
            dialog.show(getActivity().getFragmentManager(), tag);
        }
    }

    //消失Diaolog
    protected void dismissDialogLossState(DialogFragment fragment) {
        // The loading dialog may still be null, for example when no request has shown one yet.
        if (fragment == null) {
            return;
        }
        // The state-loss variant lets a network callback dismiss the dialog even after the
        // activity has saved its state.
        fragment.dismissAllowingStateLoss();
    }

    /*刷新的动画*/
    public void setAnimal() {
        // Rotates the refresh icon about its centre from 0 to 350 degrees every 700 ms, repeating
        // up to Integer.MAX_VALUE times; loaddata's onNext and onError stop it with
        // clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 350f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);//保持动画结束时的状态,false表示回到原来的位置
        rotateAnimation.setDuration(700);//时间
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);//Integer.MAX_VALUE 表示无限循环
        iv_refresh.startAnimation(rotateAnimation);
    }

}
