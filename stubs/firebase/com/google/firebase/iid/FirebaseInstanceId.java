// Stand-in for Firebase Instance ID (FirebaseInstanceId, push registration); not the real library.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Hands out a push token made here, one per app process, instead of one from the push service. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * A new token each time the process starts, while Firebase keeps one across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(() -> token);
    }

    public String getToken() {
        return token;
    }
}
