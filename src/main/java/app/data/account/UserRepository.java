package app.data.account;

import app.json.AppUtils;

import app.realm.b0;
import app.realm.c0;
import app.realm.f0;
import app.realm.s;
import app.realm.u;
import app.realm.w;
import app.realm.y;

import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.Util;
import io.realm.internal.core.DescriptorOrdering;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bson.types.Decimal128;

/**
 * Enum singleton. The realm field is opened once, on first use of INSTANCE, and shared by every
 * method.
 */
public enum UserRepository {
    INSTANCE;

    public s realm;

    UserRepository() {
        // opens the default Realm instance
        w config;
        // Reads the default configuration while holding the lock on s.l.
        synchronized (s.l) {
            config = s.m_2;
        }
        // Failing here happens inside enum initialisation. The first access to INSTANCE then gets
        // ExceptionInInitializerError, and later accesses get NoClassDefFoundError.
        if (config == null) {
            if (e.a.a_2.i == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            throw new IllegalStateException("Set default configuration by using `Realm.setDefaultConfiguration(RealmConfiguration)`.");
        }
        this.realm = u.b(config, s.class);
    }

    public void insert(UserSettings user) {
        realm.x(new UserInsertTransaction(this, user));
    }

    /**
     * A null list does nothing. A null element throws IllegalArgumentException from inside the
     * realm.x callback, partway through the batch.
     */
    public void insertAll(List<RecordEntry> entries) {
        realm.x(new s.a_2() {
            @Override
            public void a(s txRealm) {
                List list = entries;
                e.a.j_2[] flags = new e.a.j_2[0];
                if (list == null) {
                    new ArrayList<>(0);
                } else {
                    ArrayList copies = new ArrayList<>(list.size());
                    HashMap cache = new HashMap<>();
                    Set flagSet = Util.c(flags);
                    for (y model : (List<y>) list) {
                        if (model == null) {
                            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
                        }
                        copies.add(txRealm.v(model, true, cache, flagSet));
                    }
                }
            }
        });
    }
    /**
     * The match on m_strLoginName is exact and case-sensitive. The query runs on
     * UserRepository.this.realm, not on the txRealm passed in.
     */
    public void deleteRecordsByLoginName(String strLoginName) {
        realm.x(new s.a_2() {
            @Override
            public void a(s txRealm) {
                // deletes every record entry with the given login name
                s db = UserRepository.this.realm;
                db.f();
                DescriptorOrdering ordering = new DescriptorOrdering();
                b0 objectSchema;
                TableQuery query;
                if (!y.class.isAssignableFrom(RecordEntry.class)) {
                    objectSchema = null;
                    query = null;
                } else {
                    objectSchema = db.k.d(RecordEntry.class);
                    Table table = objectSchema.c_4;
                    long nativeWhere = table.nativeWhere(table.b);
                    query = new TableQuery(table.c_4, table, nativeWhere);
                }
                String loginName = strLoginName;
                e.a.d_2 caseSensitivity = e.a.d_2.SENSITIVE;
                db.f();
                e.a.s0.t.c_2 descriptor = objectSchema.f("m_strLoginName", RealmFieldType.STRING);
                long[] columnKeys = descriptor.e();
                long[] tablePointers = descriptor.f();
                query.nativeEqual(query.c, columnKeys, tablePointers, loginName, caseSensitivity.b);
                query.d = false;
                db.f();
                db.e();
                OsResults osResults = OsResults.a(db.f, query, ordering);
                c0 results = new c0<>(db, osResults, RecordEntry.class);
                results.d();
                results.b();
            }
        });
    }

    /**
     * Same matching as deleteRecordsByLoginName, applied to PersonRecord.
     */
    public void deletePersons(String strLoginName) {
        realm.x(new s.a_2() {
            @Override
            public void a(s txRealm) {
                // deletes every person record with the given login name
                s db = UserRepository.this.realm;
                db.f();
                DescriptorOrdering ordering = new DescriptorOrdering();
                b0 objectSchema;
                TableQuery query;
                if (!y.class.isAssignableFrom(PersonRecord.class)) {
                    objectSchema = null;
                    query = null;
                } else {
                    objectSchema = db.k.d(PersonRecord.class);
                    Table table = objectSchema.c_4;
                    long nativeWhere = table.nativeWhere(table.b);
                    query = new TableQuery(table.c_4, table, nativeWhere);
                }
                String loginName = strLoginName;
                e.a.d_2 caseSensitivity = e.a.d_2.SENSITIVE;
                db.f();
                e.a.s0.t.c_2 descriptor = objectSchema.f("m_strLoginName", RealmFieldType.STRING);
                long[] columnKeys = descriptor.e();
                long[] tablePointers = descriptor.f();
                query.nativeEqual(query.c, columnKeys, tablePointers, loginName, caseSensitivity.b);
                query.d = false;
                db.f();
                db.e();
                OsResults osResults = OsResults.a(db.f, query, ordering);
                c0 results = new c0<>(db, osResults, PersonRecord.class);
                results.d();
                results.b();
            }
        });
    }

    /**
     * Only results.b() runs inside realm.x. The query is built and evaluated before it, outside
     * the callback.
     */
    public void deleteUsers(String loginName) {
        s db = realm;
        db.f();
        DescriptorOrdering ordering = new DescriptorOrdering();
        b0 objectSchema;
        TableQuery query;
        if (!y.class.isAssignableFrom(UserSettings.class)) {
            objectSchema = null;
            query = null;
        } else {
            objectSchema = db.k.d(UserSettings.class);
            Table table = objectSchema.c_4;
            long nativeWhere = table.nativeWhere(table.b);
            query = new TableQuery(table.c_4, table, nativeWhere);
        }
        e.a.d_2 caseSensitivity = e.a.d_2.SENSITIVE;
        db.f();
        e.a.s0.t.c_2 descriptor = objectSchema.f("m_strLoginName", RealmFieldType.STRING);
        long[] columnKeys = descriptor.e();
        long[] tablePointers = descriptor.f();
        query.nativeEqual(query.c, columnKeys, tablePointers, loginName, caseSensitivity.b);
        query.d = false;
        db.f();
        db.e();
        OsResults osResults = OsResults.a(db.f, query, ordering);
        c0 results = new c0<>(db, osResults, UserSettings.class);
        results.d();
        realm.x(new s.a_2() {
            @Override
            public void a(s txRealm) {
                results.b();
            }
        });
    }

    /**
     * All UserSettings rows, in the order results.c gives for m_lLoginTime, passed through
     * realm.u.
     */
    public List<UserSettings> listUsers() {
        s db = realm;
        db.f();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!y.class.isAssignableFrom(UserSettings.class)) {
            query = null;
        } else {
            Table table = db.k.d(UserSettings.class).c_4;
            long nativeWhere = table.nativeWhere(table.b);
            query = new TableQuery(table.c_4, table, nativeWhere);
        }
        db.f();
        db.e();
        OsResults osResults = OsResults.a(db.f, query, ordering);
        c0 results = new c0<>(db, osResults, UserSettings.class);
        results.d();
        c0 sorted = results.c("m_lLoginTime");
        return realm.u(sorted);
    }

    /**
     * Count of all UserSettings rows, or 0 when there are none.
     */
    public int countUsers() {
        s db = realm;
        db.f();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!y.class.isAssignableFrom(UserSettings.class)) {
            query = null;
        } else {
            Table table = db.k.d(UserSettings.class).c_4;
            long nativeWhere = table.nativeWhere(table.b);
            query = new TableQuery(table.c_4, table, nativeWhere);
        }
        db.f();
        db.e();
        OsResults osResults = OsResults.a(db.f, query, ordering);
        c0 results = new c0<>(db, osResults, UserSettings.class);
        results.d();
        return realm.u(results).size();
    }

    /**
     * Returns null when there are no users. Callers must check before using the result. The list
     * is sorted by login time ascending, so the latest user is its last element.
     */
    public UserSettings findLatestUser() {
        s db = realm;
        db.f();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!y.class.isAssignableFrom(UserSettings.class)) {
            query = null;
        } else {
            Table table = db.k.d(UserSettings.class).c_4;
            long nativeWhere = table.nativeWhere(table.b);
            query = new TableQuery(table.c_4, table, nativeWhere);
        }
        db.f();
        db.e();
        OsResults osResults = OsResults.a(db.f, query, ordering);
        c0 results = new c0<>(db, osResults, UserSettings.class);
        results.d();
        c0 sorted = results.c("m_lLoginTime");
        List profileList = realm.u(sorted);
        if (profileList.size() != 0) {
            return (UserSettings) profileList.get(profileList.size() - 1);
        }
        return null;
    }

    /**
     * Reads PersonRecord.m_iID. Example: a maximum of 41 gives 42. A float or double maximum of
     * 2.7 truncates through intValue to 2, giving 3.
     */
    public int nextId() {
        // highest m_iID plus one, or 0 when there are no entries
        s db = realm;
        db.f();
        new DescriptorOrdering();
        boolean unsupported = !y.class.isAssignableFrom(PersonRecord.class);
        Number none = null;
        b0 objectSchema;
        Table table;
        TableQuery query;
        if (unsupported) {
            objectSchema = null;
            table = null;
            query = null;
        } else {
            objectSchema = db.k.d(PersonRecord.class);
            table = objectSchema.c_4;
            long nativeWhere = table.nativeWhere(table.b);
            query = new TableQuery(table.c_4, table, nativeWhere);
        }
        db.f();
        db.e();
        // The m_iID column must exist, or IllegalArgumentException is thrown.
        long columnKey = objectSchema.d.e("m_iID");
        if (columnKey < 0L) {
            throw new IllegalArgumentException("Field does not exist: m_iID");
        }
        int ordinal = table.g(columnKey).ordinal();
        int fallback = 0;
        Number maximum;
        // Ordinal 0 uses the int maximum, 8 Decimal128, 5 float and 6 double. Any other column
        // type throws.
        if (ordinal != 0) {
            if (ordinal != 8) {
                if (ordinal != 5) {
                    if (ordinal != 6) {
                        throw new IllegalArgumentException(String.format(Locale.US,
                                "Field '%s': type mismatch - %s expected.", "m_iID", "int, float or double"));
                    }
                    query.a();
                    maximum = query.nativeMaximumDouble(query.c, columnKey);
                } else {
                    query.a();
                    maximum = query.nativeMaximumFloat(query.c, columnKey);
                }
            } else {
                query.a();
                long[] encoded = query.nativeMaximumDecimal128(query.c, columnKey);
                // The two longs are passed high word first (index 1), then low word (index 0). A
                // null result is treated as no entries.
                maximum = encoded != null ? Decimal128.fromIEEE754BIDEncoding(encoded[1], encoded[0]) : none;
            }
        } else {
            query.a();
            maximum = query.nativeMaximumInt(query.c, columnKey);
        }
        return maximum != null ? maximum.intValue() + 1 : fallback;
    }

    /**
     * Filters by login name and by m_bIsUploadAws equal to isUpload, ordered f0.DESCENDING on
     * m_dateRecordTime.
     */
    public List<RecordEntry> findUploadRecords(String loginName, boolean isUpload) {
        s db = realm;
        db.f();
        RealmQuery query = new RealmQuery<>(db, RecordEntry.class);
        query.c("m_strLoginName", loginName);
        Boolean uploaded = isUpload;
        query.b.f();
        e.a.s0.t.c_2 descriptor = query.d.f("m_bIsUploadAws", RealmFieldType.BOOLEAN);
        if (uploaded == null) {
            TableQuery tableQuery = query.c;
            long[] columnKeys = descriptor.e();
            long[] tablePointers = descriptor.f();
            tableQuery.nativeIsNull(tableQuery.c, columnKeys, tablePointers);
            tableQuery.d = false;
        } else {
            TableQuery tableQuery = query.c;
            long[] columnKeys = descriptor.e();
            long[] tablePointers = descriptor.f();
            boolean booleanValue = uploaded;
            tableQuery.nativeEqual(tableQuery.c, columnKeys, tablePointers, booleanValue);
            tableQuery.d = false;
        }
        query.g("m_dateRecordTime", f0.DESCENDING);
        c0 results = query.d();
        return realm.u(results);
    }

    /**
     * recordTime is matched against m_strRecordDate. The result is true when an entry has both
     * values.
     */
    public boolean hasRecord(String recordTime, String loginName) {
        s db = realm;
        db.f();
        RealmQuery query = new RealmQuery<>(db, RecordEntry.class);
        query.c("m_strLoginName", loginName);
        query.c("m_strRecordDate", recordTime);
        return (RecordEntry) query.e() != null;
    }
    /**
     * Both bounds and the sort apply to m_dateRecordTime.
     */
    public List<RecordEntry> findRecordsBetween(String loginName, Date startDate, Date endDate, f0 sort) {
        s db = realm;
        db.f();
        RealmQuery query = new RealmQuery<>(db, RecordEntry.class);
        query.c("m_strLoginName", loginName);
        query.a("m_dateRecordTime", startDate, endDate);
        query.g("m_dateRecordTime", sort);
        c0 results = query.d();
        return realm.u(results);
    }

    /**
     * The day string is parsed twice by AppUtils, once for the start of the day and once for its
     * end, and both results become the range bounds.
     */
    public List<RecordEntry> findRecordsOnDate(String loginName, String day, boolean isAsc) {
        Date start = AppUtils.parseDate(day);
        Date end = AppUtils.parseDateEndOfDay(day);
        return (isAsc ?
                findRecordsBetween(loginName, start, end, f0.ASCENDING) :
                findRecordsBetween(loginName, start, end, f0.DESCENDING));
    }

    /**
     * Returns null when no user has this login name. A match is passed through realm.t before it
     * is returned.
     */
    public UserSettings findUser(String loginName) {
        s db = realm;
        db.f();
        RealmQuery query = new RealmQuery<>(db, UserSettings.class);
        query.c("m_strLoginName", loginName);
        UserSettings settings = (UserSettings) query.e();
        return settings == null ? null : realm.t(settings);
    }

    /** Saves one reading (BleScanner, per advertisement). */
    public void addRecords(RecordEntry entry) {
        realm.x(new RecordInsertTransaction(this, entry));
    }

    /** The account's notes on a day (yyyy-MM-dd), earliest first. */
    public List<PersonRecord> findNotesOnDate(String loginName, String day) {
        RealmQuery<PersonRecord> query = new RealmQuery<>(realm, PersonRecord.class);
        query.c("m_strLoginName", loginName);
        query.a("m_dateRecordTime", AppUtils.parseDate(day), AppUtils.parseDateEndOfDay(day));
        query.g("m_dateRecordTime", f0.ASCENDING);
        return realm.u(query.d());
    }

    // The same jobs under the names other classes use.
    public List<UserSettings> getUsers() { return listUsers(); }
    public List<UserSettings> getAllUsers() { return listUsers(); }
    public List<UserSettings> getAll() { return listUsers(); }
    public List<RecordEntry> getRecords(String loginName, boolean isUpload) { return findUploadRecords(loginName, isUpload); }
}
