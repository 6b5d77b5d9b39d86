// Stand-in for the module mediator Realm's annotation processor writes for an app; not the real library.
package io.realm;

import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserSettings;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.ColumnIndices;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's models and how each is stored. RecordEntry and PersonRecord go through their generated
 * proxies (TemperatureRealmProxy, PersonRecordRealmProxy); UserSettings has none and is stored by
 * its fields, one column each (named by @RealmField where it has one), matched on its @PrimaryKey
 * field.
 */
public final class Mediator {
    private static final List<Class<? extends RealmModel>> MODELS = Arrays.asList(
            RecordEntry.class, PersonRecord.class, UserSettings.class);
    private static final Map<Class<?>, OsObjectSchemaInfo> fieldSchemas = new ConcurrentHashMap<>();

    public static OsSchemaInfo schemaInfo() {
        List<OsObjectSchemaInfo> schemas = new ArrayList<>();
        for (Class<? extends RealmModel> model : MODELS) {
            schemas.add(schema(model));
        }
        return new OsSchemaInfo(schemas);
    }

    public static String className(Class<?> model) {
        return schema(model).name;
    }

    /** Column keys of every model, read from the store's tables. */
    public static ColumnIndices columnIndices(OsSchemaInfo tables) {
        ColumnIndices indices = new ColumnIndices();
        for (Class<? extends RealmModel> model : MODELS) {
            OsObjectSchemaInfo table = tables.getObjectSchemaInfo(className(model));
            ColumnInfo columns = model == RecordEntry.class ? TemperatureRealmProxy.createColumnInfo(tables)
                    : model == PersonRecord.class ? PersonRecordRealmProxy.createColumnInfo(tables) : new FieldColumns(table);
            indices.put(model, table.name, columns);
        }
        return indices;
    }

    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class<? extends RealmModel> model = object instanceof RealmObjectProxy
                ? (Class<? extends RealmModel>) object.getClass().getSuperclass() : object.getClass();
        ColumnInfo columns = realm.schema.columnIndices.getColumnInfo(model);
        if (model == RecordEntry.class) {
            return (E) TemperatureRealmProxy.copyOrUpdate(realm, (TemperatureRealmProxy.ColumnInfo) columns,
                    (RecordEntry) object, update, cache, flags);
        }
        if (model == PersonRecord.class) {
            return (E) PersonRecordRealmProxy.copyOrUpdate(realm, (PersonRecordRealmProxy.ColumnInfo) columns, (PersonRecord) object, update, cache, flags);
        }
        OsObjectBuilder builder = new OsObjectBuilder(realm.schema.getTable(model), flags);
        for (Field field : fields(model)) {
            builder.add(columns.getColumnKey(column(field)), read(field, object));
        }
        long rowKey = update ? builder.updateExistingTopLevelObject() : builder.createNewObject().getObjectKey();
        return (E) realm.get(model, rowKey);
    }

    /** The object over a row: a proxy where the model has one, else a copy of the row's values. */
    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E newObject(Class<E> model, BaseRealm realm, Row row, ColumnInfo columns) {
        if (model == RecordEntry.class || model == PersonRecord.class) {
            BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
            context.realm = realm;
            context.row = row;
            context.columnInfo = columns;
            context.acceptDefaultValue = false;
            context.excludeFields = Collections.emptyList();
            try {
                return (E) (model == RecordEntry.class ? new TemperatureRealmProxy() : new PersonRecordRealmProxy());
            } finally {
                context.clear();
            }
        }
        // Unlike a Realm managed object, this is a plain copy: later changes to the row don't show
        // in it, and setting its fields doesn't write to the store.
        E object = instantiate(model);
        for (Field field : fields(model)) {
            write(field, object, row.getTable().get(row.getObjectKey(), columns.getColumnKey(column(field))));
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E detachedCopy(E object, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (object instanceof TemperatureRealmProxy) {
            return (E) TemperatureRealmProxy.createDetachedCopy((RecordEntry) object, 0, Integer.MAX_VALUE, cache);
        }
        if (object instanceof PersonRecordRealmProxy) {
            return (E) PersonRecordRealmProxy.createDetachedCopy((PersonRecord) object, 0, Integer.MAX_VALUE, cache);
        }
        E copy = (E) instantiate(object.getClass());
        for (Field field : fields(object.getClass())) {
            write(field, copy, read(field, object));
        }
        return copy;
    }

    private static OsObjectSchemaInfo schema(Class<?> model) {
        if (model == RecordEntry.class) {
            return TemperatureRealmProxy.expectedObjectSchemaInfo;
        }
        if (model == PersonRecord.class) {
            return PersonRecordRealmProxy.expectedObjectSchemaInfo;
        }
        return fieldSchemas.computeIfAbsent(model, Mediator::fieldSchema);
    }

    private static OsObjectSchemaInfo fieldSchema(Class<?> model) {
        List<Field> fields = fields(model);
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder(model.getSimpleName(), false, fields.size(), 0);
        for (Field field : fields) {
            Class<?> type = field.getType();
            RealmFieldType column = type == String.class ? RealmFieldType.STRING
                    : type == boolean.class ? RealmFieldType.BOOLEAN
                    : type == double.class ? RealmFieldType.DOUBLE
                    : type == int.class || type == long.class ? RealmFieldType.INTEGER : null;
            // Only these five field types are stored here; Realm itself also stores float, Date,
            // byte[], boxed numbers, lists and links.
            if (column == null) {
                throw new IllegalArgumentException("Field type not supported: " + field);
            }
            builder.addPersistedProperty(column(field), column, field.isAnnotationPresent(PrimaryKey.class), false, type.isPrimitive());
        }
        return builder.build();
    }

    private static List<Field> fields(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            // Fields marked @Ignore are still stored here, unlike in Realm, which skips them; only
            // static and transient fields are left out.
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String column(Field field) {
        RealmField named = field.getAnnotation(RealmField.class);
        return named == null ? field.getName() : named.value();
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            // Integer columns hold longs.
            field.set(object, value instanceof Long && field.getType() == int.class ? ((Long) value).intValue() : value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T instantiate(Class<T> model) {
        try {
            return model.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Column keys of a model stored by its fields, by column name. */
    private static final class FieldColumns extends ColumnInfo {
        FieldColumns(OsObjectSchemaInfo table) {
            super(table.properties.size(), true);
            for (OsObjectSchemaInfo.Property column : table.properties) {
                addColumnDetails(column.name, column.name, table);
            }
        }

        @Override
        public void copy(ColumnInfo src, ColumnInfo dst) {
            ((FieldColumns) dst).keys.putAll(((FieldColumns) src).keys);
        }
    }
}
