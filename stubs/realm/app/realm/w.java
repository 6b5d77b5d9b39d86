// Stand-in for Realm's RealmConfiguration (obfuscated w); not the real library.
package app.realm;

import android.content.Context;

import io.realm.RealmMigration;

import java.io.File;

/** Which store to open (by name, under the app's files directory) and how. */
public class w {
    /** Canonical path: identifies the store. */
    public final String c_4;
    public final long schemaVersion;
    public final RealmMigration migration;
    public final boolean allowWritesOnUiThread;

    w(Builder builder) {
        c_4 = new File(builder.directory, builder.name).getAbsolutePath();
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

        public w build() {
            return new w(this);
        }
    }
}
