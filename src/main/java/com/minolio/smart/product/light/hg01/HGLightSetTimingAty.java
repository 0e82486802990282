/*
 * Edits one timer of a light device. The intent supplies the schedule and light function, and
 * pickers and dialogs let the user change the repetition, the start and stop times, and either an
 * RGB color, a preset mode or a color temperature. The OK button sends the result to the device.
 * Chosen values live in activity fields shared by all handlers, and mMode together with
 * function_sign_end decides which work_mode and l_color are sent. The device time zone is queried
 * on each resume; if it differs from the phone zone at OK, a time zone request goes first, and
 * only its success sends the timer.
 */
package com.minolio.smart.product.light.hg01;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.minolio.base.adapter.StringAdapter;
import com.minolio.base.adapter.TimingModeAdapter;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.dialog.MultiChoiceDialogFgt;
import com.minolio.base.dialog.TimePickerDialogFgt;
import com.minolio.base.dialog.TimingModeDialogFgt;
import com.minolio.base.utils.TimeUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.circlecolorpicker.ColorPicker;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.Switch.adapter.RepetitionCustomAdapter;
import com.minolio.smart.product.Switch.bean.WeekBean;
import com.minolio.smart.product.Switch.bean.req.GetDeviceTimeZoneReqBean;
import com.minolio.smart.product.Switch.bean.req.SetTimeZoneReqBean;
import com.minolio.smart.product.Switch.bean.resp.GetDeviceTimeZoneRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SetTimeZoneRespBean;
import com.minolio.smart.product.Switch.sh020309.util.TimeUtils;
import com.minolio.smart.product.light.bean.SetLightTimingReqBean;
import com.minolio.smart.product.light.bean.Sh05LightModeAdapterBean;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.ColorUtil;
import com.minolio.smart.util.Logger;
import com.minolio.smart.view.MyColorTemperatureView;
import com.minolio.smart.view.RoundColorPicker;
import com.minolio.smart.view.SsgColorPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * HG01 定时
 *
 */
public class HGLightSetTimingAty extends SmartDeviceBaseAty implements ColorPicker.OnColorChangedListener,
        ColorPicker.OnColorChoseFinishListener,
        View.OnClickListener, ColorPicker.OnModeChangeListener,
        RoundColorPicker.OnRoundColorPickerChangeListener,
        MyColorTemperatureView.onTemperatureChangeListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, SsgColorPicker.OnSeekColorListener {
    public static final String TAG = "HGLightSetTimingAty";
    private Toolbar mBar;
    private ColorPicker mPicker;
    private RelativeLayout mPickerParentView;
    /**
     * Six hex digits without a leading '#', for example "FF6D00". For intent mode "57" the color
     * extra holds the temperature value instead, and colorUp later stores the temperature swatch
     * color here.
     */
    private String mColor = "";
    /**
     * "0" means an RGB color, "1" to "3" the three preset modes, and "57" color temperature. It is
     * an empty string when the intent carries no mode.
     */
    private String mMode = "";
    private View mRepetitionView;
    private View mStartView;
    private View mStopView;
    private TextView mRepetition;
    private TextView mStartTime;
    private TextView mStopTime;
    private Button mSure;
    private int startHour;
    private int startMinute;
    private int stopHour;
    private int stopMinute;
    /**
     * Repetition list index plus one: "1" to "4" are presets and "5" means custom weekdays, whose
     * mask is held in mWeek.
     */
    private String mCircle;
    /**
     * Weekday bitmask written in hex, set by clickRepetition for presets and by showCustomCircle
     * for custom days.
     */
    private String mWeek = "";
    private String mWeekString = "";
    private String mNumber;
    private boolean isLight;
    private StringAdapter repetitionAdapter;
    private RepetitionCustomAdapter repetitionCustomAdapter;
    private AdapterView.OnItemClickListener repetitionOnItemClickListener;
    private MultiChoiceDialogFgt multiChoiceDialogFgt;
    private LoadingDialogFgt loadingDialogFgt;
    private TimePickerDialogFgt timePickerDialogFgt;
    private ListDialogFgt listDialogFgt;

    private TimingModeAdapter modeAdapter;
    private TimingModeDialogFgt modeDialogFgt;
    private List<Subscription> setOrAlertTimeZoneSubscriptionList;
    //mode
    private int[] mIcon = {R.drawable.ic_mode_quiet, R.drawable.ic_mode_gradient, R.drawable.ic_mode_flashing};
    private int[] mName;

    private int phoneZone;
    /**
     * Starts at 25 and changes only when a time zone query returns result "0". Until then
     * checkDataView compares the phone zone with 25, so a time zone request is normally sent
     * before the timer.
     */
    private int deviceZone = 25;
    private List<Subscription> setTimeZoneSubscriptionList;
    private LinearLayout mDimmerView;

    private View rl_function;

    private TextView tv_startTime_to_stopTime;

    private LinearLayout ll_function;

    private Dialog bottomFunctionDialog;
    private View contentView;

    private TextView tv_function;
    private ImageView iv_function;

    /**
     * Committed function kind: "1" RGB, "2" mode, "3" color temperature. While it is empty,
     * checkDataView refuses to save.
     */
    private String function_sign_end = "";

    /**
     * Kind picked inside the bottom dialog but not yet confirmed. initDialogFunction copies it
     * into function_sign_end. It is never reset, so a later dialog confirmed without a new pick
     * reuses the old kind.
     */
    private String function_sign_selector = "";

    /**
     * Value behind the committed function: a hex color, a mode number, or a temperature number. It
     * is sent as l_color when the kind is "3".
     */
    private String functon_value = "";

    private ImageView iv_rgb;
    private ImageView iv_mode;
    private ImageView iv_color_temperature;

    private TextView tv_rgb;
    private TextView tv_mode;
    private TextView tv_color_temperature;

    private RelativeLayout re_rgb;
    private RelativeLayout re_mode;
    private RelativeLayout re_color_temperature;


    /**
     * Pending RGB hex chosen in the dialog, committed on confirm as kind "1".
     */
    private String function_color = "";

    /**
     * Pending temperature number from the temperature picker, kept as a decimal string.
     */
    private String function_temperature = "";



    private SsgColorPicker rgb_colorpicker;

    private LinearLayout ll_rgb;

    private TextView mTvColor;
    private ImageView mBgColor;

    private String function_mode = "";

    private RadioGroup mRadioGroup;

    private CheckBox bt_quiet_mode;
    private CheckBox bt_romantic_mode;
    private CheckBox bt_party_mode;


    private MyColorTemperatureView tem_colorpicker;

    private Button dialor_cancel_function;
    private Button dialor_sure_functi;

    /**
     * Hex color reported by the temperature picker, used only to paint the swatch.
     */
    private String temperature_color = "";

    private TextView tv_start_hour;
    private TextView tv_start_min;
    private TextView tv_stop_hour;
    private TextView tv_stop_min;


    private Typeface yejing_type;
    private LinearLayout ll_mode;
    private LinearLayout ll_tem;

    /**
     * Buffer reused by getRGB for hue, saturation and value.
     */
    private float[] mHSV = new float[3];


    /**
     * Last preset color button checked, remembered so that touching the round picker can uncheck
     * it.
     */
    private RadioButton mCheckButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent runs before the layout is built because viewDataInit and showData format
        // the times, repetition, color and mode that it reads from the intent.
        super.onCreate(savedInstanceState);
        handleIntent();
        setContentView(R.layout.activity_hglight_set_timing_aty);
        viewInit();
        showData();
    }

    /**
     * Maps the intent's mMode onto the function row and function_sign_end. Modes "1" to "3" go
     * through initModeShow, which sets the kind to "2". Any other value, including an empty one,
     * leaves function_sign_end empty, so OK asks the user to choose a function first.
     */
    private void showData() {
        iv_function.setVisibility(View.VISIBLE);
        tv_function.setVisibility(View.VISIBLE);
        switch (mMode) {
            case "0":
                functon_value = mColor;
                function_sign_end = "1";
                // Color.parseColor throws IllegalArgumentException unless the text is a valid
                // color such as "#FF0000", so mode "0" requires mColor to hold six or eight hex
                // digits.
                String color = "#" + functon_value;
                iv_function.setBackgroundColor(Color.parseColor(color));
                tv_function.setText(color);
                break;
            case "1":
                iv_function.setVisibility(View.GONE);
                functon_value = mMode;
                initModeShow(functon_value);

                break;
            case "2":
                iv_function.setVisibility(View.GONE);
                functon_value = mMode;
                initModeShow(functon_value);
                break;
            case "3":
                iv_function.setVisibility(View.GONE);
                functon_value = mMode;
                initModeShow(functon_value);
                break;
            case "57":
                function_sign_end = "3";
                functon_value = mColor;
                iv_function.setVisibility(View.GONE);
                // For the temperature mode the intent's color extra is shown as text after the
                // label, with no swatch.
                tv_function.setText(getString(R.string.color_temperature) + functon_value);
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        // Views are found first, and listenerInit and viewDataInit run only at the end because
        // both touch the views found here.
        mBar = (Toolbar) findView(R.id.toolbar);
        mBar.setTitle(getString(R.string.title_set_timing));
        setSupportActionBar(mBar);
        mPicker = (ColorPicker) findView(R.id.picker_sh05);
        mPickerParentView = (RelativeLayout) findView(R.id.rl_picker);
        mPicker.setModelDrawableId(-1);
        mRepetitionView = (View) findView(R.id.rl_repetition);
        mStartView = (View) findView(R.id.rl_start_time);
        mStopView = (View) findView(R.id.rl_stop_time);
        mSure = (Button) findView(R.id.btn_ok);
        mRepetition = (TextView) findView(R.id.tv_repetition);
        mStartTime = (TextView) findView(R.id.tv_start_time);
        mStopTime = (TextView) findView(R.id.tv_stop_time);
        mDimmerView = (LinearLayout) findView(R.id.dimmer_sh10);

        rl_function = (View) findView(R.id.rl_function);
        tv_startTime_to_stopTime = (TextView) findView(R.id.tv_startTime_to_stopTime);

        tv_start_hour = (TextView) findViewById(R.id.tv_start_hour);
        tv_start_min = (TextView) findViewById(R.id.tv_start_min);
        tv_stop_hour = (TextView) findViewById(R.id.tv_stop_hour);
        tv_stop_min = (TextView) findViewById(R.id.tv_stop_min);

        tv_function = (TextView) findViewById(R.id.tv_function);
        iv_function = (ImageView) findViewById(R.id.iv_function);
        // SH-10 devices get no function row.
        if (deviceModile.equalsIgnoreCase("SH-10")) {
            rl_function.setVisibility(View.GONE);
        }

        yejing_type = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/yejing.ttf");

        // The large digit fields use the font loaded from the assets folder.
        tv_start_hour.setTypeface(yejing_type);
        tv_start_min.setTypeface(yejing_type);
        tv_stop_hour.setTypeface(yejing_type);
        tv_stop_min.setTypeface(yejing_type);
        listenerInit();
        viewDataInit();
    }

    private void viewDataInit() {
        // Formats both times into one range text, taking the start and stop hours and minutes from
        // the intent.
        tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
        phoneZone = TimeUtils.getTimeZone();
        // mName must be set before onChange builds the mode list, which reads it by index.
        mName = new int[]{R.string.quiet_model, R.string.romance_model, R.string.party_model};
        // Any exception ends this block silently. For example, an empty mMode makes parseInt throw
        // at the picker line after the texts are already set, so the picker keeps its earlier icon
        // and color.
        try {
            String[] repetitionArray = getResources().getStringArray(R.array.sh020309_timer_repetition);
            // Circle "5" shows the weekday names passed in the intent. Circle n from 1 to 4 shows
            // array entry n-1, so "3" shows entry 2.
            if (Integer.parseInt(mCircle) == 5) {
                mRepetition.setText(mWeekString);
            } else {
                mRepetition.setText(repetitionArray[Integer.valueOf(mCircle) - 1]);
            }
            mStartTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
            mStopTime.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));

            initTVStartTimeShow();
            initTVStopTimeShow();

            // Mode 0 shows no icon. Modes 1 to 3 show mIcon[mode-1], so "2" shows the second icon.
            mPicker.setModelDrawableId(Integer.parseInt(mMode) == 0 ? -1 : mIcon[Integer.parseInt(mMode) - 1]);
            mPicker.setColor(Color.parseColor("#" + mColor));
        } catch (Exception e) {

        }

    }

    private void listenerInit() {
        // Only main-screen views are wired here. The bottom dialog's views are wired in
        // showfunctionBottomDialog, since they exist only after it inflates its layout.
        mPicker.setShowOldCenterColor(false);
        mPicker.setOnModeChangeListener(this);
        mPicker.setOnColorChangedListener(this);
        mPicker.setOnColorChoseFinishListener(this);
        mRepetitionView.setOnClickListener(this);
        mStartView.setOnClickListener(this);
        mStopView.setOnClickListener(this);
        rl_function.setOnClickListener(this);
        mSure.setOnClickListener(this);
    }

    @Override
    protected void handleIntent() {
        // A missing circle defaults to "1". A missing color or mode becomes an empty string, so
        // later equals and switch calls never meet null. Missing times become 0, which shows as
        // 00:00. week and weekString may stay null; setOrAlertTiming replaces a null week with
        // "0x7f".
        super.handleIntent();
        mNumber = getIntent().getStringExtra("number");
        mCircle = getIntent().getStringExtra("circle") == null ? "1" : getIntent().getStringExtra("circle");
        mWeek = getIntent().getStringExtra("week");
        mWeekString = getIntent().getStringExtra("weekString");
        startHour = getIntent().getIntExtra("startHour", 0);
        startMinute = getIntent().getIntExtra("startMinute", 0);
        stopHour = getIntent().getIntExtra("stopHour", 0);
        stopMinute = getIntent().getIntExtra("stopMinute", 0);
        mColor = getIntent().getStringExtra("color") == null ? "" : getIntent().getStringExtra("color");
        mMode = getIntent().getStringExtra("mode") == null ? "" : getIntent().getStringExtra("mode");
        Logger.i(TAG, "..........mColor" + mColor + "......mMode=" + mMode);
    }

    @Override
    protected void onDestroy() {
        // Releases the stored subscriptions of both send requests. The time zone query's
        // subscription is not kept.
        unSubscribeOne(setTimeZoneSubscriptionList);
        unSubscribeOne(setOrAlertTimeZoneSubscriptionList);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries on every return to the screen, so deviceZone is as fresh as possible when OK is
        // pressed.
        queryDeviceTimeZone();
    }

    private void queryDeviceTimeZone() {
        // Wraps the query bean as JSON inside an access-server request whose mac is the device id,
        // then passes a 5000 timeout value to operateDevice. Errors and completion are ignored, so
        // on failure deviceZone keeps its previous value.
        GetDeviceTimeZoneReqBean getDeviceTimeZoneReqBean = new GetDeviceTimeZoneReqBean();
        getDeviceTimeZoneReqBean.deviceid = deviceId;
        getDeviceTimeZoneReqBean.modelid = deviceModile;
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = getDeviceTimeZoneReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = getDeviceTimeZoneReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(getDeviceTimeZoneReqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean,
                new RxCallback<GetDeviceTimeZoneRespBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
                        parseQueryDeviceTimeZone(getDeviceTimeZoneRespBean);
                    }

                    @Override
                    public void onStart() {

                    }
                }, GetDeviceTimeZoneRespBean.class);
    }

    private void parseQueryDeviceTimeZone(GetDeviceTimeZoneRespBean getDeviceTimeZoneRespBean) {
        // Only a non-null response with result "0" updates deviceZone; the zone string is parsed
        // as a decimal int.
        if (getDeviceTimeZoneRespBean == null) {
            return;
        }

        if (getDeviceTimeZoneRespBean.result != null && getDeviceTimeZoneRespBean.result.equals("0")) {
            deviceZone = Integer.parseInt(getDeviceTimeZoneRespBean.zone);
            Logger.d(TAG, "....phoneZone....."+phoneZone+"...deviceZone..."+deviceZone);
        }
    }

    @Override
    public void colorPickerOnColorChoseFinish(int color) {
        // Finishing a choice on the main ColorPicker switches to RGB: mColor gets the hex without
        // '#', the mode becomes "0" and the mode icon is removed. function_sign_end is not touched
        // here.
        mColor = ColorUtil.getColorValueWithoutPre(Color.red(color), Color.green(color), Color.blue(color));
        mMode = "0";
        mPicker.setModelDrawableId(-1);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Fields for the dialog's views stay null until the bottom
        // dialog has been shown once, so before that those comparisons simply fail.
        if (v == mRepetitionView) {
            clickRepetition();
        } else if (v == mStartView) {
            clickStartTime();
        } else if (v == mStopView) {
            clickStopTime();
        } else if (v == mSure) {
            clickBtnOk();
        } else if (v == rl_function) {
            showfunctionBottomDialog();
        } else if (v == re_rgb) {
            function_dialog_clock("1");
        } else if (v == re_mode) {
            function_dialog_clock("2");
        } else if (v == re_color_temperature) {
            function_dialog_clock("3");
        } else if (v == bt_quiet_mode) {
            initdialog_mode("1");
        } else if (v == bt_romantic_mode) {
            initdialog_mode("2");
        } else if (v == bt_party_mode) {
            initdialog_mode("3");
        } else if (v == dialor_cancel_function) {
            bottomFunctionDialog.dismiss();
        } else if (v == dialor_sure_functi) {
            initDialogFunction();
        }
    }

    /**
     * 功能 底部选择框 选完 点击确定后执行update ui
     */
    private void initDialogFunction() {
        // Commits the dialog's pending choice. If nothing was ever picked, function_sign_selector
        // is empty, function_sign_end becomes empty, the switch is skipped and OK will ask for a
        // function.
        bottomFunctionDialog.dismiss();
        iv_function.setVisibility(View.VISIBLE);
        tv_function.setVisibility(View.VISIBLE);
        function_sign_end = function_sign_selector;
        Logger.i(TAG, "...........function_sign_end=" + function_sign_end + "........function_color=" + function_color + ".........functon_value="
                + functon_value + ".......function_mode=" + function_mode);
        if (!TextUtils.isEmpty(function_sign_end)) {
            switch (function_sign_end) {
                case "1":
                    // RGB commits mode "0" and the pending color, shown as a swatch and as
                    // "#RRGGBB" text.
                    mMode = "0";
                    functon_value = function_color;
                    String color = "#" + functon_value;
                    iv_function.setBackgroundColor(Color.parseColor(color));
                    tv_function.setText(color);
                    break;
                case "2":
                    // initModeShow sets mMode and function_sign_end itself.
                    functon_value = function_mode;
                    initModeShow(functon_value);
                    break;
                case "3":
                    // Temperature commits mode "57". The row shows the temperature number, while
                    // the swatch is painted with the picker's color.
                    mMode = "57";
                    functon_value = function_temperature;
                    String color33 = "#" + temperature_color;
                    iv_function.setBackgroundColor(Color.parseColor(color33));
                    tv_function.setText(functon_value);
                    break;
            }
        }
    }

    private void initModeShow(String mode) {
        // Shows the mode's name with no swatch. "1", "2" and "3" get a name; any other string
        // leaves the old text but still becomes mMode, with kind "2".
        iv_function.setVisibility(View.GONE);
        tv_function.setVisibility(View.VISIBLE);
        if (mode.equals("1")) {
            tv_function.setText(R.string.quiet_model);
        } else if (mode.equals("2")) {
            tv_function.setText(R.string.romance_model);
        } else if (mode.equals("3")) {
            tv_function.setText(R.string.party_model);
        }
        mMode = mode;
        function_sign_end = "2";
    }

    private void initdialog_mode(String type) {
        // Records only the pending mode. Nothing on screen changes until the user confirms.
        function_sign_selector = "2";
        function_mode = type;
    }

    /**
     * 显示HG01底部调色板
     *
     * @param type
     */
    private void function_dialog_clock(String type) {
        // Replaces the dialog's kind list with one panel. The RGB panel calls getRGB with the
        // committed value so the swatch starts from it. A type other than "1" to "3" changes
        // nothing.
        if (type.equals("1")) {
            ll_function.setVisibility(View.GONE);
            ll_rgb.setVisibility(View.VISIBLE);
            ll_mode.setVisibility(View.GONE);
            ll_tem.setVisibility(View.GONE);
            getRGB(functon_value);
        } else if (type.equals("2")) {
            ll_function.setVisibility(View.GONE);
            ll_rgb.setVisibility(View.GONE);
            ll_mode.setVisibility(View.VISIBLE);
            ll_tem.setVisibility(View.GONE);
        }
        if (type.equals("3")) {
            ll_function.setVisibility(View.GONE);
            ll_rgb.setVisibility(View.GONE);
            ll_mode.setVisibility(View.GONE);
            ll_tem.setVisibility(View.VISIBLE);

        }

    }

    /**
     * HG01 底部选择框 色温，RGB ，模式
     */
    private void showfunctionBottomDialog() {
        // A new Dialog and new views are built on every open, so every field pointing at dialog
        // views is replaced. The content is stretched to the screen width and the window is
        // anchored to the bottom.
        bottomFunctionDialog = new Dialog(this, R.style.BottomDialog);
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_function_bottoml, null);
        bottomFunctionDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomFunctionDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomFunctionDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        iv_rgb = (ImageView) contentView.findViewById(R.id.iv_rgb);
        iv_mode = (ImageView) contentView.findViewById(R.id.iv_mode);
        iv_color_temperature = (ImageView) contentView.findViewById(R.id.iv_color_temperature);

        tv_rgb = (TextView) contentView.findViewById(R.id.tv_rgb);
        tv_mode = (TextView) contentView.findViewById(R.id.tv_mode);
        tv_color_temperature = (TextView) contentView.findViewById(R.id.tv_color_temperature);

        ll_function = (LinearLayout) contentView.findViewById(R.id.ll_function);

        re_rgb = (RelativeLayout) contentView.findViewById(R.id.re_rgb);
        re_mode = (RelativeLayout) contentView.findViewById(R.id.re_mode);
        re_color_temperature = (RelativeLayout) contentView.findViewById(R.id.re_color_temperature);

        ll_rgb = (LinearLayout) contentView.findViewById(R.id.ll_rgb);


        rgb_colorpicker = (SsgColorPicker) contentView.findViewById(R.id.roundColorPicker);
        mTvColor = (TextView) contentView.findViewById(R.id.tv_bg_color);
        mBgColor = (ImageView) contentView.findViewById(R.id.btn_bg_color);
        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_colors);

        // Swatch and hex text start hidden; getRGB or a color pick reveals them.
        mBgColor.setVisibility(View.GONE);
        mTvColor.setVisibility(View.GONE);

        // Preset color buttons report through onCheckedChanged(RadioGroup, int).
        mRadioGroup.setOnCheckedChangeListener(this);

        ll_mode = (LinearLayout) contentView.findViewById(R.id.ll_mode);
        bt_quiet_mode = (CheckBox) contentView.findViewById(R.id.bt_quiet_mode);
        bt_romantic_mode = (CheckBox) contentView.findViewById(R.id.bt_romantic_mode);

        bt_party_mode = (CheckBox) contentView.findViewById(R.id.bt_party_mode);

        ll_tem = (LinearLayout) contentView.findViewById(R.id.ll_tem);
        tem_colorpicker = (MyColorTemperatureView) contentView.findViewById(R.id.tem_colorpicker);


        dialor_cancel_function = (Button) contentView.findViewById(R.id.dialor_cancel_function);
        dialor_sure_functi = (Button) contentView.findViewById(R.id.dialor_sure_functi);
        re_rgb.setOnClickListener(this);
        re_mode.setOnClickListener(this);
        re_color_temperature.setOnClickListener(this);
        // Mode boxes report through onCheckedChanged(CompoundButton, boolean), which keeps them
        // exclusive.
        bt_quiet_mode.setOnCheckedChangeListener(this);
        bt_romantic_mode.setOnCheckedChangeListener(this);
        bt_party_mode.setOnCheckedChangeListener(this);
        rgb_colorpicker.setOnSeekColorListener(this);
        bottomFunctionDialog.show();
        tem_colorpicker.setTemperatureChangeListener(this);

        dialor_cancel_function.setOnClickListener(this);
        dialor_sure_functi.setOnClickListener(this);

        // HG-01 offers only color temperature.
        if (deviceModile.equalsIgnoreCase("HG-01")) {
            re_rgb.setVisibility(View.GONE);
            re_mode.setVisibility(View.GONE);
        }

        // The temperature row exists only for HG-01, HG-02 and T-18-01, so other models see only
        // RGB and mode.
        if (!(deviceModile.equalsIgnoreCase("HG-01")) && !(deviceModile.equalsIgnoreCase("HG-02")) && !(deviceModile.equalsIgnoreCase("T-18-01"))) {
            re_color_temperature.setVisibility(View.GONE);
        }
        // Runs after all dialog views are found, because it writes into them.
        initdialogData();

    }

    /**
     * 弹出底部选择框初始化数据
     */
    private void initdialogData() {
        // Fills the caption of the row matching the current mMode. For "57" functon_value is
        // parsed as the picker's temperature, so it must be a decimal integer there.
        switch (mMode) {
            case "0":
                functon_value = mColor;
                String color = "#" + functon_value;
                iv_rgb.setBackgroundColor(Color.parseColor(color));
                tv_rgb.setText(color);
                break;
            case "1":
                tv_mode.setText(R.string.quiet_model);
                break;
            case "2":
                tv_mode.setText(R.string.romance_model);
                break;
            case "3":
                tv_mode.setText(R.string.party_model);
                break;
            case "57":
                tv_color_temperature.setText(functon_value);
                tem_colorpicker.setTemperature(Integer.parseInt(functon_value));
                break;

        }
    }

    /**
     * RGB 弹出底部框 时由RGB值获取到响应的HSV值
     *
     * @param rgb
     */
    private void getRGB(String rgb) {
        // Only a six-digit hex value is shown. Example "804020": red 0x80, green 0x40, blue 0x20,
        // so value is 128/255. Raising value to 1 scales each channel by about 255/128, giving
        // roughly FF, 7F, 3F, the brightest color with the same hue and saturation. Anything else
        // hides the swatch with INVISIBLE, which keeps its space.
        if (!TextUtils.isEmpty(rgb) && rgb.length() == 6) {
            String str_red = rgb.substring(0, 2);
            String str_green = rgb.substring(2, 4);
            String str_blue = rgb.substring(4, 6);

            Logger.i(TAG, "........onResume....str_red=" + str_red + ".....str_green=" + str_green + ".......str_blue" + str_blue);
            Color.RGBToHSV(Integer.parseInt(str_red, 16), Integer.parseInt(str_green, 16), Integer.parseInt(str_blue, 16), mHSV);
            mHSV[2] = 1f;
            // This local mColor shadows the field, which stays unchanged.
            int mColor = Color.HSVToColor(mHSV);
            // The picker gets the original hex string, not the brightened color used for the
            // swatch.
            rgb_colorpicker.setColor(rgb);
            mBgColor.setVisibility(View.VISIBLE);
            mTvColor.setVisibility(View.VISIBLE);
            mBgColor.setBackgroundColor(mColor);
            mTvColor.setText(functon_value.toLowerCase());
        } else {
            mBgColor.setVisibility(View.INVISIBLE);
            mTvColor.setVisibility(View.INVISIBLE);
        }
    }

    private void clickBtnOk() {
        checkDataView();
    }

    private void checkDataView() {
        // Checks run in order and stop at the first missing item: repetition, start time, stop
        // time, then color or mode when isLight is set, then the function.
        if (TextUtils.isEmpty(mRepetition.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.repetition_not_set));
            return;
        }
        if (TextUtils.isEmpty(mStartTime.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.on_time_not_set));
            return;
        }
        if (TextUtils.isEmpty(mStopTime.getText().toString())) {
            ToastHelper.showShortToast(this, getString(R.string.off_time_not_set));
            return;
        }
        if (isLight) {
            if (mColor.equals("") && mMode.equals("")) {
                ToastHelper.showShortToast(this, getString(R.string.color_mode_not_set));
                return;
            }
        }
        if (TextUtils.isEmpty(function_sign_end)) {
            ToastHelper.showShortToast(this, getString(R.string.function_not_set));
            return;
        }
        if (isLight) {
            // Both isLight branches compare zones the same way. Equal zones send the timer
            // directly; otherwise setTimeZone sends the phone zone, and its success handler sends
            // the timer.
            if (deviceZone == phoneZone) {
                setOrAlertTiming();
            } else {
                setTimeZone();
            }
        } else {
            if (deviceZone == phoneZone) {
                setOrAlertTiming();
            } else {
                setTimeZone();
            }
        }
    }

    private void setOrAlertTiming() {
        TimeUtils timeUtils = new TimeUtils();
        // Element 0 of the returned list is sent as starttime and element 1 as stoptime.
        List<String> restartOrstoptime = timeUtils.getata2(startHour, startMinute, stopHour, stopMinute, mCircle);

        SetLightTimingReqBean setOrAlertTimingReqBean = new SetLightTimingReqBean();
        setOrAlertTimingReqBean.modelid = deviceModile;
        setOrAlertTimingReqBean.deviceid = deviceId;
        setOrAlertTimingReqBean.status = "1";
        setOrAlertTimingReqBean.circle = mCircle;
        // A null week mask is sent as "0x7f".
        setOrAlertTimingReqBean.week = mWeek == null ? "0x7f" : mWeek;
        setOrAlertTimingReqBean.type = "3";

        // Temperature sends work_mode "57" with the temperature number as l_color. The other kinds
        // send mMode with mColor, for example RGB as "0" with "FF6D00", or a mode as "2" with
        // whatever mColor last held.
        if (function_sign_end.equals("3")) {
            setOrAlertTimingReqBean.work_mode = "57";
            setOrAlertTimingReqBean.l_color = functon_value;
        } else {
            setOrAlertTimingReqBean.work_mode = mMode;
            setOrAlertTimingReqBean.l_color = mColor;
            Logger.i(TAG, ".........timingReqBean.l_color=" + mColor);
        }
        setOrAlertTimingReqBean.number = mNumber;
        setOrAlertTimingReqBean.starttime = restartOrstoptime.get(0);
        setOrAlertTimingReqBean.stoptime = restartOrstoptime.get(1);
        Logger.i(TAG, ".........timingReqBean.starttime" + setOrAlertTimingReqBean.starttime +
                "...........timingReqBean.stoptime =" + setOrAlertTimingReqBean.stoptime);

        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setOrAlertTimingReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = setOrAlertTimingReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setOrAlertTimingReqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        // The subscription is stored so that onDestroy can release it.
        setOrAlertTimeZoneSubscriptionList = operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean, new RxCallback<SH020309SetTimingRespBean>() {

            @Override
            public void onStart() {
                // A dialog is built only when none is showing. When this runs after setTimeZone, the
                // dialog already shown by that request is reused.
                if (loadingDialogFgt == null || !loadingDialogFgt.isAdded()) {
                    loadingDialogFgt = (LoadingDialogFgt) new LoadingDialogFgt.Builder()
                            .setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }

            @Override
            public void onNext(SH020309SetTimingRespBean setOrAlertTimingRespBean) {
                // Both onNext and onCompleted dismiss the loading dialog, so it closes even when
                // parsing leaves the screen open.
                dismissDialogLossState(loadingDialogFgt);
                parseOrAlertTiming(setOrAlertTimingRespBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // The error's text is searched for UnknownHostException to show a longer network
                // message; every other error gets the short failure toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

        }, SH020309SetTimingRespBean.class);

    }

    private void parseOrAlertTiming(SH020309SetTimingRespBean setOrAlertTimingRespBean) {
        // Only result "0" closes the screen. A null response or any other result shows a failure
        // toast and keeps the screen, so the user can press OK again.
        if (setOrAlertTimingRespBean == null) {
            ToastHelper.showShortToast(HGLightSetTimingAty.this, R.string.fail);
            return;
        }

        if ("0".equals(setOrAlertTimingRespBean.result)) {
            finish();
        } else {
            ToastHelper.showShortToast(HGLightSetTimingAty.this, R.string.fail);
        }
    }

    private void setTimeZone() {
        SetTimeZoneReqBean setTimeZoneReqBean = new SetTimeZoneReqBean();
        setTimeZoneReqBean.modelid = deviceModile;
        setTimeZoneReqBean.deviceid = deviceId;
        // The zone is read again from TimeUtils rather than taken from the phoneZone field.
        setTimeZoneReqBean.zone = TimeUtils.getTimeZone()+"";
        OperateDeviceByAccessServerReqBean operateDeviceByAccessServerReqBean = new OperateDeviceByAccessServerReqBean();
        operateDeviceByAccessServerReqBean.clientId = setTimeZoneReqBean.phoneid;
        operateDeviceByAccessServerReqBean.mac = setTimeZoneReqBean.deviceid;
        operateDeviceByAccessServerReqBean.dataJson = new Gson().toJson(setTimeZoneReqBean);
        OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
        setTimeZoneSubscriptionList = operateDeviceHelper.operateDevice(5000, operateDeviceByAccessServerReqBean,
                new RxCallback<SetTimeZoneRespBean>() {
                    // onCompleted does nothing, so the loading dialog stays up for the timer
                    // request that parseSetTimeZone starts.
                    @Override
                    public void onCompleted() {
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

                    @Override
                    public void onNext(SetTimeZoneRespBean iSetAlertModelRespBean) {
                        parseSetTimeZone(iSetAlertModelRespBean);
                    }

                    @Override
                    public void onStart() {
                        // This dialog is the one setOrAlertTiming's onStart finds already added
                        // and reuses.
                        loadingDialogFgt = (LoadingDialogFgt) new LoadingDialogFgt.Builder()
                                .setCanceledOnTouchOutside(false).setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }
                }, SetTimeZoneRespBean.class);

    }

    private void parseSetTimeZone(SetTimeZoneRespBean setTimeZoneRespBean) {
        // Proceeds only on result "0" with command "comm1007", compared without case. deviceZone
        // is not updated here, so every OK until the next successful query repeats the zone
        // request first.
        if (setTimeZoneRespBean == null) {
            dismissDialogLossState(loadingDialogFgt);
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if ("0".equals(setTimeZoneRespBean.result) && "comm1007".equalsIgnoreCase(setTimeZoneRespBean.command)) {
            setOrAlertTiming();
        } else {
            dismissDialogLossState(loadingDialogFgt);
            ToastHelper.showShortToast(this, R.string.fail);
        }
    }

    /**
     * 定时开时间
     */
    private void clickStartTime() {
        // The picker reports only on OK; the null cancel listener leaves every value unchanged. OK
        // stores the hour and minute and then refreshes the time text, the range text and the
        // large digits.
        timePickerDialogFgt = (TimePickerDialogFgt) new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null).setPositive(getString(R.string.ok),
                        new TimePickerDialogFgt.IDialogListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker) {
                                timePicker.clearFocus();
                                startHour = timePicker.getCurrentHour();
                                startMinute = timePicker.getCurrentMinute();
                                mStartTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute));
                                tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                                initTVStartTimeShow();
                            }
                        }).build();

        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    private void initTVStartTimeShow() {
        // Pads each part to two digits, so 7:05 shows "07" and "05".
        String strstartHour = startHour + "";
        String strstartMinute = startMinute + "";
        if (strstartHour.length() == 1) {
            strstartHour = "0" + strstartHour;
        }

        if (strstartMinute.length() == 1) {
            strstartMinute = "0" + strstartMinute;
        }
        tv_start_hour.setText(strstartHour);
        tv_start_min.setText(strstartMinute);
    }

    /**
     * 定时关时间
     */
    private void clickStopTime() {
        // Same flow as clickStartTime, but for the stop fields and stop digits.
        timePickerDialogFgt = (TimePickerDialogFgt) new TimePickerDialogFgt.Builder()
                .setNegative(getString(R.string.cancel), null).setPositive(getString(R.string.ok),
                        new TimePickerDialogFgt.IDialogListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker) {
                                timePicker.clearFocus();
                                stopHour = timePicker.getCurrentHour();
                                stopMinute = timePicker.getCurrentMinute();
                                mStopTime.setText(TimeUtil.hourMinute2TimeStr(stopHour, stopMinute));
                                tv_startTime_to_stopTime.setText(TimeUtil.hourMinute2TimeStr(startHour, startMinute, stopHour, stopMinute));
                                initTVStopTimeShow();
                            }
                        }).build();

        showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
    }

    private void initTVStopTimeShow() {
        // Same two-digit padding as initTVStartTimeShow, applied to the stop time.
        String strstopHour = stopHour + "";
        String strstopMinute = stopMinute + "";
        if (strstopHour.length() == 1) {
            strstopHour = "0" + strstopHour;
        }

        if (strstopMinute.length() == 1) {
            strstopMinute = "0" + strstopMinute;
        }
        tv_stop_hour.setText(strstopHour);
        tv_stop_min.setText(strstopMinute);
    }

    /**
     * 重复时间
     */
    private void clickRepetition() {
        // The adapter and item listener are built once and reused, while a new list dialog is
        // built on every click.
        String[] repetitionArray = getResources().getStringArray(R.array.sh020309_timer_repetition);
        List<String> datas = new ArrayList<String>();
        Collections.addAll(datas, repetitionArray);
        if (repetitionAdapter == null) {
            repetitionAdapter = new StringAdapter(this);
            repetitionAdapter.setDatas(datas);
        }
        if (repetitionOnItemClickListener == null) {
            repetitionOnItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Circle is position plus one, so position 2 gives "3".
                    mCircle = position + 1 + "";
                    // Position 4 is the custom entry; its text and mask come from
                    // showCustomCircle, and circle stays "5" unless that dialog is cancelled.
                    if (position == 4) {
                        showCustomCircle();
                    } else {
                        mRepetition.setText((CharSequence) repetitionAdapter.getItem(position));
                        if (position == 0) {
                            // Against the bits in showCustomCircle, "3E" is Monday to Friday
                            // (0x20+0x10+0x08+0x04+0x02) and "41" is Saturday 0x01 plus Sunday
                            // 0x40. Positions 0 and 1 both cover all seven bits, 0x7F, written in
                            // two forms.
                            mWeek = "0x7f";
                        } else if (position == 1) {
                            mWeek = "7F";
                        } else if (position == 2) {
                            mWeek = "3E";
                        } else if (position == 3) {
                            mWeek = "41";
                        }
                    }
                }
            };
        }

        listDialogFgt = (ListDialogFgt) new ListDialogFgt.Builder<String>()
                .setOnItemClickListener(repetitionOnItemClickListener).setAdapter(repetitionAdapter)
                .build();
        showDialogFgt(listDialogFgt, "listDialogFgt");
    }

    /**
     * 周几
     */
    private void showCustomCircle() {
        // Bits run from Monday 0x20 down to Saturday 0x01, with Sunday at 0x40. A new list is
        // built on each open, so every day starts unchecked.
        List<WeekBean> datas = new ArrayList<WeekBean>();
        datas.add(new WeekBean(0x20, getString(R.string.Monday), false));
        datas.add(new WeekBean(0x10, getString(R.string.Tuesday), false));
        datas.add(new WeekBean(0x08, getString(R.string.Wednesday), false));
        datas.add(new WeekBean(0x04, getString(R.string.Thursday), false));
        datas.add(new WeekBean(0x02, getString(R.string.Friday), false));
        datas.add(new WeekBean(0x01, getString(R.string.Saturday), false));
        datas.add(new WeekBean(0x40, getString(R.string.Sunday), false));
        repetitionCustomAdapter = new RepetitionCustomAdapter(HGLightSetTimingAty.this);
        repetitionCustomAdapter.setDatas(datas);
        repetitionCustomAdapter.setCheckBoxClickListener(new RepetitionCustomAdapter.CheckBoxClickListener() {
            @Override
            public void clickCheckBox(WeekBean checkBoxBean, boolean isChecked) {
                // Stores the box state on the bean itself.
                checkBoxBean.isSelect = isChecked;
            }
        });

        multiChoiceDialogFgt = (MultiChoiceDialogFgt) new MultiChoiceDialogFgt.Builder<WeekBean>()
                .setAdapter(repetitionCustomAdapter).setNegative(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel falls back to the first preset: circle "1", mask "0x7f" and the
                        // first list text. repetitionAdapter is set because this dialog opens only
                        // from clickRepetition's listener.
                        mWeek = "0x7f";
                        mCircle = 1 + "";
                        mRepetition.setText((CharSequence) repetitionAdapter.getItem(0));
                        if (multiChoiceDialogFgt != null) {
                            multiChoiceDialogFgt.dismiss();
                        }
                    }
                })
                .setPositive(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<WeekBean> userEntryList = repetitionCustomAdapter.getSelected();
                        // An empty selection keeps the dialog open with a toast.
                        if (userEntryList != null && userEntryList.size() > 0) {
                            int num = 0;// 重复
                            StringBuffer buffer = new StringBuffer();
                            for (WeekBean week : userEntryList) {
                                num += week.value;
                                buffer.append(week.week).append(";");
                            }
                            // Example: Monday, Wednesday and Friday sum to 0x20+0x08+0x02 = 0x2A,
                            // stored as "2A". The text lists the day names, each followed by ';'.
                            mWeek = Integer.toHexString(num).toUpperCase();
                            mRepetition.setText(buffer.toString());
                            if (multiChoiceDialogFgt != null && multiChoiceDialogFgt.isAdded()) {
                                multiChoiceDialogFgt.dismiss();
                            }
                        } else {
                            ToastHelper.showShortToast(HGLightSetTimingAty.this, getString(R.string.repetition_week_not_set));
                        }
                    }
                }).build();

        showDialogFgt(multiChoiceDialogFgt, "multiChoiceDialogFgt");
    }

    /**
     * 模式选择
     */
    @Override
    public void onChange(int id) {
        // Opened when the main picker changes mode. It pairs each mIcon entry with the mName entry
        // of the same index.
        List<Sh05LightModeAdapterBean> datas = new ArrayList<Sh05LightModeAdapterBean>();
        datas.clear();
        for (int i = 0; i < 3; i++) {
            Sh05LightModeAdapterBean bean = new Sh05LightModeAdapterBean();
            bean.setmIcon(mIcon[i]);
            bean.setmModeName(mName[i]);
            datas.add(bean);
        }
        // The adapter is built once and kept for later opens.
        if (modeAdapter == null) {
            modeAdapter = new TimingModeAdapter(this, mIcon, mName);
            modeAdapter.setDatas(datas);
        }

        modeDialogFgt = (TimingModeDialogFgt) new TimingModeDialogFgt.Builder<Sh05LightModeAdapterBean>()
                .setAdapter(modeAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Selecting position p sets mMode to p+1 and shows icon p.
                        // function_sign_end is not changed here.
                        mMode = position + 1 + "";
                        mPicker.setModelDrawableId(mIcon[position]);
                    }
                }).build();
        showDialogFgt(modeDialogFgt, "modeDialogFgt");

    }

    @Override
    public void colorPickerDown(int r, int g, int b) {
        // Unchecks the preset button so the group does not keep showing a preset the finger is
        // moving away from.
        if (mCheckButton != null) {
            mCheckButton.setChecked(false);
        }
    }

    @Override
    public void colorPickerMove(int r, int g, int b) {
    }

    @Override
    public void colorPickerUp(int r, int g, int b) {
        // Lifting the finger records a pending RGB choice. mColor is updated at once, before the
        // dialog is confirmed.
        String color = ColorUtil.getColor(r, g, b);
        function_color = color;
        mColor = color;
        function_sign_selector = "1";
        mBgColor.setVisibility(View.VISIBLE);
        mTvColor.setVisibility(View.VISIBLE);
        mBgColor.setBackgroundColor(Color.parseColor("#" + color));
        mTvColor.setText(color.toLowerCase());
    }

    @Override
    public void colorDown(int r, int g, int b, String colorValue, int min) {
    }

    @Override
    public void colorMove(int r, int g, int b, String colorValue, int min) {
    }

    @Override
    public void colorUp(int r, int g, int b, String colorValue, int min) {
        // Lifting the finger on the temperature picker stores min as the pending temperature and
        // the reported color for the swatch, marks the pending kind "3", and also updates mColor
        // at once.
        function_temperature = min + "";
        String color = ColorUtil.getColor(r, g, b);
        mColor = color;
        temperature_color = color;
        function_sign_selector = "3";
    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the three mode boxes exclusive. Unchecking the others calls back here with
        // isChecked false, which does nothing, so there is no loop.
        switch (buttonView.getId()) {
            case R.id.bt_quiet_mode:
                if (isChecked) {
                    initdialog_mode("1");
                    bt_romantic_mode.setChecked(false);
                    bt_party_mode.setChecked(false);
                }
                break;
            case R.id.bt_romantic_mode:
                if (isChecked) {
                    initdialog_mode("2");
                    bt_quiet_mode.setChecked(false);
                    bt_party_mode.setChecked(false);
                }
                break;
            case R.id.bt_party_mode:
                if (isChecked) {
                    initdialog_mode("3");
                    bt_quiet_mode.setChecked(false);
                    bt_romantic_mode.setChecked(false);
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each preset button sets a fixed hex color and is remembered in mCheckButton.
        switch (checkedId) {
            case R.id.rb_red:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_red);
                setBtnColor("FF0000");
                break;
            case R.id.rb_orange:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_orange);
                setBtnColor("FF6D00");
                break;
            case R.id.rb_yellow:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_yellow);
                setBtnColor("FFFF00");
                break;
            case R.id.rb_green:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_green);
                setBtnColor("00FF00");
                break;
            case R.id.rb_blue_light:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_blue_light);
                setBtnColor("00FFFF");
                break;
            case R.id.rb_blue_dark:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_blue_dark);
                setBtnColor("0000FF");
                break;
            case R.id.rb_pick:
                mCheckButton = (RadioButton) contentView.findViewById(R.id.rb_pick);
                setBtnColor("FF00FF");
                break;
            default:
                break;
        }
    }

    private void setBtnColor(String color) {
        // Has the same effect as colorPickerUp: a pending RGB choice, an updated mColor, and a
        // visible swatch with lowercase hex text.
        function_color = color;
        mColor = color;
        function_sign_selector = "1";
        mBgColor.setVisibility(View.VISIBLE);
        mTvColor.setVisibility(View.VISIBLE);
        mBgColor.setBackgroundColor(Color.parseColor("#" + color));
        mTvColor.setText(color.toLowerCase());
    }

    @Override
    public void onResultColorListener(int color) {
        // The picker's int color is converted to a hex string and then follows the preset path.
        setBtnColor(ColorUtil.getStringColorFromInt(color));
    }

    @Override
    public void onSeekColorListener(int color) {
    }
}
