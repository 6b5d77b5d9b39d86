/*
 * Backs RecordEntry objects with rows of the SRealmTemperature table. A static schema declares its
 * 24 columns, ColumnInfo resolves their keys, and every getter and setter reads or writes
 * proxyState.row through those keys. A proxy takes its realm, row and ColumnInfo from
 * BaseRealm.objectContext in realm$injectObjectContext, so copyOrUpdate fills that shared context
 * before constructing a proxy and clears it afterwards. copyOrUpdate brings an object into the
 * store, either updating the row matched by m_strID or inserting a new row through
 * OsObjectBuilder. createDetachedCopy goes the other way, into a plain RecordEntry. Setters take a
 * separate path while proxyState.underConstruction is set, and the constructor clears that flag.
 */
package io.realm;

import app.data.account.RecordEntry;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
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
 * Every overridden accessor goes to the row through proxyState, not to any state kept in
 * RecordEntry, so a proxy always shows the row's current values.
 */
public class TemperatureRealmProxy extends RecordEntry
        implements RealmObjectProxy, RecordEntryRealmProxyInterface {

    /**
     * Assigned once in the static block. It describes the table layout this class expects, with
     * columns in the order the static block adds them.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo;

    /**
     * Column keys used by every accessor. realm$injectObjectContext sets it from the context, so
     * it belongs to the schema the context was built from, not to this class's static data.
     */
    public ColumnInfo columnInfo;
    /**
     * Holds the realm, row and construction flags for this proxy. It is null until
     * realm$injectObjectContext runs, which is the only method here that assigns it.
     */
    public ProxyState<RecordEntry> proxyState;

    static {
        // Names the table SRealmTemperature and sizes it for 24 persisted properties, which
        // matches the number of addPersistedProperty calls that follow.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SRealmTemperature", false, 24, 0);
        // m_strID is the only field added with the second flag true. setId treats it as the
        // primary key that cannot change after creation.
        builder.addPersistedProperty("m_strID", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("m_strLoginName", RealmFieldType.STRING, false, false, false);
        // The last flag is true exactly for the double, boolean and integer fields. The string and
        // date fields, whose setters accept null and clear the column, pass false.
        builder.addPersistedProperty("m_dbTemperature", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("m_dbVoltage", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("m_bHighTempAlertEnable", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("m_dbHighTempInCentigrade", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("m_bLowTempAlertEnable", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("m_dbLowTempInCentigrade", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("m_dbLocationLatitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("m_dbLocationLongitude", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("m_dateSessionStartTime", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("m_dateRecordTime", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("m_strRecordDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("m_strRecordTime", RealmFieldType.STRING, false, false, false);
        // m_lRecordTimeMilli and the three int fields share the INTEGER type. Only the getters
        // decide whether the stored long is narrowed to int.
        builder.addPersistedProperty("m_lRecordTimeMilli", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("m_iRecordForOneDay", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("m_bIsConnect", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("m_bHasNote", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("m_iNoteID", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("m_bIsUploadAws", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("m_bIsDownloadFromAws", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("m_strTemppalSN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("m_strOther", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("m_iDeviceType", RealmFieldType.INTEGER, false, false, true);
        // Runs once when the class loads, after every property has been added.
        expectedObjectSchemaInfo = builder.build();
    }

    /**
     * Column keys of SRealmTemperature, resolved by name when the column info is built. Every
     * accessor reaches its column through one of these fields.
     */
    public static final class ColumnInfo extends io.realm.internal.ColumnInfo {
        /**
         * Field names do not always follow column names. recordTimeStrColumn holds
         * m_strRecordTime, recordDateColumn holds m_strRecordDate, and tempPalSnColumn holds
         * m_strTemppalSN, so pair them through the constructor below, not by name.
         */
        public long strIdColumn;
        public long loginNameColumn;
        public long temperatureColumn;
        public long voltageColumn;
        public long highTempAlertEnableColumn;
        public long highTempInCentigradeColumn;
        public long lowTempAlertEnableColumn;
        public long lowTempInCentigradeColumn;
        public long locationLatitudeColumn;
        public long locationLongitudeColumn;
        public long sessionStartTimeColumn;
        public long recordTimeColumn;
        public long recordDateColumn;
        public long recordTimeStrColumn;
        public long recordTimeMilliColumn;
        public long recordForOneDayColumn;
        public long isConnectColumn;
        public long hasNoteColumn;
        public long noteIdColumn;
        public long isUploadAwsColumn;
        public long isDownloadFromAwsColumn;
        public long tempPalSnColumn;
        public long otherColumn;
        public long deviceTypeColumn;

        /**
         * Resolves each key from schemaInfo under the SRealmTemperature class, so a ColumnInfo is
         * tied to the schema it was built from.
         */
        public ColumnInfo(OsSchemaInfo schemaInfo) {
            // 24 must equal the number of keys resolved below.
            super(24, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SRealmTemperature");
            // The same string is passed as both names for every column, so each key is looked up
            // under the stored column name.
            this.strIdColumn = addColumnDetails("m_strID", "m_strID", objectSchemaInfo);
            this.loginNameColumn = addColumnDetails("m_strLoginName", "m_strLoginName", objectSchemaInfo);
            this.temperatureColumn = addColumnDetails("m_dbTemperature", "m_dbTemperature", objectSchemaInfo);
            this.voltageColumn = addColumnDetails("m_dbVoltage", "m_dbVoltage", objectSchemaInfo);
            this.highTempAlertEnableColumn = addColumnDetails("m_bHighTempAlertEnable", "m_bHighTempAlertEnable", objectSchemaInfo);
            this.highTempInCentigradeColumn = addColumnDetails("m_dbHighTempInCentigrade", "m_dbHighTempInCentigrade", objectSchemaInfo);
            this.lowTempAlertEnableColumn = addColumnDetails("m_bLowTempAlertEnable", "m_bLowTempAlertEnable", objectSchemaInfo);
            this.lowTempInCentigradeColumn = addColumnDetails("m_dbLowTempInCentigrade", "m_dbLowTempInCentigrade", objectSchemaInfo);
            this.locationLatitudeColumn = addColumnDetails("m_dbLocationLatitude", "m_dbLocationLatitude", objectSchemaInfo);
            this.locationLongitudeColumn = addColumnDetails("m_dbLocationLongitude", "m_dbLocationLongitude", objectSchemaInfo);
            this.sessionStartTimeColumn = addColumnDetails("m_dateSessionStartTime", "m_dateSessionStartTime", objectSchemaInfo);
            this.recordTimeColumn = addColumnDetails("m_dateRecordTime", "m_dateRecordTime", objectSchemaInfo);
            this.recordDateColumn = addColumnDetails("m_strRecordDate", "m_strRecordDate", objectSchemaInfo);
            this.recordTimeStrColumn = addColumnDetails("m_strRecordTime", "m_strRecordTime", objectSchemaInfo);
            this.recordTimeMilliColumn = addColumnDetails("m_lRecordTimeMilli", "m_lRecordTimeMilli", objectSchemaInfo);
            this.recordForOneDayColumn = addColumnDetails("m_iRecordForOneDay", "m_iRecordForOneDay", objectSchemaInfo);
            this.isConnectColumn = addColumnDetails("m_bIsConnect", "m_bIsConnect", objectSchemaInfo);
            this.hasNoteColumn = addColumnDetails("m_bHasNote", "m_bHasNote", objectSchemaInfo);
            this.noteIdColumn = addColumnDetails("m_iNoteID", "m_iNoteID", objectSchemaInfo);
            this.isUploadAwsColumn = addColumnDetails("m_bIsUploadAws", "m_bIsUploadAws", objectSchemaInfo);
            this.isDownloadFromAwsColumn = addColumnDetails("m_bIsDownloadFromAws", "m_bIsDownloadFromAws", objectSchemaInfo);
            this.tempPalSnColumn = addColumnDetails("m_strTemppalSN", "m_strTemppalSN", objectSchemaInfo);
            this.otherColumn = addColumnDetails("m_strOther", "m_strOther", objectSchemaInfo);
            this.deviceTypeColumn = addColumnDetails("m_iDeviceType", "m_iDeviceType", objectSchemaInfo);
        }

        /**
         * Copies every column key from src to dst. A field added to ColumnInfo but not copied here
         * keeps its old key in dst.
         */
        @Override
        public final void copy(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            // Both arguments are cast unchecked. Passing a ColumnInfo of another model class
            // throws ClassCastException before any key is copied.
            final ColumnInfo src = (ColumnInfo) rawSrc;
            final ColumnInfo dst = (ColumnInfo) rawDst;
            dst.strIdColumn = src.strIdColumn;
            dst.loginNameColumn = src.loginNameColumn;
            dst.temperatureColumn = src.temperatureColumn;
            dst.voltageColumn = src.voltageColumn;
            dst.highTempAlertEnableColumn = src.highTempAlertEnableColumn;
            dst.highTempInCentigradeColumn = src.highTempInCentigradeColumn;
            dst.lowTempAlertEnableColumn = src.lowTempAlertEnableColumn;
            dst.lowTempInCentigradeColumn = src.lowTempInCentigradeColumn;
            dst.locationLatitudeColumn = src.locationLatitudeColumn;
            dst.locationLongitudeColumn = src.locationLongitudeColumn;
            dst.sessionStartTimeColumn = src.sessionStartTimeColumn;
            dst.recordTimeColumn = src.recordTimeColumn;
            dst.recordDateColumn = src.recordDateColumn;
            dst.recordTimeStrColumn = src.recordTimeStrColumn;
            dst.recordTimeMilliColumn = src.recordTimeMilliColumn;
            dst.recordForOneDayColumn = src.recordForOneDayColumn;
            dst.isConnectColumn = src.isConnectColumn;
            dst.hasNoteColumn = src.hasNoteColumn;
            dst.noteIdColumn = src.noteIdColumn;
            dst.isUploadAwsColumn = src.isUploadAwsColumn;
            dst.isDownloadFromAwsColumn = src.isDownloadFromAwsColumn;
            dst.tempPalSnColumn = src.tempPalSnColumn;
            dst.otherColumn = src.otherColumn;
            dst.deviceTypeColumn = src.deviceTypeColumn;
        }
    }

    /**
     * proxyState must already be set when this body runs, because it is dereferenced here without
     * a check. Clearing underConstruction switches every setter to the direct row write path, and
     * from then on it makes setId throw.
     */
    public TemperatureRealmProxy() {
        proxyState.underConstruction = false;
    }

    /**
     * Fills columnInfo and proxyState from the context returned by BaseRealm.objectContext.get().
     * It does so only once; later calls return at once because proxyState is already set.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // The cast assumes the holder is a RealmObjectContext. copyOrUpdate fills this same holder
        // with realm, row, columnInfo and acceptDefaultValue before each new
        // TemperatureRealmProxy().
        BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        columnInfo = (ColumnInfo) context.columnInfo;
        // The ProxyState is given this proxy as its owner before its realm and row are filled in.
        proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        // copyOrUpdate always puts false here. On those paths, setters called while
        // underConstruction return without writing.
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
    }

    @Override
    public String getId() {
        // Every accessor calls proxyState.realm.checkIfValid() before it touches the row, and setId
        // does so too before it throws.
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.strIdColumn);
    }

    /**
     * The new value is never written. During construction it is ignored, and after construction
     * the call throws. createDetachedCopy calls setId on a plain RecordEntry, not on this proxy,
     * so its copy goes through RecordEntry's own setter.
     */
    @Override
    public void setId(String value) {
        if (proxyState.underConstruction) {
            // Nothing to change while the object is still being constructed.
            return;
        } else {
            // We are not able to change the primary key after the object has already been created.
            proxyState.realm.checkIfValid();
            throw new RealmException("Primary key field 'm_strID' cannot be changed after object was created.");
        }
    }

    /**
     * Reads m_strLoginName. The column is nullable, and unlike the date getters no isNull check
     * comes first, so whatever getString gives for a cleared column is returned.
     */
    @Override
    public String getLoginName() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.loginNameColumn);
    }

    /**
     * Two write paths. When proxyState.underConstruction is set, the value is written only if
     * proxyState.acceptDefaultValue is also set, and it goes through the row's table at key
     * row.getObjectKey(). Otherwise proxyState.realm.checkIfValid() runs first and the row is
     * written directly. On both paths a null clears the column instead of
     * storing a value.
     */
    @Override
    public void setLoginName(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.loginNameColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.loginNameColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.loginNameColumn);
                return;
            }
            proxyState.row.setString(columnInfo.loginNameColumn, value);
        }
    }

    /**
     * Reads m_dbTemperature as a primitive double. Like every double, boolean and integer getter
     * here, it makes no null check.
     */
    @Override
    public double getTemperature() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getDouble(columnInfo.temperatureColumn);
    }

    /**
     * Same two paths as setLoginName. A double cannot be null, so there is no clearing branch.
     */
    @Override
    public void setTemperature(double value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setDouble(columnInfo.temperatureColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setDouble(columnInfo.temperatureColumn, value);
        }
    }

    /**
     * Reads m_dbVoltage exactly as stored. No range check is applied on read.
     */
    @Override
    public double getVoltage() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getDouble(columnInfo.voltageColumn);
    }

    /**
     * Same two paths as setTemperature, writing m_dbVoltage. No range check is made before
     * writing, so any double is passed through as given.
     */
    @Override
    public void setVoltage(double value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setDouble(columnInfo.voltageColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setDouble(columnInfo.voltageColumn, value);
        }
    }

    /**
     * Reads m_bHighTempAlertEnable. toString prints this column through this getter.
     */
    @Override
    public boolean isHighTempAlertEnable() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.highTempAlertEnableColumn);
    }

    /**
     * Writes m_bHighTempAlertEnable by the same two paths as setTemperature. Nothing here ties it
     * to m_dbHighTempInCentigrade, which is set by its own call.
     */
    @Override
    public void setHighTempAlertEnable(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.highTempAlertEnableColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.highTempAlertEnableColumn, value);
        }
    }

    /**
     * Reads m_dbHighTempInCentigrade. No unit conversion happens here; the stored double is
     * returned as it is.
     */
    @Override
    public double getHighTempInCentigrade() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getDouble(columnInfo.highTempInCentigradeColumn);
    }

    /**
     * Writes m_dbHighTempInCentigrade. Nothing checks it against m_dbLowTempInCentigrade, so a
     * high value below the low value is stored as given.
     */
    @Override
    public void setHighTempInCentigrade(double value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setDouble(columnInfo.highTempInCentigradeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setDouble(columnInfo.highTempInCentigradeColumn, value);
        }
    }

    /**
     * Reads m_bLowTempAlertEnable, independent of the high alert flag.
     */
    @Override
    public boolean isLowTempAlertEnable() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.lowTempAlertEnableColumn);
    }

    /**
     * Writes m_bLowTempAlertEnable by the same two paths as setHighTempAlertEnable.
     */
    @Override
    public void setLowTempAlertEnable(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.lowTempAlertEnableColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.lowTempAlertEnableColumn, value);
        }
    }

    /**
     * Reads m_dbLowTempInCentigrade as stored, with no conversion.
     */
    @Override
    public double getLowTempInCentigrade() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getDouble(columnInfo.lowTempInCentigradeColumn);
    }

    /**
     * Writes m_dbLowTempInCentigrade. Like the high threshold, it is not compared with any other
     * column.
     */
    @Override
    public void setLowTempInCentigrade(double value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setDouble(columnInfo.lowTempInCentigradeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setDouble(columnInfo.lowTempInCentigradeColumn, value);
        }
    }

    /**
     * Reads m_dbLocationLatitude as stored. No degree range is enforced on read or write.
     */
    @Override
    public double getLocationLatitude() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getDouble(columnInfo.locationLatitudeColumn);
    }

    /**
     * Writes m_dbLocationLatitude. Latitude and longitude are separate columns and are written by
     * separate calls, so a position is only complete once both setters have run.
     */
    @Override
    public void setLocationLatitude(double value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setDouble(columnInfo.locationLatitudeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setDouble(columnInfo.locationLatitudeColumn, value);
        }
    }

    /**
     * Reads m_dbLocationLongitude, the partner column of m_dbLocationLatitude.
     */
    @Override
    public double getLocationLongitude() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getDouble(columnInfo.locationLongitudeColumn);
    }

    /**
     * Writes m_dbLocationLongitude by the same two paths as setLocationLatitude.
     */
    @Override
    public void setLocationLongitude(double value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setDouble(columnInfo.locationLongitudeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setDouble(columnInfo.locationLongitudeColumn, value);
        }
    }

    @Override
    public Date getSessionStartTime() {
        proxyState.realm.checkIfValid();
        // When isNull reports the column as set to null, null is returned without a getDate.
        if (proxyState.row.isNull(columnInfo.sessionStartTimeColumn)) {
            return null;
        }
        return proxyState.row.getDate(columnInfo.sessionStartTimeColumn);
    }

    /**
     * Same pattern as setLoginName, with date writes. A null clears the column, and the getter
     * then returns null.
     */
    @Override
    public void setSessionStartTime(Date value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.sessionStartTimeColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDate(columnInfo.sessionStartTimeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.sessionStartTimeColumn);
                return;
            }
            proxyState.row.setDate(columnInfo.sessionStartTimeColumn, value);
        }
    }

    /**
     * Same isNull check as getSessionStartTime, applied to m_dateRecordTime.
     */
    @Override
    public Date getRecordTime() {
        proxyState.realm.checkIfValid();
        if (proxyState.row.isNull(columnInfo.recordTimeColumn)) {
            return null;
        }
        return proxyState.row.getDate(columnInfo.recordTimeColumn);
    }

    /**
     * Same paths as setSessionStartTime, for m_dateRecordTime. Nothing keeps it in step with
     * m_lRecordTimeMilli, m_strRecordDate or m_strRecordTime; each of those is written by its own
     * setter.
     */
    @Override
    public void setRecordTime(Date value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.recordTimeColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setDate(columnInfo.recordTimeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.recordTimeColumn);
                return;
            }
            proxyState.row.setDate(columnInfo.recordTimeColumn, value);
        }
    }

    /**
     * Reads m_strRecordDate, a text column separate from the m_dateRecordTime date column.
     */
    @Override
    public String getRecordDate() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.recordDateColumn);
    }

    /**
     * Writes m_strRecordDate as text. No parsing or format check is made, so any string is stored,
     * and null clears the column.
     */
    @Override
    public void setRecordDate(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.recordDateColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.recordDateColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.recordDateColumn);
                return;
            }
            proxyState.row.setString(columnInfo.recordDateColumn, value);
        }
    }

    /**
     * Reads the m_strRecordTime column through recordTimeStrColumn, not through recordTimeColumn,
     * which is the date column m_dateRecordTime.
     */
    @Override
    public String getRecordTimeText() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.recordTimeStrColumn);
    }

    /**
     * Writes m_strRecordTime. As in setRecordDate, a null clears the column on either path.
     */
    @Override
    public void setRecordTimeText(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.recordTimeStrColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.recordTimeStrColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.recordTimeStrColumn);
                return;
            }
            proxyState.row.setString(columnInfo.recordTimeStrColumn, value);
        }
    }

    /**
     * Returns the full long with no narrowing, unlike the three int getters that share the INTEGER
     * type.
     */
    @Override
    public long getRecordTimeMilli() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getLong(columnInfo.recordTimeMilliColumn);
    }

    /**
     * Writes the long unchanged on both paths, so any long value round-trips through
     * getRecordTimeMilli.
     */
    @Override
    public void setRecordTimeMilli(long value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.recordTimeMilliColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.recordTimeMilliColumn, value);
        }
    }

    /**
     * The column holds a long and the cast keeps only its low 32 bits. A stored 4294967301 (2^32 +
     * 5) reads back as 5.
     */
    @Override
    public int getRecordForOneDay() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.recordForOneDayColumn);
    }

    /**
     * The int widens to long on write, so any int written here reads back unchanged. For example,
     * setRecordForOneDay(-3) stores -3, and getRecordForOneDay returns -3.
     */
    @Override
    public void setRecordForOneDay(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.recordForOneDayColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.recordForOneDayColumn, value);
        }
    }

    /**
     * Reads m_bIsConnect. The getter is named isConnect and the setter setConnect, and both use
     * this one column.
     */
    @Override
    public boolean isConnect() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.isConnectColumn);
    }

    /**
     * Writes m_bIsConnect by the same two paths as the other boolean setters.
     */
    @Override
    public void setConnect(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.isConnectColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.isConnectColumn, value);
        }
    }

    /**
     * Reads m_bHasNote. Nothing here requires m_iNoteID to be set when this is true, or reset when
     * it is false.
     */
    @Override
    public boolean hasNote() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.hasNoteColumn);
    }

    /**
     * Writes only m_bHasNote and leaves m_iNoteID untouched.
     */
    @Override
    public void setHasNote(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.hasNoteColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.hasNoteColumn, value);
        }
    }

    /**
     * The same narrowing cast as getRecordForOneDay applies to the stored long.
     */
    @Override
    public int getNoteId() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.noteIdColumn);
    }

    /**
     * Widens the int to long before writing, as setRecordForOneDay does. So setNoteId(7) stores 7,
     * and getNoteId returns 7.
     */
    @Override
    public void setNoteId(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.noteIdColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.noteIdColumn, value);
        }
    }

    /**
     * Reads m_bIsUploadAws. It is independent of m_bIsDownloadFromAws, and both may be true at
     * once.
     */
    @Override
    public boolean isUploadAws() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.isUploadAwsColumn);
    }

    /**
     * Same two paths as the other boolean setters, writing m_bIsUploadAws.
     */
    @Override
    public void setUploadAws(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.isUploadAwsColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.isUploadAwsColumn, value);
        }
    }

    /**
     * Reads m_bIsDownloadFromAws.
     */
    @Override
    public boolean isDownloadFromAws() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getBoolean(columnInfo.isDownloadFromAwsColumn);
    }

    /**
     * Writes m_bIsDownloadFromAws. No other column changes with it.
     */
    @Override
    public void setDownloadFromAws(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.isDownloadFromAwsColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setBoolean(columnInfo.isDownloadFromAwsColumn, value);
        }
    }

    /**
     * Reads m_strTemppalSN through tempPalSnColumn. The column is nullable like the other strings.
     */
    @Override
    public String getTemppalSn() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.tempPalSnColumn);
    }

    /**
     * Same null-clearing paths as setLoginName, for m_strTemppalSN.
     */
    @Override
    public void setTemppalSn(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.tempPalSnColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.tempPalSnColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.tempPalSnColumn);
                return;
            }
            proxyState.row.setString(columnInfo.tempPalSnColumn, value);
        }
    }

    /**
     * Reads m_strOther as plain text. No structure is imposed on it here.
     */
    @Override
    public String getOther() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.otherColumn);
    }

    /**
     * Same null-clearing paths as setLoginName, for m_strOther.
     */
    @Override
    public void setOther(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.otherColumn, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.otherColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            if (value == null) {
                proxyState.row.setNull(columnInfo.otherColumn);
                return;
            }
            proxyState.row.setString(columnInfo.otherColumn, value);
        }
    }

    /**
     * The same narrowing cast as getRecordForOneDay applies to the stored long.
     */
    @Override
    public int getDeviceType() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.deviceTypeColumn);
    }

    /**
     * Widens the int to long, and getDeviceType narrows it back, so any int written here returns
     * unchanged.
     */
    @Override
    public void setDeviceType(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.deviceTypeColumn, row.getObjectKey(), value, true);
        } else {
            proxyState.realm.checkIfValid();
            proxyState.row.setLong(columnInfo.deviceTypeColumn, value);
        }
    }

    /**
     * Each call builds a new ColumnInfo, resolving all 24 keys against schemaInfo. It does not
     * reuse an earlier instance.
     */
    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo);
    }

    /**
     * Builds an unmanaged RecordEntry holding the current values of all 24 fields. The cache is
     * keyed by the source object, so one source reached twice in a single call yields a single
     * instance.
     */
    @SuppressWarnings("cast")
    public static RecordEntry createDetachedCopy(RecordEntry realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past maxDepth the copy is cut off with null. At exactly maxDepth the object is still
        // copied.
        if (currentDepth > maxDepth) {
            return null;
        }
        // The source object is the cache key, so the lookup depends on its equals and hashCode.
        // For proxies, equals compares store path, frozen state, version, table and row key.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RecordEntry unmanagedObject;
        if (cachedObject == null) {
            // A plain RecordEntry, not a proxy, so the setters below are RecordEntry's own and not
            // the proxy setters with their underConstruction paths.
            unmanagedObject = new RecordEntry();
            // The copy is cached at currentDepth before its fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<>(currentDepth, unmanagedObject));
        } else {
            // A copy made at this depth or shallower is reused as it is. A copy first made deeper
            // is filled again and its depth lowered. For example, if the object was first reached
            // at depth 3 and is now reached at depth 1, it is refilled and recorded at depth 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (RecordEntry) cachedObject.object;
            }
            unmanagedObject = (RecordEntry) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // When realmObject is a proxy, each of its getters calls checkIfValid before reading.
        // Fields are copied one by one in the order the schema declares them.
        unmanagedObject.setId(realmObject.getId());
        unmanagedObject.setLoginName(realmObject.getLoginName());
        unmanagedObject.setTemperature(realmObject.getTemperature());
        unmanagedObject.setVoltage(realmObject.getVoltage());
        unmanagedObject.setHighTempAlertEnable(realmObject.isHighTempAlertEnable());
        unmanagedObject.setHighTempInCentigrade(realmObject.getHighTempInCentigrade());
        unmanagedObject.setLowTempAlertEnable(realmObject.isLowTempAlertEnable());
        unmanagedObject.setLowTempInCentigrade(realmObject.getLowTempInCentigrade());
        unmanagedObject.setLocationLatitude(realmObject.getLocationLatitude());
        unmanagedObject.setLocationLongitude(realmObject.getLocationLongitude());
        unmanagedObject.setSessionStartTime(realmObject.getSessionStartTime());
        unmanagedObject.setRecordTime(realmObject.getRecordTime());
        unmanagedObject.setRecordDate(realmObject.getRecordDate());
        unmanagedObject.setRecordTimeText(realmObject.getRecordTimeText());
        unmanagedObject.setRecordTimeMilli(realmObject.getRecordTimeMilli());
        unmanagedObject.setRecordForOneDay(realmObject.getRecordForOneDay());
        unmanagedObject.setConnect(realmObject.isConnect());
        unmanagedObject.setHasNote(realmObject.hasNote());
        unmanagedObject.setNoteId(realmObject.getNoteId());
        unmanagedObject.setUploadAws(realmObject.isUploadAws());
        unmanagedObject.setDownloadFromAws(realmObject.isDownloadFromAws());
        unmanagedObject.setTemppalSn(realmObject.getTemppalSn());
        unmanagedObject.setOther(realmObject.getOther());
        unmanagedObject.setDeviceType(realmObject.getDeviceType());

        // The same instance that was placed in the cache is returned, so later hits hand back this
        // filled copy.
        return unmanagedObject;
    }

    /**
     * Returns a managed RecordEntry for object. In order of checks, that is: the object itself
     * when it already belongs to the same store, the proxy already recorded in cache, a proxy over
     * the row matched by primary key when update is set, or else a newly inserted row. Every new
     * proxy is put in cache under object, so repeated references within one call map to one row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecordEntry copyOrUpdate(Realm realm, ColumnInfo columnInfo, RecordEntry object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object already managed by this Realm is returned as it is.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            // Frozen proxies skip this block and are copied as new data, even when they come from
            // the same store.
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A proxy whose proxyState has no realm skips both checks below and is copied like an
            // unmanaged object.
            if (proxy.realmGet$proxyState().realm != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                // A mismatch in threadId is rejected as an object from another thread; it is not
                // copied.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same configuration.canonicalPath (the value equals compares as the path)
                // means the object is already in this store and needs no copy. A different path
                // falls through and the object is copied.
                if (otherRealm.configuration.canonicalPath.equals(realm.configuration.canonicalPath)) {
                    return object;
                }
            }
        }
        // Fetched here but used only on the update path. The insert path reads
        // BaseRealm.objectContext again later.
        BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // A hit returns the proxy made earlier for the same object, with no further writes, so
        // repeated references within one call do not write the row twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RecordEntry) cachedRealmObject;
        }
        RecordEntry realmObject = null;
        if (update) {
            // Look up an existing row by primary key; without one, a new object is created.
            Table table = realm.schema.getTable(RecordEntry.class);
            long pkColumn = columnInfo.strIdColumn;
            String primaryKey = object.getId();
            long rowIndex;
            // A null primary key is looked up through findFirstNull instead of findFirstString, so
            // a row stored with a null m_strID can still be matched.
            if (primaryKey == null) {
                rowIndex = table.findFirstNull(pkColumn);
            } else {
                rowIndex = table.findFirstString(pkColumn, primaryKey);
            }
            // -1 means no row has this key, and the call continues as a plain insert.
            if (rowIndex == -1L) {
                update = false;
            } else {
                try {
                    // The proxy wraps the matched row as it is now. Its values are overwritten by
                    // the builder further down.
                    UncheckedRow row = table.getUncheckedRow(rowIndex);
                    List<String> excludeFields = Collections.emptyList();
                    // realm$injectObjectContext reads exactly these context fields (realm, row,
                    // columnInfo and acceptDefaultValue) into a proxy's state, so they must be set
                    // before it runs. The finally block calls objectContext.clear() even if
                    // creating the proxy throws.
                    objectContext.realm = realm;
                    objectContext.row = row;
                    objectContext.columnInfo = columnInfo;
                    objectContext.acceptDefaultValue = false;
                    objectContext.excludeFields = excludeFields;
                    // The proxy is cached under object right away, before the builder writes any
                    // values.
                    realmObject = new TemperatureRealmProxy();
                    ((Map) cache).put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // All 24 fields are handed to the builder, including ones still at their Java defaults (0,
        // false, null) and the primary key itself, and builder.updateExistingTopLevelObject() is
        // then called. realmObject was already set to the proxy over the matched row.
        if (update) {
            // The builder receives every column value from object, keyed by the same columnInfo
            // parameter used for the lookup.
            Table table = realm.schema.getTable(RecordEntry.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            // The primary key is added first, with the same value that was used for the lookup
            // above.
            builder.addString(columnInfo.strIdColumn, object.getId());
            builder.addString(columnInfo.loginNameColumn, object.getLoginName());
            builder.addDouble(columnInfo.temperatureColumn, object.getTemperature());
            builder.addDouble(columnInfo.voltageColumn, object.getVoltage());
            builder.addBoolean(columnInfo.highTempAlertEnableColumn, object.isHighTempAlertEnable());
            builder.addDouble(columnInfo.highTempInCentigradeColumn, object.getHighTempInCentigrade());
            builder.addBoolean(columnInfo.lowTempAlertEnableColumn, object.isLowTempAlertEnable());
            builder.addDouble(columnInfo.lowTempInCentigradeColumn, object.getLowTempInCentigrade());
            builder.addDouble(columnInfo.locationLatitudeColumn, object.getLocationLatitude());
            builder.addDouble(columnInfo.locationLongitudeColumn, object.getLocationLongitude());
            builder.addDate(columnInfo.sessionStartTimeColumn, object.getSessionStartTime());
            builder.addDate(columnInfo.recordTimeColumn, object.getRecordTime());
            builder.addString(columnInfo.recordDateColumn, object.getRecordDate());
            builder.addString(columnInfo.recordTimeStrColumn, object.getRecordTimeText());
            builder.addInteger(columnInfo.recordTimeMilliColumn, object.getRecordTimeMilli());
            builder.addInteger(columnInfo.recordForOneDayColumn, object.getRecordForOneDay());
            builder.addBoolean(columnInfo.isConnectColumn, object.isConnect());
            builder.addBoolean(columnInfo.hasNoteColumn, object.hasNote());
            builder.addInteger(columnInfo.noteIdColumn, object.getNoteId());
            builder.addBoolean(columnInfo.isUploadAwsColumn, object.isUploadAws());
            builder.addBoolean(columnInfo.isDownloadFromAwsColumn, object.isDownloadFromAws());
            builder.addString(columnInfo.tempPalSnColumn, object.getTemppalSn());
            builder.addString(columnInfo.otherColumn, object.getOther());
            builder.addInteger(columnInfo.deviceTypeColumn, object.getDeviceType());
            // This is the only write on the update path. realmObject already wraps the row, so
            // once this returns it shows the new values.
            builder.updateExistingTopLevelObject();
        } else {
            RealmObjectProxy cachedProxy = cache.get(object);
            if (cachedProxy != null) {
                realmObject = (RecordEntry) cachedProxy;
            } else {
                // Insert path. The new row comes from builder.createNewObject(). Its proxy is given
                // column info taken from realm.schema after schema.checkIndicesAvailable(), not the
                // columnInfo parameter.
                Table table = realm.schema.getTable(RecordEntry.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.addString(columnInfo.strIdColumn, object.getId());
                builder.addString(columnInfo.loginNameColumn, object.getLoginName());
                builder.addDouble(columnInfo.temperatureColumn, object.getTemperature());
                builder.addDouble(columnInfo.voltageColumn, object.getVoltage());
                builder.addBoolean(columnInfo.highTempAlertEnableColumn, object.isHighTempAlertEnable());
                builder.addDouble(columnInfo.highTempInCentigradeColumn, object.getHighTempInCentigrade());
                builder.addBoolean(columnInfo.lowTempAlertEnableColumn, object.isLowTempAlertEnable());
                builder.addDouble(columnInfo.lowTempInCentigradeColumn, object.getLowTempInCentigrade());
                builder.addDouble(columnInfo.locationLatitudeColumn, object.getLocationLatitude());
                builder.addDouble(columnInfo.locationLongitudeColumn, object.getLocationLongitude());
                builder.addDate(columnInfo.sessionStartTimeColumn, object.getSessionStartTime());
                builder.addDate(columnInfo.recordTimeColumn, object.getRecordTime());
                builder.addString(columnInfo.recordDateColumn, object.getRecordDate());
                builder.addString(columnInfo.recordTimeStrColumn, object.getRecordTimeText());
                builder.addInteger(columnInfo.recordTimeMilliColumn, object.getRecordTimeMilli());
                builder.addInteger(columnInfo.recordForOneDayColumn, object.getRecordForOneDay());
                builder.addBoolean(columnInfo.isConnectColumn, object.isConnect());
                builder.addBoolean(columnInfo.hasNoteColumn, object.hasNote());
                builder.addInteger(columnInfo.noteIdColumn, object.getNoteId());
                builder.addBoolean(columnInfo.isUploadAwsColumn, object.isUploadAws());
                builder.addBoolean(columnInfo.isDownloadFromAwsColumn, object.isDownloadFromAws());
                builder.addString(columnInfo.tempPalSnColumn, object.getTemppalSn());
                builder.addString(columnInfo.otherColumn, object.getOther());
                builder.addInteger(columnInfo.deviceTypeColumn, object.getDeviceType());
                // The row is created with all 24 values in one call, so the new proxy is attached
                // to a row that already holds them.
                UncheckedRow row = builder.createNewObject();
                BaseRealm.RealmObjectContext newObjectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
                RealmSchema schema = realm.schema;
                schema.checkIndicesAvailable();
                io.realm.internal.ColumnInfo objectColumnInfo = schema.columnIndices.getColumnInfo(RecordEntry.class);
                List<String> excludeFields = Collections.emptyList();
                newObjectContext.realm = realm;
                newObjectContext.row = row;
                newObjectContext.columnInfo = objectColumnInfo;
                // With acceptDefaultValue false, any setter call made while underConstruction
                // returns without writing, so the values the builder stored are kept.
                newObjectContext.acceptDefaultValue = false;
                newObjectContext.excludeFields = excludeFields;
                realmObject = new TemperatureRealmProxy();
                // The context is reset only after the proxy exists, and the proxy is then recorded
                // in cache under object.
                newObjectContext.clear();
                ((Map) cache).put(object, realmObject);
            }
        }
        // realmObject is non-null on every path that gets here: a proxy over the matched row, a
        // cached proxy, or a proxy over the new row.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object for which RealmObject.isValid is false is reported as "Invalid object" before
        // any getter touches its row. After that, null strings and dates are printed as the text
        // "null".
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // The header names the table, and each field is printed as {column:value} under its column
        // name, with commas between fields. For example: SRealmTemperature =
        // proxy[{m_strID:null},{m_strLoginName:null},{m_dbTemperature:0.0},...].
        StringBuilder stringBuilder = new StringBuilder("SRealmTemperature = proxy[");
        stringBuilder.append("{m_strID:");
        // getId is called twice, once for the null test and once for the value, and each call runs
        // checkIfValid again.
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_strLoginName:");
        stringBuilder.append(getLoginName() != null ? getLoginName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbTemperature:");
        // Doubles are appended through StringBuilder.append(double), so 36.5 prints as 36.5 and an
        // unset column as 0.0.
        stringBuilder.append(getTemperature());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbVoltage:");
        stringBuilder.append(getVoltage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_bHighTempAlertEnable:");
        stringBuilder.append(isHighTempAlertEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbHighTempInCentigrade:");
        stringBuilder.append(getHighTempInCentigrade());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_bLowTempAlertEnable:");
        stringBuilder.append(isLowTempAlertEnable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbLowTempInCentigrade:");
        stringBuilder.append(getLowTempInCentigrade());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbLocationLatitude:");
        stringBuilder.append(getLocationLatitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbLocationLongitude:");
        stringBuilder.append(getLocationLongitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dateSessionStartTime:");
        // A non-null Date is appended through its own toString, which formats it in the default
        // time zone.
        stringBuilder.append(getSessionStartTime() != null ? getSessionStartTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dateRecordTime:");
        stringBuilder.append(getRecordTime() != null ? getRecordTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_strRecordDate:");
        stringBuilder.append(getRecordDate() != null ? getRecordDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_strRecordTime:");
        stringBuilder.append(getRecordTimeText() != null ? getRecordTimeText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_lRecordTimeMilli:");
        stringBuilder.append(getRecordTimeMilli());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_iRecordForOneDay:");
        stringBuilder.append(getRecordForOneDay());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_bIsConnect:");
        stringBuilder.append(isConnect());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_bHasNote:");
        stringBuilder.append(hasNote());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_iNoteID:");
        stringBuilder.append(getNoteId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_bIsUploadAws:");
        stringBuilder.append(isUploadAws());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_bIsDownloadFromAws:");
        stringBuilder.append(isDownloadFromAws());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_strTemppalSN:");
        stringBuilder.append(getTemppalSn() != null ? getTemppalSn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_strOther:");
        stringBuilder.append(getOther() != null ? getOther() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_iDeviceType:");
        stringBuilder.append(getDeviceType());
        stringBuilder.append("}");
        // The closing bracket follows the last field directly. Every earlier field is followed by
        // a comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes proxyState. copyOrUpdate reads its realm field to find the store that owns a managed
     * object.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built from the configuration's canonicalPath, the table name and the row key, which are the
     * values equals compares, so equal proxies hash alike. Field values do not enter the hash. The
     * long index is folded into an int: index 5 gives 5, and index 2^32 gives 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.realm.configuration.canonicalPath;
        String tableName = proxyState.row.getTable().getName();
        long rowIndex = proxyState.row.getObjectKey();

        // With path and table-name hashes p and t and a row key k below 2^31, the result is
        // ((17*31 + p)*31 + t)*31 + k, computed in int arithmetic that wraps on overflow.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Requires an exact class match, so an unmanaged RecordEntry never equals a proxy. Two proxies
     * are equal only when the path, isFrozen(), the version ID of sharedRealm, the table name and
     * the row key all match. A null path or table name equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so even a subclass of TemperatureRealmProxy is unequal.
        if (o == null || TemperatureRealmProxy.class != o.getClass()) return false;

        TemperatureRealmProxy aSRealmTemperature = (TemperatureRealmProxy)o;

        // Both proxyState values are dereferenced without a null check, so both objects must be
        // proxies whose context has already been injected.
        BaseRealm realm = proxyState.realm;
        BaseRealm otherRealm = aSRealmTemperature.proxyState.realm;
        String path = realm.configuration.canonicalPath;
        String otherPath = otherRealm.configuration.canonicalPath;
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // A frozen proxy and a live proxy of the same row are unequal.
        if (realm.isFrozen() != otherRealm.isFrozen()) {
            return false;
        }
        // Two proxies of the same row taken at different versions of the store are unequal, even
        // though hashCode gives them the same value.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.row.getTable().getName();
        String otherTableName = aSRealmTemperature.proxyState.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row keys are compared last. Two different rows of the same table differ here even if all
        // their field values match.
        if (proxyState.row.getObjectKey() != aSRealmTemperature.proxyState.row.getObjectKey()) return false;

        return true;
    }
}
