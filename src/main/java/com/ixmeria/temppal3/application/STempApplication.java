/*
 * Sets up app-wide services at process start, in this order: Universal Image Loader with memory
 * and disk caching and a white placeholder, the default Realm configuration, the shared
 * BleScanner, and a lifecycle tracker.
 */
package com.ixmeria.temppal3.application;

import android.app.Application;
import android.content.Context;

import com.ixmeria.tpbroadcast.R;

import io.realm.BaseRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import vendor.device.app.data.AccountProvider;
import vendor.device.app.lifecycle.LifecycleTracker;
import app.session.BleScanner;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Class Application for the APP
 */
public class STempApplication extends Application {
    /**
     * Stays null until onCreate runs, so code that runs earlier cannot use it.
     */
    public static BleScanner deviceManager;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();

        /*Image loading*/
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        optionsBuilder.showImageOnLoading(R.drawable.bg_white);
        optionsBuilder.showImageOnFail(R.drawable.bg_white);
        DisplayImageOptions options = optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        // Limits the disk cache to 500 files; these options apply to every display call that
        // passes none of its own.
        configBuilder.diskCacheFileCount(500);
        configBuilder.defaultDisplayImageOptions(options);
        ImageLoader.getInstance().init(configBuilder.build());

        /*Realm stuff*/
        Realm.init(getApplicationContext());
        // Initialization comes first because the builder takes the context it stores
        // (BaseRealm.applicationContext).
        RealmConfiguration.Builder realmBuilder = new RealmConfiguration.Builder(BaseRealm.applicationContext);
        // Realm file name; changing it opens a different, empty database.
        realmBuilder.name = "Temppal3.0";
        // Must be raised with each model change so the AccountProvider migration upgrades older
        // files.
        realmBuilder.schemaVersion = 5L;
        realmBuilder.migration = new AccountProvider();
        realmBuilder.allowWrites = true;
        Realm.setDefaultConfiguration(realmBuilder.build());

        /*BLE SCAN*/
        deviceManager = new BleScanner(this);

        /*Lifecycle tracker*/
        if (LifecycleTracker.instance == null) {
            // The null check makes registration happen only once, so lifecycle callbacks are not
            // delivered twice.
            LifecycleTracker.instance = new LifecycleTracker();
            registerActivityLifecycleCallbacks(LifecycleTracker.instance);
        }
    }
}
