/*
 * Holds one stored record as a Realm object: a temperature reading with voltage, alert thresholds,
 * location, sync flags and timing fields. The constructor injects the Realm context when the
 * instance is a proxy, then fills defaults through the setters. applyDate derives four timing
 * fields and a seconds count from a single Date. Every other method is a one-line accessor from
 * the Realm proxy interface. Several accessors map to a field with a different name, so code
 * should reach data through the accessors rather than the public fields.
 */
package app.data.account;

import app.json.AppUtils;

import io.realm.RealmObject;
import io.realm.RecordEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Realm model for one record. Fields are read and written through the
 * RecordEntryRealmProxyInterface accessors, even inside this class, so a Realm proxy subclass can
 * override them.
 */
public class RecordEntry extends RealmObject implements RecordEntryRealmProxyInterface {
    public String loginName;
    public double temperature;
    public Date sessionStartTime;
    public String id;
    public boolean downloadFromAws;
    /**
     * Epoch milliseconds of the record time. applyDate writes it in the same call as recordTime,
     * recordDate and recordTimeText, so the four agree only when set through that method.
     */
    public long recordTimeMilli;
    public Date recordTime;
    /**
     * Day text in yyyy-MM-dd form written by applyDate, which also parses it back to find the
     * start point for recordForOneDay.
     */
    public String recordDate;
    public boolean hasNote;
    public String other;
    /**
     * Time-of-day text in HH:mm:ss form written by applyDate.
     */
    public String recordTimeText;
    public String temppalSn;
    public double voltage;
    public boolean highTempAlertEnable;
    public double highTempInCentigrade;
    public boolean lowTempAlertEnable;
    public double lowTempInCentigrade;
    /**
     * Reached through getLocationLatitude/setLocationLatitude and
     * getLocationLongitude/setLocationLongitude, not through accessors named after these fields.
     */
    public double latitude;
    public double longitude;
    /**
     * Whole seconds from the parsed day start to the record time. applyDate sets it only when
     * parsing succeeds.
     */
    public int recordForOneDay;
    public boolean connect;
    public int noteId;
    /**
     * Backs the setUploadAws/isUploadAws accessor pair, whose names differ from this field's name.
     */
    public boolean uploaded;
    public int deviceType;


    public RecordEntry() {
        // The injection runs before the default setters, so on a proxy instance the overriding
        // setters run with the context in place. A plain instance skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are latitude and longitude 0, no note, not downloaded or uploaded, serial and
        // other text empty, and device type 0. Every other field keeps its Java default.
        setLocationLatitude(0);
        setLocationLongitude(0);
        setHasNote(false);
        setDownloadFromAws(false);
        setUploadAws(false);
        setTemppalSn("");
        setOther("");
        setDeviceType(0);
    }


    /**
     * 记录结束时间及其日期、时间文本和时间戳，并按日期文本换算已过秒数。
     */
    public void applyDate(Date date) {
        // date must not be null. format would throw after recordTime has already been replaced.
        setRecordTime(date);
        // Both formatters use the JVM default time zone and locale, so recordDate and
        // recordTimeText describe local wall-clock time, while recordTimeMilli below does not
        // depend on a zone.
        setRecordDate(new SimpleDateFormat("yyyy-MM-dd").format(date));
        setRecordTimeText(new SimpleDateFormat("HH:mm:ss").format(date));
        // recordTimeMilli receives the absolute epoch milliseconds of date, not a span.
        setRecordTimeMilli(date.getTime());
        // Parses the date text written just above, so the span is measured from whatever parseDate
        // makes of this day's yyyy-MM-dd string. On null, recordForOneDay keeps its previous value.
        Date start = AppUtils.parseDate(getRecordDate());
        if (start != null) {
            // The millisecond difference is cast to int before the division on the next line. If
            // parseDate yields midnight of the same day, a time of 14:30:15 gives 52,215,000 ms
            // here.
            setRecordForOneDay((int) (date.getTime() - start.getTime()));
            // The value is read back through the getter, and integer division truncates, so
            // 52,215,999 ms becomes 52,215 seconds.
            setRecordForOneDay(getRecordForOneDay() / 1000);
        }
    }

    // 以下方法实现 Realm 生成的代理接口
    @Override
    public int getRecordForOneDay() {
        return recordForOneDay;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public double getLocationLatitude() {
        // The Location-prefixed latitude and longitude accessors read and write the plain latitude
        // and longitude fields.
        return latitude;
    }

    @Override
    public void setHasNote(boolean value) {
        this.hasNote = value;
    }

    @Override
    public void setConnect(boolean value) {
        this.connect = value;
    }

    @Override
    public double getLocationLongitude() {
        return longitude;
    }

    @Override
    public void setRecordForOneDay(int value) {
        this.recordForOneDay = value;
    }

    @Override
    public void setLocationLongitude(double value) {
        this.longitude = value;
    }

    @Override
    public void setUploadAws(boolean value) {
        // The upload flag accessors store into the field uploaded. Defaults set by the constructor
        // go through here as well.
        this.uploaded = value;
    }

    @Override
    public boolean isUploadAws() {
        return uploaded;
    }

    @Override
    public void setNoteId(int value) {
        this.noteId = value;
    }

    @Override
    public void setOther(String value) {
        this.other = value;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    @Override
    public double getVoltage() {
        return voltage;
    }

    @Override
    public int getNoteId() {
        return noteId;
    }

    @Override
    public void setLoginName(String value) {
        this.loginName = value;
    }

    @Override
    public void setTemperature(double value) {
        this.temperature = value;
    }

    @Override
    public boolean isConnect() {
        return connect;
    }

    @Override
    public String getLoginName() {
        return loginName;
    }

    @Override
    public void setSessionStartTime(Date value) {
        this.sessionStartTime = value;
    }

    @Override
    public void setId(String value) {
        this.id = value;
    }

    @Override
    public boolean isDownloadFromAws() {
        return downloadFromAws;
    }

    @Override
    public long getRecordTimeMilli() {
        return recordTimeMilli;
    }

    @Override
    public void setRecordTime(Date value) {
        this.recordTime = value;
    }

    @Override
    public Date getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordDate(String value) {
        this.recordDate = value;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getRecordDate() {
        return recordDate;
    }

    @Override
    public void setRecordTimeMilli(long value) {
        this.recordTimeMilli = value;
    }

    @Override
    public boolean hasNote() {
        // The note flag getter is named hasNote(), matching the field, not isHasNote.
        return hasNote;
    }


    @Override
    public String getOther() {
        return other;
    }

    @Override
    public void setRecordTimeText(String value) {
        recordTimeText = value;
    }

    @Override
    public String getTemppalSn() {
        return temppalSn;
    }

    @Override
    public void setHighTempAlertEnable(boolean value) {
        this.highTempAlertEnable = value;
    }

    @Override
    public double getHighTempInCentigrade() {
        return highTempInCentigrade;
    }

    @Override
    public void setHighTempInCentigrade(double value) {
        this.highTempInCentigrade = value;
    }

    @Override
    public void setDownloadFromAws(boolean value) {
        this.downloadFromAws = value;
    }

    @Override
    public boolean isLowTempAlertEnable() {
        return lowTempAlertEnable;
    }

    @Override
    public double getLowTempInCentigrade() {
        return lowTempInCentigrade;
    }

    @Override
    public void setLocationLatitude(double value) {
        // The constructor sets latitude to 0 through this setter, and the longitude setter does
        // the same for longitude.
        latitude = value;
    }

    @Override
    public String getRecordTimeText() {
        return recordTimeText;
    }

    @Override
    public void setDeviceType(int value) {
        this.deviceType = value;
    }

    @Override
    public void setVoltage(double value) {
        this.voltage = value;
    }

    @Override
    public boolean isHighTempAlertEnable() {
        return highTempAlertEnable;
    }

    @Override
    public Date getSessionStartTime() {
        return sessionStartTime;
    }

    @Override
    public void setTemppalSn(String value) {
        this.temppalSn = value;
    }

    @Override
    public void setLowTempInCentigrade(double value) {
        this.lowTempInCentigrade = value;
    }

    @Override
    public void setLowTempAlertEnable(boolean value) {
        this.lowTempAlertEnable = value;
    }
}
