/*
 * Shows the water-valve sub-devices of one device as a list, with each row's name, number, on/off
 * switch and next timer, and lets the user open or close a valve, rename it or open its timer
 * screen. onCreateView inflates and registers for EventBus events, onActivityCreated reads the
 * device identity from preferences, and onResume loads the valve list and, one second later, the
 * aliases through OperateDeviceHelper. The valves and aliases live in the host
 * DeviceMainFragmentActivity, while the timer values sit here in two lists that run parallel to
 * the valves by index; MyAdapter reads all of these each time it redraws. A switch toggle picks
 * its transport from App.getDeviceReqType and may retry once on the other transport, putting the
 * switch back when the command fails.
 */
package com.minolio.smart.product.valves.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.minolio.smart.product.valves.bean.GetValveNameReqBean;
import com.minolio.smart.product.valves.bean.GetValveNameRespBean;
import com.minolio.smart.product.valves.bean.MessageEvent;
import com.minolio.smart.product.valves.bean.MessageEventList;
import com.minolio.smart.product.valves.bean.UpdateDeviceNameReqBean;
import com.minolio.smart.product.valves.bean.UpdateDeviceNameRespBean;
import com.minolio.smart.product.valves.bean.WaterValveListInfoReqBean;
import com.minolio.smart.product.valves.bean.WaterValveListInfoRespBean;
import com.minolio.smart.product.valves.bean.WaterValveifo;
import com.minolio.smart.product.valves.service.WaterValveTimeService;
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
 * The fragment is its own listener for row taps, row long presses and the back and refresh
 * buttons.
 */
public class WaterValveFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final String TAG = "WaterValveFragment";

	/**
	 * Opened in initsp on the "valve" preferences file, which holds the device identity used in
	 * every request.
	 */
	private SharedPreferences sp;
	/**
	 * Sent as the device id inside each payload and also as the mac of the outer request.
	 */
	private String deviceId;
	private String devicePwd;
	private String deviceModile;
	private ImageView iv_back;
	private ImageView iv_refresh;
	private DeviceMainFragmentActivity partnt_activity;
	private ListView lv;
	private MyAdapter adapter;
	private ValveUtils valveUtils;
	private List<String> list_test;
	private SubstringTimingUtils substringTimingUtils;
	/**
	 * Starts false and is set to true in onResume; the control callbacks show a loading dialog in
	 * onStart only when it is true.
	 */
	private boolean isShowLoading = false;
	/**
	 * Replaced by a new dialog each time a control request starts with loading on, so every
	 * dismiss call acts on the most recent one.
	 */
	private LoadingDialogFgt loadingDialogFgt;
	/**
	 * Timer start minutes as strings, one per valve at the same index as list_device_water_valve;
	 * "0" means no timer.
	 */
	private List<String> list_all_open_time;
	/**
	 * Timer stop minutes as strings, parallel to list_all_open_time; "0" means no timer.
	 */
	private List<String> list_all_close_time;
	private SwipeRefreshLayout swipeRefreshLayout;

	private View view;
	private String deviceName;
	private EditDialogFgt editDialogFgt;
	/**
	 * Transport chosen for the switch command: empty means the access-server path, "http" or "udp"
	 * pick the direct routes.
	 */
	private String deviceReqType;
	/**
	 * Counts control replies handled for one toggle; it is reset per toggle so each transport can
	 * hand over to the other only once.
	 */
	private int netNum = 0;
	/**
	 * Runs the delayed alias request after the list request in onResume.
	 */
	private Handler mHandler=new Handler();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initview looks up the child views from it later, in
		// onActivityCreated.
		view = inflater
				.inflate(R.layout.fragment_water_valve, container, false);

		// Paired with the unregister in onDestroy; the two @Subscribe methods receive events on
		// the main thread.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views must be looked up first, and the utility objects and timer lists must exist
		// before onResume calls loaddata.
		initview();
		initsp();
		// Requires the host to be DeviceMainFragmentActivity, whose valve and alias lists this
		// fragment reads and replaces.
		partnt_activity = (DeviceMainFragmentActivity) getActivity();
		valveUtils = new ValveUtils();
		substringTimingUtils = new SubstringTimingUtils();
		list_all_open_time = new ArrayList<String>();
		list_all_close_time = new ArrayList<String>();
	}

	private void initsp() {
		// Every key defaults to "", so a missing key sends an empty field in the requests.
		sp = getActivity().getSharedPreferences("valve",
				Context.MODE_PRIVATE);
		deviceModile = sp.getString("deviceModile", "");
		deviceName = sp.getString("deviceName", "");
		deviceId = sp.getString("deviceId", "");
		devicePwd = sp.getString("devicePwd", "");
	}

	private void initview() {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		lv = (ListView) view.findViewById(R.id.lv);

		// 设置刷新时动画的颜色，可以设置4个
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// A pull waits 500 ms and then reloads; the spinner is turned off by loaddata's onError or
		// onNext.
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
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		isShowLoading = true;
		// The service is started here and stopped in onPause, so it runs only while the fragment
		// is resumed.
		Intent intent = new Intent(getActivity(), WaterValveTimeService.class);
		getActivity().startService(intent);

		loaddata();
		// The alias request goes out 1000 ms after the list request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDeviecename();
			}
		}, 1000);

		list_test = new ArrayList<String>();
		for (int i = 0; i < 15; i++) {
			list_test.add(i + "");
		}

		// A new adapter on each resume; it holds no data of its own and reads the activity's
		// lists, so it shows whatever they already contain.
		adapter = new MyAdapter();
		lv.setAdapter(adapter);

	}

	/***
	 * 获取水阀列表
	 */
	private void loaddata() {
		// Builds the list request: the date is the first five parts of getNowTime joined, the zone
		// is written as a decimal string, and the inner bean is sent as JSON inside the
		// access-server request with the device password and id.
		int iphonezone = valveUtils.getIphonezone();
		// 获取时间
		String[] nowTime = valveUtils.getNowTime();
		String nowDate = nowTime[0] + nowTime[1] + nowTime[2] + nowTime[3]
				+ nowTime[4];

		WaterValveListInfoReqBean bean = new WaterValveListInfoReqBean();
		bean.deviceid = deviceId;
		bean.modelid = deviceModile;
		bean.date = nowDate;
		bean.zone = iphonezone + "";

		OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
		reqBean.clientId = bean.phoneid;
		// 设备密码
		reqBean.pwd = devicePwd;
		reqBean.mac = bean.deviceid;
		reqBean.dataJson = new Gson().toJson(bean);

		OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
		operateDeviceHelper.operateDevice(5000, reqBean,
				new RxCallback<WaterValveListInfoRespBean>() {

					@Override
					public void onCompleted() {

					}

					// On failure the timer lists are still rebuilt from the valve list the
					// activity already holds, so rows keep their old data.
					@Override
					public void onError(Throwable e) {
						iv_refresh.clearAnimation();
						swipeRefreshLayout.setRefreshing(false);
						processTimingdate();
						e.toString().contains("UnknownHostException");
					}

					@Override
					public void onNext(WaterValveListInfoRespBean bean) {
						iv_refresh.clearAnimation();
						swipeRefreshLayout.setRefreshing(false);
						Logger.i(TAG, "......获取水阀列表........"
								+ new Gson().toJson(bean));
						ProcessWaterValveDate(bean);
					}

					@Override
					public void onStart() {
						setAnimal();

					}
				}, WaterValveListInfoRespBean.class);
	}

	/***
	 * 获取设备别名
	 */
	private void loadDeviecename() {

		// Asks for the aliases of the device's valves with the same outer request shape as
		// loaddata.
		GetValveNameReqBean bean = new GetValveNameReqBean();
		bean.deviceid = deviceId;
		bean.modelid = deviceModile;

		OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
		reqBean.clientId = bean.phoneid;
		// 设备密码
		reqBean.pwd = devicePwd;

		reqBean.mac = bean.deviceid;
		reqBean.dataJson = new Gson().toJson(bean);

		OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
		operateDeviceHelper.operateDevice(5000, reqBean,
				new RxCallback<GetValveNameRespBean>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Logger.i(TAG, "......水阀和从机的别名.onError.......");
						e.toString().contains("UnknownHostException");
					}

					@Override
					public void onNext(GetValveNameRespBean bean) {
						Logger.i(TAG, "......水阀和从机的别名........"
								+ new Gson().toJson(bean));
						processDeciceNameDate(bean);
					}

					@Override
					public void onStart() {
						Logger.i(TAG, "......水阀和从机的别名.onStart.......");
					}
				}, GetValveNameRespBean.class);

	}

	/***
	 * 解析别名
	 * 
	 * @param bean
	 */
	private void processDeciceNameDate(GetValveNameRespBean bean) {
		if (bean == null) {
			return;
		} else {
			// Only result "0" replaces the names: the list is cleared and na00 to na08 are added
			// in order, so entry i is the alias for row i.
			if (bean.result.equals("0")) {
				partnt_activity.list_devicename.clear();
				partnt_activity.list_devicename.add(bean.na00);
				partnt_activity.list_devicename.add(bean.na01);
				partnt_activity.list_devicename.add(bean.na02);
				partnt_activity.list_devicename.add(bean.na03);
				partnt_activity.list_devicename.add(bean.na04);
				partnt_activity.list_devicename.add(bean.na05);
				partnt_activity.list_devicename.add(bean.na06);
				partnt_activity.list_devicename.add(bean.na07);
				partnt_activity.list_devicename.add(bean.na08);
				adapter.notifyDataSetChanged();
			} else {

			}
		}

	}

	/***
	 * 解析水阀列表信息
	 * 
	 * @param bean
	 */

	private void ProcessWaterValveDate(WaterValveListInfoRespBean bean) {
		// Every path calls processTimingdate, so the timer lists are rebuilt even for a null or
		// failed reply.
		if (bean == null) {
			processTimingdate();
			return;
		} else {
			if ("0".equals(bean.result)) {

				// The activity's list reference is swapped for the reply's list; the adapter picks
				// it up on the next redraw.
				partnt_activity.list_device_water_valve = bean.device;
				adapter.notifyDataSetChanged();
				// 解析水阀的定时数据
				processTimingdate();

			} else {// 查询设备失败
				processTimingdate();
			}
		}

	}

	/**
	 * 解析定时的数据
	 */
	private void processTimingdate() {
		// Rebuilds both timer lists from scratch, one entry per valve. getStarttimeAndStoptime
		// gives the start at index 0 and the stop at index 1, and an empty value becomes "0".
		// Example: start "" and stop "90" give open "0" and close "90", which bindData shows as
		// 1:30 while the valve is on.
		list_all_open_time.clear();
		list_all_close_time.clear();
		if (partnt_activity.list_device_water_valve != null
				&& partnt_activity.list_device_water_valve.size() > 0) {
			for (int i = 0; i < partnt_activity.list_device_water_valve.size(); i++) {
				WaterValveifo valveifo = partnt_activity.list_device_water_valve
						.get(i);
				List<String> starttimeAndStoptime = substringTimingUtils
						.getStarttimeAndStoptime(valveifo, "1");
				Logger.i(TAG, "........返回的开始时间..........."
						+ starttimeAndStoptime.get(0));
				Logger.i(TAG, ".........返回的结束时间.........."
						+ starttimeAndStoptime.get(1));
				if(starttimeAndStoptime==null){
					list_all_open_time.add("0");
					list_all_close_time.add("0");
				}else{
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
			for (int i = 0; i < list_all_open_time.size(); i++) {
				Logger.i(TAG, "....单个开始时间.........."
						+ list_all_open_time.get(i));
			}
		}
		// Redraws even when there are no valves, so rows reflect the cleared lists.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.i(TAG, "........onPause......");
		// Stops the spinner and the service started in onResume.
		swipeRefreshLayout.setRefreshing(false);
		
		Intent intent = new Intent(getActivity(), WaterValveTimeService.class);
		getActivity().stopService(intent);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Expects index 0 to hold open times, index 1 close times and index 2 a valve list. They are
	 * adopted only when the open-time count equals the current valve count; otherwise the rows are
	 * just redrawn.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowMessageEventList(MessageEventList messageEventList) {
		List list = messageEventList.getList();
		Log.i(TAG, "......list........" + list.size());

		if (list != null) {
			if ((List) list.get(0) != null && (List) list.get(1) != null) {
				if (((List) list.get(0)).size() == partnt_activity.list_device_water_valve
						.size()) {
					partnt_activity.list_device_water_valve = (List) list.get(2);
					list_all_open_time = (List) list.get(0);
					list_all_close_time = (List) list.get(1);
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowMessageEvent(MessageEvent messageEvent) {
		String msg = messageEvent.getMsg();
		Log.i(TAG, "......msg........" + msg);
		// "00" sets the second character of every valve's st to "0" and "01" sets it to "1". st is
		// rebuilt from its first and third characters around the new one, so it needs at least
		// three characters. Example: st "110" with "00" becomes "100".
		if (msg.equals("00")) {
			for (int i = 0; i < partnt_activity.list_device_water_valve.size(); i++) {
				WaterValveifo valveifo = partnt_activity.list_device_water_valve
						.get(i);
				String st = valveifo.getSt();
				valveifo.setSt(st.substring(0, 1) + "0" + st.substring(2, 3));
			}
			adapter.notifyDataSetChanged();

		} else if (msg.equals("01")) {
			for (int i = 0; i < partnt_activity.list_device_water_valve.size(); i++) {
				WaterValveifo valveifo = partnt_activity.list_device_water_valve
						.get(i);
				String st = valveifo.getSt();
				valveifo.setSt(st.substring(0, 1) + "1" + st.substring(2, 3));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreateView.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * 对应的item设置定时时间
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the timer screen for the tapped valve, passing its sid under "sid" and its raw st
		// under "state".
		WaterValveifo valveifo = partnt_activity.list_device_water_valve
				.get(position);
		Intent intent = new Intent(getActivity(), ValveSetTimeActivity.class);
		intent.putExtra("sid", valveifo.sid);
		intent.putExtra("state", valveifo.st);
		startActivity(intent);

	}

	/**
	 * 修改单个设备别名
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The local StringAdapter hides the adapter field inside this method; only option 0
		// (rename) does anything.
		final WaterValveifo device = adapter.getItem(position);
		String[] stringArray = getResources().getStringArray(
				R.array.device_operation_valve);
		StringAdapter adapter = new StringAdapter(getActivity());
		adapter.setDatas(BaseUtil.createListByArray(stringArray));
		ListDialogFgt listDialogFgt = new ListDialogFgt.Builder<String>().

		setTitle(device.sid).setAdapter(adapter).setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> dialogParent, View itemView,
							int which, long itemId) {
						switch (which) {
						case 0:
							alterDeviceName(device, position);
							break;

						}

					}

				}).build();
		// Returning true marks the long press as handled, so a row tap is not also delivered.
		showDialogFgt(listDialogFgt, "listDialogFgt");
		return true;

	}

	/**
	 * 更改设备名称
	 * 
	 * @param device
	 */
	private void alterDeviceName(final WaterValveifo device, final int position) {

		// Checks the name in this order: empty, longer than 17 characters, contains a double
		// quote. Each failure shows a toast and returns before the dismiss, so the dialog stays
		// open. Example: 18 characters are rejected and 17 are accepted.
		editDialogFgt = new EditDialogFgt.Builder()
				.setTitle(getString(R.string.input_device_name))
				.setNegative(getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismissDialogLossState(editDialogFgt);
							}
						})
				.setPositive(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String newDeviceName = editDialogFgt.getText().toString().trim();

						if (TextUtils.isEmpty(newDeviceName)) {
							ToastHelper.showShortToast(getActivity()
									.getApplicationContext(), R.string.input_name);
							return;
						}
						if (newDeviceName.length() > 17) {
							ToastHelper.showLongToast(getActivity()
									.getApplicationContext(), R.string.deviceNameislong);
							return;
						}
						if (newDeviceName.contains("\"")) {
							ToastHelper.showShortToast(getActivity()
									.getApplicationContext(),
									R.string.name_not_special_characters);
							return;
						}

						// The request is sent and the dialog closes without waiting for the reply.
						updateDeviceName(device, newDeviceName, position);
						dismissDialogLossState(editDialogFgt);
					}

				}).build();
		showDialogFgt(editDialogFgt, "editDialogFgt");
	}

	/***
	 * 更新设备名称
	 * 
	 * @param device
	 * @param newDeviceName
	 */
	private void updateDeviceName(final WaterValveifo device,
			final String newDeviceName, final int position) {

		// The valve is addressed by its sid as subid, with the new alias in na.
		UpdateDeviceNameReqBean bean = new UpdateDeviceNameReqBean();
		bean.deviceid = deviceId;
		bean.modelid = deviceModile;
		bean.subid = device.sid;
		bean.na = newDeviceName;

		OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
		reqBean.clientId = bean.phoneid;
		reqBean.pwd = devicePwd;
		reqBean.mac = deviceId;
		reqBean.dataJson = new Gson().toJson(bean);

		OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
		operateDeviceHelper.operateDevice(5000, reqBean,
				new RxCallback<UpdateDeviceNameRespBean>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.toString().contains("UnknownHostException");

					}

					@Override
					public void onNext(UpdateDeviceNameRespBean bean) {
						Logger.i(TAG, "......修改水阀别名......"
								+ new Gson().toJson(bean));
						processDateUpdaname(bean, position, newDeviceName);

					}

					@Override
					public void onStart() {

					}
				}, UpdateDeviceNameRespBean.class);

	}

	/***
	 * 解析修改水阀别名
	 */
	private void processDateUpdaname(UpdateDeviceNameRespBean bean,
			int position, String newDeviceName) {
		if (bean == null) {
			return;
		} else {
			if ("0".equals(bean.result)) {
				// Depends on list_devicename already holding an entry at this row's index, as
				// processDeciceNameDate fills it.
				partnt_activity.list_devicename.set(position, newDeviceName);
				adapter.notifyDataSetChanged();
			} else {

			}
		}

	}

	@Override
	public void onClick(View v) {

		// Back finishes the host activity; refresh reloads the list without the delay used by
		// pull-to-refresh.
		switch (v.getId()) {
		case R.id.iv_back:
			partnt_activity.finish();
			break;

		case R.id.iv_refresh:
			loaddata();
			break;

		}

	}

	/***
	 * 水阀的开关控制
	 */
	private void contrloDeviceOpenAndClose(final CheckBox cb_item,
			int position, boolean trueorfalse) {
		// Resets the fallback counter for this toggle. The route is then chosen: an empty type
		// goes through the access server with no fallback, "http" tries HTTP first, "udp" tries
		// UDP first, and any other value sends no request.
		netNum=0;

		deviceReqType = App.getDeviceReqType(deviceId);

		Logger.i(TAG, "...........deviceReqType....0000........"
				+ deviceReqType);

		WaterValveifo valveifo = partnt_activity.list_device_water_valve
				.get(position);
		ControlDeviceOpenOrCloseReqBean bean = new ControlDeviceOpenOrCloseReqBean();
		bean.deviceid = deviceId;
		bean.modelid = deviceModile;
		bean.subid = valveifo.sid;
		// trueorfalse is the checkbox's new checked state: "1" asks to open the valve and "0" to
		// close it.
		if (trueorfalse) {
			bean.status = "1";
		} else {
			bean.status = "0";
		}

		OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
		reqBean.clientId = bean.phoneid;
		// 设备密码
		reqBean.pwd = devicePwd;
		reqBean.mac = deviceId;
		reqBean.dataJson = new Gson().toJson(bean);

		if (TextUtils.isEmpty(deviceReqType)) {
			controldevice(reqBean, trueorfalse, cb_item, position);
			return;
		}
		if (deviceReqType.equals("http")) {
			contrliDeviceByHttp(reqBean, trueorfalse, cb_item, position);
		} else {
			if (deviceReqType.equals("udp")) {
				contrliDeviceByUdp(reqBean, trueorfalse, cb_item, position);
			}

		}

	}

	/**
	 * 通过局域网控制设备
	 * 
	 * @param reqBean
	 * @param trueorfalse
	 * @param cb_item
	 * @param position
	 */
	private void contrliDeviceByUdp(
			final OperateDeviceByAccessServerReqBean reqBean,
			final boolean trueorfalse, final CheckBox cb_item,
			final int position) {
		OperateDeviceHelper helper = new OperateDeviceHelper();
		helper.operateDeviceByUdp(3, 5000, reqBean,new RxCallback2<ControlDeviceOpenOrCloseRespBean>() {

					@Override
					public void onCompleted(boolean isTimeout) {
						Logger.i(TAG, ".....onCompleted udp.......");
						dismissDialogLossState(loadingDialogFgt);
						// No reply came back (a send or receive that failed): handled as a null
						// reply, which tries HTTP once before the switch is put back.
						if (!isTimeout) {
							processdateByUdp(null, reqBean, trueorfalse, cb_item, position);
							return;
						}
						// A timeout puts the switch back to its state before the toggle: a switch
						// turned on goes back off, and the reverse.
						if (trueorfalse) {
							cb_item.setChecked(false);
							cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						} else {
							cb_item.setChecked(true);
							cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						}

					}

					@Override
					public void onError(Throwable e) {
						Logger.i(TAG, ".....onError udp.......");
						dismissDialogLossState(loadingDialogFgt);
						// A UDP error reverts the switch at once, with no HTTP attempt.
						if (trueorfalse) {
							cb_item.setChecked(false);
							cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						} else {
							cb_item.setChecked(true);
							cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						}
					}

					@Override
					public void onNext(ControlDeviceOpenOrCloseRespBean bean) {
						dismissDialogLossState(loadingDialogFgt);
						Logger.i(TAG, ".....控制开关.udp......"
								+ new Gson().toJson(bean));
						processdateByUdp(bean, reqBean, trueorfalse, cb_item,
								position);

					}

					@Override
					public void onStart() {
						// Shows a non-cancellable loading dialog, which is dismissed by whichever
						// callback comes next.
						if (isShowLoading) {
							loadingDialogFgt = new LoadingDialogFgt.Builder()
									.setCanceledOnTouchOutside(false)
									.setCancelable(false).build();
							showDialogFgt(loadingDialogFgt, "loading");
						}

					}
				}, ControlDeviceOpenOrCloseRespBean.class);

	}

	/**
	 * 处理udp数据
	 * 
	 * @param bean
	 * @param trueorfalse
	 * @param cb_item
	 * @param position
	 */
	private void processdateByUdp(ControlDeviceOpenOrCloseRespBean bean,
			final OperateDeviceByAccessServerReqBean reqBean,
			final boolean trueorfalse, final CheckBox cb_item,
			final int position) {
		// Counts this reply. A null reply with the count at 1 hands over to HTTP; if HTTP also
		// returns null, processdateByHttp raises the count to 2 and reverts the switch. Example:
		// UDP fails without a timeout, netNum becomes 1 and HTTP runs; HTTP's onNext returns null,
		// netNum becomes 2 and the switch goes back.
		netNum++;
		if (bean == null) {
			if (netNum < 2) {
				contrliDeviceByHttp(reqBean, trueorfalse, cb_item, position);
			} else {
				if (trueorfalse) {
					cb_item.setChecked(false);
					cb_item.setBackgroundResource(R.drawable.ic_switch_off);
				} else {
					cb_item.setChecked(true);
					cb_item.setBackgroundResource(R.drawable.ic_switch_on);
				}
			}

		} else {
			// On success the checkbox keeps the new state and the second character of st is
			// rewritten, so the next redraw through bindData agrees with the device.
			if ("0".equals(bean.result)) {
				WaterValveifo valveifo = partnt_activity.list_device_water_valve
						.get(position);
				if (trueorfalse) {
					cb_item.setChecked(true);
					String st = valveifo.st;
					valveifo.st = st.substring(0, 1) + "1"
							+ st.substring(2, 3);
				} else {
					cb_item.setChecked(false);
					String st = valveifo.st;
					valveifo.st = st.substring(0, 1) + "0"
							+ st.substring(2, 3);
				}
				adapter.notifyDataSetChanged();
			} else {
				// Any result other than "0" puts the switch back.
				if (trueorfalse) {
					cb_item.setChecked(false);
					cb_item.setBackgroundResource(R.drawable.ic_switch_off);
				} else {
					cb_item.setChecked(true);
					cb_item.setBackgroundResource(R.drawable.ic_switch_on);
				}
			}
		}

	}

	/**
	 * 通过互联网控制设备
	 * 
	 * @param reqBean
	 * @param trueorfalse
	 * @param cb_item
	 * @param position
	 */
	private void contrliDeviceByHttp(
			final OperateDeviceByAccessServerReqBean reqBean,
			final boolean trueorfalse, final CheckBox cb_item,
			final int position) {
		// Uses the static HTTP call, which takes no timeout argument.
		OperateDeviceHelper.operateDeviceByHttp(reqBean,
				new RxCallback<ControlDeviceOpenOrCloseRespBean>() {

					@Override
					public void onCompleted() {
						// Completion also closes the loading dialog and puts the switch back to
						// its state before the toggle.
						dismissDialogLossState(loadingDialogFgt);
						if (trueorfalse) {
							cb_item.setChecked(false);
							cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						} else {
							cb_item.setChecked(true);
							cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						}

					}

					@Override
					public void onError(Throwable e) {
						Logger.i(TAG, ".....onError http.......");
						dismissDialogLossState(loadingDialogFgt);

						e.toString().contains("UnknownHostException");
						if (trueorfalse) {
							cb_item.setChecked(false);
							cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						} else {
							cb_item.setChecked(true);
							cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						}
					}

					@Override
					public void onNext(ControlDeviceOpenOrCloseRespBean bean) {
						Logger.i(TAG, ".....onnext http.......");
						dismissDialogLossState(loadingDialogFgt);
						processdateByHttp(bean, reqBean, trueorfalse, cb_item,
								position);

					}

					@Override
					public void onStart() {
						if (isShowLoading) {
							loadingDialogFgt = new LoadingDialogFgt.Builder()
									.setCanceledOnTouchOutside(false)
									.setCancelable(false).build();
							showDialogFgt(loadingDialogFgt, "loading");
						}

					}
				}, ControlDeviceOpenOrCloseRespBean.class);

	}

	/***
	 * 处理通过http通信
	 * 
	 * @param bean
	 * @param trueorfalse
	 * @param cb_item
	 * @param position
	 */

	private void processdateByHttp(ControlDeviceOpenOrCloseRespBean bean,
			final OperateDeviceByAccessServerReqBean reqBean,
			final boolean trueorfalse, final CheckBox cb_item,
			final int position) {
		// Mirrors processdateByUdp: the first null reply hands over to UDP, and a second one
		// reverts the switch.
		netNum++;
		if (bean == null) {
			if (netNum < 2) {
				contrliDeviceByUdp(reqBean, trueorfalse, cb_item, position);
			} else {
				if (trueorfalse) {
					cb_item.setChecked(false);
					cb_item.setBackgroundResource(R.drawable.ic_switch_off);
				} else {
					cb_item.setChecked(true);
					cb_item.setBackgroundResource(R.drawable.ic_switch_on);
				}
			}
		} else {
			if ("0".equals(bean.result)) {
				WaterValveifo valveifo = partnt_activity.list_device_water_valve
						.get(position);
				if (trueorfalse) {
					cb_item.setChecked(true);
					String st = valveifo.st;
					valveifo.st = st.substring(0, 1) + "1"
							+ st.substring(2, 3);
				} else {
					cb_item.setChecked(false);
					String st = valveifo.st;
					valveifo.st = st.substring(0, 1) + "0"
							+ st.substring(2, 3);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (trueorfalse) {
					cb_item.setChecked(false);
					cb_item.setBackgroundResource(R.drawable.ic_switch_off);
				} else {
					cb_item.setChecked(true);
					cb_item.setBackgroundResource(R.drawable.ic_switch_on);
				}
			}
		}

	}

	/***
	 * 通过服务器控制设备
	 * 
	 * @param reqBean
	 * @param trueorfalse
	 * @param cb_item
	 * @param position
	 */
	private void controldevice(final OperateDeviceByAccessServerReqBean reqBean,
			final boolean trueorfalse, final CheckBox cb_item, final int position) {
		// The access-server route; its reply goes to processdatetoCheck, which does not touch
		// netNum and never retries.
		OperateDeviceHelper operateDeviceHelper = new OperateDeviceHelper();
		operateDeviceHelper.operateDevice(5000, reqBean,
				new RxCallback<ControlDeviceOpenOrCloseRespBean>() {

					@Override
					public void onCompleted() {
						dismissDialogLossState(loadingDialogFgt);
						if (trueorfalse) {
							cb_item.setChecked(false);
							cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						} else {
							cb_item.setChecked(true);
							cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						}
					}

					@Override
					public void onError(Throwable e) {
						dismissDialogLossState(loadingDialogFgt);
						e.toString().contains("UnknownHostException");
						if (trueorfalse) {
							cb_item.setChecked(false);
							cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						} else {
							cb_item.setChecked(true);
							cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						}
					}

					@Override
					public void onNext(ControlDeviceOpenOrCloseRespBean bean) {
						dismissDialogLossState(loadingDialogFgt);
						Logger.i(TAG, "......控制水阀开关........"
								+ new Gson().toJson(bean));
						processdatetoCheck(bean, reqBean, trueorfalse, cb_item,
								position);

					}

					@Override
					public void onStart() {
						if (isShowLoading) {
							loadingDialogFgt = new LoadingDialogFgt.Builder()
									.setCanceledOnTouchOutside(false)
									.setCancelable(false).build();
							showDialogFgt(loadingDialogFgt, "loading");
						}

					}
				}, ControlDeviceOpenOrCloseRespBean.class);

	}

	private void processdatetoCheck(ControlDeviceOpenOrCloseRespBean bean,
			final OperateDeviceByAccessServerReqBean reqBean,
			final boolean trueorfalse, final CheckBox cb_item, final int position) {
		// A null reply reverts the switch at once.
		if (bean == null) {
			if (trueorfalse) {
				cb_item.setChecked(false);
				cb_item.setBackgroundResource(R.drawable.ic_switch_off);
			} else {
				cb_item.setChecked(true);
				cb_item.setBackgroundResource(R.drawable.ic_switch_on);
			}
		} else {
			if ("0".equals(bean.result)) {
				WaterValveifo valveifo = partnt_activity.list_device_water_valve
						.get(position);
				if (trueorfalse) {
					cb_item.setChecked(true);
					String st = valveifo.st;
					valveifo.st = st.substring(0, 1) + "1"
							+ st.substring(2, 3);
				} else {
					cb_item.setChecked(false);
					String st = valveifo.st;
					valveifo.st = st.substring(0, 1) + "0"
							+ st.substring(2, 3);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (trueorfalse) {
					cb_item.setChecked(false);
					cb_item.setBackgroundResource(R.drawable.ic_switch_off);
				} else {
					cb_item.setChecked(true);
					cb_item.setBackgroundResource(R.drawable.ic_switch_on);
				}
			}
		}

	}

	/**
	 * Skips showing a dialog that is already added, so the same fragment is never shown twice. The
	 * dialogs are framework DialogFragments, so they use the activity's framework FragmentManager.
	 */
	public void showDialogFgt(DialogFragment dialogFgt, String tag) {
		if (dialogFgt.isAdded()) {
			Log.d("isAdded", "added");
		} else {
			dialogFgt.show(getActivity().getFragmentManager(), tag);
		}

	}

	/***
	 * 关闭对话框
	 * 
	 * @param dialogFgt
	 */
	protected void dismissDialogLossState(DialogFragment dialogFgt) {
		// loadingDialogFgt is null until a loading dialog has been built, which happens only when
		// isShowLoading was true. Dismissing with state loss allowed lets this run after the
		// activity has saved its state.
		if (dialogFgt == null) {
			return;
		}
		dialogFgt.dismissAllowingStateLoss();
	}

	public void setAnimal() {
		// Spins the refresh icon from 0 to 350 degrees around its centre every 700 ms, repeated
		// Integer.MAX_VALUE times, until clearAnimation stops it.
		RotateAnimation animation = new RotateAnimation(0, 350,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		// 动画执行后保持画面
		animation.setFillAfter(true);
		animation.setDuration(700);
		animation.setRepeatCount(Integer.MAX_VALUE);
		iv_refresh.startAnimation(animation);
	}

	/**
	 * Reads the activity's valve list live; getCount gives 0 while that list is null.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds the item being bound in the current getView call.
		 */
		private WaterValveifo waterValve_item;

		@Override
		public int getCount() {
			return partnt_activity.list_device_water_valve == null ? 0
					: partnt_activity.list_device_water_valve.size();
		}

		@Override
		public WaterValveifo getItem(int position) {
			return partnt_activity.list_device_water_valve.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Recycled rows reuse the holder stored in their tag; new rows inflate the layout and
			// store a holder.
			if (convertView != null) {
				viewholder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(getActivity(),
						R.layout.adapter_water_valve_item, null);
				viewholder = new ViewHolder();

				viewholder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewholder.tv_device_name = (TextView) convertView
						.findViewById(R.id.tv_device_name);
				viewholder.device_id = (TextView) convertView
						.findViewById(R.id.device_id);
				viewholder.iv_electricity = (ImageView) convertView
						.findViewById(R.id.iv_electricity);
				viewholder.tv_settime = (TextView) convertView
						.findViewById(R.id.tv_settime);
				viewholder.ll_showtime = (LinearLayout) convertView
						.findViewById(R.id.ll_showtime);
				viewholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewholder.tv_on_off = (TextView) convertView
						.findViewById(R.id.tv_on_off);
				viewholder.cb = (CheckBox) convertView.findViewById(R.id.cb);

				convertView.setTag(viewholder);

			}

			// The row index is kept on the checkbox because views are recycled; the click handler
			// reads it at click time to find the valve.
			viewholder.cb.setTag(position);
			waterValve_item = this.getItem(position);
			viewholder.cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb_item = (CheckBox) v;
					int position = (Integer) cb_item.getTag();
					// isChecked already holds the new state when the click arrives, so the icon
					// changes at once and the control handlers revert it if the command fails.
					if (cb_item.isChecked()) {
						cb_item.setBackgroundResource(R.drawable.ic_switch_on);
						contrloDeviceOpenAndClose(cb_item, position, true);
					} else {
						cb_item.setBackgroundResource(R.drawable.ic_switch_off);
						contrloDeviceOpenAndClose(cb_item, position, false);
					}
				}

			});

			// 数据填充
			String devicename = (partnt_activity.list_devicename != null &&
					partnt_activity.list_devicename.size() > 0) ? partnt_activity.list_devicename .get(position):"";
			String opentime = (list_all_open_time != null &&
					list_all_open_time.size() > 0) ? list_all_open_time.get(position):"0";
			String closetime = (list_all_close_time != null &&
					list_all_close_time.size() > 0) ? list_all_close_time.get(position):"0";
			viewholder.bindData(waterValve_item, devicename, opentime,
					closetime);

			return convertView;

		}

	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_device_name;
		TextView device_id;
		ImageView iv_electricity;
		TextView tv_settime;
		LinearLayout ll_showtime;
		TextView tv_time;
		TextView tv_on_off;
		CheckBox cb;

		/**
		 * The second character of st is the on/off state, and the timer strings are minutes split
		 * into hours and minutes. Example: "75" gives 1 h 15 min. The row number shows "0"
		 * followed by sid + 1, so sid "2" gives "03".
		 */
		public void bindData(WaterValveifo waterValve, String devicename,
				String open_t, String close_t) {
			String sid = waterValve.sid;
			// 获取开关
			String st = waterValve.st;
			String state = st.substring(1, 2);
			int open = Integer.parseInt(open_t);
			int close = Integer.parseInt(close_t);
			int openh = open / 60;
			int openm = open % 60;

			int closeh = close / 60;
			int closem = close % 60;

			Logger.i(TAG, "...bindData 时间......." + openh + "...." + openm);
			int sidint = Integer.parseInt(waterValve.sid);
			device_id.setText("0" + (sidint + 1));

			// An open valve shows its stop timer and the turn-off label; a closed one shows its
			// start timer and the turn-on label. A timer of "0" shows the set-time prompt in place
			// of the time.
			if (state.equals("1")) {
				cb.setChecked(true);
				cb.setBackgroundResource(R.drawable.ic_switch_on);

				if (close_t.equals("0")) {
					tv_settime.setVisibility(View.VISIBLE);
					ll_showtime.setVisibility(View.GONE);
				} else {
					tv_settime.setVisibility(View.GONE);
					ll_showtime.setVisibility(View.VISIBLE);
					if (closeh == 0) {
						// With no whole hours, the hour part is written as "00" and single-digit
						// minutes are padded to two digits.
						tv_time.setText("00:" + (closem <= 9 ? "0" : "") + closem);
					} else {
						// Hours are not padded and minutes are padded to two digits: 90 shows
						// "1:30" and 545 shows "9:05".
						tv_time.setText(closeh + ":" + closem);
						if (closem <= 9) {
							tv_time.setText(closeh + ":0" + closem);
						}
					}
				}
				tv_on_off.setText(R.string.turn_off);
			} else {
				cb.setChecked(false);
				cb.setBackgroundResource(R.drawable.ic_switch_off);
				if (open_t.equals("0")) {
					tv_settime.setVisibility(View.VISIBLE);
					ll_showtime.setVisibility(View.GONE);

				} else {
					tv_settime.setVisibility(View.GONE);
					ll_showtime.setVisibility(View.VISIBLE);
					if (openh == 0) {
						tv_time.setText("00:" + (openm <= 9 ? "0" : "") + openm);
					} else {
						// Same formatting as for the stop timer: 65 shows "1:05".
						tv_time.setText(openh + ":" + openm);
						if (openm <= 9) {
							tv_time.setText(openh + ":0" + openm);
						}
					}
				}
				tv_on_off.setText(R.string.turn_on);
			}
			// A null or empty alias falls back to the water-valve label followed by "0" and sid +
			// 1.
			if (devicename == null) {
				tv_device_name.setText(getString(R.string.water_valve)
						+ "0"
						+ (sidint + 1));
			} else {
				if (devicename.equals("")) {
					tv_device_name.setText(getString(R.string.water_valve)
							+ "0"
							+ (sidint + 1));
				} else {
					tv_device_name.setText(devicename);
				}
			}

		}

	}

}
