/*
 * Shows the timers stored for one valve sub-device and lets the user add, edit, delete or switch
 * each one. On every resume, and on a swipe-to-refresh, loaddate wraps a list request as JSON
 * inside an access-server request and sends it through OperateDeviceHelper.
 * ProcessSlaveMachineDate then splits the three returned codes t0, t1 and t2 into
 * TiminginfoShowBean rows in list_show, which TiminListAdapter draws. Codes whose state is "2" are
 * left out of the list, and the lowest such slot index is kept in set_number as the slot that the
 * add button passes to ValveSetTimingActivity. Delete and on/off requests change list_show and
 * set_number in place, without reloading.
 */
package com.minolio.smart.product.valves.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.BaseUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.valves.bean.DeleteTimingReqBean;
import com.minolio.smart.product.valves.bean.DeleteTimingRespBean;
import com.minolio.smart.product.valves.bean.GetTiminginfoListReqBean;
import com.minolio.smart.product.valves.bean.GetTiminginfoListRespBean;
import com.minolio.smart.product.valves.bean.SetTimingReqBean;
import com.minolio.smart.product.valves.bean.SetTimingRespBean;
import com.minolio.smart.product.valves.bean.TiminginfoShowBean;
import com.minolio.smart.product.valves.utils.ValveUtils;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Needs the "sid" and "state" intent extras, and device details saved earlier in the "valve"
 * SharedPreferences file.
 */
public class ValveTimingListActivity extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "ValveTimingListActivity";
    /**
     * The timer slot offered to a new timer: "0", "1" or "2". It is reset to "2" on each
     * successful load and lowered to the smallest free slot found.
     */
    private String set_number = "2";
    private LoadingDialogFgt loadingDialogFgt;
    private TextView tv_add;
    private SwipeRefreshLayout refresh;
    private ValveUtils valveUtils;
    private List<TiminginfoShowBean> list_show;
    private ListView listView;
    private TiminListAdapter adapter;
    private String sid;
    /**
     * Tags that tell the shared callback in loaddate which progress UI to close: FRESH_CREATE for
     * swipe-to-refresh and FRESH_RESUME for the modal loading dialog.
     */
    private String FRESH_CREATE = "6";
    private String FRESH_RESUME = "7";
    private Toolbar toolbar;
    /**
     * Set to true in onResume; together with FRESH_RESUME it decides whether onStart shows the
     * loading dialog.
     */
    private boolean isShowLoading = false;
    private String st_state;
    private SharedPreferences sp;
    private String deviceModile;
    private String deviceName;
    private String deviceId;
    private String devicePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_timing_list);
        // sid selects the sub-device in every request; sid and state are also forwarded to
        // ValveSetTimingActivity when adding.
        sid = getIntent().getStringExtra("sid");
        st_state = getIntent().getStringExtra("state");
        viewInit();
        // The device fields are read here in onCreate, so they are already set when onResume makes
        // its first request.
        initsp();
        list_show = new ArrayList<>();
        adapter = new TiminListAdapter();
        listView.setAdapter(adapter);
        valveUtils = new ValveUtils();

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Loads the model, name, id and password stored under the "valve" preferences; a missing key
     * becomes an empty string, which then goes into every request.
     */
    private void initsp() {
        sp = getSharedPreferences("valve", MODE_PRIVATE);
        deviceModile = sp.getString("deviceModile", "");
        deviceName = sp.getString("deviceName", "");
        deviceId = sp.getString("deviceId", "");
        devicePwd = sp.getString("devicePwd", "");
        Logger.i(TAG, "............" + deviceModile + "....." + deviceName + "....." + deviceId);
    }

    private void viewInit() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle(R.string.title_timinglist);
        setSupportActionBar(toolbar);
        listView = findView(R.id.listView);
        tv_add = findView(R.id.tv_add);
        refresh = findView(R.id.swipely);
        tv_add.setOnClickListener(this);
        // A pull-down reloads with the FRESH_CREATE tag, so only the swipe spinner is stopped when
        // the reply arrives.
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
        // Each time the screen returns, for example after ValveSetTimingActivity closes, the list
        // is fetched again so that added or edited timers appear.
        isShowLoading = true;
        loaddate(FRESH_RESUME);
        // Redraws the rows already held; the fresh data is drawn later, in onNext.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the list request for deviceId, model and sid, serialises it with Gson into dataJson
     * of the access-server request, and handles the reply on the callback. tag must be
     * FRESH_CREATE or FRESH_RESUME, or no progress UI is closed in onNext and onError.
     */
    private void loaddate(final String tag) {
        GetTiminginfoListReqBean getTiminginfoListReqBean = new GetTiminginfoListReqBean();
        getTiminginfoListReqBean.deviceid = deviceId;
        getTiminginfoListReqBean.modelid = deviceModile;
        getTiminginfoListReqBean.subid = sid;
        // The outer request carries the device password and uses deviceId as the mac; the inner
        // bean travels as a JSON string.
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = getTiminginfoListReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deviceId;
        Gson gson = new Gson();
        String reqJson = gson.toJson(getTiminginfoListReqBean);
        reqBean.dataJson = reqJson;
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDevice(5000, reqBean, new RxCallback<GetTiminginfoListRespBean>() {
            @Override
            public void onStart() {
                // The blocking dialog is only shown for resume loads; swipe loads rely on the
                // SwipeRefreshLayout spinner.
                if (tag.equals(FRESH_RESUME) && isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(GetTiminginfoListRespBean getTiminginfoListRespBean) {
                // Closes whichever progress UI this load started before the rows are rebuilt.
                if (tag.equals(FRESH_RESUME)) {
                    dismissDialogLossState(loadingDialogFgt);
                } else if (tag.equals(FRESH_CREATE)) {
                    refresh.setRefreshing(false);
                }
                Gson gson = new Gson();
                String statuJson = gson.toJson(getTiminginfoListRespBean);
                Logger.i(TAG, "......定时器信息........" + statuJson);
                // Rebuilds list_show and set_number from the three timer codes, then the adapter
                // is told to redraw.
                ProcessSlaveMachineDate(getTiminginfoListRespBean);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                // Also runs after swipe loads, when loadingDialogFgt holds whatever dialog a
                // resume load created earlier.
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable throwable) {
                if (tag.equals(FRESH_RESUME)) {
                    dismissDialogLossState(loadingDialogFgt);
                } else if (tag.equals(FRESH_CREATE)) {
                    refresh.setRefreshing(false);
                }
                // A failed DNS lookup is detected from the exception text and gets the longer
                // network-error toast; any other failure shows the generic fail toast.
                if (throwable.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }

            }
        }, GetTiminginfoListRespBean.class);

    }

    /**
     * A null reply or a result other than "0" shows the check-fail toast and leaves list_show as
     * it was; only result "0" replaces the rows.
     */
    private void ProcessSlaveMachineDate(GetTiminginfoListRespBean getTiminginfoListRespBean) {
        if (getTiminginfoListRespBean == null) {
            ToastHelper.showShortToast(this, R.string.check_fail);
        } else {
            String result = getTiminginfoListRespBean.result;
            if ("0".equals(result)) {
                // Cleared before parsing so that rows from the previous load are not duplicated.
                list_show.clear();
                String s0 = getTiminginfoListRespBean.t0;
                String s1 = getTiminginfoListRespBean.t1;
                String s2 = getTiminginfoListRespBean.t2;
                // Starts at the highest slot so the state-"2" checks in gettiminginfo can only
                // lower it. Example: t0 on, t1 state 2, t2 state 2 gives "1".
                set_number = "2";
                gettiminginfo(s0, 0);
                gettiminginfo(s1, 1);
                gettiminginfo(s2, 2);
            } else {
                ToastHelper.showShortToast(this, R.string.check_fail);
            }

        }


    }

    /**
     * Splits one code of at least 16 characters. Char 0 is state, char 1 is circle, chars 2–4 are
     * week, chars 4–10 are start and chars 10–16 are stop. Start and stop are each two digits
     * compared with the current day, then hour, then minute. A shorter or null code throws here.
     */
    private void gettiminginfo(String code, int timing_number) {
        TiminginfoShowBean list = new TiminginfoShowBean();
        list.state = code.substring(0, 1);
        list.circle = code.substring(1, 2);
        list.week = code.substring(2, 4);
        list.startime = code.substring(4, 10);
        list.stoptime = code.substring(10, 16);
        list.starthour = code.substring(6, 8);
        list.startmin = code.substring(8, 10);
        list.stophour = code.substring(12, 14);
        list.stopmin = code.substring(14, 16);
        // The slot index 0, 1 or 2 is stored as text; delete and toggle pad it to two digits and
        // edit passes it on as is.
        list.timnumber = timing_number + "";
        String str_month = code.substring(4, 6);
        String stop_month = code.substring(10, 12);
        // In the yyMMddHHmm pattern, characters 4–6 are dd, so cur_month holds today's day of
        // month, and the start and stop values are compared with that day.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        String a = format.format(new Date(System.currentTimeMillis()));
        String cur_month = a.substring(4, 6);
        int cur_month1 = Integer.parseInt(cur_month);
        int start_month1 = Integer.parseInt(str_month);
        int stop_month1 = Integer.parseInt(stop_month);
        String str_week = getweekString(list.circle, cur_month1, start_month1, stop_month1, list.week);
        list.weekString = str_week;
        Logger.i(TAG, "....0000000..." + "str_week=" + str_week + "...........timing_number=" + timing_number + ".........set_number=" + set_number + "....." + list.state);
        // State "2" marks a slot that is not shown; it only competes for set_number. Every other
        // state becomes a visible row.
        if (!list.state.equals("2")) {
            list_show.add(list);
        } else {
            // Keeps the minimum: if slots 2 and 1 both have state "2", set_number ends as "1".
            if (Integer.parseInt(set_number) > timing_number) {
                set_number = timing_number + "";
            }
            Logger.i(TAG, "....set_number......." + set_number);
        }

    }

    /**
     * Picks the repeat label from circle. "1" compares the start and stop days with today, "2" to
     * "4" use fixed labels, and "5" decodes week as a hex day mask. Any other circle gives an
     * empty string.
     */
    private String getweekString(String circle, int cur_month, int start_month, int stop_month, String week) {
        String str = "";
        if (circle.equals("1")) {
            // Example for circle "1": today is the 14th, start is 14 and stop is 15. The second
            // branch then gives the today-to-tomorrow label.
            if (cur_month == start_month && cur_month == stop_month) {
                str = getString(R.string.today);
            } else if (cur_month == start_month && cur_month != stop_month) {
                str = getString(R.string.todaytoTomorrow);
            } else if (cur_month != start_month && start_month == stop_month) {
                str = getString(R.string.tomorrow);
            } else if (cur_month != start_month && start_month != stop_month) {
                str = getString(R.string.tomorrowAndaftertomorrow);
            }
        } else if (circle.equals("2")) {
            str = getString(R.string.everyday);
        } else if (circle.equals("3")) {
            str = getString(R.string.workingday);
        } else if (circle.equals("4")) {
            str = getString(R.string.weekend);
        } else if (circle.equals("5")) {
            // week is two hex digits. For example, "41" is 65, binary 1000001, which sets Sunday
            // and Saturday. The value must fit in seven bits (00–7F).
            int week1 = Integer.parseInt(week, 16);
            String string = Integer.toBinaryString(week1);
            int[] aa = {0, 0, 0, 0, 0, 0, 0};
            for (int i = 0; i < string.length(); i++) {
                String age1 = string.substring(i, i + 1);
                int bb = Integer.parseInt(age1);
                // Right-aligns the bits into the seven slots, so leading zeros dropped by
                // toBinaryString count as off days. For example, "05" gives 101, which fills
                // aa[4..6] as 1, 0, 1.
                aa[7 - string.length() + i] = bb;
            }
            str = getWeekString(aa);
        }

        return str;
    }

    /**
     * Joins the day labels in Sunday-to-Saturday order for each slot holding 1, with no separator;
     * an all-zero mask gives an empty string.
     */
    private String getWeekString(int[] aa) {
        String str = "";
        if (aa[0] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Sun);
        }
        if (aa[1] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Mon);
        }
        if (aa[2] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Tues);
        }
        if (aa[3] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Wed);
        }
        if (aa[4] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Thur);
        }
        if (aa[5] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Fri);
        }
        if (aa[6] == 0) {
            str = str + "";
        } else {
            str = str + getString(R.string.Sat);
        }
        return str;
    }

    @Override
    public void unSubscribeAll() {
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the swipe spinner in case a reply is still pending when the screen leaves.
        refresh.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            Logger.i(TAG, "....set_number......." + set_number + ".........." + list_show.size());
            // Three visible rows means every slot is in use, since state-"2" slots are left out of
            // list_show; otherwise the editor opens on the set_number slot.
            if (list_show.size() == 3) {
                ToastHelper.showShortToast(ValveTimingListActivity.this, R.string.dialog_timingnumber_max);
            } else {
                Intent intent = new Intent(this, ValveSetTimingActivity.class);
                intent.putExtra("number", set_number);
                intent.putExtra("sid", sid);
                intent.putExtra("state", st_state);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the editor with the row's slot, circle and week mask. The hour and minute text is
        // parsed to ints, so those substrings must be numeric.
        TiminginfoShowBean timinginfoShowBean = list_show.get(position);
        Intent intent = new Intent(this, ValveSetTimingActivity.class);
        intent.putExtra("number", timinginfoShowBean.timnumber);
        intent.putExtra("sid", sid);
        intent.putExtra("circle", timinginfoShowBean.circle);
        intent.putExtra("startHour", Integer.parseInt(timinginfoShowBean.starthour));
        intent.putExtra("startMinute", Integer.parseInt(timinginfoShowBean.startmin));
        intent.putExtra("stopHour", Integer.parseInt(timinginfoShowBean.stophour));
        intent.putExtra("stopMinute", Integer.parseInt(timinginfoShowBean.stopmin));
        intent.putExtra("week", timinginfoShowBean.week);
        intent.putExtra("weekString", timinginfoShowBean.weekString);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final TiminginfoShowBean timinginfoShowBean = list_show.get(position);
        String[] strings = getResources().getStringArray(R.array.delete_timing);
        StringAdapter adapter = new StringAdapter(this);
        adapter.setDatas(BaseUtil.createListByArray(strings));

        // The dialog lists the R.array.delete_timing entries; only the first entry, position 0,
        // deletes the timer.
        showDialogFgt(new ListDialogFgt.Builder<String>()
                        .setTitle(timinginfoShowBean.subid)
                        .setAdapter(adapter)
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.i(TAG, ".......删除定时器.........." + position + "........" + timinginfoShowBean.timnumber);
                                if (position == 0) {
                                    deleteDevice(timinginfoShowBean);
                                }
                            }
                        })
                        .build()
                , "listDialogFgt");
        // Returning true consumes the long press, so onItemClick does not also open the editor.
        return true;
    }


    /**
     * 删除定时器
     */
    private void deleteDevice(final TiminginfoShowBean timinginfoShowBean) {
        Logger.i(TAG, ".......删除定时器..........");
        // Sends a delete request for the row's slot. On result "0" it drops the row locally
        // instead of reloading the list.
        DeleteTimingReqBean deleteTimingReqBean = new DeleteTimingReqBean();
        deleteTimingReqBean.deviceid = deviceId;
        deleteTimingReqBean.modelid = deviceModile;
        deleteTimingReqBean.number = timinginfoShowBean.timnumber;
        // The device expects a two-digit slot number, so "1" is sent as "01".
        if (timinginfoShowBean.timnumber.length() == 1) {
            deleteTimingReqBean.number = "0" + timinginfoShowBean.timnumber;
        }
        deleteTimingReqBean.subid = sid;
        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = deleteTimingReqBean.phoneid;
        reqBean.pwd = devicePwd;
        reqBean.mac = deleteTimingReqBean.deviceid;
        Gson gson = new Gson();
        String json = gson.toJson(deleteTimingReqBean);
        reqBean.dataJson = json;
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDevice(5000, reqBean, new RxCallback<DeleteTimingRespBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(DeleteTimingRespBean deleteTimingRespBean) {
                if (deleteTimingRespBean == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                } else {
                    String result = deleteTimingRespBean.result;
                    if ("0".equals(result)) {
                        Gson gson = new Gson();
                        String result1 = gson.toJson(deleteTimingRespBean);
                        Logger.i(TAG, ".....删除定时器........" + result1);
                        ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                        // Removes by object identity, so it is the same bean captured when the
                        // dialog opened, even if rows shifted meanwhile.
                        list_show.remove(timinginfoShowBean);
                        // The freed slot becomes the add target if it is lower. For example,
                        // deleting slot 0 while set_number is "2" sets it to "0".
                        if (Integer.parseInt(set_number) > Integer.parseInt(timinginfoShowBean.timnumber)) {
                            set_number = timinginfoShowBean.timnumber;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    }
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        }, DeleteTimingRespBean.class);
    }


    /**
     * Draws list_show rows. Each row's switch sends an on/off request for its position through
     * openOrcloseTiming.
     */
    private class TiminListAdapter extends BaseAdapter {
        private TiminginfoShowBean timinginfoShowBean;

        @Override
        public int getCount() {
            // Returns zero until onCreate has created list_show.
            return list_show == null ? 0 : list_show.size();
        }

        @Override
        public TiminginfoShowBean getItem(int position) {
            return list_show.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(ValveTimingListActivity.this.getApplicationContext(), R.layout.adapter_sh06_timing_list, null);
                holder = new ViewHolder();
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_circle = convertView.findViewById(R.id.tv_circle);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            }
            // The position is stored on the switch itself because recycled row views get a new
            // position; the click listener reads it back instead of capturing it.
            holder.checkBox.setTag(position);
            timinginfoShowBean = getItem(position);
            // The tap has already flipped the checkbox, so its new checked state is the state that
            // gets requested.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    int tag = (int) checkBox.getTag();
                    if (checkBox.isChecked()) {
                        openOrcloseTiming(tag, checkBox, true);
                    } else {
                        openOrcloseTiming(tag, checkBox, false);
                    }
                }
            });

            holder.bindData(timinginfoShowBean);
            return convertView;
        }

    }

    /**
     * 开启、关闭定时器
     */
    private void openOrcloseTiming(final int tag, final CheckBox checkBox, final boolean b) {

        // Resends the row's whole timer with type "3" and status "1" or "0", then updates the
        // bean's state only if the reply's result is "0".
        final TiminginfoShowBean timinginfoShowBean = list_show.get(tag);
        SetTimingReqBean reqBean = new SetTimingReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        reqBean.subid = sid;
        reqBean.number = timinginfoShowBean.timnumber;
        // Pads a single-digit slot to two characters, the same as in deleteDevice.
        if (timinginfoShowBean.timnumber.length() == 1) {
            reqBean.number = "0" + timinginfoShowBean.timnumber;
        }
        if (b) {
            reqBean.status = "1";
        } else {
            reqBean.status = "0";
        }
        reqBean.circle = timinginfoShowBean.circle;
        reqBean.type = "3";
        reqBean.week = timinginfoShowBean.week;
        // ValveUtils builds the start and stop fields from the row's hours, minutes and circle;
        // elements 0 and 1 are used as start and stop.
        List<String> starttimeAndStoptime = valveUtils.getStarttimeAndStoptime(timinginfoShowBean.starthour, timinginfoShowBean.startmin, timinginfoShowBean.stophour, timinginfoShowBean.stopmin, timinginfoShowBean.circle);

        reqBean.starttime = starttimeAndStoptime.get(0);
        reqBean.stoptime = starttimeAndStoptime.get(1);
        OperateDeviceByAccessServerReqBean reqBean2 = new OperateDeviceByAccessServerReqBean();
        reqBean2.clientId = reqBean.phoneid;
        reqBean2.pwd = devicePwd;
        reqBean2.mac = reqBean.deviceid;
        Gson gson = new Gson();
        String json = gson.toJson(reqBean);
        reqBean2.dataJson = json;
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDevice(5000, reqBean2, new RxCallback<SetTimingRespBean>() {
            @Override
            public void onStart() {
                Logger.i(TAG, ".....开始请求数据...");
            }

            @Override
            public void onNext(SetTimingRespBean setTimingRespBean) {
                Logger.i(TAG, ".....获得结果...");
                Gson gson = new Gson();
                String json = gson.toJson(setTimingRespBean);
                Logger.i(TAG, "设置定时器返回结果" + json);
                if (setTimingRespBean == null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    adapter.notifyDataSetChanged();
                } else {
                    String result = setTimingRespBean.result;
                    if ("0".equals(result)) {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                        // Storing the new state in the bean keeps the switch in that position when
                        // the adapter rebinds.
                        if (b) {
                            checkBox.setChecked(true);
                            timinginfoShowBean.state = "1";
                        } else {
                            checkBox.setChecked(false);
                            timinginfoShowBean.state = "0";
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                        // On failure the bean state is unchanged, so rebinding puts the switch
                        // back where it was before the tap.
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
                // The adapter is also redrawn on network errors, which puts the switch back to the
                // bean's stored state.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
            }
        }, SetTimingRespBean.class);

    }

    /**
     * Holds one row's views, stored as the row view's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_time;
        TextView tv_circle;
        CheckBox checkBox;

        public void bindData(TiminginfoShowBean timinginfoShowBean) {
            // Only state "1" shows as on; any other value draws the off switch and image.
            if (timinginfoShowBean.state.equals("1")) {
                checkBox.setChecked(true);
                checkBox.setBackgroundResource(R.drawable.ic_switch_on);
            } else {
                checkBox.setChecked(false);
                checkBox.setBackgroundResource(R.drawable.ic_switch_off);
            }
            // Shows the time as HH:MM - HH:MM using the two-digit substrings as parsed, so leading
            // zeros are kept.
            tv_time.setText(timinginfoShowBean.starthour + ":" + timinginfoShowBean.startmin + " - " + timinginfoShowBean.stophour + ":" + timinginfoShowBean.stopmin);
            tv_circle.setText(timinginfoShowBean.weekString);
        }
    }
}
