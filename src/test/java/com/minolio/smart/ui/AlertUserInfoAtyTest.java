/*
 * Tests the profile editing screen. In the first test the OK menu item sends a nickname and
 * password change, and then both the server's user and the locally stored login must reflect them.
 * The refusal test waits for the message in the latest dialog through latestMessage, first for new
 * passwords that differ and then for a wrong current one. It then checks that the server password
 * is unchanged and the screen stays open.
 */
package com.minolio.smart.ui;

import com.minolio.base.view.ClearEditText;
import com.minolio.base.view.PasswordEditText;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;
import com.minolio.smart.db.LoginResultDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import static com.minolio.smart.ui.ShellRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Job 4, drawer profile: the user's nickname and password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class AlertUserInfoAtyTest {
    @Rule
    public ShellRule shell = new ShellRule();

    @Test
    public void okChangesNicknameAndPasswordOnTheServerAndInTheStoredLogin() throws Exception {
        // The screen edits the logged-in user, so logIn comes first; the stored login checked at
        // the end is the one it created.
        shell.logIn();
        final AlertUserInfoAty a = Robolectric.buildActivity(AlertUserInfoAty.class).setup().get();
        ((ClearEditText) a.findViewById(R.id.et_nickname)).setEditText("Dee");
        ((PasswordEditText) a.findViewById(R.id.et_pwd)).getEditText().setText("demo123");
        ((PasswordEditText) a.findViewById(R.id.et_new_pwd)).getEditText().setText("better456");
        ((PasswordEditText) a.findViewById(R.id.et_new_pwd_again)).getEditText().setText("better456");
        // The menu item is invoked directly with a RoboMenuItem rather than through a rendered
        // menu.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));

        // Saving is asynchronous; the screen finishing marks success, so the server and DAO checks
        // run only after it.
        waitUntil(a::isFinishing);
        assertEquals("Dee", shell.standIns.api.user("demo").nickname);
        assertEquals("better456", shell.standIns.api.user("demo").pwd);
        assertEquals("better456", LoginResultDao.getUserPwdByUserName("demo"));
        assertEquals("Dee", LoginResultDao.getLoginResultByUserName("demo").nickname);
    }

    @Test
    public void aWrongCurrentPasswordOrDifferingNewOnesAreRefused() throws Exception {
        shell.logIn();
        final AlertUserInfoAty a = Robolectric.buildActivity(AlertUserInfoAty.class).setup().get();
        ((ClearEditText) a.findViewById(R.id.et_nickname)).setEditText("Dee");
        ((PasswordEditText) a.findViewById(R.id.et_pwd)).getEditText().setText("nope000");
        ((PasswordEditText) a.findViewById(R.id.et_new_pwd)).getEditText().setText("better456");
        ((PasswordEditText) a.findViewById(R.id.et_new_pwd_again)).getEditText().setText("better457");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        // The differing new passwords are reported first, even though the current password is
        // wrong as well.
        waitUntil(() -> a.getString(R.string.pwd_not_same).equals(latestMessage()));

        ((PasswordEditText) a.findViewById(R.id.et_new_pwd_again)).getEditText().setText("better456");
        // With the new passwords now equal, only the wrong current password is left to refuse.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        waitUntil(() -> a.getString(R.string.pwd_error).equals(latestMessage()));
        // Both refusals leave the server password at the one logIn set.
        assertEquals("demo123", shell.standIns.api.user("demo").pwd);
        assertFalse(a.isFinishing());
    }

    /** The latest dialog's message, or "" while the latest is one without a message (loading). */
    private static String latestMessage() {
        // A loading dialog has no tv_message, so the result is "" and the equals check in
        // waitUntil fails until a dialog with a message becomes the latest.
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        return message == null ? "" : message.getText().toString();
    }
}
