/*
 * Tests the login screen that the launcher starts. launch starts LoginAty with ACTION_MAIN, type
 * fills the account and password views, and hint reads the message of the latest dialog while it
 * is showing. The tests cover a successful login and what it stores, the refusal of an empty
 * password and of a wrong one, and how a launcher start differs from a plain start when a login is
 * stored. They also cover the account that registration hands back.
 */
package com.minolio.smart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.minolio.base.view.ClearEditText;
import com.minolio.base.view.PasswordEditText;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.db.LoginResultDao;
import com.minolio.smart.util.UserUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.minolio.smart.ui.ShellRule.app;
import static com.minolio.smart.ui.ShellRule.nextStarted;
import static com.minolio.smart.ui.ShellRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launcher logs the user in and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class LoginAtyTest {
    @Rule
    public ShellRule shell = new ShellRule();

    private LoginAty launch() {
        // The ACTION_MAIN action matters: the third test shows that a stored login skips the
        // screen only on this kind of start.
        return Robolectric.buildActivity(LoginAty.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static void type(Activity a, String account, String pwd) {
        ((ClearEditText) a.findViewById(R.id.et_account)).setEditText(account);
        ((PasswordEditText) a.findViewById(R.id.et_pwd)).getEditText().setText(pwd);
    }

    private static String hint() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it has been dismissed, so an old hint cannot satisfy the
        // next wait.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void logInStoresTheLoginAndOpensHome() throws Exception {
        final LoginAty a = launch();
        type(a, "demo", "demo123");
        a.findViewById(R.id.btn_login).performClick();

        // MainAty being the next started activity, together with the screen finishing, marks the
        // login as done.
        Intent next = nextStarted();
        assertEquals(MainAty.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("demo", UserUtil.getCurrentUser(app()));
        assertEquals("demo", UserUtil.getLoginUser(app()));
        // Both the password and the server's userid are kept in LoginResultDao under the account
        // name.
        assertEquals("demo123", LoginResultDao.getUserPwdByUserName("demo"));
        assertEquals(shell.standIns.api.user("demo").userid, LoginResultDao.getLoginResultByUserName("demo").userid);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginAty a = launch();
        type(a, "demo", "");
        a.findViewById(R.id.btn_login).performClick();
        // An empty password is refused with input_whole_info; the dialog is dismissed so that hint
        // returns null until the next message shows.
        waitUntil(() -> app().getString(R.string.input_whole_info).equals(hint()));
        ShadowDialog.getLatestDialog().dismiss();

        type(a, "demo", "wrong99");
        a.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> app().getString(R.string.login_refused).equals(hint()));
        assertFalse(a.isFinishing());
        // A refused login sets no current user.
        assertNull(UserUtil.getCurrentUser(app()));
    }

    @Test
    public void aStoredLoginGoesOnFromTheLauncherOnly() throws Exception {
        // With a stored login, a launcher start finishes the screen at once and opens MainAty.
        shell.logIn();
        LoginAty launcher = launch();
        assertTrue(launcher.isFinishing());
        assertEquals(MainAty.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Started again after a refused token (no action): it stays, with the account filled in.
        UserUtil.saveLoginUser(app(), "demo");
        // This intent names LoginAty but has no action, so the stored login is not followed;
        // saveLoginUser supplies the account shown in the field.
        LoginAty relogin = Robolectric.buildActivity(LoginAty.class, new Intent(app(), LoginAty.class)).setup().get();
        assertFalse(relogin.isFinishing());
        assertEquals("demo", ((ClearEditText) relogin.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void registerHandsTheNewAccountBack() throws Exception {
        LoginAty a = launch();
        a.findViewById(R.id.tv_register).performClick();
        // The register link starts RegisterAty for result instead of finishing the login screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(forResult);
        assertEquals(RegisterAty.class.getName(), forResult.intent.getComponent().getClassName());

        // The "email" extra of the RESULT_OK intent becomes the account field's text.
        shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("email", "newbie"));
        assertEquals("newbie", ((ClearEditText) a.findViewById(R.id.et_account)).getText().toString());
    }
}
