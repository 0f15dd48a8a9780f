// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage):
// the notification part of a pushed message, read from the extras it was delivered with.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        notification = extras.containsKey("body") ? new Notification(extras) : null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body, image;

        Notification(Bundle extras) {
            title = extras.getString("title");
            body = extras.getString("body");
            image = extras.getString("image");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return image == null ? null : Uri.parse(image);
        }
    }
}
