/*
 * Holds one process-wide zzb, created as a DefaultFactory and returned by zza.
 */
package com.google.android.gms.internal.cloudmessaging;

import vendor.services.base.common.messaging.impl.DefaultFactory;

public final class zza {
    public static volatile zzb a;

    static {
        a = new DefaultFactory(null);
    }

    public static zzb zza() {
        return a;
    }
}
