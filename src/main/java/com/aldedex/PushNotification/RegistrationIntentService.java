/*
 * Sends a local broadcast with action "token_send" each time the service handles an intent, with
 * success_dialog and progressNeed both false. MessagingService starts it when a new token arrives.
 * IntentService runs onHandleIntent on its own worker thread and stops itself once its queue is
 * empty. Only receivers registered through LocalBroadcastManager in this process get the
 * broadcast.
 */
package com.aldedex.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.aldedex.HelperLib.SessionManage;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    SessionManage session;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Intent registrationComplete = new Intent("token_send");
            registrationComplete.putExtra("success_dialog", false);
            registrationComplete.putExtra("progressNeed", false);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            session.setTokenStatus(false);
        }
    }

}
