// Stand-in for Firebase Instance ID's InstanceIdResult; not the real library.
package com.google.firebase.iid;

public interface InstanceIdResult {
    /** The push token of this app instance. */
    String getToken();
}
