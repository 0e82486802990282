/*
 * Registers a user account from this page's form fields. The register button checks the fields on
 * the device and asks the server whether the account already exists. If it does not, the page
 * sends a simple registration with the username, the password and an AES-encrypted
 * "account,password" string, then returns the account to the calling screen. The code button
 * checks the email format and asks the server whether the email exists; if not, it requests an
 * emailed code. Every request shows a loading dialog that cannot be cancelled and dismisses it in
 * onNext, onCompleted and onError. The two stored subscriptions are cancelled in unSubscribeAll
 * when SmartBaseAty destroys the page.
 */
package com.minolio.smart.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.RegexUtil;
import com.minolio.base.utils.ToastHelper;
import com.minolio.base.view.ClearEditText;
import com.minolio.base.view.PasswordEditText;
import com.minolio.smart.R;
import com.minolio.smart.bean.req.AccountOrEmailExistReqBean;
import com.minolio.smart.bean.req.RegisterReqBean;
import com.minolio.smart.bean.req.RegisterSimpleReqBean;
import com.minolio.smart.bean.req.SendEmailAuthCodeReqBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.product.light.util.AESOperator;
import com.minolio.smart.util.Logger;

import java.util.regex.Pattern;

import rx.Subscription;

/**
 * 注册页面：校验用户名和密码，检测用户名是否已存在，未存在则注册通用账号，注册成功后将账号返回给上一个页面。
 * 页面上的注册信息：用户名、密码、确认密码、昵称、邮箱、验证码
 */
public class RegisterAty extends SmartBaseAty implements ReleaseRxJavaSubscriber, View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "RegisterAty";

    private ClearEditText etNickname;
    private ClearEditText etAccount;
    private ClearEditText etEmail;
    private ClearEditText etAuthCode;
    private Button btnAuthCode;
    private PasswordEditText etPwd;
    private PasswordEditText etPwdAgain;
    private Button btnRegister;
    private TextView mBack;
    private Toolbar toolbar;
    private Subscription registerVCodeSubscription;//获取注册验证码请求订阅
    private Subscription registerSubscription;//注册请求订阅
    private LoadingDialogFgt loadingDialogFgt;//loading对话框
    private HintDialogFgt hintDialogFgt; //提示对话框
    private AppCompatImageButton mClear;
    private AppCompatImageButton mCanSee;
    /**
     * Starts false, so the password begins hidden; each tap on mCanSee flips it, and showPwdStyle
     * reads it.
     */
    private boolean isCanSee = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature and full-screen flag are set before setContentView, because Android
        // only accepts window features before content is added. viewInit looks up views in this
        // layout, so it has to run after setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.aty_register);
        viewInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the page; the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void viewInit() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Installing the toolbar as the action bar supplies the home item handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        etNickname = (ClearEditText) findView(R.id.et_nickname);
        etAccount = (ClearEditText) findView(R.id.et_account);
        etEmail = (ClearEditText) findView(R.id.et_email);
        etAuthCode = (ClearEditText) findView(R.id.et_auth_code);
        btnAuthCode = (Button) findView(R.id.btn_auth_code);
        etPwd = (PasswordEditText) findView(R.id.et_pwd);
        etPwdAgain = (PasswordEditText) findView(R.id.et_pwd_again);
        btnRegister = (Button) findView(R.id.btn_register);
        mBack = (TextView) findView(R.id.tv_back);
        mClear = (AppCompatImageButton) findView(R.id.ib_clear);
        mCanSee = (AppCompatImageButton) findView(R.id.ib_view_visible);

        // These views all share the one onClick, which tells them apart by reference.
        mBack.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mCanSee.setOnClickListener(this);
        btnAuthCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // When the password field gains focus, the account is checked early against the same
        // pattern used at submit. It must be a letter, then 2 to 23 letters or digits, so 3 to 24
        // characters in all. "9abc" fails on its first character and "ab" is too short. An empty
        // account is skipped, so no hint appears before anything is typed.
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.e(TAG, "setOnFocusChangeListener——>" + hasFocus);
                if (hasFocus && !TextUtils.isEmpty(etAccount.getText().toString()) && !Pattern.compile("^[a-zA-Z][0-9a-zA-Z]{2,23}$").matcher(etAccount.getText().toString()).matches()) {
                    hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.user_match)).build();
                    showDialogFgt(hintDialogFgt, "hintDialogFgt");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnAuthCode) {
            checkEmailAndSendAuthCode();
        } else if (v == btnRegister) {
            checkAccountAndRegister();
        } else if (v == etPwdAgain) {
            if (!TextUtils.isEmpty(etPwd.getText().toString()) && !Pattern.compile("^[0-9a-zA-Z]{6,32}$").matcher(etPwd.getText().toString()).matches()) {
                hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.pwd_match)).build();
                showDialogFgt(hintDialogFgt, "hintDialogFgt");
            }
        } else if (v == mBack) {
            finish();
        } else if (v == mClear) {
            // Clears only the account field, through the EditText inside ClearEditText.
            etAccount.getEditText().setText("");
        } else if (v == mCanSee) {
            // The flag is flipped before restyling, so showPwdStyle applies the new state.
            isCanSee = !isCanSee;
            showPwdStyle();
        }
    }

    private void showPwdStyle() {
        if (isCanSee) {
            mCanSee.setImageResource(R.drawable.login_viewable);
            // The visible-password variation shows plain characters, and the password variation
            // below masks them. Only etPwd is switched here.
            etPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mCanSee.setImageResource(R.drawable.login_viewable_no);
            etPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 检测用户名是否已存在
     *
     * @param subscriber
     */
    private void checkAccountExists(String account, RxCallback<HttpResult<Boolean>> subscriber) {
        AccountOrEmailExistReqBean bean = new AccountOrEmailExistReqBean();
        bean.value = account;
        // The shared existence request takes the value to look up plus a type; this method sends 0
        // and checkEmailExists sends 1.
        bean.type = 0;
        checkAccountOrEmailExists(bean, subscriber);
    }

    /**
     * 检测邮箱是否已存在
     *
     * @param subscriber
     */
    private void checkEmailExists(String email, RxCallback<HttpResult<Boolean>> subscriber) {
        AccountOrEmailExistReqBean bean = new AccountOrEmailExistReqBean();
        bean.value = email;
        bean.type = 1;
        checkAccountOrEmailExists(bean, subscriber);
    }

    /**
     * 检测帐号或者邮箱是否存在
     *
     * @param subscriber
     */
    private void checkAccountOrEmailExists(AccountOrEmailExistReqBean bean, RxCallback<HttpResult<Boolean>> subscriber) {
        // Both existence checks end here. No subscription is kept from this call, so
        // unSubscribeAll does not cancel these lookups.
        HttpApiHelper.accountOrEmailExists(mCurrentToken, bean, subscriber);
    }

    /**
     * 检测邮箱正则表达式，检测后发送验证码
     */
    private void checkEmailAndSendAuthCode() {
        // The email is trimmed before validation, so stray spaces do not fail RegexUtil;
        // sendAuthCode re-reads and trims the field the same way.
        String email = etEmail.getText().toString().trim();
        if (!RegexUtil.isEmailValid(email)) {
            hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.input_valid_email)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        checkEmailExists(email, new RxCallback<HttpResult<Boolean>>() {
            @Override
            public void onStart() {
                // The loading dialog cannot be dismissed by touch or back, so the user waits for
                // the request. It is closed in onNext, onCompleted and onError.
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // Throwable.toString starts with the exception class name, so a host that cannot
                // be resolved gets the long net_error toast. Every other failure gets the short
                // fail toast.
                if (e.toString().contains("UnknownHostException")) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.net_error);
                } else {
                    ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
                }
            }

            @Override
            public void onNext(HttpResult<Boolean> result) {
                dismissDialogLossState(loadingDialogFgt);
                if (result == null) {
                    ToastHelper.showShortToast(RegisterAty.this, R.string.fail);
                } else {
                    // data false means the email is free, so a code is requested. data true leads
                    // to the email_exist dialog.
                    if (!result.data) {
                        sendAuthCode();
                    } else {
                        // For an existing email, confirming returns the typed email to the caller
                        // with RESULT_OK and closes the page; cancelling just closes the dialog.
                        hintDialogFgt = new HintDialogFgt.Builder().setNegative(getString(R.string.cancel), null).setPositive(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("email", etEmail.getText().toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).setMessage(getString(R.string.email_exist)).build();
                        showDialogFgt(hintDialogFgt, "hintDialogFgt");
                    }
                }
            }
        });
    }

    /**
     * 发送注册验证码
     */
    private void sendAuthCode() {
        String email = etEmail.getText().toString().trim();
        SendEmailAuthCodeReqBean bean = new SendEmailAuthCodeReqBean();
        bean.email = email;
        // The subscription is stored so unSubscribeAll can cancel the request if the page closes
        // first. A second tap overwrites it with the newer request.
        registerVCodeSubscription = HttpApiHelper.registerVCode(mCurrentToken, bean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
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
            public void onNext(HttpResult<String> result) {
                dismissDialogLossState(loadingDialogFgt);
                parseSendAuthCode(result);
            }
        });
    }

    /**
     * 解析发送注册验证码的结果
     *
     * @param result
     */
    private void parseSendAuthCode(HttpResult<String> result) {
        if (result == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        // errcode 0 is success and shows the code_success hint. Any other code shows a toast: a
        // localized email_send_error if errmsg contains "Email send failed", or the server's
        // errmsg as sent.
        if (result.errcode == 0) {
            hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.code_success)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
        } else {
            if (result.errmsg.contains("Email send failed")) {
                ToastHelper.showShortToast(RegisterAty.this, R.string.email_send_error);
            } else {
                ToastHelper.showShortToast(RegisterAty.this, result.errmsg);
            }
        }
    }

    /**
     * 校验用户名和密码输入，再检验用户名是否存在，不存在则注册
     */
    private void checkAccountAndRegister() {
        final String authCode = etAuthCode.getText().toString().trim();
        // The account is not trimmed here, so leading or trailing spaces fail the pattern below;
        // registerSimple trims it before sending.
        final String account = etAccount.getText().toString();
        final String pwd = etPwd.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        // The pattern requires a letter first, then 2 to 23 letters or digits: "abc" passes, "a1"
        // fails (two characters) and "9abc" fails (digit first).
        Pattern mPattern = Pattern.compile("^[a-zA-Z][0-9a-zA-Z]{2,23}$");
        //检验账号信息是否输入完整
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.input_whole_info)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        if (!mPattern.matcher(account).matches()) {
            hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.user_match)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        // The password must be 6 to 32 ASCII letters or digits. "abc123" passes; "abc 123" fails
        // on the inner space, which trimming does not remove.
        if (!Pattern.compile("^[0-9a-zA-Z]{6,32}$").matcher(pwd).matches()) {
            hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.pwd_match)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        // Both entries are trimmed before comparing, so trailing spaces in either field do not
        // cause a mismatch.
        if (!pwd.equals(etPwdAgain.getText().toString().trim())) {
            hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.pwd_not_same)).build();
            showDialogFgt(hintDialogFgt, "hintDialogFgt");
            return;
        }
        //检验用户名是否存在
        checkAccountExists(account, new RxCallback<HttpResult<Boolean>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
                // This callback shows the generic fail toast for every error, network errors
                // included.
                ToastHelper.showShortToast(RegisterAty.this, R.string.fail);
            }

            @Override
            public void onNext(HttpResult<Boolean> accountExistResult) {
                dismissDialogLossState(loadingDialogFgt);
                if (accountExistResult == null) {
                    ToastHelper.showShortToast(RegisterAty.this, R.string.fail);
                } else {
                    // data false means the name is free and registration proceeds. data true shows
                    // the account_exist hint, and nothing is sent.
                    if (!accountExistResult.data) {
                        registerSimple();
                    } else {
                        hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.account_exist)).build();
                        showDialogFgt(hintDialogFgt, "hintDialogFgt");
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    private void registerSimple() {
        // The fields are read again here, both trimmed, instead of reusing the values checked in
        // checkAccountAndRegister.
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String s = "";
        try {
            // Account and password are joined with a comma before encryption; "abc" and "abc123"
            // become "abc,abc123". If encryption throws, s keeps its empty initial value and the
            // request is still sent.
            s = AESOperator.encrypt(account + "," + pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RegisterSimpleReqBean bean = new RegisterSimpleReqBean();
        bean.username = account;
        bean.pwd = pwd;
        bean.encrypt = s;
        // The handle goes into registerSubscription, the same field register writes, so
        // unSubscribeAll cancels whichever request was made last.
        registerSubscription = HttpApiHelper.registerSimple(mCurrentToken, bean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(HttpResult<String> result) {
                dismissDialogLossState(loadingDialogFgt);
                // Only the data field is logged, or null when there is no result.
                Logger.d(TAG, "registerSimple result=" + (result == null ? null : result.data));
                parseRegister(result);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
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
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Builds the fuller registration request. It carries the email code, email and nickname
        // besides username and password, and hands the reply to parseRegister like registerSimple.
        final String authCode = etAuthCode.getText().toString().trim();
        final String account = etAccount.getText().toString().trim();
        final String pwd = etPwd.getText().toString().trim();
        String pwdAgain = etPwdAgain.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String nickname = etNickname.getText().toString().trim();
        RegisterReqBean bean = new RegisterReqBean();
        bean.vcode = authCode;
        bean.username = account;
        bean.pwd = pwd;
        bean.email = email;
        bean.nickname = nickname;
        registerSubscription = HttpApiHelper.register(mCurrentToken, bean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }

            @Override
            public void onNext(HttpResult<String> result) {
                dismissDialogLossState(loadingDialogFgt);
                parseRegister(result);
            }

            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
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
        });
    }

    /**
     * A null result shows fail. errcode 0 shows success, returns the account text to the caller
     * under the extra key "email" with RESULT_OK, and closes the page.
     */
    private void parseRegister(HttpResult<String> result) {
        if (result == null) {
            ToastHelper.showShortToast(this, R.string.fail);
            return;
        }
        if (result.errcode == 0) {
            ToastHelper.showShortToast(this, R.string.success);
            //到此执行注册成功操作
            Intent intent = new Intent();
            intent.putExtra("email", etAccount.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A wrong-code message from the server is mapped to the localized code_error dialog.
            // Any other errmsg is shown as sent.
            if (result.errmsg.contains("Verification code is wrong")) {
                hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.code_error)).build();
                showDialogFgt(hintDialogFgt, "hintDialogFgt");
            } else {
                ToastHelper.showShortToast(this, result.errmsg);
            }
        }
    }

    @Override
    public void unSubscribeAll() {
        // Each field is null until its request has started, and the isUnsubscribed check keeps a
        // finished or cancelled request from being cancelled again.
        if (registerVCodeSubscription != null && !registerVCodeSubscription.isUnsubscribed()) {
            registerVCodeSubscription.unsubscribe();
        }
        if (registerSubscription != null && !registerSubscription.isUnsubscribed()) {
            registerSubscription.unsubscribe();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Applies the same early account-pattern hint as the listener set in viewInit, but only
        // for the password field.
        if (v == etPwd) {
            Logger.d(TAG, "onFocusChange——>1" + hasFocus);
            if (hasFocus && !TextUtils.isEmpty(etAccount.getText().toString()) && !Pattern.compile("^[a-zA-Z][0-9a-zA-Z]{2,23}$").matcher(etAccount.getText().toString()).matches()) {
                hintDialogFgt = new HintDialogFgt.Builder().setPositive(getString(R.string.ok), null).setMessage(getString(R.string.user_match)).build();
                showDialogFgt(hintDialogFgt, "hintDialogFgt");
            }
        }
    }
}
