/*
 * Android screen that reads and sets the countdown of one plug on an SH08 switch. Each resume
 * sends a comm406 query, splits the returned timer into 6-character entries and shows the entry
 * for the plug given in the intent on the arc, label and button. Presets, a time picker and the
 * arc all store the chosen minutes through saveSettingLineData; the confirm button then starts a
 * countdown or cancels the running one with a comm405 request. Both requests use the same
 * OperateDeviceHelper envelope and loading dialog, and a successful set updates type locally
 * before showData redraws.
 */
package com.minolio.smart.product.Switch.sh08.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.TimePickerDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.SeekArc;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.sh08.req.SH08SetCheckCountDownReqBean;
import com.minolio.smart.product.Switch.sh08.req.SH08SetCheckCountDownRespBean;
import com.minolio.smart.product.Switch.sh08.req.SH08SetDeviceCountdownReqBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SH08CountDownAty extends SmartDeviceBaseAty implements
                                                         View.OnClickListener,
                                                         SeekArc.OnSeekArcChangeListener,
                                                         ReleaseRxJavaSubscriber
{
    public static final String TAG = "SH08CountDownAty";

    private Toolbar          toolbar;
    private SeekArc          seekArc;
    private RelativeLayout   view_5min;
    private RelativeLayout   view_30min;
    private RelativeLayout   view_1hour;
    private RelativeLayout   re_countdown_custom;
    private TextView         tv_minute;
    private Button           bt_sure;
    private TextView         tv_show;
    /**
     * Minutes last decoded from the device or last sent; analysisData turns the hex digits into
     * this value and passes it on to saveSettingLineData.
     */
    private int     count_time;

    /**
     * Raw plug state from the intent; checkSwitchLineInfo reduces it to the int state, which is 1
     * only when this equals "1".
     */
    private String                 plugState;
    /**
     * Shared by both requests: each onStart replaces it with a new dialog, and onNext, onCompleted
     * and onError dismiss whichever one it holds then.
     */
    private LoadingDialogFgt       loadingDialogFgt;
    /**
     * These two lists hold the subscriptions operateDevice returns for the query and for the set
     * request, kept so unSubscribeAll can release them.
     */
    private List<Subscription>     getCountdownSubscriptionList;
    private List<Subscription>     setCountdownSubscriptionList;
    private TimePickerDialogFgt    timePickerDialogFgt;
    /**
     * Minutes the confirm button will send; 0 means nothing chosen, which doSend refuses and
     * showData shows as not set.
     */
    private int     set_counttime;
    /**
     * Countdown type of this plug as read from the device or set locally: "00" idle, "01" and "02"
     * labelled Open and Close by showData. It starts empty, which doSend treats like idle.
     */
    private String  type                                 = "";

    /**
     * 1-based plug number from the intent, default 1; it picks this plug's entry in the device's
     * timer list and goes out as the timer field of comm405.
     */
    private int plug;

    // 开 关
    private int state;

    /**
     * handleIntent runs before the layout is set so plug and plugState are ready; initView must
     * precede initLinstener, which registers listeners on the views initView finds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.aty_sh08_countdown);
        initView();
        initLinstener();
    }

    @Override
    protected void handleIntent()
    {
        super.handleIntent();
        plug = getIntent().getIntExtra("devicePlug",1);
        plugState = getIntent().getStringExtra("plugState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The device is queried on every resume, so coming back to this screen refreshes the
        // countdown shown.
        loadData();
    }

    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.countdown_title));
        setSupportActionBar(toolbar);

        seekArc = (SeekArc) findViewById(R.id.seekArc);
        view_5min = (RelativeLayout) findViewById(R.id.re_5minute);
        view_30min = (RelativeLayout) findViewById(R.id.re_30minute);
        view_1hour = (RelativeLayout) findViewById(R.id.re_1hour);
        re_countdown_custom = (RelativeLayout) findViewById(R.id.re_countdown_custom);
        tv_minute = (TextView) findViewById(R.id.tv_count_time);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        tv_show = (TextView) findViewById(R.id.tv_show);
    }

    private void initLinstener()
    {
        re_countdown_custom.setOnClickListener(this);
        view_5min.setOnClickListener(this);
        view_30min.setOnClickListener(this);
        view_1hour.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        seekArc.setOnSeekArcChangeListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Formats a minute count given as decimal text: 60 or more splits into hours and the rest,
     * e.g. "90" gives 1, Hour, a line break, 30, Minute and later, while "45" gives 45, Minute and
     * later. Every branch parses the text, and callers only pass digits built from ints.
     */
    private void setCountTimeView(String data)
    {
        tv_minute.setText((Integer.parseInt(data) >= 60 ? (Integer.parseInt(data) / 60) + getString(R.string.Hour) + "\n\r" + (Integer.parseInt
                                                                                                                                        (data) % 60) : data) +
                          getString(R.string.Minute) + " " + getString(R.string.later));
    }

    /**
     * The only writer of set_counttime.
     */
    private void saveSettingLineData(int time)
    {
        set_counttime = time;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each preset moves the arc, sets its minute value, updates the label and stores the
            // minutes, so all four stay in step; 30 minutes and 1 hour work the same way.
            case R.id.re_5minute:
                seekArc.setProgress(5);
                seekArc.setMinute(5);
                setCountTimeView("5");
                saveSettingLineData(5);
                break;
            case R.id.re_30minute:
                seekArc.setProgress(30);
                seekArc.setMinute(30);
                setCountTimeView("30");
                saveSettingLineData(30);
                break;
            case R.id.re_1hour:
                seekArc.setProgress(60);
                seekArc.setMinute(60);
                setCountTimeView("60");
                saveSettingLineData(60);
                break;
            case R.id.re_countdown_custom:
                clickTimedialog();
                break;
            case R.id.bt_sure:
                // Passes the plug state as "0" or "1" and the current type; doSend decides from
                // these whether the press starts a countdown or cancels one.
                doSend(state + "", type);
                break;
        }
    }

    private void clickTimedialog()
    {
        timePickerDialogFgt = new TimePickerDialogFgt.Builder()
                .setIsCurrentTime(false)
                .setNegative(getString(R.string.cancel), null)
                .setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view)
                    {
                        view.clearFocus();
                        // The picker's hours and minutes become one minute count, e.g. 1:30 gives
                        // 1*60+30 = 90, applied to arc, label and stored value just like the
                        // presets.
                        seekArc.setProgress(view.getCurrentHour() * 60 + view.getCurrentMinute());
                        seekArc.setMinute(view.getCurrentHour() * 60 + view.getCurrentMinute());
                        setCountTimeView((view.getCurrentHour() * 60 + view.getCurrentMinute()) + "");
                        saveSettingLineData(view.getCurrentHour() * 60 + view.getCurrentMinute());
                    }
                }).build();
        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    /**
     * Notification that the progress level has changed.
     *
     * @param seekArc  The SeekArc whose progress has changed
     * @param progress The current progress level
     * @param fromUser True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
    {
        // Reads the arc's minute value rather than progress and clamps it to 0..1440, the minutes
        // in a day, e.g. -3 becomes 0 and 1500 becomes 1440, before labelling and storing it.
        int data = seekArc.getMinute();
        if (data <= 0)
        {
            data = 0;
        }
        if (data >= 24 * 60)
        {
            data = 24 * 60;
        }
        setCountTimeView(data + "");
        saveSettingLineData(data);
        Logger.i(TAG, "onProgressChanged: data=" + data + " ,set_counttime = " + set_counttime);
    }

    /**
     * Notification that the user has started a touch gesture.
     *
     * @param seekArc The SeekArc in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekArc seekArc)
    {

    }

    /**
     * Notification that the user has finished a touch gesture.
     *
     * @param seekArc The SeekArc in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekArc seekArc)
    {

    }

    /**
     * Releases both request subscriptions through the inherited unSubscribeOne, for
     * ReleaseRxJavaSubscriber.
     */
    @Override
    public void unSubscribeAll()
    {
        unSubscribeOne(setCountdownSubscriptionList);
        unSubscribeOne(getCountdownSubscriptionList);
    }


    /**
     * Queries the device's countdown list with comm406 and hands the parsed
     * SH08SetCheckCountDownRespBean to processDataSecond.
     */
    private void loadData()
    {
        // Refreshes state from plugState on each load; doSend reads it later when the button is
        // pressed.
        checkSwitchLineInfo();
        SH08SetCheckCountDownReqBean reqBean = new SH08SetCheckCountDownReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new
                OperateDeviceByAccessServerReqBean();
        // clientId reuses the phoneid the request bean got at construction, so the envelope and
        // the inner JSON carry the same value; mac is the device id.
        operateDeviceByAccessServerReqBean.clientId = reqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        // Gson includes the inherited BaseSh08ReqBean fields along with command, so dataJson holds
        // the whole request.
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(reqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The helper gets 5000, the envelope, the callback and the reply class; the subscriptions
        // it returns are kept for unSubscribeAll.
        getCountdownSubscriptionList = operateDeviceHelper.operateDevice(5000,
                                                                         operateDeviceByAccessServerReqBean,
                                                                         new RxCallback<SH08SetCheckCountDownRespBean>()
                                                                         {
                                                                             @Override
                                                                             public void onStart()
                                                                             {
                                                                                 loadingDialogFgt = new LoadingDialogFgt.Builder()
                                                                                         .setCanceledOnTouchOutside(false)
                                                                                         .setCanceledOnTouchOutside(false)
                                                                                         .build();
                                                                                 showDialogFgt(loadingDialogFgt, "loading");

                                                                             }

                                                                             @Override
                                                                             public void onNext(SH08SetCheckCountDownRespBean respBean)
                                                                             {
                                                                                 processDataSecond(respBean);
                                                                                 dismissDialogLossState(loadingDialogFgt);
                                                                             }

                                                                             @Override
                                                                             public void onCompleted()
                                                                             {
                                                                                 dismissDialogLossState(loadingDialogFgt);
                                                                             }


                                                                             @Override
                                                                             public void onError(Throwable e)
                                                                             {
                                                                                 dismissDialogLossState(loadingDialogFgt);

                                                                                 // Error text containing UnknownHostException gets
                                                                                 // the long network-error toast; any other failure
                                                                                 // gets a short generic one.
                                                                                 if (e.toString().contains
                                                                                         ("UnknownHostException"))
                                                                                 {
                                                                                     ToastHelper.showLongToast
                                                                                             (getApplicationContext(),
                                                                                              R.string.net_error);
                                                                                 } else
                                                                                 {
                                                                                     ToastHelper.showShortToast(
                                                                                             getApplicationContext(),
                                                                                             R.string.fail);
                                                                                 }
                                                                             }
                                                                         }, SH08SetCheckCountDownRespBean.class);

    }

    /**
     * Null replies, and replies whose result is not "0" or whose command is not comm406, are
     * ignored and leave the screen as it was.
     */
    private void processDataSecond(SH08SetCheckCountDownRespBean data)
    {
        if (data == null)
        {
            return;
        }

        if (data.result.equals("0")
            && data.command.equals("comm406"))
        {
            String time = data.timer;
            List<String> list = new ArrayList<>();
            // one 6-character entry per line
            for (int i = 0; i < time.length(); )
            {
                // i moves on by 6 inside the substring call, so the timer length must be a
                // multiple of 6; e.g. "01001E000000" gives "01001E" and "000000", indexed by plug
                // number minus one.
                list.add(time.substring(i, i += 6));
            }
            // An empty timer gives no entries, so nothing is shown.
            if (list.size() < 1)
            {
                return;
            }
            analysisData(list);
        }
    }

    private void analysisData(List<String> list)
    {
        // plug is 1-based, so the list must hold at least plug entries. The first two characters
        // are the type and the last four the minutes in hex: "01001E" gives type "01" and 0x1E =
        // 30 minutes.
        type = list.get(plug - 1).substring(0, 2);
        Logger.i(TAG, "analysisData: type = " + type +
                            ",time = " + list.get(plug - 1));
        count_time = Integer.parseInt(list.get(plug - 1).substring(2, 6), 16);
        // The device's minutes become the value the button would send before the screen is
        // redrawn.
        saveSettingLineData(count_time);
        showData();

    }

    /**
     * Redraws from type and set_counttime: the label names the countdown action, the time text
     * shows the minutes or not set, and the arc gets the minutes.
     */
    private void showData()
    {
        String str_show = "";
        // Types other than those listed leave the label empty.
        if (type.equals("00") || type.equals("0"))
        {
            str_show = "";
        } else if (type.equals("01") || type.equals("1"))
        {
            str_show = getString(R.string.Open);

        } else if (type.equals("02") || type.equals("2"))
        {
            str_show = getString(R.string.Close);
        }

        // With no minutes stored the label is cleared even when type names an action.
        if (set_counttime > 0)
        {
            setCountTimeView(set_counttime + "");
        } else
        {
            tv_minute.setText(getString(R.string.timer_not_set));
            str_show = "";
        }
        tv_show.setText(str_show);

        // Only setMinute is called here, not setProgress as in the presets.
        seekArc.setMinute(set_counttime);

        // E.g. type "01" with 30 minutes shows cancel, while "00" with 30 minutes, or any type
        // with 0 minutes, shows Sure.
        bt_sure.setText((type.equals("00") || type.equals("0")) || set_counttime < 1 ? getString(R.string.Sure) : getString(R.string.cancel));
    }

    /**
     * Any plugState other than "1", such as "0", gives state 0; plugState is compared with equals,
     * so the intent must supply it.
     */
    private void checkSwitchLineInfo()
    {
    //state    1 开   0关
        if (plugState.equals("1"))
        {
            state = 1;
        } else
        {
            state = 0;
        }

    }

    /**
     * Checks the stored minutes, then chooses between starting and cancelling from typeLine. The
     * zero check runs first, so cancelling also needs set_counttime above 0.
     */
    private void doSend(String state, String typeLine)
    {
        Logger.i(TAG, "doSend before  state = " + state
                            + ",typeLine = " + typeLine);

        if (set_counttime == 0)
        {
            ToastHelper.showLongToast(this, R.string.timer_not_set);
            return;
        }
        // state is built from an int and type is never null in the flows shown, so this guard
        // passes when called from onClick.
        if (state != null && typeLine != null)
        {
            // An idle or still empty type starts a countdown: state "0" sends type 1, which
            // showData labels Open, and state "1" sends type 2, labelled Close.
            if (typeLine.equals("00")
                || typeLine.equals("0")
                || typeLine.equals(""))
            {
                if (state.equals("0"))
                {
                    sendDataToDevice("1", set_counttime);
                } else if (state.equals("1"))
                {
                    sendDataToDevice("2", set_counttime);
                }
                // 处理device
            } else
            {
                // Any other type means a countdown runs, so the press cancels it with type "0" and
                // count 0. The field is cleared after success so showData shows not set.
                sendDataToDevice("0", 0);
                // 关闭device
                // 发送指令
            }
        }
        Logger.i(TAG, "doSend after  state = " + state
                            + ",typeLine = " + typeLine);
    }


    /**
     * Parameters state and set_counttime shadow the fields of the same name, so here and in the
     * callback they mean the sent type and minutes. E.g. plug 2, idle and off, with 30 minutes
     * sends type "1", count "30" and timer "2".
     */
    private void sendDataToDevice(String state, int set_counttime)
    {
        SH08SetDeviceCountdownReqBean reqBean = new SH08SetDeviceCountdownReqBean();
        reqBean.deviceid = deviceId;
        reqBean.modelid = deviceModile;
        reqBean.type = state;
        // The unary plus leaves the int as it is; count goes out as decimal minutes, while the
        // device reports them in hex.
        reqBean.count = +set_counttime + "";
        reqBean.timer = plug + "";
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new
                OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = reqBean.phoneid;
        operateDeviceByAccessServerReqBean.pwd = devicePwd;
        operateDeviceByAccessServerReqBean.mac = deviceId;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(reqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // Overwrites the list from any earlier set, so unSubscribeAll releases only the latest set
        // request.
        setCountdownSubscriptionList = operateDeviceHelper.operateDevice(5000,
                                                                         operateDeviceByAccessServerReqBean,
                                                                         new RxCallback<BaseRespBean>()
                                                                         {
                                                                             @Override
                                                                             public void onStart()
                                                                             {
                                                                                 loadingDialogFgt = new LoadingDialogFgt.Builder()
                                                                                         .setCanceledOnTouchOutside(false)
                                                                                         .setCanceledOnTouchOutside(false)
                                                                                         .build();
                                                                                 showDialogFgt(loadingDialogFgt, "loading");

                                                                             }

                                                                             @Override
                                                                             public void onNext(BaseRespBean respBean)
                                                                             {
                                                                                 dismissDialogLossState(loadingDialogFgt);
                                                                                 // A null reply gets a set-failed toast; otherwise
                                                                                 // the sent minutes, reply and type go to
                                                                                 // processdatathree.
                                                                                 if (respBean != null)
                                                                                 {
                                                                                     Logger.i(TAG, "..sendDataToDevice  onNext..state = " + state);

                                                                                     processdatathree(set_counttime, respBean, state);
                                                                                 } else
                                                                                 {
                                                                                     ToastHelper.showShortToast(
                                                                                             getApplicationContext(),
                                                                                             getString(R.string.set_fail));
                                                                                 }
                                                                                 Logger.i(TAG, "....设定定时成功..." + respBean);
                                                                             }

                                                                             @Override
                                                                             public void onCompleted()
                                                                             {
                                                                                 dismissDialogLossState(loadingDialogFgt);
                                                                             }


                                                                             @Override
                                                                             public void onError(Throwable e)
                                                                             {
                                                                                 dismissDialogLossState(loadingDialogFgt);
                                                                                 // Same split as the query's error handler, but the
                                                                                 // generic toast reports a failed set.
                                                                                 if (e.toString().contains
                                                                                         ("UnknownHostException"))
                                                                                 {
                                                                                     ToastHelper.showLongToast
                                                                                             (getApplicationContext(),
                                                                                              R.string.net_error);
                                                                                 } else
                                                                                 {
                                                                                     ToastHelper.showShortToast(
                                                                                             getApplicationContext(),
                                                                                             R.string.set_fail);
                                                                                 }

                                                                             }
                                                                         }, BaseRespBean.class);
    }


    /**
     * Only result "0" changes anything: a success toast, then type takes the two-character form of
     * the sent type and showData redraws. Any other result leaves the screen unchanged with no
     * toast.
     */
    private void processdatathree(int set_counttime,
                                  BaseRespBean data, String state)
    {

        if (data.result.equals("0"))
        {
            ToastHelper.showShortToast(getApplicationContext(), getString(R.string.set_success));
            Logger.i(TAG, "..............5431331321..................." + state);

            // Type "1" or "2" becomes "01" or "02", so showData shows Open or Close and, with
            // minutes above 0, the cancel button.
            if (state.equals("1"))
            {
                type = "01";
                count_time = set_counttime;
            }
            if (state.equals("2"))
            {
                type = "02";
                count_time = set_counttime;
            }
            if (state.equals("0"))
            {
                type = "00";
                count_time = set_counttime;
                // Only this path stores minutes, 0 here; the start paths sent set_counttime
                // itself, so it already matches.
                saveSettingLineData(set_counttime);
            }
            showData();
        }
    }
}
