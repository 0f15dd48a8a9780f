// Stand-in for Firebase Cloud Messaging's client (com.google.firebase.messaging.FirebaseMessaging):
// the push service can't be reached here. It hands out this install's registration token, made once
// and kept in the app's preferences, as FCM does for an install; a token first made goes to the app's
// messaging service (onNewToken), as FCM hands a new token on.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static FirebaseMessaging instance;
    private final Context app;
    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        app = context;
        prefs = context.getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        try {
            // the running application, as FirebaseApp finds it at start-up (one per process)
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (instance == null || instance.app != app) {
                instance = new FirebaseMessaging(app);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    public Task<String> getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            for (ResolveInfo service : app.getPackageManager().queryIntentServices(event, 0)) {
                app.startService(new Intent(NEW_TOKEN).setClassName(app, service.serviceInfo.name).putExtra("token", token));
            }
        }
        return Tasks.forResult(token);
    }
}
