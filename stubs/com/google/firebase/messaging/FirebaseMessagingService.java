// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Messaging AAR):
// the service an app extends to receive messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the com.google.firebase.MESSAGING_EVENT intent that the app's manifest routes to
 * it, it hands the message in the intent's extras to onMessageReceived, on the calling thread.
 */
public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            // The real service calls onMessageReceived on a background thread; here it runs on the
            // thread that called onStartCommand.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}
