/*
 * Handles incoming Firebase push messages and token refreshes. onNewToken hands off to
 * RegistrationIntentService. onMessageReceived reads the notification body and pulls a balance out
 * of a "(BAL:...)" marker when there is one. It then posts a main-looper Handler message that
 * stores that balance, bumps the counter kept in SessionManage and refreshes the badges, and
 * finally posts a system notification through createNotificationChannel and sendNotification. The
 * image path, DownloadImage followed by sendNotificationwithimage, fetches a bitmap off the main
 * thread and builds a notification around it.
 */
package com.aldedex.PushNotification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldedex.BaseActivity;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.HelperLib.SessionManage;
import com.aldedex.R;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Channel ID shared by the channel registration and every notification builder. On API 26+ a
     * notification posted to a channel ID that was never registered is not shown, so both sides
     * must use this same value.
     */
    String CHANNEL_ID = "1";
    String url="";
    Pattern p;
    SessionManage session;
    // Matches a "(BAL:...)" balance marker in the notification body
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)",update_bal="";

    @Override
    public void onNewToken(String token) {
        // The token argument is not read here. The service is started so it can announce the new
        // registration through a local broadcast.
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Firebase calls this on a worker thread, which is why every UI and session update below
        // is posted to the main looper. Only IndexOutOfBoundsException is caught; any other
        // exception leaves the method.
        try {
            // Data-only messages carry no notification payload and skip everything below,
            // including the counter update and the system notification.
            if (remoteMessage.getNotification() != null) {
                Constants.notificationObs.postValue(remoteMessage.getNotification().getBody());
                p = Pattern.compile(pattern);
                String body = remoteMessage.getNotification().getBody();
                // A null body is matched as an empty string so the matcher never receives null.
                Matcher m = p.matcher(body != null ? body : "");
                // Only the first marker in the body is used; a body without one sets no balance.
                update_bal = "";
                // Example: the body "Recharged (BAL:150.50)" matches "(BAL:150.50)", and stripping
                // the prefix and the closing parenthesis leaves "150.50". A two-value marker such
                // as "(BAL:100.00|250.75)" leaves "100.00|250.75" with the pipe kept. The pattern
                // needs at least two digits, so "(BAL:5)" does not match.
                if (m.find()) {
                    update_bal = m.group();
                    update_bal = update_bal.replace("(BAL:", "");
                    update_bal = update_bal.replace(")", "");

                }
                // When a balance was found, the handler stores the trimmed string as the balance,
                // refreshes the home UI, increments the count stored through SessionManage, and
                // then calls BaseActivity.setcountt and BasePage.setupBadge.
                if (update_bal != null && !update_bal.isEmpty()) {
                    final String bal = update_bal;
                    // This Handler is bound to the main looper, so handleMessage runs on the UI
                    // thread. handleMessage ignores the message itself; sendEmptyMessage only
                    // serves to schedule this block.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (ResponseString.getDMR() == 2) {
                                ResponseString.setBal(bal.trim());
                            } else {
                                ResponseString.setBal(bal.trim());
                            }
                            ResponseString.setBal(bal.trim());
                            BaseActivity.updateHomeUI1(getBaseContext());
                            session = new SessionManage(getBaseContext());
                            // The stored count is read, incremented and written back. Each branch
                            // of this if/else adds exactly one per notification.
                            int count = session.getprefcount() + 1;
                            session.setPrefsCount(count);
                            BaseActivity.setcountt(getBaseContext());
                            BasePage.setupBadge(getBaseContext());
                        }
                    }.sendEmptyMessage(1);
                } else if (remoteMessage.getNotification().getImageUrl() != null) {
                    // Notifications with an image but no balance marker increment the count and
                    // refresh both displays, but leave the balance unchanged.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            session = new SessionManage(getBaseContext());
                            session = new SessionManage(getBaseContext());
                            int count = session.getprefcount() + 1;
                            session.setPrefsCount(count);
                            BaseActivity.setcountt(getBaseContext());
                            BasePage.setupBadge(getBaseContext());
                        }
                    }.sendEmptyMessage(1);
                } else {
                    // Plain notifications increment the count and refresh only the BasePage badge.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            session = new SessionManage(getBaseContext());
                            int count = session.getprefcount() + 1;
                            session.setPrefsCount(count);
                            BasePage.setupBadge(getBaseContext());
                        }
                    }.sendEmptyMessage(1);
                }

                // This call also posts the notification; the channel itself is only created on
                // API 26+.
                createNotificationChannel(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());

            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a high-priority, auto-cancelling notification with the default sound and the app icon
     * as both small and large icon. BigTextStyle lets a long body expand instead of being cut to
     * one line.
     */
    private void sendNotification(final String messageBody, String messagetitle) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.icon))
                .setContentTitle(messagetitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed ID 1, each new notification replaces the one currently shown under that
        // ID rather than stacking beside it.
        notificationManager.notify(1, notificationBuilder.build());

    }

    /**
     * Registers the channel on API 26+ and then posts the notification on every API level. Below
     * API 26 channels do not exist, and the builder's priority and sound are applied directly.
     */
    private void createNotificationChannel(String messageBody, String messagetitle) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose ID already exists does not fail, so this runs for every
            // message without error.
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        sendNotification(messageBody,messagetitle);
    }

    /**
     * The layout depends on url. A non-empty url makes a tap open that address through an
     * ACTION_VIEW intent and shows the bitmap as the large icon. An empty url posts the
     * notification with no tap action.
     */
    private void sendNotificationwithimage(String messageBody, String messagetitle, Bitmap android_icon, String url) {
        if (!url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // FLAG_IMMUTABLE is mandatory for PendingIntents in apps targeting API 31 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(messagetitle)
                    .setContentText(messageBody)
                    .setLargeIcon(android_icon)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notificationBuilder.build());
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(messagetitle)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(android_icon))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notificationBuilder.build());
        }

    }

    /**
     * Registers the channel without posting anything, using the same ID, name and importance as
     * the two-argument version.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Fetches an image on a background thread, then posts an image notification on the UI thread.
     * Pass the image URL as the first argument to execute. The urlstring given to the constructor
     * is the link opened on tap, so the two URLs can differ.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        String messagebody;
        String msgtitle;
        String urlstring;

        public DownloadImage(String messagebody, String msgtitle, String urlstring) {
            this.messagebody = messagebody;
            this.msgtitle = msgtitle;
            this.urlstring = urlstring;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... param) {
            // Only the first parameter is read; calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            String imageURL = param[0];
            Bitmap bmp = null;
            // Any failure, such as a malformed URL or a network error, is logged and leaves bmp
            // null. decodeStream also returns null for data it cannot decode.
            try {
                java.net.URL url = new URL(imageURL);
                bmp = BitmapFactory.decodeStream(url.openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread. result is null when the download or the decode failed.
            sendNotificationwithimage(messagebody, msgtitle, result, urlstring);
            createNotificationChannel();
        }
    }

}
