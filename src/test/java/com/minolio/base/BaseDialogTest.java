/*
 * Robolectric tests that build hint, list and loading dialog fragments through their builders,
 * show them on a started BaseAty and inspect the dialog shown. Showing and dismissing both go
 * through fragment transactions queued on the main looper. Each test therefore runs idle() after a
 * show, click, back press or recreate before it asserts.
 */
package com.minolio.base;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minolio.base.dialog.HintDialogFgt;
import com.minolio.base.dialog.ListDialogFgt;
import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.ui.BaseAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs built from their builders and shown on an activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogTest {

    @Test
    public void hintDialogShowsItsTextsAndClosesAfterTheButtonCallback() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialog's transaction.
        BaseAty aty = Robolectric.buildActivity(BaseAty.class).setup().get();
        AtomicBoolean clicked = new AtomicBoolean();
        // Only a message and two buttons are set, which is why the body view and the neutral
        // button are expected to be gone.
        HintDialogFgt dialog = new HintDialogFgt.Builder().setMessage("Delete the timer?")
                .setNegative("Cancel", null)
                .setPositive("OK", v -> clicked.set(true)).build();
        dialog.show(aty.getFragmentManager(), "hint");
        // Without this idle, the show transaction has not run yet and getDialog() below would
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog's views live in its own window, so they are found under that window's decor
        // view rather than the activity's.
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Delete the timer?", ((TextView) root.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tv_body).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_neutral).getVisibility());
        ((Button) root.findViewById(R.id.btn_positive)).performClick();
        // The callback runs during the click, but the dismiss only takes effect once the looper
        // runs; after that the fragment is no longer added.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(clicked.get());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aListDialogTheSystemRecreatesIsClosedNotShownEmpty() {
        ActivityController<BaseAty> controller = Robolectric.buildActivity(BaseAty.class).setup();
        new ListDialogFgt.Builder<String>().setTitle("Choose a network").build()
                .show(controller.get().getFragmentManager(), "list");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the activity and builds a new one that restores saved fragments. The
        // test expects no fragment under the tag afterwards, so the restored dialog is removed
        // instead of being shown again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("list"));
    }

    @Test
    public void loadingDialogBuiltNotCancelableIgnoresBack() {
        BaseAty aty = Robolectric.buildActivity(BaseAty.class).setup().get();
        AtomicBoolean cancelled = new AtomicBoolean();
        LoadingDialogFgt loading = new LoadingDialogFgt.Builder().setCancelable(false)
                .setCancelListener(() -> cancelled.set(true)).build();
        loading.show(aty.getFragmentManager(), "loading");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = loading.getDialog();
        // Back is sent to the dialog itself; with cancelable off it must stay showing and the
        // cancel listener must not fire.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertFalse(cancelled.get());
    }
}
