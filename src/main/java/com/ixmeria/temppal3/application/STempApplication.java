package com.ixmeria.temppal3.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ixmeria.temppal3.R;

import data.realm.RealmBase;
import data.realm.RealmConfig;
import data.realm.RealmInstance;

import vendor.device.app.data.AccountProvider;
import vendor.device.app.lifecycle.LifecycleTracker;
import app.session.BleScanner;

import vendor.images.loader.cache.disk.DiskCache;
import vendor.images.loader.cache.disk.impl.UnlimitedDiskCache;
import vendor.images.loader.cache.disk.impl.limited.LimitedDiskCache;
import vendor.images.loader.cache.disk.naming.HashFileNameGenerator;
import vendor.images.loader.cache.memory.impl.CountingMemoryCache;
import vendor.images.loader.cache.memory.impl.SizedMemoryCache;
import vendor.images.loader.core.DisplayOptions;
import vendor.images.loader.core.ImageLoader;
import vendor.images.loader.core.ImageLoaderConfig;
import vendor.images.loader.core.ImageLoaderEngine;
import vendor.images.loader.core.decode.DecoderFactory;
import vendor.images.loader.core.download.ContextDownloader;
import vendor.images.loader.util.ImageLog;
import vendor.images.loader.util.UsageCounter;
import vendor.services.extra.util.CommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * Class Application for the APP
 */
public class STempApplication extends Application {
    /**
     * Static and set only in onCreate, so it is null until the application is created.
     */
    public static BleScanner deviceManager;

    @Override
    public void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();

        /*Image loading*/
        DisplayOptions.Builder optionsBuilder = new DisplayOptions.Builder();
        optionsBuilder.cacheInMemory = true;
        optionsBuilder.cacheOnDisk = true;
        // A white background serves both while loading and on failure.
        optionsBuilder.stubImageRes = R.drawable.bg_white;
        optionsBuilder.failImageRes = R.drawable.bg_white;
        DisplayOptions options = optionsBuilder.build();
        ImageLoaderConfig.Builder configBuilder = new ImageLoaderConfig.Builder(context);
        // A disk cache set beforehand would make the file count below ineffective, hence the
        // warning.
        if (configBuilder.diskCache != null) {
            ImageLog.warn("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // A positive file count alone is enough to take the limited-cache branch below, even when
        // the size limit is zero.
        configBuilder.diskCacheFileCount = 500;
        configBuilder.defaultDisplayOptions = options;
        // A preset executor is kept and flagged as custom. Otherwise one is built from the pool
        // size, priority and processing type.
        if (configBuilder.taskExecutor == null) {
            configBuilder.taskExecutor = CommonUtils.createExecutor(configBuilder.threadPoolSize, configBuilder.threadPriority, configBuilder.tasksProcessingType);
        } else {
            configBuilder.customExecutor = true;
        }
        if (configBuilder.cachedTaskExecutor == null) {
            configBuilder.cachedTaskExecutor = CommonUtils.createExecutor(configBuilder.threadPoolSize, configBuilder.threadPriority, configBuilder.tasksProcessingType);
        } else {
            configBuilder.customExecutorForCachedImages = true;
        }
        if (configBuilder.diskCache == null) {
            if (configBuilder.fileNameGenerator == null) {
                configBuilder.fileNameGenerator = new HashFileNameGenerator();
            }
            Context builderContext = configBuilder.context;
            HashFileNameGenerator fileNameGenerator = configBuilder.fileNameGenerator;
            long diskCacheSize = configBuilder.diskCacheSize;
            int diskCacheFileCount = configBuilder.diskCacheFileCount;
            File cacheDir = CommonUtils.getCacheDirectory(builderContext, false);
            File imageCacheDir = new File(cacheDir, "uil-images");
            // If the subfolder cannot be created, the plain cache directory is used instead.
            if (imageCacheDir.exists() || imageCacheDir.mkdir()) {
                cacheDir = imageCacheDir;
            }
            DiskCache diskCache;
            createCache: {
                // a size or file count limit asks for a limited cache, falling back to an unlimited one
                if (diskCacheSize > 0L || diskCacheFileCount > 0) {
                    File individualDir = CommonUtils.getCacheDirectory(builderContext, true);
                    File individualImageDir = new File(individualDir, "uil-images");
                    // Uses the subfolder when it exists or can be made, else its parent.
                    File limitedDir = !individualImageDir.exists() && !individualImageDir.mkdir() ? individualDir : individualImageDir;
                    try {
                        diskCache = new LimitedDiskCache(limitedDir, cacheDir, fileNameGenerator, diskCacheSize, diskCacheFileCount);
                        // Leaves the block so the unlimited fallback is skipped. An IOException is
                        // only logged and falls through to it.
                        break createCache;
                    } catch (IOException e) {
                        ImageLog.error(e);
                    }
                }
                File unlimitedDir = CommonUtils.getCacheDirectory(builderContext, true);
                diskCache = new UnlimitedDiskCache(unlimitedDir, cacheDir, fileNameGenerator);
            }
            configBuilder.diskCache = diskCache;
        }
        if (configBuilder.memoryCache == null) {
            Context builderContext = configBuilder.context;
            int memoryCacheSize = configBuilder.memoryCacheSize;
            // Zero means the size is derived from the heap. For example, a 256 MB class gives 256
            // * 1048576 / 8 = 33554432 bytes. The int product only fits for classes below 2048 MB.
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP; an eighth of the available memory is used
                memoryCacheSize = ((builderContext.getApplicationInfo().flags & 0x100000) != 0
                        ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            }
            configBuilder.memoryCache = new SizedMemoryCache(memoryCacheSize);
        }
        if (configBuilder.denyMultipleSizes) {
            // Wraps whatever memory cache was chosen above, so it must come after that step.
            configBuilder.memoryCache = new CountingMemoryCache(configBuilder.memoryCache, new UsageCounter());
        }
        if (configBuilder.downloader == null) {
            Context builderContext = configBuilder.context;
            configBuilder.downloader = new ContextDownloader(builderContext);
        }
        if (configBuilder.decoder == null) {
            boolean writeLogs = configBuilder.writeLogs;
            configBuilder.decoder = new DecoderFactory(writeLogs);
        }
        if (configBuilder.defaultDisplayOptions == null) {
            configBuilder.defaultDisplayOptions = new DisplayOptions.Builder().build();
        }
        ImageLoaderConfig config = new ImageLoaderConfig(configBuilder, null);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Locking the shared loader makes sure only the first configuration is applied. A later
        // call only logs a warning and keeps the existing engine.
        synchronized (imageLoader) {
            if (imageLoader.configuration == null) {
                ImageLog.debug("Initialize ImageLoader with configuration");
                imageLoader.engine = new ImageLoaderEngine(config);
                imageLoader.configuration = config;
            } else {
                ImageLog.warn("Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
            }
        }

        /*Realm stuff*/
        RealmInstance.init(getApplicationContext());
        // Initialization comes first because the builder takes RealmBase.defaultContext.
        RealmConfig.Builder realmBuilder = new RealmConfig.Builder(RealmBase.defaultContext);
        realmBuilder.name = "Temppal3.0";
        // The name and schema version select the stored database; changing either affects existing
        // data, with AccountProvider as migration.
        realmBuilder.schemaVersion = 5L;
        realmBuilder.migration = new AccountProvider();
        realmBuilder.allowWrites = true;
        RealmInstance.setDefaultConfiguration(realmBuilder.build());

        /*BLE SCAN*/
        deviceManager = new BleScanner(this);

        /*Lifecycle tracker*/
        if (LifecycleTracker.instance == null) {
            // The null check registers the callbacks at most once per process.
            LifecycleTracker.instance = new LifecycleTracker();
            registerActivityLifecycleCallbacks(LifecycleTracker.instance);
        }
    }
}
