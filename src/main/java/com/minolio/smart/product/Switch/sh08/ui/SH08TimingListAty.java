/*
 * Lists, toggles, adds and deletes the timers stored on a multi-plug switch device, showing only
 * the timers of the plug passed in the intent. Each onResume and each swipe refresh calls
 * getTiming. Its response is parsed into dataList and filtered into dataListCurrent by the plug's
 * switchValue code, and the adapter then shows that filtered list. Toggling a checkbox sends a set
 * request built from the timer's own fields and changes the bean's state only after a "0" result;
 * deleting picks HTTP or UDP by the device's request type and fetches again on success. Adding or
 * editing opens SH08SetTimingAty with the device fields and either a free timer number or the
 * existing one. Loading dialogs share the loadingDialogFgt field, which each request overwrites.
 */
package com.minolio.smart.product.Switch.sh08.ui;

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
import com.minolio.smart.product.Switch.adapter.SH08TimingListAdapter;
import com.minolio.smart.product.Switch.bean.resp.BaseRespBean;
import com.minolio.smart.product.Switch.bean.resp.GetTimingRespBean;
import com.minolio.smart.product.Switch.bean.resp.SH020309SetTimingRespBean;
import com.minolio.smart.product.Switch.sh020309.util.SH020309Util;
import com.minolio.smart.product.Switch.sh020309.util.TimeUtils;
import com.minolio.smart.product.Switch.sh08.req.SH08DeleteTimingReqBean;
import com.minolio.smart.product.Switch.sh08.req.SH08GetTimingReqBean;
import com.minolio.smart.product.Switch.sh08.req.SH08SetTimingReqBean;
import com.minolio.smart.product.Switch.sh08.req.SH08TimingBean;
import com.minolio.smart.product.Switch.sh08.util.SH08Util;
import com.minolio.smart.ui.ReleaseRxJavaSubscriber;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class SH08TimingListAty extends SmartDeviceBaseAty implements View.OnClickListener, AdapterView.OnItemClickListener, SH08TimingListAdapter.CheckBoxClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, ReleaseRxJavaSubscriber {

	public static final String TAG = "SH08TimingListAty";
	private Toolbar toolbar;
	private SwipeRefreshLayout refresh;
	private ListView listView;
	private TextView tv_add;
	private LoadingDialogFgt loadingDialogFgt;
	/**
	 * Set true by onResume so that fetch shows a blocking loading dialog, and false by onRefresh,
	 * where the swipe spinner is shown instead.
	 */
	private boolean isShowLoading = false;
	/**
	 * True only while a swipe refresh is pending; dismissRefresh clears it and stops the spinner.
	 */
	private boolean isRefresh = false;
	private SH08TimingListAdapter adapter;
	private List<SH08TimingBean> dataList;//全部的定时数据(插电点不同，定时也不同)
	private List<SH08TimingBean> dataListCurrent;//当前插电点

	private ListDialogFgt listDialogFgt;
    private HintDialogFgt hintDialogFgt;
    /**
     * Plug index 1 to 4, read from the "devicePlug" extra with 1 as default; it picks which
     * switchValue code is filtered, sent and forwarded to the set screen.
     */
    private int plug;//当前插电点
	/**
	 * Plug count of the model, set in handleIntent; clickAdd divides the ten timer slots by it, so
	 * 2 plugs give 10 / 2 = 5 timers per plug and 3 plugs give 10 / 3 = 3 by integer division.
	 */
	private int plugNum = 2;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent must run before viewInit, because the adapter is built with plug.
		handleIntent();
		setContentView(R.layout.aty_sh08_timing_list);
		viewInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume also picks up timers added or edited in SH08SetTimingAty.
		isShowLoading = true;
		getTiming();
	}

	@Override
	protected void handleIntent() {
		// super.handleIntent() runs first, and the inherited deviceModile is read only after it.
		super.handleIntent();
        plug = getIntent().getIntExtra("devicePlug", 1);
		//计算设备的插电点数
		if (deviceModile.equalsIgnoreCase("SH-18-1")
				|| deviceModile.equalsIgnoreCase("SH-02C")
				|| deviceModile.equalsIgnoreCase("SH-02D")
				) {
			plugNum = 1;
		} else if (deviceModile.equalsIgnoreCase("SH-18-3")) {
			plugNum = 3;
		} else if (deviceModile.equalsIgnoreCase("SH-18-4")) {
			plugNum = 4;
		} else {
			plugNum = 2;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button closes the screen; the base class call still runs afterwards.
		if (item.getItemId() == android.R.id.home) {
			finish();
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
        //初始时也会给个adapter
		adapter = new SH08TimingListAdapter(this, plug);
		adapter.setCheckBoxClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		tv_add.setOnClickListener(this);
		refresh.setOnRefreshListener(this);
		// Created here so parseGetTiming can clear and refill this same list object, which it then
		// hands to the adapter.
		dataListCurrent = new ArrayList<SH08TimingBean>();
	}

    /**
     * Reassigned on each call, so only the latest fetch's subscriptions are held for
     * unSubscribeAll.
     */
    private List<Subscription> getTimingSubscriptionList;
	private void getTiming() {
		SH08GetTimingReqBean getTimingBean = new SH08GetTimingReqBean();
		getTimingBean.deviceid = deviceId;
		getTimingBean.modelid = deviceModile;
		OperateDeviceByAccessServerReqBean operateBean = new OperateDeviceByAccessServerReqBean();
		// The client id is taken from the request bean's own phoneid, which this class never sets.
		operateBean.clientId = getTimingBean.phoneid;
		operateBean.pwd = devicePwd;
		operateBean.mac = deviceId;
		operateBean.dataJson = new Gson().toJson(getTimingBean);
		getTimingSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateBean, new RxCallback<GetTimingRespBean>() {
			@Override
			public void onStart() {
				// Only the fetch started from onResume shows a dialog; swipe refreshes rely on the
				// spinner.
				if (isShowLoading) {
					loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
					showDialogFgt(loadingDialogFgt, "loading");
				}
			}

			@Override
			public void onNext(GetTimingRespBean getTimingRespBean) {
				Logger.i(TAG, getTimingRespBean.toString());
				// The dialog is dismissed in onNext, onCompleted and onError alike, so it closes
				// whichever of them arrives.
				dismissDialogLossState(loadingDialogFgt);
				dismissRefresh();
				parseGetTiming(getTimingRespBean);
			}

			@Override
			public void onCompleted() {
				dismissDialogLossState(loadingDialogFgt);
			}

			@Override
			public void onError(Throwable throwable) {
				dismissDialogLossState(loadingDialogFgt);
				dismissRefresh();
				// Matched on the exception text: a failed host lookup gets the long network-error
				// toast, anything else the short failure toast.
				if (throwable.toString().contains("UnknownHostException")) {
					ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
				} else {
					ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
				}
			}
		}, GetTimingRespBean.class);
	}

	/**
	 * A null response or any result other than "0" only shows a toast, leaving the current list as
	 * it was.
	 */
	private void parseGetTiming(GetTimingRespBean getTimingRespBean) {
		if (getTimingRespBean == null) {
			ToastHelper.showShortToast(this, R.string.fail);
			return;
		}
		if ("0".equals(getTimingRespBean.result)) {
			dataListCurrent.clear();
			// dataList keeps the timers of all plugs because clickAdd needs every used number, not
			// just this plug's.
			dataList = SH08Util.parseTimingList(this, getTimingRespBean);
			for (int i = 0; i < dataList.size(); i++) {
                //按 switchValue 筛选出当前插电点的定时
				switch (plug) {
					case 1:
                        if (dataList.get(i).switchValue.equalsIgnoreCase("80")) {
                            dataListCurrent.add(dataList.get(i));
                        }
						break;
					case 2:
                        if (dataList.get(i).switchValue.equalsIgnoreCase("40")) {
                            dataListCurrent.add(dataList.get(i));
                        }
						break;
					case 3:
                        if (dataList.get(i).switchValue.equalsIgnoreCase("20")) {
                            dataListCurrent.add(dataList.get(i));
                        }
						break;
					case 4:
                        if (dataList.get(i).switchValue.equalsIgnoreCase("10")) {
                            dataListCurrent.add(dataList.get(i));
                        }
						break;
				}
			}
			adapter.setDatas(dataListCurrent);
		} else {
			ToastHelper.showShortToast(this, R.string.fail);
		}
	}

    private List<Subscription> switchTimingSubscriptionList;
	/**
	 * The bean is the listed timer whose checkbox was clicked, and isOpen is the state now
	 * requested for it.
	 */
	private void switchTiming(final SH08TimingBean sh08TimingBean, final boolean isOpen) {
		SH08SetTimingReqBean setTimingBean = new SH08SetTimingReqBean();
		setTimingBean.deviceid = deviceId;
        setTimingBean.modelid = deviceModile;
        // The request repeats the timer's number, circle, week and times, so only status differs
        // from what the timer already holds.
        setTimingBean.number = sh08TimingBean.number;
        setTimingBean.status = isOpen ? "1" : "0";
		setTimingBean.circle = sh08TimingBean.circle;
		setTimingBean.week = sh08TimingBean.week;
		setTimingBean.starttime = SH020309Util.createSendToDeviceTime(SH08TimingListAty.this,
				sh08TimingBean.startYear, sh08TimingBean.startMonth, sh08TimingBean.startDay,
				sh08TimingBean.startHour, sh08TimingBean.startMinute);
		setTimingBean.stoptime = SH020309Util.createSendToDeviceTime(SH08TimingListAty.this,
				sh08TimingBean.stopYear, sh08TimingBean.stopMonth, sh08TimingBean.stopDay,
				sh08TimingBean.stopHour, sh08TimingBean.stopMinute);
        // Same plug-to-code mapping as in parseGetTiming; keep the two equal, since the fetch
        // filter relies on these codes.
        if (plug == 1) {
            setTimingBean.switchValue = "80";
        } else if (plug == 2) {
            setTimingBean.switchValue = "40";
        } else if (plug == 3) {
            setTimingBean.switchValue = "20";
        } else if (plug == 4) {
            setTimingBean
                    .switchValue = "10";
        }
		//circle 为 "1" 时，用 TimeUtils 重新计算开始和结束时间
		if(setTimingBean.circle.equals("1"))
		{
			TimeUtils timeUtils = new TimeUtils();
			List<String> timeList = timeUtils.getData(timeUtils.getNowTime(),timeUtils.gettomorrowTime(),timeUtils.getaftTomorrowTime(),setTimingBean.starttime,setTimingBean.stoptime);
			setTimingBean.starttime = timeList.get(0);
			setTimingBean.stoptime = timeList.get(1);
		}
		OperateDeviceByAccessServerReqBean operateBean = new OperateDeviceByAccessServerReqBean();
		operateBean.clientId = setTimingBean.phoneid;
		operateBean.pwd = devicePwd;
		operateBean.mac = deviceId;
		operateBean.dataJson = new Gson().toJson(setTimingBean);
		switchTimingSubscriptionList = new OperateDeviceHelper().operateDevice(5000, operateBean, new RxCallback<SH020309SetTimingRespBean>() {
			@Override
			public void onStart() {
				loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
				showDialogFgt(loadingDialogFgt, "loading");
			}

			@Override
			public void onNext(SH020309SetTimingRespBean sh020309SetTimingRespBean) {
				dismissDialogLossState(loadingDialogFgt);
				parseSwitchTiming(sh020309SetTimingRespBean, sh08TimingBean, isOpen);
			}

			@Override
			public void onCompleted() {
				dismissDialogLossState(loadingDialogFgt);
				// Redraws after completion so the row reflects the state written by
				// parseSwitchTiming.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable throwable) {
				dismissDialogLossState(loadingDialogFgt);
				if (throwable.toString().contains("UnknownHostException")) {
					ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
				} else {
					ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
				}
				// Redraws after an error too, since the checkbox was already clicked while the
				// bean's state stayed unchanged.
				adapter.notifyDataSetChanged();
			}
		}, SH020309SetTimingRespBean.class);
	}

	private void parseSwitchTiming(SH020309SetTimingRespBean sh020309SetTimingRespBean, SH08TimingBean timingBean, boolean isOpen) {
		if (sh020309SetTimingRespBean == null) {
			ToastHelper.showShortToast(this, R.string.fail);
			adapter.notifyDataSetChanged();
			return;
		}
		if ("0".equals(sh020309SetTimingRespBean.result)) {
			// The state is changed in place on the listed bean only after the device answers "0";
			// the redraw follows in onCompleted.
			timingBean.state = isOpen ? "1" : "0";
		} else {
			ToastHelper.showShortToast(this, R.string.fail);
			adapter.notifyDataSetChanged();
		}
	}

    // 销毁全部的请求
	@Override
	public void unSubscribeAll() {
		// Releases whatever subscription lists the requests have stored; each list holds only its
		// latest request.
		unSubscribeOne(getTimingSubscriptionList);
		unSubscribeOne(switchTimingSubscriptionList);
		unSubscribeOne(deleteTimingSubscriptionList);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_add) {
			clickAdd();
		}
    }

    //添加页
	private void clickAdd() {
		String number = "0";
		// The limit per plug is 10 / plugNum; with plugNum 2, a sixth timer on the current plug
		// opens the hint dialog instead of the set screen.
		if (dataListCurrent != null && dataListCurrent.size() >= 10 / plugNum) {
			hintDialogFgt = new HintDialogFgt.Builder().setMessage(getString(R.string.dialog_timingnumber_max_five)).setPositive(getString(R.string.ok), null).build();
			showDialogFgt(hintDialogFgt, "hintDialogFgt");
			return;
		}else{
            // Timer numbers "0" to "9" are shared by all plugs of the device, so the free number
            // is sought across dataList, not dataListCurrent.
            if (dataList != null && dataList.size() >= 1) {
                List<String> allNumberList = new ArrayList<String>();
                for (int i = 0; i < 10; i++) {
                    allNumberList.add(i + "");
                }
                List<String> temp = new ArrayList<String>();
                for (int i = 0; i < dataList.size(); i++) {
                    temp.add(dataList.get(i).number);
                }
                //取第一个未被占用的编号
                allNumberList.removeAll(temp);
                // Example: used numbers "0", "1" and "3" leave "2", "4" through "9", so "2" is
                // sent.
                number = allNumberList.get(0);
            } else {
                // With no fetched timers, or before the first fetch returns, slot "0" is used.
                number = "0";
            }
            Intent intent = new Intent(this, SH08SetTimingAty.class);
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("devicePwd", devicePwd);
            intent.putExtra("deviceModile", deviceModile);
            intent.putExtra("number", number);
            intent.putExtra("devicePlug", plug);
            startActivity(intent);

        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Editing passes the timer's number, repeat settings and state; only the hour and minute
		// of start and stop are forwarded, not the dates.
		SH08TimingBean sh08TimingBean = adapter.getItem(position);
		Intent intent = new Intent(this, SH08SetTimingAty.class);
		intent.putExtra("deviceName", deviceName);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("devicePwd", devicePwd);
		intent.putExtra("number", sh08TimingBean.number);
		intent.putExtra("circle", sh08TimingBean.circle);
		intent.putExtra("status", sh08TimingBean.state);
		intent.putExtra("week", sh08TimingBean.week);
		intent.putExtra("weekString", sh08TimingBean.weekString);
        intent.putExtra("startHour", sh08TimingBean.startHour);
        intent.putExtra("startMinute", sh08TimingBean.startMinute);
        intent.putExtra("stopHour", sh08TimingBean.stopHour);
        intent.putExtra("stopMinute", sh08TimingBean.stopMinute);
		intent.putExtra("devicePlug", plug);
		intent.putExtra("deviceModile", deviceModile);
		startActivity(intent);
	}

	@Override
	public void clickCheckBox(SH08TimingBean sh08TimingBean, boolean isOpen) {
		switchTiming(sh08TimingBean, isOpen);
	}

	@Override
	public void onRefresh() {
		// A swipe refresh fetches without the dialog; dismissRefresh stops the spinner on a result
		// or an error.
		isShowLoading = false;
		isRefresh = true;
		getTiming();
	}

	private void dismissRefresh() {
		// Does nothing after a dialog-backed fetch, so the spinner is touched only for swipe
		// refreshes.
		if (isRefresh) {
			refresh.setRefreshing(false);
			adapter.notifyDataSetChanged();
			isRefresh = false;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		String[] operationArray = getResources().getStringArray(R.array.delete_operation);
		List<String> operationList = new ArrayList<String>();
		Collections.addAll(operationList, operationArray);
		StringAdapter stringAdapter = new StringAdapter(this);
		stringAdapter.setDatas(operationList);
		// Any option chosen in the dialog leads to deleteTiming with the long-pressed row's
		// position.
		listDialogFgt = new ListDialogFgt.Builder<>().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int innerPosition, long id) {
				Logger.d(TAG, "长按position=" + position);
				deleteTiming(position);
			}
		}).setAdapter(stringAdapter).build();
		showDialogFgt(listDialogFgt, "listDialogFgt");
		// Returning true consumes the long press, so onItemClick does not also open the edit
		// screen.
		return true;
	}

    private List<Subscription> deleteTimingSubscriptionList;
	private void deleteTiming(final int position) {
		SH08DeleteTimingReqBean deleteTimingBean = new SH08DeleteTimingReqBean();
		deleteTimingBean.deviceid = deviceId;
		deleteTimingBean.modelid = deviceModile;
		// position indexes dataListCurrent, the list last passed to adapter.setDatas.
		deleteTimingBean.number = dataListCurrent.get(position).number;
		OperateDeviceByAccessServerReqBean operateBean = new OperateDeviceByAccessServerReqBean();
		operateBean.clientId = deleteTimingBean.phoneid;
		operateBean.pwd = devicePwd;
		operateBean.mac = deviceId;
		operateBean.dataJson = new Gson().toJson(deleteTimingBean);
		// The transport is chosen per device by App.getDeviceReqType; a value other than "http" or
		// "udp" sends nothing.
		if ("http".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
			deleteTimingByHttp(operateBean, position);
		} else if ("udp".equalsIgnoreCase(App.getDeviceReqType(deviceId))) {
			deleteTimingByUdp(operateBean, position);
		}
	}

	private void deleteTimingByHttp(OperateDeviceByAccessServerReqBean operateBean, final int position) {
		OperateDeviceHelper.operateDeviceByHttp(operateBean, new RxCallback<BaseRespBean>() {
			@Override
			public void onStart() {
				loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCanceledOnTouchOutside(false).build();
				showDialogFgt(loadingDialogFgt, "loading");
			}

			@Override
			public void onNext(BaseRespBean baseRespBean) {
				dismissDialogLossState(loadingDialogFgt);
				parseDeleteTiming(baseRespBean, position);
			}

			@Override
			public void onCompleted() {
				dismissDialogLossState(loadingDialogFgt);
			}

			@Override
			public void onError(Throwable throwable) {
				dismissDialogLossState(loadingDialogFgt);
				if (throwable.toString().contains("UnknownHostException")) {
					ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
				} else {
					ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
				}
			}
		}, BaseRespBean.class);
	}

	private void deleteTimingByUdp(OperateDeviceByAccessServerReqBean operateBean, final int position) {
		// The UDP path uses RxCallback2, whose onCompleted carries a boolean that is not read
		// here; the result goes to the same parseDeleteTiming as the HTTP path.
		new OperateDeviceHelper().operateDeviceByUdp(1, 4000, operateBean, new RxCallback2<BaseRespBean>() {
			@Override
			public void onStart() {
				loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCanceledOnTouchOutside(false).build();
				showDialogFgt(loadingDialogFgt, "loading");
			}

			@Override
			public void onNext(BaseRespBean baseRespBean) {
				dismissDialogLossState(loadingDialogFgt);
				parseDeleteTiming(baseRespBean, position);
			}

			@Override
			public void onCompleted(boolean isBySend) {
				dismissDialogLossState(loadingDialogFgt);
			}

			@Override
			public void onError(Throwable throwable) {
				dismissDialogLossState(loadingDialogFgt);
				if (throwable.toString().contains("UnknownHostException")) {
					ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
				} else {
					ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
				}
			}
		}, BaseRespBean.class);
	}

	/**
	 * Shared by the HTTP and UDP paths; a null body or a result other than "0" shows a failure
	 * toast and leaves the list unchanged.
	 */
	private void parseDeleteTiming(BaseRespBean baseRespBean, int position) {
		if (baseRespBean == null) {
			ToastHelper.showShortToast(this, getString(R.string.fail));
			return;
		}
		if ("0".equals(baseRespBean.result)) {
			// The device keeps the other timers in their slots, so the list is fetched again.
			getTiming();
		} else {
			ToastHelper.showShortToast(this, R.string.fail);
		}
	}
}
