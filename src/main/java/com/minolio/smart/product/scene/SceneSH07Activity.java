/*
 * Lets the user pick an on or off state for each of nine water-valve channels of one device and
 * saves that choice into a scene. Creation reads the scene and device fields from the launching
 * Intent, seeds nine "0" states, then overwrites them from the scene held in App.sceneContentInfo.
 * Each resume asks the device for channel aliases and rebuilds the rows from those names and the
 * current states, falling back to numbered default names when the request fails. Toggling a row
 * updates both its bean and list_state; confirming joins list_state into one string, uploads the
 * scene, and on success replaces App.list_content and closes.
 */
package com.minolio.smart.product.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.req.OperateDeviceByAccessServerReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.scene.CommandParameters;
import com.minolio.smart.bean.scene.SceneContentInfo;
import com.minolio.smart.bean.scene.SceneSH07DeviceBean;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.OperateDeviceHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.product.valves.bean.GetValveNameReqBean;
import com.minolio.smart.product.valves.bean.GetValveNameRespBean;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.SceneUtils;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSH07Activity extends Activity implements View.OnClickListener {
    private static final String TAG = "SceneSH07Activity";
    private Button bt_sure;
    private ListView lv;
    private ImageView iv_return;
    private TextView deviceName;

    private LayoutInflater inflater;
    /**
     * Row beans shown by the adapter, index equal to channel number; cleared and rebuilt on every
     * alias load.
     */
    private List<SceneSH07DeviceBean>list;
    /**
     * Always holds nine "0"/"1" strings, one per channel; unlike list it survives reloads, so it
     * is what new rows take their state from and what gets uploaded.
     */
    private List<String>list_state;
    private MyAdapter adapter;

    private SceneContentInfo sceneContentInfo;
    private String sceneID;
    private String devicetype;
    private String userName;
    private String sceneName;
    private int sceneSort;
    private String sceneImageType;
    private String token;
    private String deviceID;
    private String devicename;
    private String flag;
    private String all_state="";
    /**
     * Passed unchanged to SceneUtils.initContetn together with the joined states.
     */
    public String select_sign="11";
    private SceneUtils sceneUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_sh07);
        // Login token for the current user, needed later by the scene upload call.
        token = LoginResultDao.getTokenByUserName(UserUtil.getCurrentUser(App.sInstance));
        // Order matters: list_state must hold nine entries before showdata indexes into it, and
        // the adapter created in initview must exist before showdata notifies it.
        initlist();
        initdata();
        initview();
        inflater = LayoutInflater.from(this);
        sceneUtils=new SceneUtils();
        showdata();
    }

    /**
     * Restores saved channel states from the scene being edited: a single command restores all
     * nine channels, nine commands restore one channel each, and any other count leaves all nine
     * at "0".
     */
    private void showdata() {
        sceneContentInfo = new SceneContentInfo();
        if (App.sceneContentInfo != null) {
            Logger.i(TAG, "...............App.sceneContentInfo=" + App.sceneContentInfo);
            sceneContentInfo = App.sceneContentInfo;
            List<SceneContentInfo.ContentCMDInfo> list_cmd = sceneContentInfo.getCMD();

            if (list_cmd != null && list_cmd.size()>0) {
                if (list_cmd.size() == 1) {
                    String command;
                    CommandParameters commandParameters;

                    SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(0);
                    command = contentCMDInfo.getCommand();
                    commandParameters = contentCMDInfo.getCommandParameters();
                    // Only a "Power" command with PowerState "1" turns every channel on; any other
                    // single command keeps the nine "0" defaults.
                    if (command!=null && command.equalsIgnoreCase("Power") && commandParameters!=null && commandParameters.getPowerState().equals("1")) {
                        list_state.clear();
                        for (int i = 0; i < 9; i++) {
                            list_state.add("1");
                        }
                    }
                }else if (list_cmd.size() == 9) {
                    // Command i is applied to channel i, so the saved commands are expected in
                    // channel order.
                    for (int i = 0; i < list_cmd.size(); i++) {

                        SceneContentInfo.ContentCMDInfo contentCMDInfo = list_cmd.get(i);
                        String state = contentCMDInfo.getCommandParameters().getPowerState();
                        // An empty PowerState leaves that channel at its current value instead of
                        // forcing "0".
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equalsIgnoreCase("1"))
                                list_state.set(i, "1");
                            else {
                                list_state.set(i, "0");
                            }
                        }
                    }
                }
            }
            // On first creation list is still empty here; the rows are built later in onResume
            // from the list_state values set above.
            adapter.notifyDataSetChanged();
        }
    }

    private void initlist() {
        list = new ArrayList<>();
        list_state=new ArrayList<>();
        for(int i = 0; i<9; i++){
            list_state.add("0");
        }
    }

    private void initview() {
        iv_return=(ImageView)findViewById(R.id.iv_return);
        deviceName=(TextView)findViewById(R.id.deviceName);
        bt_sure=(Button)findViewById(R.id.bt_sure);
        lv=(ListView) findViewById(R.id.lv);
        adapter=new MyAdapter();
        lv.setAdapter(adapter);
        deviceName.setText(devicename);

        iv_return.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    private void initdata() {
        Intent intent=getIntent();
        userName= UserUtil.getCurrentUser(SceneSH07Activity.this);
        sceneID=intent.getStringExtra("sceneID");
        sceneName=intent.getStringExtra("sceneName");
        // Integer.parseInt throws NumberFormatException if the sceneSort extra is absent or not
        // numeric.
        sceneSort=Integer.parseInt(intent.getStringExtra("sceneSort"));
        sceneImageType=intent.getStringExtra("sceneImageType");
        devicetype=intent.getStringExtra("devicetype");
        deviceID=intent.getStringExtra("deviceID");
        devicename=intent.getStringExtra("deviceName");
        flag=intent.getStringExtra("flag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadadata();
    }

    /**
     * Sends the device id and model to the device through OperateDeviceHelper, with the request
     * bean serialized by Gson as dataJson; the reply carries one alias per channel.
     */
    private void loadadata() {
        GetValveNameReqBean getValveNameReqBean = new GetValveNameReqBean();
        getValveNameReqBean.deviceid = deviceID;
        getValveNameReqBean.modelid = devicetype;

        OperateDeviceByAccessServerReqBean reqBean = new OperateDeviceByAccessServerReqBean();
        reqBean.clientId = getValveNameReqBean.phoneid;
        reqBean.pwd = "1234";
        reqBean.mac = getValveNameReqBean.deviceid;
        reqBean.dataJson = new Gson().toJson(getValveNameReqBean);
        OperateDeviceHelper helper = new OperateDeviceHelper();
        helper.operateDevice(5000, reqBean, new RxCallback<GetValveNameRespBean>(){

            @Override
            public void onStart() {
                Logger.i(TAG,"......水阀和从机的别名.onStart.......");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request still produces nine rows, named with the defaults, so the
                // screen is usable without aliases.
                initErrorList();
            }

            @Override
            public void onNext(GetValveNameRespBean devicStateRespBean) {
                Logger.i(TAG,"......水阀和从机的别名........" + new Gson().toJson(devicStateRespBean));
                processDeciceNameDate(devicStateRespBean);
            }
        }, GetValveNameRespBean.class);

    }
    /**
     * A result of "0" counts as success and maps alias fields na00 to na08 onto channels 0 to 8; a
     * null reply or any other result falls back to default names.
     */
    private void processDeciceNameDate(final GetValveNameRespBean devicStateRespBean) {
        if (devicStateRespBean == null) {
            Logger.i(TAG,"......null..... initErrorList();...");
            initErrorList();

        } else if (devicStateRespBean.result.equals("0")) {
            // names are reloaded on every resume, so drop the previous entries
            list.clear();
            // Default names are the water_valve string plus a two-digit number, "01" for channel 0
            // up to "09" for channel 8.
            listinit(devicStateRespBean.na00, getString(R.string.water_valve) + "01", 0);
            listinit(devicStateRespBean.na01, getString(R.string.water_valve) + "02", 1);
            listinit(devicStateRespBean.na02, getString(R.string.water_valve) + "03", 2);
            listinit(devicStateRespBean.na03, getString(R.string.water_valve) + "04", 3);
            listinit(devicStateRespBean.na04, getString(R.string.water_valve) + "05", 4);
            listinit(devicStateRespBean.na05, getString(R.string.water_valve) + "06", 5);
            listinit(devicStateRespBean.na06, getString(R.string.water_valve) + "07", 6);
            listinit(devicStateRespBean.na07, getString(R.string.water_valve) + "08", 7);
            listinit(devicStateRespBean.na08, getString(R.string.water_valve) + "09", 8);
            adapter.notifyDataSetChanged();
        } else {
            initErrorList();
        }
    }

    /**
     * Same nine rows as a successful load, but every name is the default; states still come from
     * list_state.
     */
    private void initErrorList() {
        list.clear();
        listinit("", getString(R.string.water_valve) + "01", 0);
        listinit("", getString(R.string.water_valve) + "02", 1);
        listinit("", getString(R.string.water_valve) + "03", 2);
        listinit("", getString(R.string.water_valve) + "04", 3);
        listinit("", getString(R.string.water_valve) + "05", 4);
        listinit("", getString(R.string.water_valve) + "06", 5);
        listinit("", getString(R.string.water_valve) + "07", 6);
        listinit("", getString(R.string.water_valve) + "08", 7);
        listinit("", getString(R.string.water_valve) + "09", 8);
        adapter.notifyDataSetChanged();
    }

    // uses the default name when the device reports no alias
    private void listinit(String s, String str,int position) {
        // Example: for position 2 with alias "" the row is named water_valve + "03" and takes
        // list_state.get(2) as its state.
        if(s.equals("")) {
            list.add(new SceneSH07DeviceBean(str, list_state.get(position)));
        }
        else
            list.add(new SceneSH07DeviceBean(s, list_state.get(position)));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_sure:
                senddate();
                break;
            default:
                break;
        }
    }

    /**
     * Reset first so repeated taps do not append to the previous string; e.g. channels 0 and 8 on
     * gives "100000001".
     */
    private void senddate() {
       all_state="";
       for(int i=0;i<list_state.size();i++){
           all_state+=list_state.get(i);
       }
        Logger.i(TAG,"..............all_state="+all_state);
        // The same content string is uploaded and, after success, parsed into App.list_content.
        final String content_json=sceneUtils.initContetn(this,deviceID,devicename,devicetype,flag,select_sign,all_state);
        UpSceneReqBean upSceneReqBean=new UpSceneReqBean();
        upSceneReqBean.Id=sceneID;
        upSceneReqBean.Name=sceneName;
        upSceneReqBean.UserName=userName;
        upSceneReqBean.ImgType=sceneImageType;
        upSceneReqBean.Sort=sceneSort;
        upSceneReqBean.Content=content_json;

        HttpApiHelper.UpScene(token,upSceneReqBean,new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                Logger.i(TAG,"......onStart.....isShowLoading");

            }

            @Override
            public void onCompleted() {
            }

            // Errors show a failure toast and the screen stays open, so the user can tap again.
            @Override
            public void onError(Throwable e) {
                ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            }

            @Override
            public void onNext(HttpResult<String> stringHttpResult) {
                Logger.i(TAG,".........stringHttpResult"+stringHttpResult);
                if(stringHttpResult==null) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                    return;
                }
                // Only errcode 0 is success; any other code shows the failure toast and keeps the
                // screen open.
                if (stringHttpResult.errcode == 0) {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.success);
                    initAppListContent(content_json);
                    finish();
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });
    }

    /**
     * Creates an empty list if none exists, then replaces it with the scene list parsed from
     * content_json; an empty content string leaves the existing list as it was.
     */
    private void initAppListContent(String content_json) {
        if (App.list_content==null){
            App.list_content=new ArrayList<>();
        }
        Gson gson=new Gson();
        if (!TextUtils.isEmpty(content_json)){
            App.list_content=gson.fromJson(content_json,new TypeToken<List<SceneContentInfo>>(){}.getType());
        }
    }

    /**
     * Binds each bean in list to a row with a name and an on/off checkbox.
     */
    public class MyAdapter extends BaseAdapter{

        private SceneSH07DeviceBean sceneSH07DeviceBean;

        @Override
        public int getCount() {
            return (list == null ? 0 : list.size());
        }

        @Override
        public SceneSH07DeviceBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHodler;
            if (convertView != null) {
                viewHodler = (ViewHolder)convertView.getTag();
            }
            else{
                convertView = inflater.inflate(R.layout.item_listview_scene_sh07_list, parent, false);
                viewHodler = new ViewHolder();

                viewHodler.tv_device_line =(TextView)convertView.findViewById(R.id.tv_device_line);
                viewHodler.cb_state = (CheckBox)convertView.findViewById(R.id.cb_state);
                convertView.setTag(viewHodler);
            }
            // The row index is stored on the checkbox so the click handler can find which bean to
            // update after the view is recycled.
            viewHodler.cb_state.setTag(position);
            sceneSH07DeviceBean = getItem(position);
            // A new listener is attached on every bind because recycled views would otherwise keep
            // the previous row's handler.
            viewHodler.cb_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb =(CheckBox) v;
                    int pos = (int)cb.getTag();

                    if(cb.isChecked()){

                        // The click has already toggled the checkbox, so isChecked is the new
                        // state; it is written to both the bean and list_state so a later reload
                        // and senddate see it.
                        list.get(pos).setState("1");
                        cb.setChecked(true);
                        cb.setBackgroundResource(R.drawable.ic_switch_on);
                        list_state.set(position,"1");

                        }else {
                            list.get(pos).setState("0");
                            cb.setChecked(false);
                            cb.setBackgroundResource(R.drawable.ic_switch_off);
                            list_state.set(position,"0");
                    }
                }
            });
            // bindData calls setChecked, which does not fire the OnClickListener, so binding never
            // changes the stored state.
            viewHodler.bindData(sceneSH07DeviceBean);

            return convertView;
        }


    }

    /**
     * Caches the row's views in the convertView tag so findViewById runs once per inflated row.
     */
    static class ViewHolder{
        TextView tv_device_line;
        CheckBox cb_state;

        public void bindData(SceneSH07DeviceBean sceneSH07DeviceBean){
            if (sceneSH07DeviceBean!=null) {
                tv_device_line.setText(sceneSH07DeviceBean.getName());
                // Only "0" shows the switch as off; any other state string shows it as on.
                if(sceneSH07DeviceBean.getState().equals("0")){
                    cb_state.setChecked(false);
                    cb_state.setBackgroundResource(R.drawable.ic_switch_off);
                }
                else{
                    cb_state.setChecked(true);
                    cb_state.setBackgroundResource(R.drawable.ic_switch_on);
                }
            }
        }
    }

}
