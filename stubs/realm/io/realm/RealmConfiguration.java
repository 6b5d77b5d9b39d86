// Stand-in for Realm's RealmConfiguration; not the real library.
package io.realm;

import android.content.Context;

import java.io.File;

/** Which store to open (by name, under the app's files directory) and how. */
public class RealmConfiguration {
    /** Canonical path: identifies the store. */
    public final String canonicalPath;
    public final long schemaVersion;
    public final RealmMigration migration;
    public final boolean allowWritesOnUiThread;

    RealmConfiguration(Builder builder) {
        // The path is absolute, not canonical as in Realm, so two spellings of one file through a
        // link count as two stores here.
        canonicalPath = new File(builder.directory, builder.name).getAbsolutePath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        allowWritesOnUiThread = builder.allowWrites;
    }

    public static class Builder {
        public String name = "default.realm";
        public long schemaVersion;
        public RealmMigration migration;
        public boolean allowWrites;
        private final File directory;

        public Builder(Context context) {
            directory = context.getFilesDir();
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
