// Stand-in for Realm's OsSharedRealm: one store's tables in memory; not the real library.
package io.realm.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A store: its tables, the schema version they follow and its write transactions. */
public final class OsSharedRealm {
    public final NativeContext context = new NativeContext();
    /** Schema version the tables follow; -1 until the store has tables. */
    public long schemaVersion = -1;
    private final long handle = Handles.add(this);
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private long version;
    // Undo steps of the open write transaction, newest last; null when none is open.
    private List<Runnable> undo;

    public long getNativePtr() {
        return handle;
    }

    /** Counts committed write transactions. */
    public Long getVersionID() {
        return version;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public Table getTable(String name) {
        return tables.get(name);
    }

    public Table createTable(OsObjectSchemaInfo schema) {
        Table table = new Table(this, schema);
        tables.put(table.getName(), table);
        return table;
    }

    /** The tables as they are now, column keys included. */
    public OsSchemaInfo schemaInfo() {
        List<OsObjectSchemaInfo> schemas = new ArrayList<>();
        for (Table table : tables.values()) {
            schemas.add(table.schema());
        }
        return new OsSchemaInfo(schemas);
    }

    public void beginTransaction() {
        if (undo != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        undo = new ArrayList<>();
    }

    public void commitTransaction() {
        undo = null;
        version++;
    }

    public void cancelTransaction() {
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo = null;
    }

    void logUndo(Runnable step) {
        if (undo != null) {
            undo.add(step);
        }
    }
}
