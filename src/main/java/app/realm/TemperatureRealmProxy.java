package app.realm;

import app.data.account.RecordEntry;
import app.realm.d0;
import e.a.j_2;
import app.realm.r;
import app.realm.s;
import app.realm.y;
import app.realm.z;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemperatureRealmProxy extends RecordEntry
        implements e.a.s0.n, e.a.o0 {

    public static final OsObjectSchemaInfo expectedObjectSchemaInfo;

    public ColumnInfo columnInfo;
    public r<RecordEntry> proxyState;

    static {
        OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2("SRealmTemperature", false, 24, 0);
        // m_strID is the only field added with the second flag true. setId treats it as the
        // primary key that cannot change after creation.
        builder.a("m_strID", RealmFieldType.STRING, true, false, false);
        builder.a("m_strLoginName", RealmFieldType.STRING, false, false, false);
        // The last flag is true exactly for the double, boolean and integer fields. The string and
        // date fields, whose setters accept null and clear the column, pass false.
        builder.a("m_dbTemperature", RealmFieldType.DOUBLE, false, false, true);
        builder.a("m_dbVoltage", RealmFieldType.DOUBLE, false, false, true);
        builder.a("m_bHighTempAlertEnable", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("m_dbHighTempInCentigrade", RealmFieldType.DOUBLE, false, false, true);
        builder.a("m_bLowTempAlertEnable", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("m_dbLowTempInCentigrade", RealmFieldType.DOUBLE, false, false, true);
        builder.a("m_dbLocationLatitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("m_dbLocationLongitude", RealmFieldType.DOUBLE, false, false, true);
        builder.a("m_dateSessionStartTime", RealmFieldType.DATE, false, false, false);
        builder.a("m_dateRecordTime", RealmFieldType.DATE, false, false, false);
        builder.a("m_strRecordDate", RealmFieldType.STRING, false, false, false);
        builder.a("m_strRecordTime", RealmFieldType.STRING, false, false, false);
        builder.a("m_lRecordTimeMilli", RealmFieldType.INTEGER, false, false, true);
        builder.a("m_iRecordForOneDay", RealmFieldType.INTEGER, false, false, true);
        builder.a("m_bIsConnect", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("m_bHasNote", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("m_iNoteID", RealmFieldType.INTEGER, false, false, true);
        builder.a("m_bIsUploadAws", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("m_bIsDownloadFromAws", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("m_strTemppalSN", RealmFieldType.STRING, false, false, false);
        builder.a("m_strOther", RealmFieldType.STRING, false, false, false);
        builder.a("m_iDeviceType", RealmFieldType.INTEGER, false, false, true);
        expectedObjectSchemaInfo = builder.b();
    }

    /**
     * Column keys of SRealmTemperature, resolved by name when the column info is built. Every
     * accessor reaches its column through one of these fields.
     */
    public static final class ColumnInfo extends e.a.s0.c_2 {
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

        public ColumnInfo(OsSchemaInfo schemaInfo) {
            // 24 must equal the number of keys resolved below.
            super(24, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SRealmTemperature");
            this.strIdColumn = a("m_strID", "m_strID", objectSchemaInfo);
            this.loginNameColumn = a("m_strLoginName", "m_strLoginName", objectSchemaInfo);
            this.temperatureColumn = a("m_dbTemperature", "m_dbTemperature", objectSchemaInfo);
            this.voltageColumn = a("m_dbVoltage", "m_dbVoltage", objectSchemaInfo);
            this.highTempAlertEnableColumn = a("m_bHighTempAlertEnable", "m_bHighTempAlertEnable", objectSchemaInfo);
            this.highTempInCentigradeColumn = a("m_dbHighTempInCentigrade", "m_dbHighTempInCentigrade", objectSchemaInfo);
            this.lowTempAlertEnableColumn = a("m_bLowTempAlertEnable", "m_bLowTempAlertEnable", objectSchemaInfo);
            this.lowTempInCentigradeColumn = a("m_dbLowTempInCentigrade", "m_dbLowTempInCentigrade", objectSchemaInfo);
            this.locationLatitudeColumn = a("m_dbLocationLatitude", "m_dbLocationLatitude", objectSchemaInfo);
            this.locationLongitudeColumn = a("m_dbLocationLongitude", "m_dbLocationLongitude", objectSchemaInfo);
            this.sessionStartTimeColumn = a("m_dateSessionStartTime", "m_dateSessionStartTime", objectSchemaInfo);
            this.recordTimeColumn = a("m_dateRecordTime", "m_dateRecordTime", objectSchemaInfo);
            this.recordDateColumn = a("m_strRecordDate", "m_strRecordDate", objectSchemaInfo);
            this.recordTimeStrColumn = a("m_strRecordTime", "m_strRecordTime", objectSchemaInfo);
            this.recordTimeMilliColumn = a("m_lRecordTimeMilli", "m_lRecordTimeMilli", objectSchemaInfo);
            this.recordForOneDayColumn = a("m_iRecordForOneDay", "m_iRecordForOneDay", objectSchemaInfo);
            this.isConnectColumn = a("m_bIsConnect", "m_bIsConnect", objectSchemaInfo);
            this.hasNoteColumn = a("m_bHasNote", "m_bHasNote", objectSchemaInfo);
            this.noteIdColumn = a("m_iNoteID", "m_iNoteID", objectSchemaInfo);
            this.isUploadAwsColumn = a("m_bIsUploadAws", "m_bIsUploadAws", objectSchemaInfo);
            this.isDownloadFromAwsColumn = a("m_bIsDownloadFromAws", "m_bIsDownloadFromAws", objectSchemaInfo);
            this.tempPalSnColumn = a("m_strTemppalSN", "m_strTemppalSN", objectSchemaInfo);
            this.otherColumn = a("m_strOther", "m_strOther", objectSchemaInfo);
            this.deviceTypeColumn = a("m_iDeviceType", "m_iDeviceType", objectSchemaInfo);
        }

        /**
         * Copies every column key from src to dst. A field added to ColumnInfo but not copied here
         * keeps its old key in dst.
         */
        @Override
        public final void b(e.a.s0.c_2 rawSrc, e.a.s0.c_2 rawDst) {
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

    public TemperatureRealmProxy() {
        proxyState.a = false;
    }

    /**
     * Fills columnInfo and proxyState from the context returned by e.a.a_2.j.get(). It does so
     * only once; later calls return at once because proxyState is already set.
     */
    @Override
    public void j1() {
        if (proxyState != null) {
            return;
        }
        e.a.a_2.b_2 context = (e.a.a_2.b_2) e.a.a_2.j.get();
        columnInfo = (ColumnInfo) context.c;
        proxyState = new r<>(this);
        proxyState.c = context.a;
        proxyState.b = context.b;
        proxyState.d = context.d;
    }

    @Override
    public String getId() {
        // Every accessor calls proxyState.c.f() before it touches the row, and setId does so too
        // before it throws.
        proxyState.c.f();
        return proxyState.b.p(columnInfo.strIdColumn);
    }

    @Override
    public void setId(String value) {
        if (proxyState.a) {
            // Nothing to change while the object is still being constructed.
            return;
        } else {
            // We are not able to change the primary key after the object has already been created.
            proxyState.c.f();
            throw new RealmException("Primary key field 'm_strID' cannot be changed after object was created.");
        }
    }

    @Override
    public String getLoginName() {
        proxyState.c.f();
        return proxyState.b.p(columnInfo.loginNameColumn);
    }

    /**
     * Two write paths. When proxyState.a is set, the value is written only if proxyState.d is also
     * set, and it goes through the row's table at index row.y(). Otherwise proxyState.c.f() runs
     * first and the row is written directly. On both paths a null clears the column instead of
     * storing a value.
     */
    @Override
    public void setLoginName(String value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.loginNameColumn, row.y(), true);
                return;
            }
            row.f().q(columnInfo.loginNameColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.loginNameColumn);
                return;
            }
            proxyState.b.d(columnInfo.loginNameColumn, value);
        }
    }

    @Override
    public double getTemperature() {
        proxyState.c.f();
        return proxyState.b.l(columnInfo.temperatureColumn);
    }

    /**
     * Same two paths as setLoginName. A double cannot be null, so there is no clearing branch.
     */
    @Override
    public void setTemperature(double value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().n(columnInfo.temperatureColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.x(columnInfo.temperatureColumn, value);
        }
    }

    @Override
    public double getVoltage() {
        proxyState.c.f();
        return proxyState.b.l(columnInfo.voltageColumn);
    }

    @Override
    public void setVoltage(double value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().n(columnInfo.voltageColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.x(columnInfo.voltageColumn, value);
        }
    }

    @Override
    public boolean isHighTempAlertEnable() {
        proxyState.c.f();
        return proxyState.b.m(columnInfo.highTempAlertEnableColumn);
    }

    @Override
    public void setHighTempAlertEnable(boolean value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().l(columnInfo.highTempAlertEnableColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.j(columnInfo.highTempAlertEnableColumn, value);
        }
    }

    @Override
    public double getHighTempInCentigrade() {
        proxyState.c.f();
        return proxyState.b.l(columnInfo.highTempInCentigradeColumn);
    }

    @Override
    public void setHighTempInCentigrade(double value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().n(columnInfo.highTempInCentigradeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.x(columnInfo.highTempInCentigradeColumn, value);
        }
    }

    @Override
    public boolean isLowTempAlertEnable() {
        proxyState.c.f();
        return proxyState.b.m(columnInfo.lowTempAlertEnableColumn);
    }

    @Override
    public void setLowTempAlertEnable(boolean value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().l(columnInfo.lowTempAlertEnableColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.j(columnInfo.lowTempAlertEnableColumn, value);
        }
    }

    @Override
    public double getLowTempInCentigrade() {
        proxyState.c.f();
        return proxyState.b.l(columnInfo.lowTempInCentigradeColumn);
    }

    @Override
    public void setLowTempInCentigrade(double value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().n(columnInfo.lowTempInCentigradeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.x(columnInfo.lowTempInCentigradeColumn, value);
        }
    }

    @Override
    public double getLocationLatitude() {
        proxyState.c.f();
        return proxyState.b.l(columnInfo.locationLatitudeColumn);
    }

    @Override
    public void setLocationLatitude(double value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().n(columnInfo.locationLatitudeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.x(columnInfo.locationLatitudeColumn, value);
        }
    }

    @Override
    public double getLocationLongitude() {
        proxyState.c.f();
        return proxyState.b.l(columnInfo.locationLongitudeColumn);
    }

    @Override
    public void setLocationLongitude(double value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().n(columnInfo.locationLongitudeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.x(columnInfo.locationLongitudeColumn, value);
        }
    }

    @Override
    public Date getSessionStartTime() {
        proxyState.c.f();
        // When u reports the column as set to null, null is returned without a read through s.
        if (proxyState.b.u(columnInfo.sessionStartTimeColumn)) {
            return null;
        }
        return proxyState.b.s(columnInfo.sessionStartTimeColumn);
    }

    /**
     * Same pattern as setLoginName, with date writes. A null clears the column, and the getter
     * then returns null.
     */
    @Override
    public void setSessionStartTime(Date value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.sessionStartTimeColumn, row.y(), true);
                return;
            }
            row.f().m(columnInfo.sessionStartTimeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.sessionStartTimeColumn);
                return;
            }
            proxyState.b.v(columnInfo.sessionStartTimeColumn, value);
        }
    }

    @Override
    public Date getRecordTime() {
        proxyState.c.f();
        if (proxyState.b.u(columnInfo.recordTimeColumn)) {
            return null;
        }
        return proxyState.b.s(columnInfo.recordTimeColumn);
    }

    @Override
    public void setRecordTime(Date value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.recordTimeColumn, row.y(), true);
                return;
            }
            row.f().m(columnInfo.recordTimeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.recordTimeColumn);
                return;
            }
            proxyState.b.v(columnInfo.recordTimeColumn, value);
        }
    }

    @Override
    public String getRecordDate() {
        proxyState.c.f();
        return proxyState.b.p(columnInfo.recordDateColumn);
    }

    @Override
    public void setRecordDate(String value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.recordDateColumn, row.y(), true);
                return;
            }
            row.f().q(columnInfo.recordDateColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.recordDateColumn);
                return;
            }
            proxyState.b.d(columnInfo.recordDateColumn, value);
        }
    }

    @Override
    public String getRecordTimeText() {
        proxyState.c.f();
        return proxyState.b.p(columnInfo.recordTimeStrColumn);
    }

    @Override
    public void setRecordTimeText(String value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.recordTimeStrColumn, row.y(), true);
                return;
            }
            row.f().q(columnInfo.recordTimeStrColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.recordTimeStrColumn);
                return;
            }
            proxyState.b.d(columnInfo.recordTimeStrColumn, value);
        }
    }

    @Override
    public long getRecordTimeMilli() {
        proxyState.c.f();
        return proxyState.b.o(columnInfo.recordTimeMilliColumn);
    }

    @Override
    public void setRecordTimeMilli(long value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().o(columnInfo.recordTimeMilliColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.r(columnInfo.recordTimeMilliColumn, value);
        }
    }

    /**
     * The column holds a long and the cast keeps only its low 32 bits. A stored 4294967301 (2^32 +
     * 5) reads back as 5.
     */
    @Override
    public int getRecordForOneDay() {
        proxyState.c.f();
        return (int) proxyState.b.o(columnInfo.recordForOneDayColumn);
    }

    @Override
    public void setRecordForOneDay(int value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().o(columnInfo.recordForOneDayColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.r(columnInfo.recordForOneDayColumn, value);
        }
    }

    @Override
    public boolean isConnect() {
        proxyState.c.f();
        return proxyState.b.m(columnInfo.isConnectColumn);
    }

    @Override
    public void setConnect(boolean value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().l(columnInfo.isConnectColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.j(columnInfo.isConnectColumn, value);
        }
    }

    @Override
    public boolean hasNote() {
        proxyState.c.f();
        return proxyState.b.m(columnInfo.hasNoteColumn);
    }

    @Override
    public void setHasNote(boolean value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().l(columnInfo.hasNoteColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.j(columnInfo.hasNoteColumn, value);
        }
    }

    /**
     * The same narrowing cast as getRecordForOneDay applies to the stored long.
     */
    @Override
    public int getNoteId() {
        proxyState.c.f();
        return (int) proxyState.b.o(columnInfo.noteIdColumn);
    }

    @Override
    public void setNoteId(int value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().o(columnInfo.noteIdColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.r(columnInfo.noteIdColumn, value);
        }
    }

    @Override
    public boolean isUploadAws() {
        proxyState.c.f();
        return proxyState.b.m(columnInfo.isUploadAwsColumn);
    }

    @Override
    public void setUploadAws(boolean value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().l(columnInfo.isUploadAwsColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.j(columnInfo.isUploadAwsColumn, value);
        }
    }

    @Override
    public boolean isDownloadFromAws() {
        proxyState.c.f();
        return proxyState.b.m(columnInfo.isDownloadFromAwsColumn);
    }

    @Override
    public void setDownloadFromAws(boolean value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().l(columnInfo.isDownloadFromAwsColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.j(columnInfo.isDownloadFromAwsColumn, value);
        }
    }

    @Override
    public String getTemppalSn() {
        proxyState.c.f();
        return proxyState.b.p(columnInfo.tempPalSnColumn);
    }

    @Override
    public void setTemppalSn(String value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.tempPalSnColumn, row.y(), true);
                return;
            }
            row.f().q(columnInfo.tempPalSnColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.tempPalSnColumn);
                return;
            }
            proxyState.b.d(columnInfo.tempPalSnColumn, value);
        }
    }

    @Override
    public String getOther() {
        proxyState.c.f();
        return proxyState.b.p(columnInfo.otherColumn);
    }

    @Override
    public void setOther(String value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            if (value == null) {
                row.f().p(columnInfo.otherColumn, row.y(), true);
                return;
            }
            row.f().q(columnInfo.otherColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            if (value == null) {
                proxyState.b.h(columnInfo.otherColumn);
                return;
            }
            proxyState.b.d(columnInfo.otherColumn, value);
        }
    }

    /**
     * The same narrowing cast as getRecordForOneDay applies to the stored long.
     */
    @Override
    public int getDeviceType() {
        proxyState.c.f();
        return (int) proxyState.b.o(columnInfo.deviceTypeColumn);
    }

    @Override
    public void setDeviceType(int value) {
        if (proxyState.a) {
            if (!proxyState.d) {
                return;
            }
            final e.a.s0.p row = proxyState.b;
            row.f().o(columnInfo.deviceTypeColumn, row.y(), value, true);
        } else {
            proxyState.c.f();
            proxyState.b.r(columnInfo.deviceTypeColumn, value);
        }
    }

    public static ColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ColumnInfo(schemaInfo);
    }

    /**
     * Builds an unmanaged RecordEntry holding the current values of all 24 fields. The cache is
     * keyed by the source object, so one source reached twice in a single call yields a single
     * instance.
     */
    @SuppressWarnings("cast")
    public static RecordEntry createDetachedCopy(RecordEntry realmObject, int currentDepth, int maxDepth, Map<y, e.a.s0.n.a_2<y>> cache) {
        // Past maxDepth the copy is cut off with null. At exactly maxDepth the object is still
        // copied.
        if (currentDepth > maxDepth) {
            return null;
        }
        e.a.s0.n.a_2<y> cachedObject = cache.get(realmObject);
        RecordEntry unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RecordEntry();
            cache.put(realmObject, new e.a.s0.n.a_2<>(currentDepth, unmanagedObject));
        } else {
            // A copy made at this depth or shallower is reused as it is. A copy first made deeper
            // is filled again and its depth lowered. For example, if the object was first reached
            // at depth 3 and is now reached at depth 1, it is refilled and recorded at depth 1.
            if (currentDepth >= cachedObject.a) {
                return (RecordEntry) cachedObject.b;
            }
            unmanagedObject = (RecordEntry) cachedObject.b;
            cachedObject.a = currentDepth;
        }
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

        return unmanagedObject;
    }

    /**
     * Returns a managed RecordEntry for object. In order of checks, that is: the object itself
     * when it already belongs to the same store, the proxy already recorded in cache, a proxy over
     * the row matched by primary key when update is set, or else a newly inserted row. Every new
     * proxy is put in cache under object, so repeated references within one call map to one row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecordEntry copyOrUpdate(s realm, ColumnInfo columnInfo, RecordEntry object, boolean update, Map<y, e.a.s0.n> cache, Set<j_2> flags) {
        // An object already managed by this Realm is returned as it is.
        if (object instanceof e.a.s0.n && !z.s1(object)) {
            e.a.s0.n proxy = (e.a.s0.n) object;
            if (proxy.J0().c != null) {
                e.a.a_2 otherRealm = proxy.J0().c;
                // A mismatch in c_4 is rejected as an object from another thread; it is not
                // copied.
                if (otherRealm.c_4 != realm.c_4) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same d.c_4 (the value equals compares as the path) means the object is
                // already in this store and needs no copy. A different path falls through and the
                // object is copied.
                if (otherRealm.d.c_4.equals(realm.d.c_4)) {
                    return object;
                }
            }
        }
        e.a.a_2.b_2 objectContext = (e.a.a_2.b_2) e.a.a_2.j.get();
        e.a.s0.n cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RecordEntry) cachedRealmObject;
        }
        RecordEntry realmObject = null;
        if (update) {
            // Look up an existing row by primary key; without one, a new object is created.
            Table table = realm.k.e(RecordEntry.class);
            long pkColumn = columnInfo.strIdColumn;
            String primaryKey = object.getId();
            long rowIndex;
            // A null primary key is looked up through table.b instead of table.c, so a row stored
            // with a null m_strID can still be matched.
            if (primaryKey == null) {
                rowIndex = table.b(pkColumn);
            } else {
                rowIndex = table.c(pkColumn, primaryKey);
            }
            // -1 means no row has this key, and the call continues as a plain insert.
            if (rowIndex == -1L) {
                update = false;
            } else {
                try {
                    UncheckedRow row = table.k(rowIndex);
                    List<String> excludeFields = Collections.emptyList();
                    // j1 reads exactly these context fields (a, b, c and d) into a proxy's state,
                    // so they must be set before it runs. The finally block calls
                    // objectContext.a() even if creating the proxy throws.
                    objectContext.a = realm;
                    objectContext.b = row;
                    objectContext.c = columnInfo;
                    objectContext.d = false;
                    objectContext.e = excludeFields;
                    realmObject = new TemperatureRealmProxy();
                    ((Map) cache).put(object, realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }
        // All 24 fields are handed to the builder, including ones still at their Java defaults (0,
        // false, null) and the primary key itself, and builder.p() is then called. realmObject was
        // already set to the proxy over the matched row.
        if (update) {
            Table table = realm.k.e(RecordEntry.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.k(columnInfo.strIdColumn, object.getId());
            builder.k(columnInfo.loginNameColumn, object.getLoginName());
            builder.g(columnInfo.temperatureColumn, object.getTemperature());
            builder.g(columnInfo.voltageColumn, object.getVoltage());
            builder.e(columnInfo.highTempAlertEnableColumn, object.isHighTempAlertEnable());
            builder.g(columnInfo.highTempInCentigradeColumn, object.getHighTempInCentigrade());
            builder.e(columnInfo.lowTempAlertEnableColumn, object.isLowTempAlertEnable());
            builder.g(columnInfo.lowTempInCentigradeColumn, object.getLowTempInCentigrade());
            builder.g(columnInfo.locationLatitudeColumn, object.getLocationLatitude());
            builder.g(columnInfo.locationLongitudeColumn, object.getLocationLongitude());
            builder.f(columnInfo.sessionStartTimeColumn, object.getSessionStartTime());
            builder.f(columnInfo.recordTimeColumn, object.getRecordTime());
            builder.k(columnInfo.recordDateColumn, object.getRecordDate());
            builder.k(columnInfo.recordTimeStrColumn, object.getRecordTimeText());
            builder.i(columnInfo.recordTimeMilliColumn, object.getRecordTimeMilli());
            builder.h(columnInfo.recordForOneDayColumn, object.getRecordForOneDay());
            builder.e(columnInfo.isConnectColumn, object.isConnect());
            builder.e(columnInfo.hasNoteColumn, object.hasNote());
            builder.h(columnInfo.noteIdColumn, object.getNoteId());
            builder.e(columnInfo.isUploadAwsColumn, object.isUploadAws());
            builder.e(columnInfo.isDownloadFromAwsColumn, object.isDownloadFromAws());
            builder.k(columnInfo.tempPalSnColumn, object.getTemppalSn());
            builder.k(columnInfo.otherColumn, object.getOther());
            builder.h(columnInfo.deviceTypeColumn, object.getDeviceType());
            builder.p();
        } else {
            e.a.s0.n cachedProxy = cache.get(object);
            if (cachedProxy != null) {
                realmObject = (RecordEntry) cachedProxy;
            } else {
                // Insert path. The new row comes from builder.m(). Its proxy is given column info
                // taken from realm.k after schema.a(), not the columnInfo parameter.
                Table table = realm.k.e(RecordEntry.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.k(columnInfo.strIdColumn, object.getId());
                builder.k(columnInfo.loginNameColumn, object.getLoginName());
                builder.g(columnInfo.temperatureColumn, object.getTemperature());
                builder.g(columnInfo.voltageColumn, object.getVoltage());
                builder.e(columnInfo.highTempAlertEnableColumn, object.isHighTempAlertEnable());
                builder.g(columnInfo.highTempInCentigradeColumn, object.getHighTempInCentigrade());
                builder.e(columnInfo.lowTempAlertEnableColumn, object.isLowTempAlertEnable());
                builder.g(columnInfo.lowTempInCentigradeColumn, object.getLowTempInCentigrade());
                builder.g(columnInfo.locationLatitudeColumn, object.getLocationLatitude());
                builder.g(columnInfo.locationLongitudeColumn, object.getLocationLongitude());
                builder.f(columnInfo.sessionStartTimeColumn, object.getSessionStartTime());
                builder.f(columnInfo.recordTimeColumn, object.getRecordTime());
                builder.k(columnInfo.recordDateColumn, object.getRecordDate());
                builder.k(columnInfo.recordTimeStrColumn, object.getRecordTimeText());
                builder.i(columnInfo.recordTimeMilliColumn, object.getRecordTimeMilli());
                builder.h(columnInfo.recordForOneDayColumn, object.getRecordForOneDay());
                builder.e(columnInfo.isConnectColumn, object.isConnect());
                builder.e(columnInfo.hasNoteColumn, object.hasNote());
                builder.h(columnInfo.noteIdColumn, object.getNoteId());
                builder.e(columnInfo.isUploadAwsColumn, object.isUploadAws());
                builder.e(columnInfo.isDownloadFromAwsColumn, object.isDownloadFromAws());
                builder.k(columnInfo.tempPalSnColumn, object.getTemppalSn());
                builder.k(columnInfo.otherColumn, object.getOther());
                builder.h(columnInfo.deviceTypeColumn, object.getDeviceType());
                UncheckedRow row = builder.m();
                e.a.a_2.b_2 newObjectContext = (e.a.a_2.b_2) e.a.a_2.j.get();
                d0 schema = realm.k;
                schema.a();
                e.a.s0.c_2 objectColumnInfo = schema.f.a(RecordEntry.class);
                List<String> excludeFields = Collections.emptyList();
                newObjectContext.a = realm;
                newObjectContext.b = row;
                newObjectContext.c = objectColumnInfo;
                newObjectContext.d = false;
                newObjectContext.e = excludeFields;
                realmObject = new TemperatureRealmProxy();
                // The context is reset only after the proxy exists, and the proxy is then recorded
                // in cache under object.
                newObjectContext.a();
                ((Map) cache).put(object, realmObject);
            }
        }
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object for which z.t1 is false is reported as "Invalid object" before any getter
        // touches its row. After that, null strings and dates are printed as the text "null".
        if (!z.t1(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SRealmTemperature = proxy[");
        stringBuilder.append("{m_strID:");
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_strLoginName:");
        stringBuilder.append(getLoginName() != null ? getLoginName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{m_dbTemperature:");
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
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes proxyState. copyOrUpdate reads its c field to find the store that owns a managed
     * object.
     */
    @Override
    public r<?> J0() {
        return proxyState;
    }

    /**
     * Built from the d.c_4 path, the table name and the row index, which are the values equals
     * compares, so equal proxies hash alike. Field values do not enter the hash. The long index is
     * folded into an int: index 5 gives 5, and index 2^32 gives 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c.d.c_4;
        String tableName = proxyState.b.f().i();
        long rowIndex = proxyState.b.y();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Requires an exact class match, so an unmanaged RecordEntry never equals a proxy. Two proxies
     * are equal only when the path, the result of i(), the version ID of f, the table name and the
     * row index all match. A null path or table name equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TemperatureRealmProxy.class != o.getClass()) return false;

        TemperatureRealmProxy aSRealmTemperature = (TemperatureRealmProxy)o;

        e.a.a_2 realm = proxyState.c;
        e.a.a_2 otherRealm = aSRealmTemperature.proxyState.c;
        String path = realm.d.c_4;
        String otherPath = otherRealm.d.c_4;
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.i() != otherRealm.i()) {
            return false;
        }
        if (!realm.f.getVersionID().equals(otherRealm.f.getVersionID())) {
            return false;
        }

        String tableName = proxyState.b.f().i();
        String otherTableName = aSRealmTemperature.proxyState.b.f().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b.y() != aSRealmTemperature.proxyState.b.y()) return false;

        return true;
    }
}
