// Stand-in for the module mediator Realm's annotation processor writes for an app; not the real library.
package io.realm;

import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserSettings;
import app.realm.TemperatureRealmProxy;
import app.realm.s;
import app.realm.y;

import e.a.a_2;
import e.a.j_2;
import e.a.l0;
import e.a.s0.c_2;
import e.a.s0.n;
import e.a.s0.p;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.ColumnIndices;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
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
 * proxies (TemperatureRealmProxy, e.a.l0); UserSettings has none and is stored by its fields, one
 * column each (named by @RealmField where it has one), matched on its @PrimaryKey field.
 */
public final class Mediator {
    private static final List<Class<? extends y>> MODELS = Arrays.asList(
            RecordEntry.class, PersonRecord.class, UserSettings.class);
    private static final Map<Class<?>, OsObjectSchemaInfo> fieldSchemas = new ConcurrentHashMap<>();

    public static OsSchemaInfo schemaInfo() {
        List<OsObjectSchemaInfo> schemas = new ArrayList<>();
        for (Class<? extends y> model : MODELS) {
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
        for (Class<? extends y> model : MODELS) {
            OsObjectSchemaInfo table = tables.a(className(model));
            c_2 columns = model == RecordEntry.class ? TemperatureRealmProxy.createColumnInfo(tables)
                    : model == PersonRecord.class ? l0.w1(tables) : new FieldColumns(table);
            indices.put(model, table.name, columns);
        }
        return indices;
    }

    @SuppressWarnings("unchecked")
    public static <E extends y> E copyOrUpdate(s realm, E object, boolean update, Map<y, n> cache, Set<j_2> flags) {
        Class<? extends y> model = object instanceof n
                ? (Class<? extends y>) object.getClass().getSuperclass() : object.getClass();
        c_2 columns = realm.k.f.a(model);
        if (model == RecordEntry.class) {
            return (E) TemperatureRealmProxy.copyOrUpdate(realm, (TemperatureRealmProxy.ColumnInfo) columns,
                    (RecordEntry) object, update, cache, flags);
        }
        if (model == PersonRecord.class) {
            return (E) l0.v1(realm, (l0.a_2) columns, (PersonRecord) object, update, cache, flags);
        }
        OsObjectBuilder builder = new OsObjectBuilder(realm.k.e(model), flags);
        for (Field field : fields(model)) {
            builder.add(columns.e(column(field)), read(field, object));
        }
        long rowKey = update ? builder.p() : builder.m().y();
        return (E) realm.get(model, rowKey);
    }

    /** The object over a row: a proxy where the model has one, else a copy of the row's values. */
    @SuppressWarnings("unchecked")
    public static <E extends y> E newObject(Class<E> model, a_2 realm, p row, c_2 columns) {
        if (model == RecordEntry.class || model == PersonRecord.class) {
            a_2.b_2 context = a_2.j.get();
            context.a = realm;
            context.b = row;
            context.c = columns;
            context.d = false;
            context.e = Collections.emptyList();
            try {
                return (E) (model == RecordEntry.class ? new TemperatureRealmProxy() : new l0());
            } finally {
                context.a();
            }
        }
        E object = instantiate(model);
        for (Field field : fields(model)) {
            write(field, object, row.f().get(row.y(), columns.e(column(field))));
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public static <E extends y> E detachedCopy(E object, Map<y, n.a_2<y>> cache) {
        if (object instanceof TemperatureRealmProxy) {
            return (E) TemperatureRealmProxy.createDetachedCopy((RecordEntry) object, 0, Integer.MAX_VALUE, cache);
        }
        if (object instanceof l0) {
            return (E) l0.x1((PersonRecord) object, 0, Integer.MAX_VALUE, cache);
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
            return l0.j;
        }
        return fieldSchemas.computeIfAbsent(model, Mediator::fieldSchema);
    }

    private static OsObjectSchemaInfo fieldSchema(Class<?> model) {
        List<Field> fields = fields(model);
        OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2(model.getSimpleName(), false, fields.size(), 0);
        for (Field field : fields) {
            Class<?> type = field.getType();
            RealmFieldType column = type == String.class ? RealmFieldType.STRING
                    : type == boolean.class ? RealmFieldType.BOOLEAN
                    : type == double.class ? RealmFieldType.DOUBLE
                    : type == int.class || type == long.class ? RealmFieldType.INTEGER : null;
            if (column == null) {
                throw new IllegalArgumentException("Field type not supported: " + field);
            }
            builder.a(column(field), column, field.isAnnotationPresent(PrimaryKey.class), false, type.isPrimitive());
        }
        return builder.b();
    }

    private static List<Field> fields(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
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
    private static final class FieldColumns extends c_2 {
        FieldColumns(OsObjectSchemaInfo table) {
            super(table.properties.size(), true);
            for (OsObjectSchemaInfo.Property column : table.properties) {
                a(column.name, column.name, table);
            }
        }

        @Override
        public void b(c_2 src, c_2 dst) {
            ((FieldColumns) dst).keys.putAll(((FieldColumns) src).keys);
        }
    }
}
