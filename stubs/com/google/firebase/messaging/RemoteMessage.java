// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Messaging AAR): a received
// message and its notification part.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Read from the message's extras as FCM delivers them: the notification part under
 * gcm.notification.title and gcm.notification.body. A data-only message has no notification.
 */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = extras == null ? null : extras.getString("gcm.notification.title");
        String body = extras == null ? null : extras.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
