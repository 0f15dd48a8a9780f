/*
 * Shows the notification list fetched from the server. onCreate installs the crash handler and
 * wires the back arrow. Only when isInternetConnected finds a connected network does it start
 * AsyncNotification. Its callback receives the parsed items and attaches a NewsTickerAdapter to
 * the RecyclerView. With no connection nothing is requested and the list stays as the layout
 * declares it. Back navigation returns to HomePage instead of the previous screen.
 */
package com.aldedex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncNotification;
import com.aldedex.BeansLib.NotificationGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.NotificationCallback;
import com.aldedex.adapter.NewsTickerAdapter;

import java.util.ArrayList;

public class NotificationList extends Activity {
    RecyclerView notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.notification_list);
            // The instanceof check stops a new handler from replacing the current one each time
            // this screen is created, so the handler is installed only when no ExceptionHandler is
            // already the default.
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
            }
            ImageView mBackImg = (ImageView) findViewById(R.id.back_img);
            mBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            notificationList = (RecyclerView) findViewById(R.id.settinglist);

            try
            {
                if (isInternetConnected(NotificationList.this)) {
                    new AsyncNotification(NotificationList.this, new NotificationCallback() {
                        @Override
                        public void run(ArrayList<NotificationGeSe> result) {
                            // The adapter, layout manager and animator are all attached inside
                            // this callback, so the RecyclerView has none of them until a result
                            // arrives.
                            final NewsTickerAdapter adapter = new NewsTickerAdapter(NotificationList.this, result,
                                    R.layout.newsticker_list_item);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(NotificationList.this);

                                notificationList.setAdapter(adapter);
                                notificationList.setLayoutManager(mLayoutManager);
                                notificationList.setItemAnimator(new DefaultItemAnimator());
                                notificationList.setVisibility(View.VISIBLE);
                        }
                    }
                    ).onPreExecute("GetNotificationsList");
                }

            } catch (Exception e) {
                // Any exception thrown while setting up or starting the fetch is printed and
                // reported to Crashlytics, and the screen stays open.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
    }

    /**
     * Returns true at the first network entry whose state is CONNECTED, logging each state it
     * checks on the way. Returns false when the service or its network list is null, or when no
     * entry is connected. Being static, it can be called with any Context.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr != null) {
            NetworkInfo[] netInfoList = connectivityMgr.getAllNetworkInfo();
            if (netInfoList != null) {
                for (NetworkInfo netInfo : netInfoList) {
                    Log.i("Class", netInfo.getState().toString());
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // finish() removes this screen first. CLEAR_TOP closes any screens above an existing
        // HomePage in the task, the "backpage" extra is set to "home", and the slide animation
        // replaces the default transition.
        finish();
        Intent i = new Intent(NotificationList.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
