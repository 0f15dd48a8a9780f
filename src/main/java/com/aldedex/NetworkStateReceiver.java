/*
 * Reacts to connectivity broadcasts. When the device has an active connected network, a stored
 * session token exists and its status is false, it sends the local broadcast "token_send". That
 * broadcast has success_dialog and progressNeed both set to false, asking its listener to send the
 * token without any dialog or progress UI. A disconnection broadcast is only logged. getInstance
 * lazily creates one shared receiver object and is not synchronized.
 */
package com.aldedex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.aldedex.HelperLib.SessionManage;

public class NetworkStateReceiver extends BroadcastReceiver {
private static NetworkStateReceiver _instance;
private static final String TAG = "NetworkStateReceiver";
        /**
         * A new SessionManage is created on each connected broadcast, so token values are read
         * fresh each time.
         */
        SessionManage sessionMng;

public static NetworkStateReceiver getInstance() {
        if (_instance == null) {
        _instance = new NetworkStateReceiver();
        }
        return _instance;
        }

@Override
public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored completely.
        if (intent.getExtras() != null) {
                try
                {
                ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and that case falls
                // through to the no-connectivity check.
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
                {
                        sessionMng = new SessionManage(context);
                        // An empty token means there is no session, so nothing is sent. A null
                        // token would throw NullPointerException here, which the catch below logs.
                        if (!sessionMng.getToken().isEmpty())
                        {
                                if(!sessionMng.getTokenStatus()) {
                                        Intent sendintent = new Intent("token_send");
                                        sendintent.putExtra("success_dialog", false);
                                        sendintent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(sendintent);


                                }
                        }
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE))
                {
                        Log.d(TAG, "There's no network connectivity");
                }
                }
                catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                }
                catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                }
                }
                }
                }
