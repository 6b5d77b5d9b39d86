/*
 * Singleton data access over the default Realm: the single enum constant opens or reuses the
 * cached Realm once, and every method runs on that one instance. Writes go through
 * realm.executeTransaction, either with the small Transaction classes or with inline callbacks.
 * Reads filter by login name, date range or upload flag and return unmanaged copies via
 * copyFromRealm. The delete methods build their query from the table schema, load the results and
 * call deleteAllFromRealm on them.
 */
package app.data.account;

import app.json.AppUtils;

import io.realm.BaseRealm;
import io.realm.Case;
import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmCache;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.Util;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.internal.fields.FieldDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bson.types.Decimal128;

public enum UserRepository {
    INSTANCE;

    public Realm realm;

    /**
     * Runs once, when INSTANCE is first touched, so Realm.init and a default configuration must
     * already exist by then; otherwise class initialisation fails with one of the two
     * IllegalStateExceptions below.
     */
    UserRepository() {
        // opens the default Realm instance
        RealmConfiguration config;
        // Reads the default configuration while holding the lock on Realm.defaultConfigurationLock.
        synchronized (Realm.defaultConfigurationLock) {
            config = Realm.defaultConfiguration;
        }
        // The two messages separate a missing Realm.init, where there is no application context,
        // from an initialised library that has no default configuration.
        if (config == null) {
            if (BaseRealm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            throw new IllegalStateException("Set default configuration by using `Realm.setDefaultConfiguration(RealmConfiguration)`.");
        }
        // Realm instances are confined to the thread that opened them, so every method here must
        // run on the thread that first touched INSTANCE.
        this.realm = RealmCache.createRealmOrGetFromCache(config, Realm.class);
    }

    /**
     * UserInsertTransaction writes the user with copyToRealmOrUpdate, so an existing row with the
     * same primary key is overwritten rather than duplicated.
     */
    public void insert(UserSettings user) {
        realm.executeTransaction(new UserInsertTransaction(this, user));
    }

    /**
     * A null list does nothing. A null element throws IllegalArgumentException from inside the
     * realm.executeTransaction callback, partway through the batch.
     */
    public void insertAll(List<RecordEntry> entries) {
        // All entries are copied inside one transaction, so an exception cancels the transaction
        // and none of the batch's earlier copies are kept.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm txRealm) {
                List list = entries;
                ImportFlag[] flags = new ImportFlag[0];
                if (list == null) {
                    new ArrayList<>(0);
                } else {
                    ArrayList copies = new ArrayList<>(list.size());
                    // The same cache map and flag set are passed to every copyOrUpdate call, so
                    // the whole list is copied with one copy context. The flag array is empty, so
                    // no import flags apply.
                    HashMap cache = new HashMap<>();
                    Set flagSet = Util.toSet(flags);
                    for (RealmModel model : (List<RealmModel>) list) {
                        if (model == null) {
                            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
                        }
                        // The true argument makes each copy update an existing row with a matching
                        // primary key instead of failing on it.
                        copies.add(txRealm.copyOrUpdate(model, true, cache, flagSet));
                    }
                }
            }
        });
    }
    /**
     * Both the query and the deletion run inside the callback, so the rows are selected and
     * removed in the same write transaction.
     */
    public void deleteRecordsByLoginName(String strLoginName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm txRealm) {
                // deletes every record entry with the given login name
                Realm db = UserRepository.this.realm;
                db.checkIfValid();
                DescriptorOrdering ordering = new DescriptorOrdering();
                RealmObjectSchema objectSchema;
                TableQuery query;
                // A native query on the table is built only when RecordEntry is a RealmModel; the
                // later steps dereference objectSchema and query directly.
                if (!RealmModel.class.isAssignableFrom(RecordEntry.class)) {
                    objectSchema = null;
                    query = null;
                } else {
                    objectSchema = db.schema.getSchemaForClass(RecordEntry.class);
                    Table table = objectSchema.table;
                    long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
                    query = new TableQuery(table.context, table, nativeWhere);
                }
                String loginName = strLoginName;
                Case caseSensitivity = Case.SENSITIVE;
                db.checkIfValid();
                // The field is looked up by its stored name m_strLoginName and checked against
                // RealmFieldType.STRING.
                FieldDescriptor descriptor = objectSchema.getFieldDescriptors("m_strLoginName", RealmFieldType.STRING);
                long[] columnKeys = descriptor.getColumnKeys();
                long[] tablePointers = descriptor.getNativeTablePointers();
                // Case.SENSITIVE makes this an exact match, so deleting for Alice leaves rows
                // stored as alice untouched.
                query.nativeEqual(query.nativePtr, columnKeys, tablePointers, loginName, caseSensitivity.value);
                // Marking the native query unvalidated after adding a condition makes Realm
                // validate it again before results are created from it.
                query.queryValidated = false;
                db.checkIfValid();
                // Throws if this Realm's configuration does not allow queries on the UI thread.
                db.checkAllowQueriesOnUiThread();
                OsResults osResults = OsResults.createFromQuery(db.sharedRealm, query, ordering);
                RealmResults results = new RealmResults<>(db, osResults, RecordEntry.class);
                // The results are loaded before deleteAllFromRealm, so the deletion acts on the
                // evaluated set of matching rows.
                results.load();
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * Follows the same query-and-delete steps as deleteRecordsByLoginName, applied to PersonRecord
     * rows, with an exact, case-sensitive match on m_strLoginName.
     */
    public void deletePersons(String strLoginName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm txRealm) {
                // deletes every person record with the given login name
                Realm db = UserRepository.this.realm;
                db.checkIfValid();
                DescriptorOrdering ordering = new DescriptorOrdering();
                RealmObjectSchema objectSchema;
                TableQuery query;
                if (!RealmModel.class.isAssignableFrom(PersonRecord.class)) {
                    objectSchema = null;
                    query = null;
                } else {
                    objectSchema = db.schema.getSchemaForClass(PersonRecord.class);
                    Table table = objectSchema.table;
                    long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
                    query = new TableQuery(table.context, table, nativeWhere);
                }
                String loginName = strLoginName;
                Case caseSensitivity = Case.SENSITIVE;
                db.checkIfValid();
                FieldDescriptor descriptor = objectSchema.getFieldDescriptors("m_strLoginName", RealmFieldType.STRING);
                long[] columnKeys = descriptor.getColumnKeys();
                long[] tablePointers = descriptor.getNativeTablePointers();
                query.nativeEqual(query.nativePtr, columnKeys, tablePointers, loginName, caseSensitivity.value);
                query.queryValidated = false;
                db.checkIfValid();
                db.checkAllowQueriesOnUiThread();
                OsResults osResults = OsResults.createFromQuery(db.sharedRealm, query, ordering);
                RealmResults results = new RealmResults<>(db, osResults, PersonRecord.class);
                results.load();
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * Only results.deleteAllFromRealm() runs inside realm.executeTransaction. The query is built
     * and evaluated before it, outside the callback.
     */
    public void deleteUsers(String loginName) {
        Realm db = realm;
        db.checkIfValid();
        DescriptorOrdering ordering = new DescriptorOrdering();
        RealmObjectSchema objectSchema;
        TableQuery query;
        if (!RealmModel.class.isAssignableFrom(UserSettings.class)) {
            objectSchema = null;
            query = null;
        } else {
            objectSchema = db.schema.getSchemaForClass(UserSettings.class);
            Table table = objectSchema.table;
            long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
            query = new TableQuery(table.context, table, nativeWhere);
        }
        Case caseSensitivity = Case.SENSITIVE;
        db.checkIfValid();
        FieldDescriptor descriptor = objectSchema.getFieldDescriptors("m_strLoginName", RealmFieldType.STRING);
        long[] columnKeys = descriptor.getColumnKeys();
        long[] tablePointers = descriptor.getNativeTablePointers();
        // loginName goes straight into the native equality condition, and as elsewhere the match
        // is case-sensitive.
        query.nativeEqual(query.nativePtr, columnKeys, tablePointers, loginName, caseSensitivity.value);
        query.queryValidated = false;
        db.checkIfValid();
        db.checkAllowQueriesOnUiThread();
        OsResults osResults = OsResults.createFromQuery(db.sharedRealm, query, ordering);
        RealmResults results = new RealmResults<>(db, osResults, UserSettings.class);
        results.load();
        // Empty results are fine: deleteAllFromRealm then removes nothing inside the transaction.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm txRealm) {
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * All UserSettings rows, in the order results.sort gives for m_lLoginTime, passed through
     * realm.copyFromRealm.
     */
    public List<UserSettings> listUsers() {
        Realm db = realm;
        db.checkIfValid();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!RealmModel.class.isAssignableFrom(UserSettings.class)) {
            query = null;
        } else {
            Table table = db.schema.getSchemaForClass(UserSettings.class).table;
            long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
            query = new TableQuery(table.context, table, nativeWhere);
        }
        db.checkIfValid();
        db.checkAllowQueriesOnUiThread();
        OsResults osResults = OsResults.createFromQuery(db.sharedRealm, query, ordering);
        RealmResults results = new RealmResults<>(db, osResults, UserSettings.class);
        results.load();
        // sort(String) orders ascending, so the earliest m_lLoginTime comes first; findLatestUser
        // relies on this same order.
        RealmResults sorted = results.sort("m_lLoginTime");
        // copyFromRealm returns unmanaged copies, so later edits to the list don't write back to
        // the database.
        return realm.copyFromRealm(sorted);
    }

    /**
     * Counts the UserSettings rows by copying all of them with copyFromRealm and taking the size
     * of that list; an empty table gives 0.
     */
    public int countUsers() {
        Realm db = realm;
        db.checkIfValid();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!RealmModel.class.isAssignableFrom(UserSettings.class)) {
            query = null;
        } else {
            Table table = db.schema.getSchemaForClass(UserSettings.class).table;
            long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
            query = new TableQuery(table.context, table, nativeWhere);
        }
        db.checkIfValid();
        db.checkAllowQueriesOnUiThread();
        OsResults osResults = OsResults.createFromQuery(db.sharedRealm, query, ordering);
        RealmResults results = new RealmResults<>(db, osResults, UserSettings.class);
        results.load();
        return realm.copyFromRealm(results).size();
    }

    /**
     * Returns null when there are no users. Callers must check before using the result. The list
     * is sorted by login time ascending, so the latest user is its last element.
     */
    public UserSettings findLatestUser() {
        Realm db = realm;
        db.checkIfValid();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!RealmModel.class.isAssignableFrom(UserSettings.class)) {
            query = null;
        } else {
            Table table = db.schema.getSchemaForClass(UserSettings.class).table;
            long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
            query = new TableQuery(table.context, table, nativeWhere);
        }
        db.checkIfValid();
        db.checkAllowQueriesOnUiThread();
        OsResults osResults = OsResults.createFromQuery(db.sharedRealm, query, ordering);
        RealmResults results = new RealmResults<>(db, osResults, UserSettings.class);
        results.load();
        // With users logged in at times 10, 20 and 30, the sorted copies come back in that order
        // and the method returns the user with 30.
        RealmResults sorted = results.sort("m_lLoginTime");
        List profileList = realm.copyFromRealm(sorted);
        if (profileList.size() != 0) {
            return (UserSettings) profileList.get(profileList.size() - 1);
        }
        return null;
    }

    public int nextId() {
        // highest m_iID plus one, or 0 when there are no entries
        Realm db = realm;
        db.checkIfValid();
        new DescriptorOrdering();
        boolean unsupported = !RealmModel.class.isAssignableFrom(PersonRecord.class);
        Number none = null;
        RealmObjectSchema objectSchema;
        Table table;
        TableQuery query;
        if (unsupported) {
            objectSchema = null;
            table = null;
            query = null;
        } else {
            objectSchema = db.schema.getSchemaForClass(PersonRecord.class);
            table = objectSchema.table;
            long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
            query = new TableQuery(table.context, table, nativeWhere);
        }
        db.checkIfValid();
        db.checkAllowQueriesOnUiThread();
        // A negative column key means the schema has no m_iID field, and this is reported as
        // IllegalArgumentException before any maximum is read.
        long columnKey = objectSchema.columnInfo.getColumnKey("m_iID");
        if (columnKey < 0L) {
            throw new IllegalArgumentException("Field does not exist: m_iID");
        }
        // The column type's ordinal picks the native maximum call: 0 uses the integer one, 8 the
        // Decimal128 one, 5 the float one and 6 the double one. Any other type is rejected with
        // the type-mismatch message.
        int ordinal = table.getColumnType(columnKey).ordinal();
        int fallback = 0;
        Number maximum;
        if (ordinal != 0) {
            if (ordinal != 8) {
                if (ordinal != 5) {
                    if (ordinal != 6) {
                        throw new IllegalArgumentException(String.format(Locale.US,
                                "Field '%s': type mismatch - %s expected.", "m_iID", "int, float or double"));
                    }
                    query.validateQuery();
                    maximum = query.nativeMaximumDouble(query.nativePtr, columnKey);
                } else {
                    query.validateQuery();
                    maximum = query.nativeMaximumFloat(query.nativePtr, columnKey);
                }
            } else {
                query.validateQuery();
                long[] encoded = query.nativeMaximumDecimal128(query.nativePtr, columnKey);
                // The native Decimal128 maximum comes back as two longs, passed high word first as
                // encoded[1], then encoded[0]. A null array leaves maximum null, which gives the 0
                // fallback.
                maximum = encoded != null ? Decimal128.fromIEEE754BIDEncoding(encoded[1], encoded[0]) : none;
            }
        } else {
            query.validateQuery();
            maximum = query.nativeMaximumInt(query.nativePtr, columnKey);
        }
        // intValue truncates before one is added: a maximum of 41 gives 42, and a double maximum
        // of 41.7 also gives 42.
        return maximum != null ? maximum.intValue() + 1 : fallback;
    }

    /**
     * Filters by login name and by m_bIsUploadAws equal to isUpload, ordered Sort.DESCENDING on
     * m_dateRecordTime.
     */
    public List<RecordEntry> findUploadRecords(String loginName, boolean isUpload) {
        Realm db = realm;
        db.checkIfValid();
        RealmQuery query = new RealmQuery<>(db, RecordEntry.class);
        query.equalTo("m_strLoginName", loginName);
        Boolean uploaded = isUpload;
        query.realm.checkIfValid();
        FieldDescriptor descriptor = query.schema.getFieldDescriptors("m_bIsUploadAws", RealmFieldType.BOOLEAN);
        if (uploaded == null) {
            TableQuery tableQuery = query.query;
            long[] columnKeys = descriptor.getColumnKeys();
            long[] tablePointers = descriptor.getNativeTablePointers();
            tableQuery.nativeIsNull(tableQuery.nativePtr, columnKeys, tablePointers);
            tableQuery.queryValidated = false;
        } else {
            TableQuery tableQuery = query.query;
            long[] columnKeys = descriptor.getColumnKeys();
            long[] tablePointers = descriptor.getNativeTablePointers();
            boolean booleanValue = uploaded;
            // Keeps rows whose m_bIsUploadAws equals isUpload, combined with the earlier
            // login-name condition.
            tableQuery.nativeEqual(tableQuery.nativePtr, columnKeys, tablePointers, booleanValue);
            tableQuery.queryValidated = false;
        }
        // Newest record time comes first, so element 0 is the latest matching record.
        query.sort("m_dateRecordTime", Sort.DESCENDING);
        RealmResults results = query.findAll();
        return realm.copyFromRealm(results);
    }

    /**
     * The recordTime argument is compared as a string with m_strRecordDate, alongside the login
     * name. Both must match exactly, and one matching row is enough to return true.
     */
    public boolean hasRecord(String recordTime, String loginName) {
        Realm db = realm;
        db.checkIfValid();
        RealmQuery query = new RealmQuery<>(db, RecordEntry.class);
        query.equalTo("m_strLoginName", loginName);
        query.equalTo("m_strRecordDate", recordTime);
        return (RecordEntry) query.findFirst() != null;
    }
    /**
     * Returns rows for this login name whose m_dateRecordTime lies between startDate and endDate,
     * inclusive at both ends, in the given sort order, as unmanaged copies.
     */
    public List<RecordEntry> findRecordsBetween(String loginName, Date startDate, Date endDate, Sort sort) {
        Realm db = realm;
        db.checkIfValid();
        RealmQuery query = new RealmQuery<>(db, RecordEntry.class);
        query.equalTo("m_strLoginName", loginName);
        query.between("m_dateRecordTime", startDate, endDate);
        query.sort("m_dateRecordTime", sort);
        RealmResults results = query.findAll();
        return realm.copyFromRealm(results);
    }

    /**
     * AppUtils.parseDate and parseDateEndOfDay turn the day string into a start and an end Date.
     * isAsc only chooses the sort direction passed to findRecordsBetween.
     */
    public List<RecordEntry> findRecordsOnDate(String loginName, String day, boolean isAsc) {
        Date start = AppUtils.parseDate(day);
        Date end = AppUtils.parseDateEndOfDay(day);
        return (isAsc ?
                findRecordsBetween(loginName, start, end, Sort.ASCENDING) :
                findRecordsBetween(loginName, start, end, Sort.DESCENDING));
    }

    /**
     * Returns null when no user has this login name. A match is passed through realm.copyFromRealm
     * before it is returned.
     */
    public UserSettings findUser(String loginName) {
        Realm db = realm;
        db.checkIfValid();
        RealmQuery query = new RealmQuery<>(db, UserSettings.class);
        // equalTo on a string is case-sensitive by default, and findFirst takes the first matching
        // row if several share the name.
        query.equalTo("m_strLoginName", loginName);
        UserSettings settings = (UserSettings) query.findFirst();
        return settings == null ? null : realm.copyFromRealm(settings);
    }

    /** Saves one reading (BleScanner, per advertisement). */
    public void addRecords(RecordEntry entry) {
        // RecordInsertTransaction writes through the callback's Realm with copyToRealmOrUpdate,
        // replacing any row with the same primary key.
        realm.executeTransaction(new RecordInsertTransaction(this, entry));
    }

    /** The account's notes on a day (yyyy-MM-dd), earliest first. */
    public List<PersonRecord> findNotesOnDate(String loginName, String day) {
        RealmQuery<PersonRecord> query = new RealmQuery<>(realm, PersonRecord.class);
        query.equalTo("m_strLoginName", loginName);
        // Uses the same day bounds as findRecordsOnDate, so notes and records share one definition
        // of a day.
        query.between("m_dateRecordTime", AppUtils.parseDate(day), AppUtils.parseDateEndOfDay(day));
        query.sort("m_dateRecordTime", Sort.ASCENDING);
        return realm.copyFromRealm(query.findAll());
    }
}
