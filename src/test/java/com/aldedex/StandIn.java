package com.aldedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;
import standin.StandInServer;

/** The stand-in server and device for the tests, and waiting on the main looper for their replies. */
final class StandIn {

    static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        Device.start();
        return server;
    }

    /** Runs the main looper until done holds (the server's reply was handled), for about 15 s at most. */
    static void await(BooleanSupplier done) {
        boolean met = false;
        for (int i = 0; i < 750 && !(met = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for the app", met);
    }

    /** The intent the activity starts for screen, once it has (other intents it starts are passed over). */
    static Intent awaitStarted(Activity activity, Class<?> screen) {
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The intent the activity starts with action, once it has (other intents it starts are passed over). */
    static Intent awaitAction(Activity activity, String action) {
        final Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The newest dialog, once one is showing (the progress dialog is passed over). */
    static Dialog awaitDialog() {
        final Dialog[] shown = new Dialog[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown[0] = dialog;
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return shown[0];
    }

    static String awaitMessage() {
        return ((TextView) awaitDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the positive button (OK, Yes, Confirm) of the newest dialog, and lets it close. */
    static void confirm() {
        Dialog dialog = awaitDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        await(() -> !dialog.isShowing());
    }

    /** Types user and password into a new login screen and taps Login. */
    static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        return login;
    }

    /** Logs in and opens the home page the login starts, once its first loads are done. */
    static HomePage home(String user, String password) {
        LoginActivity login = login(user, password);
        HomePage home = Robolectric.buildActivity(HomePage.class, awaitStarted(login, HomePage.class)).setup().get();
        await(() -> !BasePage.showProgressDialogrunng());
        // and the states it keeps for the forms
        await(() -> !new BasePage().GetStateList(home, com.aldedex.HelperLib.DatabaseHelper.sqtable_StateInfo).isEmpty());
        return home;
    }
}
