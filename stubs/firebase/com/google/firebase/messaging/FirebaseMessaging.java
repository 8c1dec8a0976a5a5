// Stand-in for Firebase Cloud Messaging (a Google service that can't be had here): keeps the set of
// subscribed topics and a device token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** The topics this device is subscribed to. */
    public Set<String> getTopics() {
        return topics;
    }

    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
