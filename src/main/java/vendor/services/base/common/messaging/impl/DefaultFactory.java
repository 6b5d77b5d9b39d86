/*
 * Gives the messaging library's executor interface one-thread executors, all built on the single
 * thread factory fixed at construction.
 */
package vendor.services.base.common.messaging.impl;

import com.google.android.gms.internal.cloudmessaging.zzb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Default executor factory: single-thread executors on the given thread factory, or on the
 * platform's default one when none is given.
 */
public class DefaultFactory implements zzb {
    public final ThreadFactory threadFactory;

    public DefaultFactory(ThreadFactory threadFactory) {
        // A null argument falls back to the platform's factory, so threadFactory is never null
        // after construction.
        this.threadFactory = threadFactory != null ? threadFactory : Executors.defaultThreadFactory();
    }

    @Override
    public ExecutorService newSingleThreadExecutor() {
        // Every call builds a separate executor with its own worker thread. Nothing here caches,
        // reuses or shuts them down.
        return Executors.newSingleThreadExecutor(threadFactory);
    }
}
