// Stand-in for Realm's RealmQuery; not the real library.
package io.realm;

import io.realm.internal.fields.FieldDescriptor;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import java.util.Date;

/** Conditions and sort keys on one model's table; every condition must hold. */
public class RealmQuery<E extends RealmModel> {
    public final BaseRealm realm;
    public final TableQuery query;
    public final RealmObjectSchema schema;
    private final Class<E> model;
    private final DescriptorOrdering ordering = new DescriptorOrdering();

    /**
     * This constructor is public here; Realm creates queries only through where(model).
     */
    public RealmQuery(Realm realm, Class<E> model) {
        this.realm = realm;
        this.model = model;
        this.schema = realm.schema.getSchemaForClass(model);
        Table table = schema.table;
        this.query = new TableQuery(table.context, table, table.nativeWhere(table.nativeTableRefPtr));
    }

    /** Between two dates, both included. */
    public RealmQuery<E> between(String field, Date from, Date to) {
        realm.checkIfValid();
        FieldDescriptor column = schema.getFieldDescriptors(field, RealmFieldType.DATE);
        query.nativeBetweenTimestamp(query.nativePtr, column.getColumnKeys(), column.getNativeTablePointers(), from.getTime(), to.getTime());
        query.queryValidated = false;
        return this;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        realm.checkIfValid();
        FieldDescriptor column = schema.getFieldDescriptors(field, RealmFieldType.INTEGER);
        if (value == null) {
            query.nativeIsNull(query.nativePtr, column.getColumnKeys(), column.getNativeTablePointers());
        } else {
            query.nativeEqual(query.nativePtr, column.getColumnKeys(), column.getNativeTablePointers(), value.longValue());
        }
        query.queryValidated = false;
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        realm.checkIfValid();
        FieldDescriptor column = schema.getFieldDescriptors(field, RealmFieldType.STRING);
        query.nativeEqual(query.nativePtr, column.getColumnKeys(), column.getNativeTablePointers(), value, Case.SENSITIVE.value);
        query.queryValidated = false;
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        realm.checkAllowQueriesOnUiThread();
        return new RealmResults<>(realm, OsResults.createFromQuery(realm.sharedRealm, query, ordering), model);
    }

    /** The first object found (in sort order), or null. */
    public E findFirst() {
        realm.checkIfValid();
        realm.checkAllowQueriesOnUiThread();
        OsResults results = OsResults.createFromQuery(realm.sharedRealm, query, ordering);
        return results.size() == 0 ? null : realm.get(model, results.rowKey(0));
    }

    public RealmQuery<E> isNotNull(String field) {
        realm.checkIfValid();
        FieldDescriptor column = schema.getFieldDescriptors(field);
        query.nativeIsNotNull(query.nativePtr, column.getColumnKeys(), column.getNativeTablePointers());
        query.queryValidated = false;
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        realm.checkIfValid();
        ordering.add(schema.getFieldDescriptors(field).getColumnKeys()[0], sort == Sort.ASCENDING);
        return this;
    }
}
