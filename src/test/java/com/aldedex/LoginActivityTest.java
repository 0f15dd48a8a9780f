/*
 * Drives the login form's own input checks in Robolectric. Each press of the login button is
 * followed by reading the newest alert dialog's message, so the test walks the fields from empty
 * to filled and checks which message each state gives.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static String messageAfterLogin(LoginActivity activity) {
        activity.findViewById(R.id.btn).performClick();
        // Idling the main looper runs what the click posted, so the dialog exists before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loginFormChecksUserIdAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);

        assertEquals(activity.getString(R.string.plsenteruseid), messageAfterLogin(activity));

        user.setText("RT1001");
        assertEquals(activity.getString(R.string.plsenterpassword), messageAfterLogin(activity));

        // With a user id already set, an apostrophe in the password gives the password error, and
        // so does a space (below).
        password.setText("pass'word");
        assertEquals(activity.getString(R.string.pwd_errormsg), messageAfterLogin(activity));
        password.setText("pass word");
        assertEquals(activity.getString(R.string.pwd_errormsg), messageAfterLogin(activity));
    }
}
