// Stand-in for Realm's OsObjectSchemaInfo; not the real library.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A model's table: its class name and columns in column-key order. */
public class OsObjectSchemaInfo {
    public final String name;
    public final List<Property> properties;

    OsObjectSchemaInfo(String name, List<Property> properties) {
        this.name = name;
        this.properties = Collections.unmodifiableList(properties);
    }

    /** The column key of a column: its place in the table, or -1. */
    public long keyOf(String column) {
        // Keys are column positions here, while Realm's column keys are opaque numbers.
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).name.equals(column)) {
                return i;
            }
        }
        return -1;
    }

    public static final class Property {
        public final String name;
        public final RealmFieldType type;
        public final boolean primaryKey;
        public final boolean required;

        public Property(String name, RealmFieldType type, boolean primaryKey, boolean required) {
            this.name = name;
            this.type = type;
            this.primaryKey = primaryKey;
            this.required = required;
        }
    }

    /** Builder (the generated proxies' static blocks use it). */
    public static final class Builder {
        private final String name;
        private final List<Property> properties;

        /**
         * The embedded flag and computed count are ignored here.
         */
        public Builder(String className, boolean embedded, int persistedCount, int computedCount) {
            this.name = className;
            this.properties = new ArrayList<>(persistedCount);
        }

        /**
         * The indexed flag is dropped, so no search index is kept.
         */
        public Builder addPersistedProperty(String column, RealmFieldType type, boolean primaryKey, boolean indexed, boolean required) {
            properties.add(new Property(column, type, primaryKey, required));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(name, properties);
        }
    }
}
