/*
 * Runs whole login flows in Robolectric, with StandIn.server() called at the top of each test.
 * Each test then checks what LoginActivity and HomePage leave behind: the started Intent, the
 * session values held in ResponseString, and the dialogs shown. There is one test each for signing
 * in with and without an OTP, a wrong password, the remembered user id, and logging out with back.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aldedex.BeansLib.ResponseString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void retailerLogsInToHomePage() throws Exception {
        StandIn.server();
        // ResponseString holds the session fields statically, so they can still be read after the
        // login screen has moved on.
        Intent home = StandIn.awaitStarted(StandIn.login("RT1001", "retail@101"), HomePage.class);
        assertEquals("home", home.getStringExtra("backpage"));
        assertEquals("9876500001", ResponseString.getMobno());
        assertEquals("2500.00", ResponseString.getBal());
        assertEquals("Sharma Mobile Point", ResponseString.getFirm());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        StandIn.server();
        StandIn.login("RT1001", "retail@999");
        assertEquals("Invalid user id or password", StandIn.awaitMessage());
    }

    @Test
    public void otpMemberPassesWithTheIssuedOtp() throws Exception {
        StandInServer server = StandIn.server();
        LoginActivity login = StandIn.login("RT1003", "retail@103");
        // A one-element array lets the lambda passed to StandIn.await store the fragment it finds,
        // because a lambda can only capture effectively final locals.
        final DialogFragment[] otpDialog = new DialogFragment[1];
        StandIn.await(() -> (otpDialog[0] = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")) != null);
        EditText otp = otpDialog[0].getView().findViewById(R.id.et_otp);

        String issued = server.lastSms("9876500005").substring("Your login OTP is ".length());
        // Builds a wrong OTP by changing only the first digit, so it can never equal the issued
        // one: issued 123456 becomes 223456, and issued 456789 becomes 156789.
        otp.setText(issued.charAt(0) == '1' ? "2" + issued.substring(1) : "1" + issued.substring(1));
        otpDialog[0].getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid OTP", StandIn.awaitMessage());

        otp.setText(issued);
        otpDialog[0].getView().findViewById(R.id.btn_submit).performClick();
        StandIn.awaitStarted(login, HomePage.class);

        // this device is now known: the next login asks for no OTP
        ShadowDialog.reset();
        LoginActivity again = StandIn.login("RT1003", "retail@103");
        StandIn.awaitStarted(again, HomePage.class);
        assertEquals(0, ResponseString.getOTPStatus());
    }

    @Test
    public void rememberMeKeepsTheUserId() throws Exception {
        StandIn.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("RT1001");
        ((EditText) login.findViewById(R.id.password)).setText("retail@101");
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        login.findViewById(R.id.btn).performClick();
        StandIn.awaitStarted(login, HomePage.class);

        // A second LoginActivity built in the same test reads back the user id and the checked
        // box, so what the first one stored with Remember checked outlives that activity.
        Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("RT1001", ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());
    }

    @Test
    public void exitLogsOutToTheLoginScreen() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // Back on the home page asks for confirmation, which StandIn.confirm answers. The login
        // screen is then started with CLEAR_TOP, and the session mobile number is emptied.
        home.onBackPressed();
        StandIn.confirm();
        Intent login = StandIn.awaitStarted(home, LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", ResponseString.getMobno());
    }
}
