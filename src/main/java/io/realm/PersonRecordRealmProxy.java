/*
 * Managed layer for PersonRecord. An instance holds no field values of its own; it reads and
 * writes the columns of one row through proxyState, using column keys that ColumnInfo looks up by
 * name in the SRealmNote schema declared in the static block. copyOrUpdate turns an unmanaged
 * object into a managed proxy, either by building a new row with OsObjectBuilder or by rewriting
 * every column of the row that has the same id. createDetachedCopy goes the other way. The
 * constructor reads proxyState, so realm$injectObjectContext must have filled it from the
 * thread-local object context before the constructor body runs.
 */
package io.realm;

import app.data.account.PersonRecord;
import io.realm.exceptions.RealmException;
import io.realm.internal.NativeContext;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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
 * go through proxyState.row, using the column keys held in columnInfo.
 */
public class PersonRecordRealmProxy extends PersonRecord implements RealmObjectProxy, PersonRecordRealmProxyInterface {
    /**
     * Schema for SRealmNote, built once in the static block and shared by every instance.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    /**
     * Column keys for the realm this row lives in. They are set only by realm$injectObjectContext.
     */
    public PersonRecordRealmProxy.ColumnInfo columnInfo;
    /**
     * Realm, row and construction flags for this proxy. It stays null until
     * realm$injectObjectContext runs.
     */
    public ProxyState<PersonRecord> proxyState;

    public PersonRecordRealmProxy() {
        // Ends the construction phase. From here on, setters write straight to the row and
        // setNoteId throws.
        this.proxyState.underConstruction = false;
    }

    /**
     * Copies object into realm, or updates the row with the same id when update is true. Results
     * are recorded in cache, so a source object reached twice maps to one copy.
     */
    public static PersonRecord copyOrUpdate(Realm realm, PersonRecordRealmProxy.ColumnInfo columnInfo, PersonRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ImportFlag checkSameValuesFlag = ImportFlag.CHECK_SAME_VALUES_BEFORE_SET;
        // A proxy from a realm with a different threadId is rejected, not copied.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            // An unmanaged object has no realm and goes on to be copied. A frozen object skips
            // this whole block and is copied too.
            if (objectProxy.realmGet$proxyState().realm != null) {
                BaseRealm otherRealm = objectProxy.realmGet$proxyState().realm;
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }

                // The object already belongs to a realm with this canonicalPath, so it is returned
                // as is and nothing is written.
                if (otherRealm.configuration.canonicalPath.equals(realm.configuration.canonicalPath)) {
                    return object;
                }
            }
        }

        // Thread-local scratch object that realm$injectObjectContext reads from. It is cleared
        // after each proxy is built so that the next construction does not pick up old values.
        BaseRealm.RealmObjectContext threadCacheState = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // An earlier call in the same pass already produced a result for this object, so that
        // result is reused.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PersonRecord) cachedRealmObject;
        }

        PersonRecord realmObject;
        // The update path first looks for the row whose primary key equals the object's note id.
        if (update) {
            // look up an existing row by its primary key
            Table table = realm.schema.getTable(PersonRecord.class);
            long pkColumnKey = columnInfo.idColumn;
            long id = object.getNoteId();
            // A row key of -1 means no row has this id. The method then falls back to the insert
            // path with update set to false.
            long rowKey = Table.nativeFindFirstInt(table.nativeTableRefPtr, pkColumnKey, id);
            if (rowKey != -1L) {
                try {
                    UncheckedRow row = table.getUncheckedRow(rowKey);
                    // No fields are excluded, so the proxy covers every column.
                    List<String> excludeFields = Collections.emptyList();
                    // realm$injectObjectContext reads these fields from the state object while the
                    // proxy is being built, so they must be set before the constructor runs.
                    threadCacheState.realm = realm;
                    threadCacheState.row = row;
                    threadCacheState.columnInfo = columnInfo;
                    // With this set to false, any setter reached while the proxy is still under
                    // construction leaves the found row's stored values as they are.
                    threadCacheState.acceptDefaultValue = false;
                    threadCacheState.excludeFields = excludeFields;
                    // The proxy returned from the update path is this one, bound to the existing
                    // row. The column writes below change that row, not this object.
                    realmObject = new PersonRecordRealmProxy();
                    ((Map) cache).put(object, realmObject);
                } finally {
                    // Runs in finally, so it is reached even when building the proxy throws.
                    threadCacheState.clear();
                }
            } else {
                update = false;
                realmObject = null;
            }
        } else {
            // With update false, no lookup is made and the insert path below runs.
            realmObject = null;
        }

        // Update path: every column of the found row is written again from object, including
        // columns whose value is null.
        if (update) {
            Table table = realm.schema.getTable(PersonRecord.class);
            long sharedRealmPtr = table.sharedRealm.getNativePtr();
            table.nativeGetColumnNames(table.nativeTableRefPtr);
            long tablePtr = table.nativeTableRefPtr;
            long builderPtr = OsObjectBuilder.nativeCreateBuilder();
            // Passed to the native call below. Only the presence of CHECK_SAME_VALUES_BEFORE_SET
            // in flags matters.
            boolean ignoreSameValues = flags.contains(checkSameValuesFlag);
            long idKey = columnInfo.idColumn;
            Integer id = object.getNoteId();
            if (id == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, idKey);
            } else {
                OsObjectBuilder.nativeAddInteger(builderPtr, idKey, id.intValue());
            }

            // Every column is added to the builder. A null value is written as null rather than
            // skipped, so it clears the stored value.
            long loginNameKey = columnInfo.loginNameColumn;
            String loginName = object.getLoginName();
            if (loginName == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, loginNameKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, loginNameKey, loginName);
            }

            long recordTimeKey = columnInfo.recordTimeColumn;
            Date recordTime = object.getRecordTime();
            if (recordTime == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, recordTimeKey);
            } else {
                OsObjectBuilder.nativeAddDate(builderPtr, recordTimeKey, recordTime.getTime());
            }

            long recordDateKey = columnInfo.recordDateColumn;
            String recordDate = object.getRecordDate();
            if (recordDate == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, recordDateKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, recordDateKey, recordDate);
            }

            long recordTimeTextKey = columnInfo.recordTimeTextColumn;
            String recordTimeText = object.getRecordTimeText();
            if (recordTimeText == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, recordTimeTextKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, recordTimeTextKey, recordTimeText);
            }

            long medicineNameKey = columnInfo.medicineNameColumn;
            String medicineName = object.getMedicineName();
            if (medicineName == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, medicineNameKey);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, medicineNameKey, medicineName);
            }

            long noteContentKey = columnInfo.noteContentColumn;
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
            RealmObjectProxy cachedProxy = cache.get(object);
            if (cachedProxy != null) {
                realmObject = (PersonRecord) cachedProxy;
            } else {
                Table table = realm.schema.getTable(PersonRecord.class);
                OsSharedRealm sharedRealm = table.sharedRealm;
                long sharedRealmPtr = sharedRealm.getNativePtr();
                table.nativeGetColumnNames(table.nativeTableRefPtr);
                long tablePtr = table.nativeTableRefPtr;
                long builderPtr = OsObjectBuilder.nativeCreateBuilder();
                NativeContext context = sharedRealm.context;
                flags.contains(checkSameValuesFlag);
                // Insert path: the same seven columns are collected as for an update, with nulls
                // added explicitly, and then a new row is created from them.
                long idKey = columnInfo.idColumn;
                Integer id = object.getNoteId();
                if (id == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, idKey);
                } else {
                    OsObjectBuilder.nativeAddInteger(builderPtr, idKey, id.intValue());
                }

                long loginNameKey = columnInfo.loginNameColumn;
                String loginName = object.getLoginName();
                if (loginName == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, loginNameKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, loginNameKey, loginName);
                }

                long recordTimeKey = columnInfo.recordTimeColumn;
                Date recordTime = object.getRecordTime();
                if (recordTime == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, recordTimeKey);
                } else {
                    OsObjectBuilder.nativeAddDate(builderPtr, recordTimeKey, recordTime.getTime());
                }

                long recordDateKey = columnInfo.recordDateColumn;
                String recordDate = object.getRecordDate();
                if (recordDate == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, recordDateKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, recordDateKey, recordDate);
                }

                long recordTimeTextKey = columnInfo.recordTimeTextColumn;
                String recordTimeText = object.getRecordTimeText();
                if (recordTimeText == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, recordTimeTextKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, recordTimeTextKey, recordTimeText);
                }

                long medicineNameKey = columnInfo.medicineNameColumn;
                String medicineName = object.getMedicineName();
                if (medicineName == null) {
                    OsObjectBuilder.nativeAddNull(builderPtr, medicineNameKey);
                } else {
                    OsObjectBuilder.nativeAddString(builderPtr, medicineNameKey, medicineName);
                }

                long noteContentKey = columnInfo.noteContentColumn;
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
                    // The key of the new row becomes the UncheckedRow that the proxy below is
                    // bound to.
                    row = new UncheckedRow(context, table, newObjectKey);
                } finally {
                    OsObjectBuilder.nativeDestroyBuilder(builderPtr);
                }

                // Same hand-off as the update path: realm$injectObjectContext reads realm, row,
                // columnInfo and acceptDefaultValue while the proxy is constructed. Here the column
                // info comes from the schema rather than from columnInfo.
                BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
                RealmSchema schema = realm.schema;
                schema.checkIndicesAvailable();
                io.realm.internal.ColumnInfo baseColumnInfo = schema.columnIndices.getColumnInfo(PersonRecord.class);
                List<String> excludeFields = Collections.emptyList();
                objectContext.realm = realm;
                objectContext.row = row;
                objectContext.columnInfo = baseColumnInfo;
                objectContext.acceptDefaultValue = false;
                objectContext.excludeFields = excludeFields;
                realmObject = new PersonRecordRealmProxy();
                // Cleared as soon as the proxy exists, so the next construction on this thread
                // starts from an empty context.
                objectContext.clear();
                ((Map) cache).put(object, realmObject);
            }
        }

        // The caller's object is never returned from this point. Only its field values were used,
        // and the result is a proxy bound to a stored row.
        return realmObject;
    }

    public static PersonRecordRealmProxy.ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Resolves the seven column keys from the schema the realm actually holds.
        return new PersonRecordRealmProxy.ColumnInfo(schemaInfo);
    }

    /**
     * Makes an unmanaged PersonRecord copy, going at most maxDepth levels deep. With maxDepth 0,
     * depth 0 is copied and depth 1 returns null. The cache maps each source object to one copy
     * and to the shallowest depth it was reached at.
     */
    public static PersonRecord createDetachedCopy(PersonRecord newObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cachedObject) {
        if (currentDepth <= maxDepth) {
            RealmObjectProxy.CacheData cachedEntry = cachedObject.get(newObject);
            PersonRecord realmObject;
            if (cachedEntry == null) {
                // A new unmanaged PersonRecord is registered in the cache, with the current depth,
                // before its fields are filled.
                realmObject = new PersonRecord();
                cachedObject.put(newObject, new RealmObjectProxy.CacheData<>(currentDepth, realmObject));
            } else {
                // An entry recorded at the same or a smaller depth is returned as it is.
                if (currentDepth >= cachedEntry.minDepth) {
                    return (PersonRecord) cachedEntry.object;
                }

                realmObject = (PersonRecord) cachedEntry.object;
                // A shallower visit records the new depth and fills the fields again. For example,
                // an entry stored at depth 3 and reached again at depth 1 is refreshed and then
                // stored at depth 1.
                cachedEntry.minDepth = currentDepth;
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

    /**
     * During construction the call is accepted and does nothing. The id is already in the row by
     * then, because copyOrUpdate's builder wrote it before the proxy was made.
     */
    @Override
    public void setNoteId(int id) {
        // Throws when proxyState.underConstruction is false. The message calls m_iID the primary
        // key.
        if (!this.proxyState.underConstruction) {
            // checkIfValid runs first, so any error it raises comes before the primary-key
            // message.
            this.proxyState.realm.checkIfValid();
            throw new RealmException("Primary key field 'm_iID' cannot be changed after object was created.");
        }
    }

    @Override
    public void setLoginName(String value) {
        // When proxyState.underConstruction is true the write goes through row.getTable() and only
        // happens if proxyState.acceptDefaultValue is also set. Otherwise the value is dropped
        // without error.
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row = this.proxyState.row;
                if (value == null) {
                    // The trailing true flag is passed only on this construction path. The managed
                    // path below uses the row's own setters without it.
                    row.getTable().setNull(this.columnInfo.loginNameColumn, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(this.columnInfo.loginNameColumn, row.getObjectKey(), value, true);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            // Null clears the column, and any other value replaces it.
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.loginNameColumn);
            } else {
                this.proxyState.row.setString(this.columnInfo.loginNameColumn, value);
            }

        }
    }

    /**
     * Same split as setLoginName: during construction the value is written only if defaults are
     * accepted, and afterwards it goes straight to the Date column, with null clearing it.
     */
    @Override
    public void setRecordTime(Date value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row = this.proxyState.row;
                if (value == null) {
                    row.getTable().setNull(this.columnInfo.recordTimeColumn, row.getObjectKey(), true);
                } else {
                    row.getTable().setDate(this.columnInfo.recordTimeColumn, row.getObjectKey(), value, true);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.recordTimeColumn);
            } else {
                this.proxyState.row.setDate(this.columnInfo.recordTimeColumn, value);
            }

        }
    }

    /**
     * Same construction and managed split as setLoginName, applied to the m_strRecordDate column.
     */
    @Override
    public void setRecordDate(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row = this.proxyState.row;
                if (value == null) {
                    row.getTable().setNull(this.columnInfo.recordDateColumn, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(this.columnInfo.recordDateColumn, row.getObjectKey(), value, true);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.recordDateColumn);
            } else {
                this.proxyState.row.setString(this.columnInfo.recordDateColumn, value);
            }

        }
    }

    /**
     * Same construction and managed split as setLoginName, applied to the m_strRecordTime column
     * that backs recordTimeText.
     */
    @Override
    public void setRecordTimeText(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row = this.proxyState.row;
                if (value == null) {
                    row.getTable().setNull(this.columnInfo.recordTimeTextColumn, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(this.columnInfo.recordTimeTextColumn, row.getObjectKey(), value, true);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.recordTimeTextColumn);
            } else {
                this.proxyState.row.setString(this.columnInfo.recordTimeTextColumn, value);
            }

        }
    }

    /**
     * Same construction and managed split as setLoginName, applied to the m_strMedicineName
     * column.
     */
    @Override
    public void setMedicineName(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row = this.proxyState.row;
                if (value == null) {
                    row.getTable().setNull(this.columnInfo.medicineNameColumn, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(this.columnInfo.medicineNameColumn, row.getObjectKey(), value, true);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.medicineNameColumn);
            } else {
                this.proxyState.row.setString(this.columnInfo.medicineNameColumn, value);
            }

        }
    }

    /**
     * Same construction and managed split as setLoginName, applied to the m_strNoteContent column.
     */
    @Override
    public void setNoteContent(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row = this.proxyState.row;
                if (value == null) {
                    row.getTable().setNull(this.columnInfo.noteContentColumn, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(this.columnInfo.noteContentColumn, row.getObjectKey(), value, true);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.noteContentColumn);
            } else {
                this.proxyState.row.setString(this.columnInfo.noteContentColumn, value);
            }

        }
    }

    /**
     * The stored integer is narrowed to int, so values outside the int range wrap. For example,
     * 4294967297 is read as 1.
     */
    @Override
    public int getNoteId() {
        this.proxyState.realm.checkIfValid();
        return (int)this.proxyState.row.getLong(this.columnInfo.idColumn);
    }

    @Override
    public String getLoginName() {
        this.proxyState.realm.checkIfValid();
        // Returns what the row stores, null included. checkIfValid runs first, so a read on an
        // invalid realm fails before it touches the row.
        return this.proxyState.row.getString(this.columnInfo.loginNameColumn);
    }

    @Override
    public Date getRecordTime() {
        this.proxyState.realm.checkIfValid();
        // The explicit isNull check turns an empty date column into null instead of calling
        // getDate on it.
        return this.proxyState.row.isNull(this.columnInfo.recordTimeColumn) ? null : this.proxyState.row.getDate(this.columnInfo.recordTimeColumn);
    }

    @Override
    public String getRecordDate() {
        this.proxyState.realm.checkIfValid();
        // Null comes back as null. Like every getter here, it reads live from the row, so it shows
        // changes made through other proxies of the same row.
        return this.proxyState.row.getString(this.columnInfo.recordDateColumn);
    }

    @Override
    public String getRecordTimeText() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.recordTimeTextColumn);
    }

    @Override
    public String getMedicineName() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.medicineNameColumn);
    }

    @Override
    public String getNoteContent() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.noteContentColumn);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Gives copyOrUpdate access to another proxy's realm, so it can compare thread ids and
        // canonical paths.
        return this.proxyState;
    }

    /**
     * Initializes columnInfo and proxyState only once. Later calls return at once because
     * proxyState is already set.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Column info, realm, row and the acceptDefaultValue flag come from the state object that
        // copyOrUpdate fills just before it constructs the proxy.
        BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // A ColumnInfo of any other type in the context would make this cast throw
        // ClassCastException.
        this.columnInfo = (PersonRecordRealmProxy.ColumnInfo) objectContext.columnInfo;
        ProxyState state = new ProxyState<>(this);
        this.proxyState = state;
        state.realm = objectContext.realm;
        state.row = objectContext.row;
        // Copied from the context at injection time, so the setters later see the
        // acceptDefaultValue that copyOrUpdate chose for this construction.
        state.acceptDefaultValue = objectContext.acceptDefaultValue;
        if (state == null) {
            throw null;
        }
    }

    @Override
    public String toString() {
        // Output has the form SRealmNote = proxy[{m_iID:1},{m_strLoginName:null},...], with one
        // brace pair per field in schema order. The date uses Date.toString.
        if (!RealmObject.isValid(this)) {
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
        // Proxies with the same row key in different realms or different tables get different
        // hashes, because both names are mixed in before the key.
        String realmName = this.proxyState.realm.configuration.canonicalPath;
        String tableName = this.proxyState.row.getTable().getName();
        long rowIndex = this.proxyState.row.getObjectKey();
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
        } else if (PersonRecordRealmProxy.class != obj.getClass()) {
            return false;
        } else {
            PersonRecordRealmProxy other = (PersonRecordRealmProxy)obj;
            BaseRealm realm = this.proxyState.realm;
            BaseRealm otherRealm = other.proxyState.realm;
            String realmName = realm.configuration.canonicalPath;
            String otherRealmName = otherRealm.configuration.canonicalPath;
            if (realmName != null) {
                if (!realmName.equals(otherRealmName)) {
                    return false;
                }
            } else if (otherRealmName != null) {
                return false;
            }

            // A frozen proxy and a live proxy of the same row are unequal, and so are two proxies
            // read at different versions of the realm.
            if (realm.isFrozen() != otherRealm.isFrozen()) {
                return false;
            } else if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
                return false;
            } else {
                String tableName = this.proxyState.row.getTable().getName();
                String otherTableName = other.proxyState.row.getTable().getName();
                if (tableName != null) {
                    if (!tableName.equals(otherTableName)) {
                        return false;
                    }
                } else if (otherTableName != null) {
                    return false;
                }

                // Same realm path, frozen state, version and table: equality now rests on the row
                // key alone.
                return this.proxyState.row.getObjectKey() == other.proxyState.row.getObjectKey();
            }
        }
    }

    /**
     * Column keys for SRealmNote. Fields idColumn through noteContentColumn follow the schema order
     * m_iID to m_strNoteContent.
     */
    public static final class ColumnInfo extends io.realm.internal.ColumnInfo {
        public long idColumn;
        public long loginNameColumn;
        public long recordTimeColumn;
        public long recordDateColumn;
        public long recordTimeTextColumn;
        public long medicineNameColumn;
        public long noteContentColumn;

        /**
         * Copies all seven keys. A new column must be added here, in the constructor and in the
         * static block.
         */
        @Override
        public final void copy(io.realm.internal.ColumnInfo source, io.realm.internal.ColumnInfo target) {
            // Both arguments must be this ColumnInfo type, or the casts throw ClassCastException.
            PersonRecordRealmProxy.ColumnInfo src = (PersonRecordRealmProxy.ColumnInfo)source;
            PersonRecordRealmProxy.ColumnInfo dst = (PersonRecordRealmProxy.ColumnInfo)target;
            dst.idColumn = src.idColumn;
            dst.loginNameColumn = src.loginNameColumn;
            dst.recordTimeColumn = src.recordTimeColumn;
            dst.recordDateColumn = src.recordDateColumn;
            dst.recordTimeTextColumn = src.recordTimeTextColumn;
            dst.medicineNameColumn = src.medicineNameColumn;
            dst.noteContentColumn = src.noteContentColumn;
        }

        public ColumnInfo(OsSchemaInfo schemaInfo) {
            // The count 7 must match the number of columns looked up below.
            super(7,true);
            // Keys are resolved by name, so they follow the table as it exists in schemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SRealmNote");
            // Each call passes the Java-side name and the stored column name, which are identical
            // here, and returns that column's key.
            this.idColumn = this.addColumnDetails("m_iID", "m_iID", objectSchemaInfo);
            this.loginNameColumn = this.addColumnDetails("m_strLoginName", "m_strLoginName", objectSchemaInfo);
            this.recordTimeColumn = this.addColumnDetails("m_dateRecordTime", "m_dateRecordTime", objectSchemaInfo);
            this.recordDateColumn = this.addColumnDetails("m_strRecordDate", "m_strRecordDate", objectSchemaInfo);
            this.recordTimeTextColumn = this.addColumnDetails("m_strRecordTime", "m_strRecordTime", objectSchemaInfo);
            this.medicineNameColumn = this.addColumnDetails("m_strMedicineName", "m_strMedicineName", objectSchemaInfo);
            this.noteContentColumn = this.addColumnDetails("m_strNoteContent", "m_strNoteContent", objectSchemaInfo);
        }
    }

    static {
        // The 7 is the number of properties added below and must change with them.
        OsObjectSchemaInfo.Builder objectSchemaInfoBuilder = new OsObjectSchemaInfo.Builder("SRealmNote", false, 7, 0);
        RealmFieldType fieldType = RealmFieldType.INTEGER;
        // m_iID is the only property added with this flag pattern. It is the column copyOrUpdate
        // uses for the lookup by id.
        objectSchemaInfoBuilder.addPersistedProperty("m_iID", fieldType, true, false, true);
        // fieldType is reassigned only when the type changes, so the four string columns after the
        // date all share this one assignment.
        fieldType = RealmFieldType.STRING;
        objectSchemaInfoBuilder.addPersistedProperty("m_strLoginName", fieldType, false, false, false);
        fieldType = RealmFieldType.DATE;
        objectSchemaInfoBuilder.addPersistedProperty("m_dateRecordTime", fieldType, false, false, false);
        fieldType = RealmFieldType.STRING;
        objectSchemaInfoBuilder.addPersistedProperty("m_strRecordDate", fieldType, false, false, false);
        objectSchemaInfoBuilder.addPersistedProperty("m_strRecordTime", fieldType, false, false, false);
        objectSchemaInfoBuilder.addPersistedProperty("m_strMedicineName", fieldType, false, false, false);
        objectSchemaInfoBuilder.addPersistedProperty("m_strNoteContent", fieldType, false, false, false);
        // Built once when the class loads, after all seven properties are added, so its property
        // count matches the count given to the builder.
        expectedObjectSchemaInfo = objectSchemaInfoBuilder.build();
    }
}
