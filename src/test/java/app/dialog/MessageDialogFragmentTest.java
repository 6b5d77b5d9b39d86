/*
 * Checks two things about the dialog fragments: a callback goes to the listener of the dialog that
 * was clicked, and the dialogs close themselves when the activity is recreated. Every listener
 * writes to the shared clicks log, so one string comparison can check which callbacks ran and in
 * what order. Each dialog's view is built when it is shown, so tests run the main looper after
 * show before reading the dialog field.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.login.ui.BirthdayDialogFragment;
import app.login.ui.ForgetPasswordDialogFragment;
import app.login.ui.StringPickerDialogFragment;

import com.ixmeria.tpbroadcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDialogFragmentTest {

    /**
     * Each callback appends "<name> left;" or "<name> right;", so the final text records both
     * which listener ran and the order.
     */
    final StringBuilder clicks = new StringBuilder();

    MessageDialogFragment.ButtonListener listener(String name) {
        return new MessageDialogFragment.ButtonListener() {
            public void onLeftClick() {
                clicks.append(name).append(" left;");
            }

            public void onRightClick() {
                clicks.append(name).append(" right;");
            }
        };
    }

    @Test
    public void eachDialogCallsItsOwnListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two dialogs live at once with different listeners; the error dialog has an empty title
        // and right-button text.
        MessageDialogFragment update = MessageDialogFragment.newInstance("Update", "3.1 is out", true, "Later", "Update", listener("update"));
        MessageDialogFragment error = MessageDialogFragment.newInstance("", "No network", false, "OK", "", listener("error"));
        update.show(activity.getSupportFragmentManager(), "update");
        ShadowLooper.idleMainLooper();

        assertEquals("3.1 is out", ((TextView) update.dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
        update.dialog.findViewById(R.id.btnRight).performClick();
        error.show(activity.getSupportFragmentManager(), "error");
        ShadowLooper.idleMainLooper();
        error.dialog.findViewById(R.id.btnLeft).performClick();
        // "update right;error left;" shows each click reached only its own dialog's listener, even
        // with both dialogs created before either was clicked.
        assertEquals("update right;error left;", clicks.toString());
    }

    @Test
    public void dialogsRestoredWithARecreatedScreenClose() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        // Four different dialog types are shown on one fragment manager; the picker and birthday
        // listeners only log, and nothing here clicks them.
        MessageDialogFragment.newInstance("", "Leave?", true, "No", "Yes", listener("leave")).show(fragments, "message");
        StringPickerDialogFragment.newInstance(0, R.array.list_gender, (index, value) -> clicks.append(value)).show(fragments, "gender");
        BirthdayDialogFragment.newInstance("1990-07-04", (year, month, day) -> clicks.append(year)).show(fragments, "birthday");
        new ForgetPasswordDialogFragment().show(fragments, "forgot");
        ShadowLooper.idleMainLooper();
        // All four are attached before the rotation, so the empty list afterwards comes from the
        // restore and not from a dialog that never opened.
        assertEquals(4, fragments.getFragments().size());

        // a rotation: the restored dialogs would answer the listeners of the screen that is gone
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
