/*
 * Receives Firebase Cloud Messaging callbacks. An incoming message with a notification payload
 * becomes a PushResult with retCode 0, title and body, sent through NotifyCallback with the
 * leading value 1009 that the push module uses. Token refreshes are only logged.
 */
package com.pelrivex.push;

import com.pelrivex.api.push.PushResult;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.tools.NotifyCallback;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PelriVexFCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PelriVexLog.i("firebase token : "+token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        try{
            PushResult result = new PushResult();
            result.retCode = 0;
            // The same fixed 1807 is passed as methodId here and as the id argument below, since
            // an incoming message has no caller methodId.
            result.methodId = 1807;
            RemoteMessage.Notification notification = message.getNotification();
            // Data-only messages have no notification, so notification is null; the exception is
            // caught below and no callback is sent.
            result.title = notification.getTitle();
            result.body = notification.getBody();
            NotifyCallback.setPluginsCallbackResult(1009, 1807, result.getPush());
        }catch (Exception e){
            PelriVexLog.e("Push onMessageReceived : "+e.getMessage());
        }catch (Error e){
            // Errors are caught as well, but only printed, not logged through PelriVexLog.
            e.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

}
