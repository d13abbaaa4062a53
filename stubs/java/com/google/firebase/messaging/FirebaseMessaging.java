// Stand-in for Firebase Cloud Messaging, which needs Google Play services and Google's servers:
// only the calls the app makes, answered on this device, with tasks from the real play-services-tasks.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    /**
     * Unlike Firebase, the token is a local random id, ready at once.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
