// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Messaging AAR): the
// token and topic members FirebasePush uses.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Reaches no Firebase server: this install's token is made here once, and the topics this device
 * subscribed to are recorded in a public set a test can read. Tasks are already finished.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    // The characters the real library accepts in a topic name.
    private static final String TOPIC_NAME = "[a-zA-Z0-9-_.~%]{1,900}";

    /** The topics this device is subscribed to. */
    public static final Set<String> topics = new ConcurrentSkipListSet<>();

    /**
     * The token is made anew each time the process starts, while the real token outlives app
     * restarts until it is deleted or rotated.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches(TOPIC_NAME)) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (topic == null || !topic.matches(TOPIC_NAME)) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
