/*
 * Drives the activation-code screen against the local server, where a customer is registered with
 * the code "4821". The helper `type` fills the screen's four cells and presses its button. A wrong
 * code must end in the lost-code error dialog. The registered code must start the log-in chooser.
 */
package com.melnebex.view.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.view.login.activity.ActivationCodeActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import localserver.AppEndpoints;

/** The activation code screen, started by its intent: four cells checked by the server, then the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeActivityTest {

    @Rule
    public LocalServerRule local = new LocalServerRule();

    private ActivationCodeActivity activity;

    /**
     * Puts one character of `code` in each of the four cells, then clicks the button that sends
     * them; for example, "4821" fills the cells with "4", "8", "2" and "1". The code needs at
     * least four characters, because `substring` throws on a shorter one.
     */
    private void type(String code) {
        int[] cells = {R.id.activation_code_cell_1, R.id.activation_code_cell_2, R.id.activation_code_cell_3, R.id.activation_code_cell_4};
        for (int i = 0; i < 4; i++) ((EditText) activity.findViewById(cells[i])).setText(code.substring(i, i + 1));
        activity.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void aKnownCodeLeadsToTheLogInScreenAndAWrongOneShowsItsError() throws Exception {
        AppEndpoints.registerCustomer(local.server, "My Fleet", "drivmeup-app-key", "4821");
        activity = Robolectric.buildActivity(ActivationCodeActivity.class).setup().get();

        type("0000");
        // `ProgressDialog` extends `AlertDialog`, so while the request runs, the latest alert is
        // the progress dialog. Waiting until it has been replaced means the server's answer is on
        // screen before its message is read.
        local.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(activity.getString(R.string.activation_code_lost_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type("4821");
        // Peeking leaves the intent in place, so that `getNextStartedActivity` on the next line
        // can still take it.
        local.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginChooserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
