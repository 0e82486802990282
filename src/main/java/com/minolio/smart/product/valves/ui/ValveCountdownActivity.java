/*
 * Shows and changes the countdown of one valve sub-unit. On each resume it fetches timing info for
 * the device saved in the "valve" preferences and the sid from the intent, then splits the CD code
 * into a two-character state and a four-digit minute count. Those values drive the dial, labels
 * and button. Presets, the time picker and the dial all write cd_count and redraw through
 * isshowtime, then showtime. The button derives type from cd_state and device_status and sends a
 * set or cancel; on success cd_state and the button follow the type sent, and request
 * subscriptions are kept so unSubscribeAll can cancel them.
 */
package com.minolio.smart.product.valves.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.minolio.smart.product.valves.bean.GetTiminginfoListReqBean;
import com.minolio.smart.product.valves.bean.GetTiminginfoListRespBean;
import com.minolio.smart.product.valves.bean.SetCountDownReqBean;
import com.minolio.smart.product.valves.bean.SetCountDownRespBean;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 *(子机)倒计时
 *
 */
public class ValveCountdownActivity extends SmartDeviceBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener, SeekArc.OnSeekArcChangeListener {

	public static final String TAG = "ValveCountdownActivity";
	private Toolbar toolbar; // 顶部工具条
	private SeekArc seekArc; // 表盘
	private RelativeLayout view_5min, view_30min, view_1hour;// 5分钟 ，30分钟，1个小时
	private LinearLayout ll_show_time;
	private RelativeLayout re_countdown_custom;// 自定义
	private TextView tv_hour, tv_show_hour, tv_minute, tv_show_min, tv_notset,
			tv_show;

	/**
	 * Tags passed to loadData that decide whether its callbacks show and dismiss the loading
	 * dialog; only FRESH_RESUME is passed in this class.
	 */
	private String FRESH_CREATE = "6";
	private String FRESH_RESUME = "7";
	private boolean isShowLoading = false;
	private LoadingDialogFgt loadingDialogFgt;
	private TimePickerDialogFgt timePickerDialogFgt; // 选择时间带对话框
	private Button bt_sure;

	// 加载数据的请求队列，用于统一取消网络请求
	private List<Subscription> loadDataSubscriptionList = new ArrayList<Subscription>();
	// 发送数据的请求队列，用于统一取消网络请求
	private List<Subscription> sendDataSubscriptionList = new ArrayList<Subscription>();

	private SharedPreferences sp;
	private String deviceModile;
	private String deviceName;
	private String deviceId;
	private String devicePwd;
	private String sid;
	private String type;

	/**
	 * Two-character countdown state, either from the device or from the last successful send: "00"
	 * means none is set, and "01" and "02" are the set states this class handles.
	 */
	private String cd_state = "0";
	/**
	 * Minutes as a decimal string; setCountDown pads it to four digits before sending.
	 */
	private String cd_count = "0"; // 倒计时时间
	/**
	 * Device on/off status, "0" or "1", taken from the timing info response.
	 */
	private String device_status = "0"; // 开关状态
	private int set_counttime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valve_countdown);
		// The sub-unit id, sent as subid in every request this page makes.
		sid = getIntent().getStringExtra("sid");
		getIntent().getStringExtra("state");
		// initView must run before initLinstener, since the listeners attach to the views it
		// finds; initsp only has to run before the first request, which is made in onResume.
		initView();
		initsp();
		initLinstener();
	}

	private void initsp() {
		// Reads the device model, id and password stored under "valve"; a missing key yields an
		// empty string, which goes into requests as is.
		sp = getSharedPreferences("valve", Context.MODE_PRIVATE);
		deviceModile = sp.getString("deviceModile", "");
		deviceName = sp.getString("deviceName", "");
		deviceId = sp.getString("deviceId", "");
		devicePwd = sp.getString("devicePwd", "");
	}

	private void initView() {
		//设置顶部
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.countdown_title));
		setSupportActionBar(toolbar);

		seekArc = (SeekArc) findViewById(R.id.seekArc);

		view_5min = (RelativeLayout) findViewById(R.id.re_5minute);
		view_30min = (RelativeLayout) findViewById(R.id.re_30minute);
		view_1hour = (RelativeLayout) findViewById(R.id.re_1hour);
		re_countdown_custom = (RelativeLayout) findViewById(R.id.re_countdown_custom);

		ll_show_time = (LinearLayout) findViewById(R.id.ll_show_time);

		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_show_hour = (TextView) findViewById(R.id.tv_show_hour);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_show_min = (TextView) findViewById(R.id.tv_show_min);

		tv_notset = (TextView) findViewById(R.id.tv_notset);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_show = (TextView) findViewById(R.id.tv_show);
	}

	private void initLinstener() {
		re_countdown_custom.setOnClickListener(this);
		view_5min.setOnClickListener(this);
		view_30min.setOnClickListener(this);
		view_1hour.setOnClickListener(this);
		bt_sure.setOnClickListener(this);

		seekArc.setOnSeekArcChangeListener(this);
		//设置顶部左边工具条的点击事件
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the countdown state, with a loading dialog, every time the page comes back to
		// the foreground. cd_state is also moved on by a successful set or cancel.
		isShowLoading = true;
		loadData(FRESH_RESUME);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.re_1hour:// 1小时,
			// Each preset puts the same minutes on the dial and calls isshowtime before showtime,
			// because showtime only hides parts of the time row and never shows them again;
			// initShowTextvie then refreshes the on/off label.
			seekArc.setMinute(60);
			seekArc.setProgress(60);

			isshowtime();
			cd_count = "60";
			showtime();
			initShowTextvie();
			break;
		case R.id.re_30minute:// 30分钟
			seekArc.setMinute(30);
			seekArc.setProgress(30);

			isshowtime();
			cd_count = "30";
			showtime();
			initShowTextvie();
			break;
		case R.id.re_5minute:// 5分钟
			seekArc.setMinute(5);
			seekArc.setProgress(5);

			isshowtime();
			cd_count = "5";
			showtime();
			initShowTextvie();
			break;
		case R.id.re_countdown_custom:// 自定义
			clickTimedialog();
			break;
		case R.id.bt_sure://确定或者取消按钮
			// type has to be derived first, because both the request and, on success, the new
			// cd_state are built from it.
			inittype(); //确定 取消状态下
			setCountDown();
			break;
		default:
			break;
		}
	}

	private void initShowTextvie() {
		// Only when no countdown is set does the label follow the device status: off ("0") shows
		// turn_on, on ("1") shows turn_off; any other status leaves the text as it was.
		if(cd_state.equals("00")){
			if (device_status.equals("0")) {
				tv_show.setText(R.string.turn_on);
			} else if (device_status.equals("1")) {
				tv_show.setText(R.string.turn_off);
			}
		}
	}

	private void inittype() {
		// With no countdown set, a device that is off ("0") gives type "1" and any other status
		// gives "2"; any set state gives type "0", which cancels.
		if (cd_state.equals("00")) { // 初始状态
			if (device_status.equals("0")) {
				type = "1";
			} else {
				type = "2";
			}
		} else {
			type = "0";
		}
	}
	/**
	 * 加载设置，关，开
	 */
	private void setCountDown() {
		// Left-pads cd_count with zeros to four characters, e.g. "30" has length 2, so "00" + "30"
		// gives "0030"; the dial is clamped to 1440 and the picker reaches at most 1439, so both
		// fit.
		String s = "0000";
		int len = cd_count.length();
		int ll = 4 - len;
		String aa = s.substring(0, ll);
		String kk = aa + cd_count;
		SetCountDownReqBean reqBean = new SetCountDownReqBean();
		reqBean.deviceid = deviceId;
		reqBean.modelid = deviceModile;
		reqBean.subid = sid;
		reqBean.type = type;
		if (type.equals("0")) { //未设定
			// A cancel sends inital_time, the count last loaded from the device, and not the
			// current dial value.
			reqBean.count = inital_time;
		}else{
			reqBean.count = kk;
		}

		OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
		// The request bean travels as JSON in dataJson, with the device password and deviceId as
		// mac; clientId is copied from the request bean's phoneid field.
		bean.clientId = reqBean.phoneid;
		bean.pwd = devicePwd;
		bean.mac = deviceId;
		Gson gson = new Gson();
		String reqJson = gson.toJson(reqBean);
		bean.dataJson = reqJson;
		OperateDeviceHelper helper = new OperateDeviceHelper();
		// The loading dialog opens in onStart and is dismissed in onNext, onCompleted and onError,
		// so it closes on whichever arrives; the returned subscriptions are kept in
		// sendDataSubscriptionList.
		List<Subscription> subscription = helper.operateDevice(5000, bean, new RxCallback<SetCountDownRespBean>() {
			@Override
			public void onStart() {
				loadingDialogFgt = new LoadingDialogFgt.Builder()
						.setCanceledOnTouchOutside(false)
						.setCancelable(false).build();
				showDialogFgt(loadingDialogFgt, "loading");
			}

			@Override
			public void onNext(SetCountDownRespBean setCountDownRespBean) {
				dismissDialogLossState(loadingDialogFgt);
				processDtaeBySetCount(setCountDownRespBean);
			}

			@Override
			public void onCompleted() {
				dismissDialogLossState(loadingDialogFgt);
			}

			@Override
			public void onError(Throwable e) {
				dismissDialogLossState(loadingDialogFgt);
				// Errors are told apart by the exception's text: an UnknownHostException gets a
				// long net_error toast, and anything else a short fail toast.
				if (e.toString().contains("UnknownHostException")) {
					ToastHelper
							.showLongToast(getApplicationContext(),
									R.string.net_error);
				} else {
					ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
				}
			}
		}, SetCountDownRespBean.class);
		sendDataSubscriptionList.addAll(subscription);
	}

	private void processDtaeBySetCount(SetCountDownRespBean setCountDownRespBean) {
		// Only a result of "0" counts as success; a null response or any other result shows fail
		// and leaves cd_state and the view unchanged.
		if (setCountDownRespBean==null){
			ToastHelper.showShortToast(this,R.string.fail);
			return;
		}
		String result=setCountDownRespBean.result;
		if ("0".equals(result)) {
			ToastHelper.showShortToast(this, R.string.success);
			initdateAndView();
		} else {
			ToastHelper.showShortToast(this, R.string.fail);
		}
	}

	/**
	 * Updates the button and dial, and cd_state from the type just sent ("0" idle, "1" opens,
	 * "2" closes), so the next press sends the matching set or cancel.
	 */
	private void initdateAndView() {
		// Rebuilds the state code the device uses, e.g. type "2" gives "02"; type "0" returns to
		// "00" and also resets the dial to 0.
		cd_state = "0" + type;
		if (type.equals("0")) {
			bt_sure.setText(R.string.Sure);
			seekArc.setMinute(0);
			seekArc.setProgress(0);
		} else if (type.equals("1")) {
			bt_sure.setText(R.string.cancel);
		} else if (type.equals("2")) {
			bt_sure.setText(R.string.cancel);
		}

	}

	/**
	 * 小时 分钟
	 */
	private void clickTimedialog() {
		timePickerDialogFgt = new TimePickerDialogFgt.Builder()
				.setIsCurrentTime(false)
				.setNegative(getString(R.string.cancel), null)
				.setPositive(getString(R.string.ok), new TimePickerDialogFgt.IDialogListener() {
					@Override
					public void onTimeSet(TimePicker timePicker) {
						timePicker.clearFocus();
						// Total minutes = hours * 60 + minutes, e.g. 1:30 gives 90; the picker's
						// latest time, 23:59, gives 1439.
						int totalcount = (timePicker.getCurrentHour() * 60) + timePicker.getCurrentMinute();
						seekArc.setProgress(totalcount);
						seekArc.setMinute(totalcount);
						cd_count = totalcount + "";
						isshowtime();
						showtime();
						initShowTextvie();
					}
				}).build();
		showDialogFgt(timePickerDialogFgt, "timePickerDialogFgt");
	}

	@Override
	public void onProgressChanged(SeekArc seekArc, int progress,
								  boolean fromUser) {
		// Reads the dial's minute value rather than the progress argument and clamps it to
		// 0..1440, e.g. -3 becomes 0 and 1500 becomes 1440, then redraws the same way the presets
		// do.
		int data = seekArc.getMinute();
		if (data <= 0) {
			data = 0;
		}
		if (data >= 1440) {
			data = 1440;
		}
		cd_count = data + "";
		isshowtime();
		showtime();
		initShowTextvie();
		Logger.i(TAG,"onProgressChanged: data="+data+" ,set_counttime = "+set_counttime);

	}

	@Override
	public void onStartTrackingTouch(SeekArc seekArc) {

	}

	@Override
	public void onStopTrackingTouch(SeekArc seekArc) {

	}

	/**
	 * 做更新动作
	 */
	private void loadData(final String tag) {
		// The query only identifies the device and sub-unit; it is wrapped exactly as in
		// setCountDown.
		GetTiminginfoListReqBean reqBean = new GetTiminginfoListReqBean();
		reqBean.deviceid= deviceId;
		reqBean.modelid = deviceModile;
		reqBean.subid = sid;

		OperateDeviceByAccessServerReqBean bean = new OperateDeviceByAccessServerReqBean();
		bean.clientId = reqBean.phoneid;
		bean.pwd = devicePwd;
		bean.mac = deviceId;
		Gson gson = new Gson();
		String reqJson = gson.toJson(reqBean);
		bean.dataJson = reqJson;
		OperateDeviceHelper helper = new OperateDeviceHelper();

		List<Subscription> subscription = helper.operateDevice(5000, bean, new RxCallback<GetTiminginfoListRespBean>() {
			@Override
			public void onStart() {
				// The dialog appears only for FRESH_RESUME loads while isShowLoading is set, which
				// onResume does before each load.
				if (tag.equals(FRESH_RESUME)) {
					if (isShowLoading) {
						loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
						showDialogFgt(loadingDialogFgt, "loading");
					}
				} else if (tag.equals(FRESH_CREATE)) {

				}
			}

			@Override
			public void onNext(GetTiminginfoListRespBean getTiminginfoListRespBean) {
				if (tag.equals(FRESH_RESUME)) {
					dismissDialogLossState(loadingDialogFgt);
				} else if (tag.equals(FRESH_CREATE)) {

				}
				Logger.i(TAG,"......定时器信息........"+new Gson().toJson(getTiminginfoListRespBean));
				ProcessSlaveMachineDate(getTiminginfoListRespBean);
			}

			@Override
			public void onError(Throwable e) {
				if (tag.equals(FRESH_RESUME)) {
					dismissDialogLossState(loadingDialogFgt);
				} else if (tag.equals(FRESH_CREATE)) {

				}
				if (e.toString().contains("UnknownHostException")) {
					ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
				} else {
					ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
				}
			}

			@Override
			public void onCompleted() {

			}
		},GetTiminginfoListRespBean.class);
		// Kept so unSubscribeAll can cancel loads that are still pending.
		loadDataSubscriptionList.addAll(subscription);
	}

	/**
	 * Last four-digit count loaded from the device; it stays "0000" until a load succeeds and is
	 * sent as the count of a cancel request.
	 */
	private String inital_time="0000";
	private void ProcessSlaveMachineDate(GetTiminginfoListRespBean getTiminginfoListRespBean) {
		if (getTiminginfoListRespBean==null){
			ToastHelper.showShortToast(this,R.string.check_fail);
			return;
		}
		String result=getTiminginfoListRespBean.result;
		if ("0".equals(result)){
			device_status = getTiminginfoListRespBean.status;
			String countdown = getTiminginfoListRespBean.CD;
			// 开关类型
			cd_state = countdown.substring(0, 2);
			cd_count = countdown.substring(2, 6);
			inital_time=cd_count;
			int inttime=Integer.parseInt(cd_count);
			// "00" hides the time and offers Sure; "01" and "02" show the time, a label and
			// Cancel, and move the dial to the loaded minutes; any other code changes nothing on
			// screen.
			if (cd_state.equals("00")) { // 初始状态
				notshowtime();
				bt_sure.setText(R.string.Sure);
			} else if (cd_state.equals("01")) { // 关闭状态
				isshowtime();
				showtime();
				// State "01" is labelled turn_on and "02" turn_off, through the string codes of
				// showOpenOrClose.
				showOpenOrClose("1");
				bt_sure.setText(R.string.cancel);
				seekArc.setMinute(inttime);
			} else if (cd_state.equals("02")) { // 开启状态
				isshowtime();
				showtime();
				showOpenOrClose("0");
				bt_sure.setText(R.string.cancel);
				seekArc.setMinute(inttime);
			}
		}else{
			ToastHelper.showShortToast(this,R.string.check_fail);
		}
	}


	// 1 开 0 关
	private void showOpenOrClose(String open) {
		// "1" shows turn_on, "0" shows turn_off, and anything else leaves the label as it is.
		if (open.equals("1")) {
			tv_show.setText(R.string.turn_on);
		} else if (open.equals("0")) {
			tv_show.setText(R.string.turn_off);
		}
	}

	// 按开关状态显示：0 显示开，1 显示关
	private void showOpenOrClose() {
		// Chooses the label from device_status alone, with the same mapping initShowTextvie uses
		// but without checking cd_state.
		if (device_status.equals("0")) {
			tv_show.setText(R.string.turn_on);
		} else if (device_status.equals("1")) {
			tv_show.setText(R.string.turn_off);
		}
	}

	// 显示小时和分钟
	private void showtime() {
		// For example, 90 gives 1 hour and 30 minutes; exactly one hour switches to the singular
		// Hour label, a whole number of hours hides the minutes, and under 60 hides the hours.
		int inttime = Integer.parseInt(cd_count);
		Logger.i(TAG, ".....处理数据555555555....." + inttime);
		int showhour = inttime / 60;
		int showminute = inttime % 60;

		tv_hour.setText(showhour + "");
		tv_show_hour.setText(R.string.hours);
		tv_minute.setText(showminute + "");
		tv_show_min.setText(R.string.minutes);
		Logger.i(TAG, "...显示小时和分钟00000......"
				+ showhour + "......" + showminute);

		if (showhour > 0) {
			if (showhour == 1) {
				tv_hour.setText(1 + "");
				tv_show_hour.setText(R.string.Hour);
			}
			if (showminute == 0) {
				tv_minute.setVisibility(View.GONE);
				tv_show_min.setVisibility(View.GONE);
			}
		} else {
			tv_hour.setVisibility(View.GONE);
			tv_show_hour.setVisibility(View.GONE);
		}

	}

	// 不显示小时和分钟
	private void notshowtime() {
		// Replaces the whole time row with the "not set" text; isshowtime reverses this.
		ll_show_time.setVisibility(View.GONE);
		tv_notset.setVisibility(View.VISIBLE);
	}

	// 显示小时和分钟
	private void isshowtime() {
		ll_show_time.setVisibility(View.VISIBLE);
		tv_notset.setVisibility(View.GONE);
		tv_hour.setVisibility(View.VISIBLE);
		tv_show_hour.setVisibility(View.VISIBLE);
		tv_minute.setVisibility(View.VISIBLE);
		tv_show_min.setVisibility(View.VISIBLE);
	}

	@Override
	public void unSubscribeAll() {
		// Cancels both pending loads and pending set or cancel requests.
		unSubscribeOne(loadDataSubscriptionList);
		unSubscribeOne(sendDataSubscriptionList);
	}
}
