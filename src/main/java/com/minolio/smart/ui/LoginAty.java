package com.minolio.smart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.ClearEditText;
import com.minolio.base.view.PasswordEditText;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import rx.Subscription;

/**
 * Launcher: logs the user in and opens MainAty. A user whose login is still stored goes straight
 * on; RegisterAty hands a new account back to the account field.
 */
public class LoginAty extends SmartBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener {
    private static final String TAG = "LoginAty";
    private static final int REQUEST_REGISTER = 1;
    /**
     * errcode of a successful login (the other requests use 0).
     */
    public static final int LOGIN_SUCCESS = 100;

    private ClearEditText etAccount;
    private PasswordEditText etPwd;
    private Button btnLogin;
    private TextView tvRegister;
    private LoadingDialogFgt loadingDialogFgt;
    private HintDialogFgt hintDialogFgt;
    private Subscription loginSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCurrentToken is the stored token of the saved current user (SmartBaseAty). Only the
        // launcher start goes straight on: the screens that open login after a refused token
        // (errcode 101) start it without an action, and must land here.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !TextUtils.isEmpty(mCurrentToken)) {
            toMainAty();
            return;
        }
        setContentView(R.layout.aty_login);
        viewInit();
    }

    private void viewInit() {
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        etAccount = findView(R.id.et_account);
        etPwd = findView(R.id.et_pwd);
        btnLogin = findView(R.id.btn_login);
        tvRegister = findView(R.id.tv_register);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        String loginUser = UserUtil.getLoginUser(this);
        if (!TextUtils.isEmpty(loginUser)) {
            etAccount.setEditText(loginUser);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            login();
        } else if (v == tvRegister) {
            startActivityForResult(new Intent(this, RegisterAty.class), REQUEST_REGISTER);
        }
    }

    private void login() {
        final String account = etAccount.getText().toString().trim();
        final String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            showHint(getString(R.string.input_whole_info));
            return;
        }
        loginSubscription = HttpApiHelper.login(account, pwd, new RxCallback<HttpResult<LoginResult>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(HttpResult<LoginResult> result) {
                dismissDialogLossState(loadingDialogFgt);
                handleLoginResult(result, pwd);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.e(TAG, "login onError:" + e.getMessage());
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });
    }

    /**
     * Stores the login (with the password, which the silent re-login and the first e-mail binding
     * use again) and opens MainAty; any other reply is shown and the screen stays.
     */
    private void handleLoginResult(HttpResult<LoginResult> result, String pwd) {
        if (result == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (result.errcode != LOGIN_SUCCESS || result.data == null) {
            showHint(getString(R.string.login_refused));
            return;
        }
        LoginResult loginResult = result.data;
        loginResult.userPwd = pwd;
        LoginResultDao.addOrUpdate(loginResult);
        UserUtil.saveCurrentUser(App.sInstance, loginResult.username);
        UserUtil.saveLoginUser(App.sInstance, loginResult.username);
        toMainAty();
    }

    private void showHint(String message) {
        hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(message).build();
        showDialogFgt(hintDialogFgt, "hintDialogFgt");
    }

    private void toMainAty() {
        startActivity(new Intent(this, MainAty.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterAty returns the new account (or an e-mail that is already registered) as "email".
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            String account = data.getStringExtra("email");
            if (!TextUtils.isEmpty(account)) {
                etAccount.setEditText(account);
                etPwd.getEditText().setText("");
            }
        }
    }

    @Override
    public void unSubscribeAll() {
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
    }
}
