package e.a;

import app.realm.d0;
import app.realm.r;
import app.realm.s;
import app.realm.y;
import app.realm.z;
import app.data.account.PersonRecord;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Proxy for PersonRecord, stored in the SRealmNote table with seven columns. Getters and setters
 * go through i.b, using the column keys held in h.
 */
public class l0 extends PersonRecord implements e.a.s0.n, m0 {
    /**
     * Schema for SRealmNote, built once in the static block and shared by every instance.
     */
    public static final OsObjectSchemaInfo j;
    public l0.a_2 h;
    public r<PersonRecord> i;

    public l0() {
        this.i.a = false;
    }

    /**
     * Copies object into realm, or updates the row with the same id when update is true. Results
     * are recorded in cache, so a source object reached twice maps to one copy.
     */
    public static PersonRecord v1(s realm, l0.a_2 columnInfo, PersonRecord object, boolean update, Map<y, e.a.s0.n> cache, Set<j_2> flags) {
        j_2 checkSameValuesFlag = j_2.CHECK_SAME_VALUES_BEFORE_SET;
        // A proxy from a realm with a different c_4 is rejected, not copied.
        if (object instanceof e.a.s0.n && !z.s1(object)) {
            e.a.s0.n objectProxy = (e.a.s0.n) object;
            if (objectProxy.J0().c != null) {
                e.a.a_2 otherRealm = objectProxy.J0().c;
                if (otherRealm.c_4 != realm.c_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }

                // The object already belongs to a realm with this d.c_4, so it is returned as is
                // and nothing is written.
                if (otherRealm.d.c_4.equals(realm.d.c_4)) {
                    return object;
                }
            }
        }

        e.a.a_2.b_2 threadCacheState = (e.a.a_2.b_2) e.a.a_2.j.get();
        // An earlier call in the same pass already produced a result for this object, so that
        // result is reused.
        e.a.s0.n cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PersonRecord) cachedRealmObject;
        }

        PersonRecord realmObject;
        if (update) {
            // look up an existing row by its primary key
            Table table = realm.k.e(PersonRecord.class);
            long pkColumnKey = columnInfo.e;
            long id = object.getNoteId();
            // A row key of -1 means no row has this id. The method then falls back to the insert
            // path with update set to false.
            long rowKey = Table.nativeFindFirstInt(table.b, pkColumnKey, id);
            if (rowKey != -1L) {
                try {
                    UncheckedRow row = table.k(rowKey);
                    List<String> excludeFields = Collections.emptyList();
                    // j1 reads these fields from the state object while l0 is being built, so they
                    // must be set before the constructor runs.
                    threadCacheState.a = realm;
                    threadCacheState.b = row;
                    threadCacheState.c = columnInfo;
                    threadCacheState.d = false;
                    threadCacheState.e = excludeFields;
                    realmObject = new l0();
                    ((Map) cache).put(object, realmObject);
                } finally {
                    // Runs in finally, so it is reached even when building the proxy throws.
                    threadCacheState.a();
                }
            } else {
                update = false;
                realmObject = null;
            }
        } else {
            realmObject = null;
        }

        if (update) {
            Table table = realm.k.e(PersonRecord.class);
            long sharedRealmPtr = table.d.getNativePtr();
            table.nativeGetColumnNames(table.b);
            long tablePtr = table.b;
            long builderPtr = OsObjectBuilder.nativeCreateBuilder();
            // Passed to the native call below. Only the presence of CHECK_SAME_VALUES_BEFORE_SET
            // in flags matters.
            boolean ignoreSameValues = flags.contains(checkSameValuesFlag);
            long idKey = columnInfo.e;
            Integer id = object.getNoteId();
            if (id == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, idKey);
            } else {
                OsObjectBuilder.nativeAddInteger(builderPtr, idKey, id.intValue());
            }

            // Every column is added to the builder. A null value is written as null rather than
            // skipped, so it clears the stored value.
            long loginNameKey = columnInfo.f;
            String loginName = object.getLoginName();
            if (loginName == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, loginNameKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, loginNameKey, loginName);
            }

            long recordTimeKey = columnInfo.g;
            Date recordTime = object.getRecordTime();
            if (recordTime == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, recordTimeKey);
            } else {
                OsObjectBuilder.nativeAddDate(builderPtr, recordTimeKey, recordTime.getTime());
            }

            long recordDateKey = columnInfo.h;
            String recordDate = object.getRecordDate();
            if (recordDate == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, recordDateKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, recordDateKey, recordDate);
            }

            long recordTimeTextKey = columnInfo.i;
            String recordTimeText = object.getRecordTimeText();
            if (recordTimeText == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, recordTimeTextKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, recordTimeTextKey, recordTimeText);
            }

            long medicineNameKey = columnInfo.j;
            String medicineName = object.getMedicineName();
            if (medicineName == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, medicineNameKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, medicineNameKey, medicineName);
            }

            long noteContentKey = columnInfo.k;
            String noteContent = object.getNoteContent();
            if (noteContent == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, noteContentKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, noteContentKey, noteContent);
            }

            // True asks the library to update the existing row whose primary key matches, not to
            // insert a second one.
            try {
                OsObjectBuilder.nativeCreateOrUpdateTopLevelObject(sharedRealmPtr, tablePtr, builderPtr, true, ignoreSameValues);
            } finally {
                // The native builder is freed in finally, so it is released even when the create
                // call throws.
                OsObjectBuilder.nativeDestroyBuilder(builderPtr);
            }
        } else {
            e.a.s0.n cachedProxy = cache.get(object);
            if (cachedProxy != null) {
                realmObject = (PersonRecord) cachedProxy;
            } else {
                Table table = realm.k.e(PersonRecord.class);
                OsSharedRealm sharedRealm = table.d;
                long sharedRealmPtr = sharedRealm.getNativePtr();
                table.nativeGetColumnNames(table.b);
                long tablePtr = table.b;
                long builderPtr = OsObjectBuilder.nativeCreateBuilder();
                e.a.s0.h_2 context = sharedRealm.context;
                flags.contains(checkSameValuesFlag);
                long idKey = columnInfo.e;
                Integer id = object.getNoteId();
                if (id == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, idKey);
                } else {
                    OsObjectBuilder.nativeAddInteger(builderPtr, idKey, id.intValue());
                }

                long loginNameKey = columnInfo.f;
                String loginName = object.getLoginName();
                if (loginName == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, loginNameKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, loginNameKey, loginName);
                }

                long recordTimeKey = columnInfo.g;
                Date recordTime = object.getRecordTime();
                if (recordTime == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, recordTimeKey);
                } else {
                    OsObjectBuilder.nativeAddDate(builderPtr, recordTimeKey, recordTime.getTime());
                }

                long recordDateKey = columnInfo.h;
                String recordDate = object.getRecordDate();
                if (recordDate == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, recordDateKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, recordDateKey, recordDate);
                }

                long recordTimeTextKey = columnInfo.i;
                String recordTimeText = object.getRecordTimeText();
                if (recordTimeText == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, recordTimeTextKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, recordTimeTextKey, recordTimeText);
                }

                long medicineNameKey = columnInfo.j;
                String medicineName = object.getMedicineName();
                if (medicineName == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, medicineNameKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, medicineNameKey, medicineName);
                }

                long noteContentKey = columnInfo.k;
                String noteContent = object.getNoteContent();
                if (noteContent == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, noteContentKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, noteContentKey, noteContent);
                }

                UncheckedRow row;
                try {
                    // Both flags false: this is a plain insert, and an existing row is never
                    // overwritten.
                    long newObjectKey = OsObjectBuilder.nativeCreateOrUpdateTopLevelObject(sharedRealmPtr,
                            tablePtr, builderPtr, false, false);
                    row = new UncheckedRow(context, table, newObjectKey);
                } finally {
                    OsObjectBuilder.nativeDestroyBuilder(builderPtr);
                }

                // Same hand-off as the update path: j1 reads a, b, c and d while the proxy is
                // constructed. Here the column info comes from the schema rather than from
                // columnInfo.
                e.a.a_2.b_2 objectContext = (e.a.a_2.b_2) e.a.a_2.j.get();
                d0 schema = realm.k;
                schema.a();
                e.a.s0.c_2 baseColumnInfo = schema.f.a(PersonRecord.class);
                List<String> excludeFields = Collections.emptyList();
                objectContext.a = realm;
                objectContext.b = row;
                objectContext.c = baseColumnInfo;
                objectContext.d = false;
                objectContext.e = excludeFields;
                realmObject = new l0();
                objectContext.a();
                ((Map) cache).put(object, realmObject);
            }
        }

        return realmObject;
    }

    public static l0.a_2 w1(OsSchemaInfo schemaInfo) {
        return new l0.a_2(schemaInfo);
    }

    /**
     * Makes an unmanaged PersonRecord copy, going at most maxDepth levels deep. With maxDepth 0,
     * depth 0 is copied and depth 1 returns null. The cache maps each source object to one copy
     * and to the shallowest depth it was reached at.
     */
    public static PersonRecord x1(PersonRecord newObject, int currentDepth, int maxDepth, Map<y, e.a.s0.n.a_2<y>> cachedObject) {
        if (currentDepth <= maxDepth) {
            e.a.s0.n.a_2 cachedEntry = cachedObject.get(newObject);
            PersonRecord realmObject;
            if (cachedEntry == null) {
                realmObject = new PersonRecord();
                cachedObject.put(newObject, new e.a.s0.n.a_2<>(currentDepth, realmObject));
            } else {
                // An entry recorded at the same or a smaller depth is returned as it is.
                if (currentDepth >= cachedEntry.a) {
                    return (PersonRecord) cachedEntry.b;
                }

                realmObject = (PersonRecord) cachedEntry.b;
                // A shallower visit records the new depth and fills the fields again. For example,
                // an entry stored at depth 3 and reached again at depth 1 is refreshed and then
                // stored at depth 1.
                cachedEntry.a = currentDepth;
            }

            // All seven fields are copied, including the id.
            realmObject.setNoteId(newObject.getNoteId());
            realmObject.setLoginName(newObject.getLoginName());
            realmObject.setRecordTime(newObject.getRecordTime());
            realmObject.setRecordDate(newObject.getRecordDate());
            realmObject.setRecordTimeText(newObject.getRecordTimeText());
            realmObject.setMedicineName(newObject.getMedicineName());
            realmObject.setNoteContent(newObject.getNoteContent());
            return realmObject;
        } else {
            return null;
        }
    }

    @Override
    public void setNoteId(int id) {
        // Throws when i.a is false. The message calls m_iID the primary key.
        if (!this.i.a) {
            this.i.c.f();
            throw new RealmException("Primary key field 'm_iID' cannot be changed after object was created.");
        }
    }

    @Override
    public void setLoginName(String value) {
        // When i.a is true the write goes through row.f() and only happens if i.d is also set.
        // Otherwise the value is dropped without error.
        if (this.i.a) {
            if (this.i.d) {
                e.a.s0.p row = this.i.b;
                if (value == null) {
                    row.f().p(this.h.f, row.y(), true);
                } else {
                    row.f().q(this.h.f, row.y(), value, true);
                }
            }
        } else {
            this.i.c.f();
            // Null clears the column, and any other value replaces it.
            if (value == null) {
                this.i.b.h(this.h.f);
            } else {
                this.i.b.d(this.h.f, value);
            }

        }
    }

    @Override
    public void setRecordTime(Date value) {
        if (this.i.a) {
            if (this.i.d) {
                e.a.s0.p row = this.i.b;
                if (value == null) {
                    row.f().p(this.h.g, row.y(), true);
                } else {
                    row.f().m(this.h.g, row.y(), value, true);
                }
            }
        } else {
            this.i.c.f();
            if (value == null) {
                this.i.b.h(this.h.g);
            } else {
                this.i.b.v(this.h.g, value);
            }

        }
    }

    @Override
    public void setRecordDate(String value) {
        if (this.i.a) {
            if (this.i.d) {
                e.a.s0.p row = this.i.b;
                if (value == null) {
                    row.f().p(this.h.h, row.y(), true);
                } else {
                    row.f().q(this.h.h, row.y(), value, true);
                }
            }
        } else {
            this.i.c.f();
            if (value == null) {
                this.i.b.h(this.h.h);
            } else {
                this.i.b.d(this.h.h, value);
            }

        }
    }

    @Override
    public void setRecordTimeText(String value) {
        if (this.i.a) {
            if (this.i.d) {
                e.a.s0.p row = this.i.b;
                if (value == null) {
                    row.f().p(this.h.i, row.y(), true);
                } else {
                    row.f().q(this.h.i, row.y(), value, true);
                }
            }
        } else {
            this.i.c.f();
            if (value == null) {
                this.i.b.h(this.h.i);
            } else {
                this.i.b.d(this.h.i, value);
            }

        }
    }

    @Override
    public void setMedicineName(String value) {
        if (this.i.a) {
            if (this.i.d) {
                e.a.s0.p row = this.i.b;
                if (value == null) {
                    row.f().p(this.h.j, row.y(), true);
                } else {
                    row.f().q(this.h.j, row.y(), value, true);
                }
            }
        } else {
            this.i.c.f();
            if (value == null) {
                this.i.b.h(this.h.j);
            } else {
                this.i.b.d(this.h.j, value);
            }

        }
    }

    @Override
    public void setNoteContent(String value) {
        if (this.i.a) {
            if (this.i.d) {
                e.a.s0.p row = this.i.b;
                if (value == null) {
                    row.f().p(this.h.k, row.y(), true);
                } else {
                    row.f().q(this.h.k, row.y(), value, true);
                }
            }
        } else {
            this.i.c.f();
            if (value == null) {
                this.i.b.h(this.h.k);
            } else {
                this.i.b.d(this.h.k, value);
            }

        }
    }

    /**
     * The stored integer is narrowed to int, so values outside the int range wrap. For example,
     * 4294967297 is read as 1.
     */
    @Override
    public int getNoteId() {
        this.i.c.f();
        return (int)this.i.b.o(this.h.e);
    }

    @Override
    public String getLoginName() {
        this.i.c.f();
        return this.i.b.p(this.h.f);
    }

    @Override
    public Date getRecordTime() {
        this.i.c.f();
        return this.i.b.u(this.h.g) ? null : this.i.b.s(this.h.g);
    }

    @Override
    public String getRecordDate() {
        this.i.c.f();
        return this.i.b.p(this.h.h);
    }

    @Override
    public String getRecordTimeText() {
        this.i.c.f();
        return this.i.b.p(this.h.i);
    }

    @Override
    public String getMedicineName() {
        this.i.c.f();
        return this.i.b.p(this.h.j);
    }

    @Override
    public String getNoteContent() {
        this.i.c.f();
        return this.i.b.p(this.h.k);
    }

    @Override
    public r<?> J0() {
        return this.i;
    }

    /**
     * Initializes h and i only once. Later calls return at once because i is already set.
     */
    @Override
    public void j1() {
        if (this.i != null) {
            return;
        }
        // Column info, realm, row and the d flag come from the state object that v1 fills just
        // before it constructs l0.
        e.a.a_2.b_2 objectContext = (e.a.a_2.b_2) e.a.a_2.j.get();
        this.h = (l0.a_2) objectContext.c;
        r state = new r<>(this);
        this.i = state;
        state.c = objectContext.a;
        state.b = objectContext.b;
        state.d = objectContext.d;
        if (state == null) {
            throw null;
        }
    }

    @Override
    public String toString() {
        // Output has the form SRealmNote = proxy[{m_iID:1},{m_strLoginName:null},...], with one
        // brace pair per field in schema order. The date uses Date.toString.
        if (!z.t1(this)) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("SRealmNote = proxy[");
            stringBuilder.append("{m_iID:");
            stringBuilder.append(this.getNoteId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{m_strLoginName:");
            stringBuilder.append(this.getLoginName() != null ? this.getLoginName() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{m_dateRecordTime:");
            stringBuilder.append(this.getRecordTime() != null ? (Object) this.getRecordTime() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{m_strRecordDate:");
            stringBuilder.append(this.getRecordDate() != null ? this.getRecordDate() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{m_strRecordTime:");
            stringBuilder.append(this.getRecordTimeText() != null ? this.getRecordTimeText() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{m_strMedicineName:");
            stringBuilder.append(this.getMedicineName() != null ? this.getMedicineName() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{m_strNoteContent:");
            stringBuilder.append(this.getNoteContent() != null ? this.getNoteContent() : "null");
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    /**
     * Built from realm name, table name and row key, all of which equals also compares. So equal
     * proxies always get equal hashes. A null name adds 0.
     */
    @Override
    public int hashCode() {
        String realmName = this.i.c.d.c_4;
        String tableName = this.i.b.f().i();
        long rowIndex = this.i.b.y();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int. For example, key 0x100000003 gives 3 ^ 1 = 2.
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (l0.class != obj.getClass()) {
            return false;
        } else {
            l0 other = (l0)obj;
            e.a.a_2 realm = this.i.c;
            e.a.a_2 otherRealm = other.i.c;
            String realmName = realm.d.c_4;
            String otherRealmName = otherRealm.d.c_4;
            if (realmName != null) {
                if (!realmName.equals(otherRealmName)) {
                    return false;
                }
            } else if (otherRealmName != null) {
                return false;
            }

            if (realm.i() != otherRealm.i()) {
                return false;
            } else if (!realm.f.getVersionID().equals(otherRealm.f.getVersionID())) {
                return false;
            } else {
                String tableName = this.i.b.f().i();
                String otherTableName = other.i.b.f().i();
                if (tableName != null) {
                    if (!tableName.equals(otherTableName)) {
                        return false;
                    }
                } else if (otherTableName != null) {
                    return false;
                }

                return this.i.b.y() == other.i.b.y();
            }
        }
    }

    /**
     * Column keys for SRealmNote. Fields e through k follow the schema order m_iID to
     * m_strNoteContent.
     */
    public static final class a_2 extends e.a.s0.c_2 {
        public long e;
        public long f;
        public long g;
        public long h;
        public long i;
        public long j;
        public long k;

        /**
         * Copies all seven keys. A new column must be added here, in the constructor and in the
         * static block.
         */
        @Override
        public final void b(e.a.s0.c_2 source, e.a.s0.c_2 target) {
            l0.a_2 src = (l0.a_2)source;
            l0.a_2 dst = (l0.a_2)target;
            dst.e = src.e;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.i = src.i;
            dst.j = src.j;
            dst.k = src.k;
        }

        public a_2(OsSchemaInfo schemaInfo) {
            // The count 7 must match the number of columns looked up below.
            super(7,true);
            // Keys are resolved by name, so they follow the table as it exists in schemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SRealmNote");
            this.e = this.a("m_iID", "m_iID", objectSchemaInfo);
            this.f = this.a("m_strLoginName", "m_strLoginName", objectSchemaInfo);
            this.g = this.a("m_dateRecordTime", "m_dateRecordTime", objectSchemaInfo);
            this.h = this.a("m_strRecordDate", "m_strRecordDate", objectSchemaInfo);
            this.i = this.a("m_strRecordTime", "m_strRecordTime", objectSchemaInfo);
            this.j = this.a("m_strMedicineName", "m_strMedicineName", objectSchemaInfo);
            this.k = this.a("m_strNoteContent", "m_strNoteContent", objectSchemaInfo);
        }
    }

    static {
        // The 7 is the number of properties added below and must change with them.
        OsObjectSchemaInfo.b_2 objectSchemaInfoBuilder = new OsObjectSchemaInfo.b_2("SRealmNote", false, 7, 0);
        RealmFieldType fieldType = RealmFieldType.INTEGER;
        // m_iID is the only property added with this flag pattern. It is the column v1 uses for
        // the lookup by id.
        objectSchemaInfoBuilder.a("m_iID", fieldType, true, false, true);
        fieldType = RealmFieldType.STRING;
        objectSchemaInfoBuilder.a("m_strLoginName", fieldType, false, false, false);
        fieldType = RealmFieldType.DATE;
        objectSchemaInfoBuilder.a("m_dateRecordTime", fieldType, false, false, false);
        fieldType = RealmFieldType.STRING;
        objectSchemaInfoBuilder.a("m_strRecordDate", fieldType, false, false, false);
        objectSchemaInfoBuilder.a("m_strRecordTime", fieldType, false, false, false);
        objectSchemaInfoBuilder.a("m_strMedicineName", fieldType, false, false, false);
        objectSchemaInfoBuilder.a("m_strNoteContent", fieldType, false, false, false);
        j = objectSchemaInfoBuilder.b();
    }
}
