/*
 * Single-method interface whose implementations supply an ExecutorService from
 * newSingleThreadExecutor.
 */
package com.google.android.gms.internal.cloudmessaging;

import java.util.concurrent.ExecutorService;

/**
 * Factory of the executors the messaging client runs its work on; zza holds the one in use.
 */
public interface zzb {

    ExecutorService newSingleThreadExecutor();
}
