/*
 * Shows the devices in one scene and the state each is set to. The scene's content comes from a
 * getScene request as a JSON string, which Gson parses into a list of SceneContentInfo entries. A
 * second request for the user's devices then fills in each entry's name by matching the device MAC
 * to the entry's device key. The list is passed to the add-device and device-function screens
 * through the static App.list_content, and onResume reads it back unless the launching intent set
 * "toaty" to ask for a fresh server load. The adapter turns each entry's commands into a text
 * state label or a colour swatch.
 */
package com.minolio.smart.product.scene;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.GetSceneRespBean;
import com.minolio.smart.bean.resp.GetSmartUserDevicesResult;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SmartUserDevice;
import com.minolio.smart.bean.scene.CommandParameters;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.AppUtil;
import com.minolio.smart.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a scene's device entries. Clicking a row opens that device's settings, and the add icon
 * opens device selection; both go through the shared App.list_content.
 */
public class SceneDeviceListActivity extends SmartDeviceBaseAty implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = "SceneDeviceListActivity";
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView iv_add;
	private ListView lv;
	private String sceneID;
	private String sceneName;
	private int sceneSort;
	private String sceneImageType;
	/**
	 * One-shot flag read from the intent. When true, the first onResume loads from the server and
	 * clears it, so later resumes reuse App.list_content instead.
	 */
	private boolean toaty;
	/**
	 * Raw scene-content JSON from the last successful getScene response, forwarded unchanged to
	 * SceneDeviceFunActivity.
	 */
	private String str_content;
	private LayoutInflater inflater;
	private SharedPreferences sp_scene;
	private AlertDialog dialog_scene_prompt;
	private List<SmartUserDevice> list_device;
	/**
	 * Every device of the user, as returned by the server. It stays null until loadAllDeviceData
	 * succeeds, and initName only renames entries when it is non-null.
	 */
	private List<SmartUserDevice> list_all_device;
	private MyAdapter adapter;
	/**
	 * Entries shown in the list. Null is treated as an empty list by getCount.
	 */
	private List<SceneContentInfo> list_content;
	/**
	 * Static, so it is shared by every instance of this activity. bindData resets it to "" before
	 * building each multi-command power summary.
	 */
	private static String str_power;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_device_list);
		// initdata must run before inittoolbar, because the toolbar title comes from sceneName.
		initdata();
		initlist();
		inittoolbar();
		initview();
		// The adapter built in initview uses this inflater in getView, so it must be set before
		// the list first lays out any rows.
		inflater= LayoutInflater.from(this);
		sp_scene = getSharedPreferences("sp_scene", MODE_PRIVATE);
	}

	private void initdata() {
		Intent intent=getIntent();
		sceneID=intent.getStringExtra("sceneID");
		sceneName=intent.getStringExtra("sceneName");
		String sort=intent.getStringExtra("sceneSort");
		// The "sceneSort" extra must be a decimal integer string. Integer.parseInt throws
		// NumberFormatException on anything else, including null.
		sceneSort=Integer.parseInt(sort);
		sceneImageType=intent.getStringExtra("sceneImageType");
		toaty=intent.getBooleanExtra("toaty",false);
		Logger.i(TAG,".......sceneID="+sceneID+"........sceneName="+sceneName+"......sceneSort="+sceneSort+".......toaty="+toaty);
	}

	private void initlist() {
		list_device=new ArrayList<>();
		// list_device points at the list held in App.deviceList.
		list_device= App.deviceList;
	}

	private void initview() {
		swipeRefreshLayout =(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		lv=(ListView)findViewById(R.id.lv);
		iv_add=(ImageView)findViewById(R.id.iv_add);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		iv_add.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		// Pull-to-refresh fetches the scene again. The loadData callbacks clear the spinner.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			   loadData();
			}
		});
	}

	private void inittoolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(sceneName);
		// The overflow icon is set before setSupportActionBar installs the toolbar as the action
		// bar.
		toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.bg_valve_selector_menu));
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SceneDeviceListActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag first means only this resume triggers a server load.
		if(toaty){
			toaty=false;
			loadData();
		}else {
			// App.list_content is published by addDevice and onItemClick before the next screen
			// opens, so returning here shows that same list again.
			if (App.list_content != null) {
				if(list_content==null){
					list_content=new ArrayList<>();
				}
				list_content = App.list_content;
				// Names are reapplied only once the full device list has been loaded at least
				// once.
				if (list_all_device != null){
					initName();
				}
				Logger.i(TAG, ".....onResume.........App.list_content=" + App.list_content);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void loadData() {
		HttpApiHelper.getScene(mCurrentToken, sceneID, new RxCallback<HttpResult<GetSceneRespBean>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted() {
				// The spinner is stopped in onCompleted, onError and onNext, so it ends whichever
				// way the request finishes.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(Throwable e) {
				swipeRefreshLayout.setRefreshing(false);
				Logger.e(TAG, "getScene onError:" + e.toString());
				ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
			}

			@Override
			public void onNext(HttpResult<GetSceneRespBean> getSceneRespBeanHttpResult) {
				swipeRefreshLayout.setRefreshing(false);
				Logger.i(TAG,"......获取场景信息.....getSceneRespBeanHttpResult="+getSceneRespBeanHttpResult.toString());
				processData(getSceneRespBeanHttpResult);
			}
		});
	}

	private void processData(HttpResult<GetSceneRespBean> getSceneRespBeanHttpResult) {
		// A null response, or any errcode other than 0, leaves the current list untouched with no
		// message.
		if(getSceneRespBeanHttpResult==null){
			return;
		}
		int errcode=getSceneRespBeanHttpResult.errcode;
		if(errcode==0){
			GetSceneRespBean data=getSceneRespBeanHttpResult.data;
			//处理更新获取到的场景内容
			str_content=getSceneRespBeanHttpResult.data.getContent();
			Logger.i(TAG,"..................data="+data);
			// Empty content keeps the previous list_content and skips the device-name request.
			if(!TextUtils.isEmpty(str_content)){
				Gson gson=new Gson();
				Logger.i(TAG,"..................str_content="+str_content);
				// The TypeToken subclass carries the generic List<SceneContentInfo> type, which
				// Gson needs to build typed elements rather than maps.
				list_content=gson.fromJson(str_content,new TypeToken<List<SceneContentInfo>>(){}.getType());
				Logger.i(TAG,"..................list_content="+list_content);
				adapter.notifyDataSetChanged();
				//获取用户设备列表信息，显示设备名字
				loadAllDeviceData();
			}
		}
	}

	private void loadAllDeviceData() {
		// Both null arguments are passed through to getSmartUserDevices as given.
		HttpApiHelper.getSmartUserDevices(mCurrentToken, null,null,new RxCallback<HttpResult<GetSmartUserDevicesResult>>(){


			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Failures are only logged; entries keep whatever names they already had.
				Logger.e(TAG, "onError UnknownHostException:" + e.getMessage() + ",toString = " + e.toString());
			}

			@Override
			public void onNext(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResult) {
				Logger.i(TAG,"......获取设备列表........"+new Gson().toJson(getSmartUserDevicesResult));
				handleGetSmartUserDevicesResult(getSmartUserDevicesResult);

			}
		});
	}

	private void handleGetSmartUserDevicesResult(HttpResult<GetSmartUserDevicesResult> getSmartUserDevicesResultHttpResult) {
		// A null response shows the failure toast. A nonzero errcode returns silently, and null
		// data only logs.
		if(getSmartUserDevicesResultHttpResult==null){
			ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
			return;
		}
		int errcode=getSmartUserDevicesResultHttpResult.errcode;
		if(errcode==0){
			if (getSmartUserDevicesResultHttpResult.data == null) {
				Logger.d(TAG, "---getSmartUserDevicesResultHttpResult.data == null");
				return;
			}

			list_all_device = getSmartUserDevicesResultHttpResult.data.rows;
			initName();
		}

	}

	/**
	 * Copies device names onto scene entries by comparing each device's MAC with each entry's
	 * device key, ignoring case. For example, MAC "AABB" names an entry keyed "aabb". If two
	 * devices share a MAC, the later one's name wins. When list_all_device is set, list_content
	 * must be non-null.
	 */
	private void initName() {
		if (list_all_device!=null) {
			for (int i = 0; i < list_all_device.size(); i++) {
				SmartUserDevice smartUserDevice=list_all_device.get(i);
				String mac=smartUserDevice.MAC;
				String  deviceName= smartUserDevice.DeviceName;
				for (int j = 0; j < list_content.size(); j++) {
					SceneContentInfo sceneContentInfo=list_content.get(j);
					if(mac.equalsIgnoreCase(sceneContentInfo.getDeviceKey())) {
						sceneContentInfo.setDeviceName(deviceName);
					}
				}
			}
		}
		// Refreshes the list even when no device list exists, so changes made by the callers still
		// appear.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_add://添加设备
				// Once the "notprompt" preference is true, the prompt dialog is skipped and device
				// adding starts at once.
				boolean anight = sp_scene.getBoolean("notprompt", false);
				if(anight){
					addDevice();
				}else {
					showDialogToPrompt();
				}
				break;
		}

	}

	private void showDialogToPrompt() {
		// Both buttons go on to addDevice; only the confirm button stores "notprompt", so the
		// dialog stops appearing after that.
		dialog_scene_prompt = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_secne_mainty_prompt, null);
		dialog_scene_prompt.setView(view);
		dialog_scene_prompt.show();
		Window window = dialog_scene_prompt.getWindow();
		// The window content is replaced after show(), which is why the buttons are looked up on
		// the window rather than on the inflated view.
		window.setContentView(R.layout.dialog_secne_mainty_prompt);
		dialog_scene_prompt.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Button bt_cancel = (Button) window.findViewById(R.id.bt_scene_cancel);
		Button bt_sure = (Button) window.findViewById(R.id.bt_scene_sure);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_scene_prompt.dismiss();
				addDevice();
			}
		});
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_scene_prompt.dismiss();
				SharedPreferences.Editor edit = sp_scene.edit();
				edit.putBoolean("notprompt",true);
				// commit() writes synchronously, so the flag is stored before the next screen
				// starts.
				edit.commit();
				addDevice();
			}
		});
	}

	private void addDevice() {
		//将场景内已有的设置数据传递给下一个界面，在前一个界面生成后面界面的默认值
		if(list_content!=null) {
			// Publishes the current entries, or null when none are loaded, so
			// SceneAddDeviceActivity can build its defaults from them.
			App.list_content = list_content;
			Logger.i(TAG, "..........0000000000....list_content.size()"+list_content.size());
		}else {
			App.list_content = null;
			Logger.i(TAG, "..........1111111..null..list_content"+list_content);
		}
		Intent intent=new Intent(SceneDeviceListActivity.this,SceneAddDeviceActivity.class);
		intent.putExtra("sceneID",sceneID);
		intent.putExtra("sceneName",sceneName);
		// sceneSort goes back out as a string because initdata on the receiving side reads this
		// extra as a string.
		intent.putExtra("sceneSort",sceneSort+"");
		intent.putExtra("sceneImageType",sceneImageType);
		startActivity(intent);
	}

	/**
	 * The row position indexes list_content directly, which matches the adapter because getCount
	 * returns list_content's size. The clicked entry is also published as App.sceneContentInfo for
	 * the settings screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//记录点击项的数据，到下个界面后做功能配置修改数据回显
		SceneContentInfo sceneContentInfo1=list_content.get(position);
		//将场景内已有的设置数据传递给下一个界面，在后一个界面显示设备对应的已有设置值
		if(list_content!=null) {
			App.list_content = list_content;
			App.sceneContentInfo=sceneContentInfo1;
			Logger.i(TAG, "..........0000000000....list_content.size()"+list_content.size());
		}else {
			Logger.i(TAG, "..........1111111..null..list_content");
		}
		SceneContentInfo sceneContentInfo=list_content.get(position);
		Logger.i(TAG,"......2222222...."+sceneContentInfo);

		Intent intent=new Intent(SceneDeviceListActivity.this,SceneDeviceFunActivity.class);
		intent.putExtra("sceneID",sceneID);
		intent.putExtra("sceneName", sceneName);
		intent.putExtra("sceneSort",sceneSort+"");
		intent.putExtra("sceneImageType",sceneImageType);
		// The device type, key, name and flag of the clicked entry let the function screen select
		// and prefill that device's controls.
		intent.putExtra("devicetype",sceneContentInfo.DeviceType);
		intent.putExtra("deviceID",sceneContentInfo.DeviceKey);
		intent.putExtra("deviceName",sceneContentInfo.DeviceName);
		intent.putExtra("flag",sceneContentInfo.Flag);
		intent.putExtra("str_content",str_content);
		startActivity(intent);
	}

	public class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// A null list shows no rows, so the adapter can exist before any content has loaded.
			return list_content == null ? 0 : list_content.size();
		}

		@Override
		public Object getItem(int position) {
			return list_content.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick relies on position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder as the tag, which avoids repeating the
			// findViewById lookups.
			if (convertView!=null){
				holder=(ViewHolder) convertView.getTag();
			}else {
				convertView=inflater.inflate(R.layout.item_listview_scene_device_list,parent,false) ;
				holder=new ViewHolder();
				holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_deviceName=(TextView) convertView.findViewById(R.id.tv_deviceName);
				holder.tv_deviceID=(TextView) convertView.findViewById(R.id.tv_deviceID);
				holder.tv_deviceState=(TextView) convertView.findViewById(R.id.tv_deviceState);
				holder.iv_rgb=(ImageView) convertView.findViewById(R.id.iv_rgb);
				convertView.setTag(holder);
			}

			SceneContentInfo sceneContentInfo=list_content.get(position);
			holder.bindData(sceneContentInfo);
			return convertView;
		}
	}

	class ViewHolder{
		ImageView iv_icon;
		TextView tv_deviceName;
		TextView tv_deviceID;
		TextView tv_deviceState;
		ImageView iv_rgb;
		/**
		 * Fills one row. No commands shows "timer not set". One command shows that command's
		 * state. Several commands build a power summary only when the first one's name contains
		 * "Power".
		 */
		public void bindData(SceneContentInfo sceneContentInfo) {
			Logger.i(TAG,"............sceneContentInfo....9999999......"+sceneContentInfo);
			tv_deviceName.setText(sceneContentInfo.DeviceName);
			tv_deviceID.setText(sceneContentInfo.DeviceKey);
			//切换图标
			final String deviceType=sceneContentInfo.getDeviceType();
			String flag=sceneContentInfo.getFlag();
			// The icon is chosen from the device type together with the flag, and only when a type
			// is present.
			if (deviceType != null) {
				AppUtil.initIcon(iv_icon, deviceType, flag);
			}
			List<SceneContentInfo.ContentCMDInfo> list=sceneContentInfo.getCMD();
			if(list!=null&&list.size()>0){
				if(list.size()==1){
					SceneContentInfo.ContentCMDInfo contentCMDInfo=list.get(0);
					final String command=contentCMDInfo.getCommand();
					Logger.i(TAG,"..................command="+command);
					CommandParameters commandParameters=contentCMDInfo.getCommandParameters();
					// A single command is rendered only when its name is non-empty and it has
					// parameters. Otherwise the row's text and visibility are left as they were
					// set before.
					if(!TextUtils.isEmpty(command)&&commandParameters!=null){
						tv_deviceState.setVisibility(View.VISIBLE);
						iv_rgb.setVisibility(View.GONE);
						// For exactly "Power", the later contains("Power") block also runs. When
						// PowerState is non-empty, it replaces this on/off text with the
						// open/close strings.
						if(command.equals("Power")) {
							tv_deviceState.setVisibility(View.VISIBLE);
							iv_rgb.setVisibility(View.GONE);
							if ("HC-L-01".equalsIgnoreCase(deviceType)) {
								tv_deviceState.setText(commandParameters.PowerState != null && commandParameters.PowerState.equals("1") ? getString(R.string.open_night_lamp) : getString(R.string.close_night_lamp));
							} else {
								tv_deviceState.setText(commandParameters.PowerState != null && commandParameters.PowerState.equals("1") ? R.string.on : R.string.off);
							}
						}else if (command.equals("SetColor")) {
							Logger.i(TAG,"..........command........color");
							tv_deviceState.setVisibility(View.GONE);
							iv_rgb.setVisibility(View.VISIBLE);
							String color=commandParameters.getColor();
							//设置背景为16进制颜色
							iv_rgb.setBackgroundColor(Color.parseColor("#"+color));
						}else if (command.equals("SetLight")||command.equals("Set_Light")) {
							Logger.i(TAG,"..........command........color");
							tv_deviceState.setVisibility(View.VISIBLE);
							iv_rgb.setVisibility(View.GONE);
							String light=commandParameters.getLight();
							if(!TextUtils.isEmpty(light)){
								// A brightness of "50" shows as "50%". An empty value leaves the
								// previous text.
								tv_deviceState.setText(light+"%");
							}
						}else if (command.equals("SetColor_Temp")) {
							Logger.i(TAG,"..........command........temperature");
							tv_deviceState.setVisibility(View.VISIBLE);
							iv_rgb.setVisibility(View.GONE);
							String temperature=commandParameters.getTemperature();
							if(!TextUtils.isEmpty(temperature)){
								// A temperature of "4000" appends ":4000k" to the
								// colour-temperature label.
								tv_deviceState.setText(getString(R.string.color_temperature)+":"+temperature+"k");
							}
						}else if(command.equals("SetLightmode")){
							Logger.i(TAG,"..........command........mode");
							tv_deviceState.setVisibility(View.VISIBLE);
							iv_rgb.setVisibility(View.GONE);
							String lightmodel=commandParameters.getLightmodel();
							// Device types starting with "SJA" use the gradient and flash labels
							// for modes 2 and 3; other types use romance and party. Mode 1 is
							// quiet and mode 4 is salt, and any other value keeps the prior text.
							boolean b = deviceType.startsWith("SJA");
							if (lightmodel.equals("1")){
								tv_deviceState.setText(R.string.quiet_model);
							}else if (lightmodel.equals("2")){
								if(b){
									tv_deviceState.setText(R.string.gradient_model);
								}else {
									tv_deviceState.setText(R.string.romance_model);
								}
							}else if (lightmodel.equals("3")){
								if(b){
									tv_deviceState.setText(R.string.flash_model);
								}else {
									tv_deviceState.setText(R.string.party_model);
								}
							}else if (lightmodel.equals("4")){
								tv_deviceState.setText(R.string.salt_model);
							}
						}else if (command.equals("SetHumidity")) {
							tv_deviceState.setVisibility(View.VISIBLE);
							iv_rgb.setVisibility(View.GONE);
							String humidity=commandParameters.getHumidity();
							// Humidity "1" is the small setting and "2" the big one; other values
							// change nothing.
							if(humidity.equals("1")){
								tv_deviceState.setText(R.string.hum_small);
							}else if(humidity.equals("2")){
								tv_deviceState.setText(R.string.hum_big);
							}
						}else if (command.equals("S1")) {//布防撤防
							tv_deviceState.setText(R.string.arming);
						}else if (command.equals("S2")) {
							tv_deviceState.setText(R.string.disarming);
						}else if (command.equals("S3")) {
							tv_deviceState.setText(R.string.bypass);
						}else if (command.equals("Bell")) {
							tv_deviceState.setText(R.string.the_bell);
						}else if (command.equals("Alarm")) {
							tv_deviceState.setText(R.string.alarm);
						}else if (command.equals("SetLight_Switch")) {
							// A switch value of "00" shows the closed label. Any other non-null
							// value fills the gear level into the open label's format string; for
							// example, leave "2" is passed to String.format.
							String leave=commandParameters.getLeave();//挡位值
							String s_switch=commandParameters.getSwitchValue();
							if(s_switch!=null) {
								if (s_switch.equals("00")) {//开关关
									tv_deviceState.setText(getString(R.string.tv_lamp_close_level));
								} else {
									String lamp = getString(R.string.tv_lamp_open_level);
									tv_deviceState.setText(String.format(lamp, leave));
								}
							}
						}

						// Channel commands "Power1" to "Power9", matched ignoring case, put the
						// channel digit before the open/close word. For example, "Power2" with
						// PowerState "1" shows "2" followed by the open string. A name with no
						// match, such as "Power10", gets no prefix.
						if(command.contains("Power")) {
							Logger.i(TAG,"........010101........."+command);
							if (command.equalsIgnoreCase("Power")) {//这时设备没有多路
								String state=commandParameters.getPowerState();
								if(TextUtils.isEmpty(state)){
									// An empty state returns and keeps the text set by the
									// exact-"Power" branch above.
									return;
								}
								tv_deviceState.setVisibility(View.VISIBLE);
								iv_rgb.setVisibility(View.GONE);
								if ("HC-L-01".equalsIgnoreCase(deviceType)) {
									tv_deviceState.setText(!TextUtils.isEmpty(state) && state.equals("1") ? getString(R.string.open_night_lamp) : getString(R.string.close_night_lamp));
								} else {
									tv_deviceState.setText(TextUtils.isEmpty(state) || !state.equals("1") ? R.string.close : R.string.open);
								}
							} else {//有多路
								Logger.i(TAG,".......020202........"+command);
								String  s_power = "";
								if (command.equalsIgnoreCase("Power1")) {
									s_power = "1";
								} else if (command.equalsIgnoreCase("Power2")) {
									s_power = "2";
								} else if (command.equalsIgnoreCase("Power3")) {
									s_power = "3";
								} else if (command.equalsIgnoreCase("Power4")) {
									Logger.i(TAG,"......0000001111.....");
									// On "SH-20" devices whose flag is "1" or "2", channel 4 is
									// shown without a number.
									if(deviceType!=null&&deviceType.equalsIgnoreCase("SH-20")){
										if(flag.equalsIgnoreCase("2")||flag.equalsIgnoreCase("1")){
											Logger.i(TAG,"......00000022222222....");
											s_power="";
										}else {
											Logger.i(TAG,"......000000333333333...");
											s_power = "4";
										}
									}else {
										s_power = "4";
									}
								} else if (command.equalsIgnoreCase("Power5")) {
									s_power = "5";
								} else if (command.equalsIgnoreCase("Power6")) {
									s_power = "6";
								} else if (command.equalsIgnoreCase("Power7")) {
									s_power = "7";
								} else if (command.equalsIgnoreCase("Power8")) {
									s_power = "8";
								} else if (command.equalsIgnoreCase("Power9")) {
									s_power = "9";
								}

								// "1".equals is used so that a null PowerState reads as closed.
								String state=s_power+getString("1".equals(commandParameters.getPowerState()) ? R.string.open : R.string.close);
								tv_deviceState.setVisibility(View.VISIBLE);
								tv_deviceState.setText(state);

							}
						}
					}
				}else {
					// Multi-command rows always show text, never the colour swatch.
					tv_deviceState.setVisibility(View.VISIBLE);
					iv_rgb.setVisibility(View.GONE);
					String comm=list.get(0).getCommand();
					Logger.i(TAG,".......1111111..1...");
					// Only the first command decides whether this is a power summary. Non-power
					// multi-command rows keep the text set by earlier binds.
					if(!TextUtils.isEmpty(comm)&&comm.contains("Power")) {
						Logger.i(TAG,"......2222222..1...");
						str_power="";
						// The number appended is the command's list position plus one, not the
						// digit in its name. For example, [Power1:"0", Power2:"1", Power3:"1"]
						// gives "2,3,", which becomes "2,3" plus the open string. Every command
						// here is expected to carry parameters.
						for (int i = 0; i < list.size(); i++) {
							SceneContentInfo.ContentCMDInfo contentCMDInfo=list.get(i);
							String command=contentCMDInfo.getCommand();
							String state=contentCMDInfo.getCommandParameters().getPowerState();
							Logger.i(TAG,"......44444444..1..."+contentCMDInfo.toString());
							if(!TextUtils.isEmpty(command)&&state!=null){
								if (command.equalsIgnoreCase("Power1")) {
									if (state.equals("1")) {
										str_power += (i + 1) + ",";
									}
								} else if (command.equalsIgnoreCase("Power2")) {
									if (state.equals("1"))
										str_power += (i + 1) + ",";
								} else if (command.equalsIgnoreCase("Power3")) {
									if (state.equals("1"))
										str_power += (i + 1) + ",";
								} else if (command.equalsIgnoreCase("Power4")) {
									if (state.equals("1")) {
										// On "SH-20" with flag "1" or "2", an open channel 4 adds
										// nothing to the summary.
										if (deviceType != null && deviceType.equalsIgnoreCase("SH-20")) {
											if (flag.equalsIgnoreCase("2") || flag.equalsIgnoreCase("1")) {
												Logger.i(TAG, "......00000022222222....");
												str_power = "" + str_power;
											} else {
												Logger.i(TAG, "......000000333333333...");
												str_power += (i + 1) + ",";
											}
										} else {
											str_power += (i + 1) + ",";
										}
									}
								} else if (command.equalsIgnoreCase("Power5")) {
									if (state.equals("1")) {
										// An open channel 5 on "SH-20" is listed as "USB" instead
										// of a number.
										if (sceneContentInfo.getDeviceType().equalsIgnoreCase("SH-20")) {
											str_power += "USB,";
										} else {
											str_power += (i + 1) + ",";
										}
									}
								} else if (command.equalsIgnoreCase("Power6")) {
									if (state.equals("1"))
										str_power += (i + 1) + ",";
								} else if (command.equalsIgnoreCase("Power7")) {
									if (state.equals("1"))
										str_power += (i + 1) + ",";
								} else if (command.equalsIgnoreCase("Power8")) {
									if (state.equals("1"))
										str_power += (i + 1) + ",";
								} else if (command.equalsIgnoreCase("Power9")) {
									if (state.equals("1"))
										str_power += (i + 1) + ",";
								}
							}
						}

						// An empty summary means no channel is open, so the row shows the closed
						// label.
						if(!TextUtils.isEmpty(str_power)){
							Logger.i(TAG,"......333333..1..."+str_power);
							if (str_power != null) {
								// Strips the trailing comma that every appended item ends with.
								str_power=str_power.substring(0, str_power.length() - 1);
							}
							str_power = str_power + getString(R.string.open);
							tv_deviceState.setText(str_power);
						}else {
							tv_deviceState.setText(R.string.close);
						}
					}
				}
			}else {
				tv_deviceState.setVisibility(View.VISIBLE);
				tv_deviceState.setText(R.string.timer_not_set);
				iv_rgb.setVisibility(View.GONE);
			}
		}

		/**
		 * Appends position plus one and a comma to the shared str_power when the command equals
		 * powerline, ignoring case, and its PowerState is "1". For example, i = 2 appends "3,".
		 */
		private void inittrPower(String command, CommandParameters commandParameters, String powerline, int i) {
			Logger.i(TAG,".....4444..command="+command+"........powerline"+powerline +".......i="+i+".......state="+commandParameters.getPowerState());
			if(command.equalsIgnoreCase(powerline)){
			    if(commandParameters.getPowerState().equals("1")) {
					str_power += (i + 1)+",";
				}
			}
		}

	}
}
