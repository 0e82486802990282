package com.minolio.smart.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.ClearEditText;
import com.minolio.base.view.PasswordEditText;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.AlertUserInfoReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.LoginResult;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.regex.Pattern;

import rx.Subscription;

/**
 * Edits the current user's nickname and, when a new password is typed, the password (the current
 * one must be given with it). The stored login is updated to match.
 */
public class AlertUserInfoAty extends SmartBaseAty implements ReleaseRxJavaSubscriber {
    private static final String TAG = "AlertUserInfoAty";

    private TextView tvAccount;
    private ClearEditText etNickname;
    private PasswordEditText etPwd, etNewPwd, etNewPwdAgain;
    private LoadingDialogFgt loadingDialogFgt;
    private HintDialogFgt hintDialogFgt;
    private LoginResult loginResult;
    private Subscription alertSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_alert_user_info);
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvAccount = findView(R.id.tv_account);
        etNickname = findView(R.id.et_nickname);
        etPwd = findView(R.id.et_pwd);
        etNewPwd = findView(R.id.et_new_pwd);
        etNewPwdAgain = findView(R.id.et_new_pwd_again);
        loginResult = LoginResultDao.getLoginResultByUserName(UserUtil.getCurrentUser(App.sInstance));
        if (loginResult != null) {
            tvAccount.setText(loginResult.username);
            etNickname.setEditText(loginResult.nickname);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ok) {
            alertUserInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    private void alertUserInfo() {
        final String nickname = etNickname.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        final String newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showHint(getString(R.string.input_whole_info));
            return;
        }
        if (!TextUtils.isEmpty(newPwd)) {
            // Same password rule as RegisterAty.
            if (TextUtils.isEmpty(pwd)) {
                showHint(getString(R.string.input_whole_info));
                return;
            }
            if (!Pattern.compile("^[0-9a-zA-Z]{6,32}$").matcher(newPwd).matches()) {
                showHint(getString(R.string.pwd_match));
                return;
            }
            if (!newPwd.equals(etNewPwdAgain.getText().toString().trim())) {
                showHint(getString(R.string.pwd_not_same));
                return;
            }
        } else if (TextUtils.isEmpty(pwd) && loginResult != null) {
            pwd = loginResult.userPwd;
        }
        AlertUserInfoReqBean reqBean = new AlertUserInfoReqBean();
        reqBean.nickname = nickname;
        reqBean.pwd = pwd;
        reqBean.newpwd = newPwd;
        alertSubscription = HttpApiHelper.alertUserInfo(mCurrentToken, reqBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(HttpResult<String> result) {
                dismissDialogLossState(loadingDialogFgt);
                handleResult(result, nickname, newPwd);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                Logger.e(TAG, "alertUserInfo onError:" + e.getMessage());
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }
        });
    }

    /**
     * errcode 0 stores the new nickname and password (silent re-login and the first e-mail binding
     * send the stored password); 101 opens login; "Invalid password" means the current password
     * was wrong.
     */
    private void handleResult(HttpResult<String> result, String nickname, String newPwd) {
        if (result == null) {
            ToastHelper.showShortToast(this, R.string.fail);
        } else if (result.errcode == 0) {
            if (loginResult != null) {
                loginResult.nickname = nickname;
                if (!TextUtils.isEmpty(newPwd)) {
                    loginResult.userPwd = newPwd;
                }
                LoginResultDao.update(loginResult);
            }
            ToastHelper.showShortToast(this, R.string.success);
            finish();
        } else if (result.errcode == 101) {
            App.removeAndFinishAllAty();
            toAty(LoginAty.class);
            finish();
        } else if (result.errmsg != null && result.errmsg.contains("Invalid password")) {
            showHint(getString(R.string.pwd_error));
        } else {
            ToastHelper.showShortToast(this, result.errmsg);
        }
    }

    private void showHint(String message) {
        hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(message).build();
        showDialogFgt(hintDialogFgt, "hintDialogFgt");
    }

    @Override
    public void unSubscribeAll() {
        if (alertSubscription != null && !alertSubscription.isUnsubscribed()) {
            alertSubscription.unsubscribe();
        }
    }
}
