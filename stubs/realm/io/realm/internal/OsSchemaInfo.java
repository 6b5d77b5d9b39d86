// Stand-in for Realm's OsSchemaInfo; not the real library.
package io.realm.internal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The tables of a store, by class name. */
public class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> tables = new LinkedHashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> schemas) {
        for (OsObjectSchemaInfo schema : schemas) {
            tables.put(schema.name, schema);
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        return tables.get(className);
    }

    public Collection<OsObjectSchemaInfo> all() {
        return tables.values();
    }
}
