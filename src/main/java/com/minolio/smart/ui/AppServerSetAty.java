/*
 * Shows and edits the stored access-server IP and port and the API server address. It reads them
 * through AppServerUtil on every resume and writes them back when the OK menu item is chosen.
 * viewInit binds the views once in onCreate, and dataInit refills them in onResume. clickMenuOk
 * saves according to the spinner, and also the debug checkbox and text field when isDebug is set.
 * The two restore buttons write the defaults to storage at once and show them; a completed save
 * sets the push-binding flag on AnHomeSubPushSign and finishes the screen.
 */
package com.minolio.smart.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.product.anhome.bll.AnHomeSubPushSign;
import com.minolio.smart.util.AppServerUtil;
import com.minolio.smart.util.Logger;

/**
 * 描述:服务器地址设置
 */
public class AppServerSetAty extends SmartBaseAty implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private Toolbar toolbar;

    private EditText et_access_server_ip,et_access_server_port;
    private Button btn_access_server_restore;

    private EditText et_api_address;
    private Button btn_api_server_restore;
    private AppCompatSpinner mSpinner;

    private View mDebugView;
    private EditText mDebugEt;
    private CheckBox mDebugCb;



    /**
     * Fixed at false here, so the debug row is hidden and clickMenuOk takes the non-debug branch;
     * setting it true shows the row and routes saving through the custom-address checkbox.
     */
    private boolean isDebug = false;
    /**
     * Mirrors the debug checkbox through onCheckedChanged. It is read only in the debug branch of
     * clickMenuOk, where true means the typed debug address is saved instead of a spinner choice.
     */
    private boolean isAddressCustom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_app_server_set);
        viewInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so unsaved edits in the fields are replaced
        // by the stored values each time the screen comes back.
        dataInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches still fall through to the superclass call, whose return value is what the
        // menu system receives.
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.menu_ok){
            clickMenuOk();
        }

        return super.onOptionsItemSelected(item);
    }

    private void viewInit(){
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        et_access_server_ip = (EditText) findView(R.id.et_access_server_ip);
        et_access_server_port = (EditText) findView(R.id.et_access_server_port);
        et_api_address = (EditText) findView(R.id.et_api_address);
        btn_access_server_restore = (Button) findView(R.id.btn_access_server_restore);
        btn_api_server_restore = (Button) findView(R.id.btn_api_server_restore);

        mSpinner = (AppCompatSpinner) findView(R.id.sp_api_address);

        //测试UI
        mDebugView = (View) findView(R.id.ll_debug);
        mDebugEt =  (EditText) findView(R.id.et_debug);
        mDebugCb = (CheckBox) findView(R.id.cb_debug);
        mDebugView.setVisibility((isDebug ? View.VISIBLE : View.GONE));

        // Only the checkbox and the two restore buttons get listeners here; the OK action arrives
        // through the options menu instead.
        mDebugCb.setOnCheckedChangeListener(this);
        btn_access_server_restore.setOnClickListener(this);
        btn_api_server_restore.setOnClickListener(this);
    }

    private void dataInit(){
        et_access_server_ip.setText(AppServerUtil.getAccessServerIp(AppServerSetAty.this));
        et_access_server_port.setText(AppServerUtil.getAccessServerPort(AppServerSetAty.this)+"");
        et_api_address.setText(AppServerUtil.getApiServer(AppServerSetAty.this));

        String shareUrl = AppServerUtil.getApiServer(AppServerSetAty.this);
         // Position 0 is the release choice and is selected only when the stored API address
         // matches the release address ignoring case; any other stored value, including a typed
         // one, selects position 1.
         boolean isRelease = shareUrl.equalsIgnoreCase("https://api.example/");
        mSpinner.setSelection(isRelease ? 0 : 1);
    }

    private void clickMenuOk(){
        Logger.i("AppServerSetAty","mSpinner.getSelectedItem().toString() = " + mSpinner.getSelectedItem().toString());
        Logger.i("AppServerSetAty","mSpinner.getSelectedItemPosition() = " + mSpinner.getSelectedItemPosition());
        if(isDebug){
            //debug模式下才能修改
            if(isAddressCustom) {
                // The debug address is saved untrimmed; an empty field shows a toast and returns
                // before anything is stored, so the screen stays open.
                String address = mDebugEt.getText().toString();
                if(TextUtils.isEmpty(address)){
                    ToastHelper.showLongToast(this,"请输入测试地址！");
                    return;
                }
                AppServerUtil.setApiServer(AppServerSetAty.this, address);
            }else{
                // With the checkbox off, the spinner position alone decides the address; a
                // position other than 0 or 1 stores nothing.
                switch (mSpinner.getSelectedItemPosition())
                {
                    case 0:
                        AppServerUtil.setApiServer(AppServerSetAty.this, "https://api.example/");
                        break;
                    case 1:
                        AppServerUtil.setApiServer(AppServerSetAty.this, "https://api.example/");
                        break;
                }
            }
        }else{
            // The spinner picks the API address: the release server, or the one typed. The
            // access-server IP and port are stored as shown; an empty port keeps the stored one.
            switch (mSpinner.getSelectedItemPosition())
            {
                case 0:
                    AppServerUtil.setApiServer(AppServerSetAty.this, "https://api.example/");
                    break;
                case 1:
                    AppServerUtil.setApiServer(AppServerSetAty.this, et_api_address.getText().toString().trim());
                    break;
            }
            AppServerUtil.setAccessServerIp(AppServerSetAty.this, et_access_server_ip.getText().toString().trim());
            String port = et_access_server_port.getText().toString().trim();
            if (!TextUtils.isEmpty(port)) {
                // Example: "8080" is saved as 8080, while "80a" throws NumberFormatException, is
                // only logged, and leaves the stored port unchanged even though the IP above was
                // already saved.
                try {
                    AppServerUtil.setAccessServerPort(AppServerSetAty.this, Integer.parseInt(port));
                } catch (NumberFormatException e) {
                    Logger.i("AppServerSetAty", "port not saved: " + port);
                }
            }
        }
        // Reached after either branch saves; only the empty debug address path returned earlier
        // and skips setting this flag and closing.
        AnHomeSubPushSign.setIsNeedBindPush(true);
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_access_server_restore:
                clickAccessServerRestore();
                break;

            case R.id.btn_api_server_restore:
                clickApiServerRestore();
                break;
        }
    }

    /**
     * 接入服务器IP恢复默认
     */
    public void clickAccessServerRestore() {
        // Writes the defaults to storage immediately, without waiting for OK, then shows them; a
        // later OK in the non-debug branch saves whatever the fields hold, which is these defaults
        // unless edited.
        AppServerUtil.setAccessServerIp(AppServerSetAty.this, AppServerUtil.getDefaultAccessServerIp());
        AppServerUtil.setAccessServerPort(AppServerSetAty.this, AppServerUtil.getDefaultAccessServerPort());

        et_access_server_ip.setText(AppServerUtil.getDefaultAccessServerIp());
        et_access_server_port.setText(AppServerUtil.getDefaultAccessServerPort()+"");
    }

    /**
     * 接口地址恢复默认
     */
    public void clickApiServerRestore() {
        // Stores the default API address at once and shows it, but leaves the spinner untouched,
        // so the spinner position still decides what a later OK saves.
        AppServerUtil.setApiServer(AppServerSetAty.this, AppServerUtil.getDefaultApiServer());

        et_api_address.setText(AppServerUtil.getDefaultApiServer());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAddressCustom = isChecked;
    }
}
