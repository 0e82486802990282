package com.minolio.smart.ui;

import android.app.Activity;
import android.content.Intent;

import com.minolio.base.view.ClearEditText;
import com.minolio.base.view.PasswordEditText;
import com.minolio.smart.R;
import com.minolio.smart.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.minolio.smart.ui.ShellRule.app;
import static com.minolio.smart.ui.ShellRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: registering an account, and the e-mail code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, sdk = 35)
public class RegisterAtyTest {
    @Rule
    public ShellRule shell = new ShellRule();

    @Test
    public void registerCreatesTheAccountAndReturnsIt() throws Exception {
        final RegisterAty a = Robolectric.buildActivity(RegisterAty.class).setup().get();
        ((ClearEditText) a.findViewById(R.id.et_account)).setEditText("newbie1");
        ((PasswordEditText) a.findViewById(R.id.et_pwd)).getEditText().setText("secret12");
        // A confirmation that differs is refused before anything is sent.
        ((PasswordEditText) a.findViewById(R.id.et_pwd_again)).getEditText().setText("secret21");
        a.findViewById(R.id.btn_register).performClick();
        // Waits for the mismatch hint to appear, since the click only queues work on the looper.
        waitUntil(() -> a.getString(R.string.pwd_not_same).equals(hint(a)));
        assertNull(shell.standIns.api.user("newbie1"));
        // Closes the refusal hint. Later lookups use the same tag, so a dialog left open would be
        // read again.
        hintView(a).findViewById(R.id.btn_positive).performClick();

        ((PasswordEditText) a.findViewById(R.id.et_pwd_again)).getEditText().setText("secret12");
        a.findViewById(R.id.btn_register).performClick();
        // A successful registration finishes the screen, which ends the wait.
        waitUntil(a::isFinishing);
        assertNotNull(shell.standIns.api.user("newbie1"));
        assertEquals("secret12", shell.standIns.api.user("newbie1").pwd);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new account name is handed back under the key "email", even though it is not an
        // address.
        assertEquals("newbie1", shadowOf(a).getResultIntent().getStringExtra("email"));
        assertEquals(app().getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getCodeMailsAFreeAddressAndOffersATakenOne() throws Exception {
        final RegisterAty a = Robolectric.buildActivity(RegisterAty.class).setup().get();
        ((ClearEditText) a.findViewById(R.id.et_email)).setEditText("new@example.com");
        a.findViewById(R.id.btn_auth_code).performClick();
        waitUntil(() -> a.getString(R.string.code_success).equals(hint(a)));
        assertNotNull(shell.standIns.api.lastEmailCode("new@example.com"));
        hintView(a).findViewById(R.id.btn_positive).performClick();

        // An address already registered is offered back to login.
        ((ClearEditText) a.findViewById(R.id.et_email)).setEditText("demo@example.com");
        a.findViewById(R.id.btn_auth_code).performClick();
        waitUntil(() -> a.getString(R.string.email_exist).equals(hint(a)));
        hintView(a).findViewById(R.id.btn_positive).performClick();
        // Confirming that hint hands the taken address back in the result intent under "email".
        assertEquals("demo@example.com", shadowOf(a).getResultIntent().getStringExtra("email"));
    }

    private static android.view.View hintView(RegisterAty a) {
        // Commits any dialog fragment that is still pending, so one that was just shown can be
        // found.
        a.getFragmentManager().executePendingTransactions();
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag("hintDialogFgt");
        // Returns null while the dialog is absent or not yet attached. The hint text is then null,
        // the equals checks fail and waitUntil keeps polling.
        return f == null || !f.isAdded() ? null : f.getView();
    }

    private static String hint(RegisterAty a) {
        android.view.View v = hintView(a);
        return v == null ? null : ((android.widget.TextView) v.findViewById(R.id.tv_message)).getText().toString();
    }
}
