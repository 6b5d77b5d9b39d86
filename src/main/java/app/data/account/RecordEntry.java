package app.data.account;

import app.json.AppUtils;

import io.realm.RealmObject;
import io.realm.RecordEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Realm model for one record. Fields are read and written through the RecordEntryRealmProxyInterface accessors, even
 * inside this class, so a Realm proxy subclass can override them.
 */
public class RecordEntry extends RealmObject implements RecordEntryRealmProxyInterface {
    public String type;
    public double temperature;
    public Date startTime;
    public String label;
    public boolean saved;
    public long durationMillis;
    public Date endTime;
    public String dateText;
    public boolean hasRecordType;
    public String recordType;
    public String timeText;
    public String note;
    public double speed;
    public boolean active;
    public double distance;
    public boolean paused;
    public double altitude;
    public double latitude;
    public double longitude;
    public int elapsedSeconds;
    public boolean recording;
    public int state;
    public boolean uploaded;
    public int index;


    public RecordEntry() {
        // On a managed proxy the Realm context is injected before the defaults below, so those
        // setter calls already reach the proxy's storage.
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
        // date must not be null. format would throw after endTime has already been replaced.
        setRecordTime(date);
        // Both formatters use the default locale and time zone, so the texts follow the device
        // settings.
        setRecordDate(new SimpleDateFormat("yyyy-MM-dd").format(date));
        setRecordTimeText(new SimpleDateFormat("HH:mm:ss").format(date));
        // durationMillis receives the absolute epoch milliseconds of date, not a span.
        setRecordTimeMilli(date.getTime());
        // Parses the date text written just above, so the span is measured from whatever parseDate
        // makes of this day's yyyy-MM-dd string. On null, elapsedSeconds keeps its previous value.
        Date start = AppUtils.parseDate(getRecordDate());
        if (start != null) {
            // Holds milliseconds only until the next line divides by 1000; for example, a
            // difference of 52,205,000 ms becomes 52205 s. The int cast keeps differences intact
            // only up to 2,147,483,647 ms, about 24.8 days.
            setRecordForOneDay((int) (date.getTime() - start.getTime()));
            setRecordForOneDay(getRecordForOneDay() / 1000);
        }
    }

    // 以下方法实现 Realm 生成的代理接口
    @Override
    public int getRecordForOneDay() {
        return elapsedSeconds;
    }

    @Override
    public int getDeviceType() {
        return index;
    }

    @Override
    public double getLocationLatitude() {
        return latitude;
    }

    @Override
    public void setHasNote(boolean value) {
        this.hasRecordType = value;
    }

    @Override
    public void setConnect(boolean value) {
        this.recording = value;
    }

    @Override
    public double getLocationLongitude() {
        return longitude;
    }

    @Override
    public void setRecordForOneDay(int value) {
        this.elapsedSeconds = value;
    }

    @Override
    public void setLocationLongitude(double value) {
        this.longitude = value;
    }

    @Override
    public void setUploadAws(boolean value) {
        this.uploaded = value;
    }

    @Override
    public boolean isUploadAws() {
        return uploaded;
    }

    @Override
    public void setNoteId(int value) {
        this.state = value;
    }

    @Override
    public void setOther(String value) {
        this.recordType = value;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    @Override
    public double getVoltage() {
        return speed;
    }

    @Override
    public int getNoteId() {
        return state;
    }

    @Override
    public void setLoginName(String value) {
        this.type = value;
    }

    @Override
    public void setTemperature(double value) {
        this.temperature = value;
    }

    @Override
    public boolean isConnect() {
        return recording;
    }

    @Override
    public String getLoginName() {
        return type;
    }

    @Override
    public void setSessionStartTime(Date value) {
        this.startTime = value;
    }

    @Override
    public void setId(String value) {
        this.label = value;
    }

    @Override
    public boolean isDownloadFromAws() {
        return saved;
    }

    @Override
    public long getRecordTimeMilli() {
        return durationMillis;
    }

    @Override
    public void setRecordTime(Date value) {
        this.endTime = value;
    }

    @Override
    public Date getRecordTime() {
        return endTime;
    }

    @Override
    public void setRecordDate(String value) {
        this.dateText = value;
    }

    @Override
    public String getId() {
        return label;
    }

    @Override
    public String getRecordDate() {
        return dateText;
    }

    @Override
    public void setRecordTimeMilli(long value) {
        this.durationMillis = value;
    }

    @Override
    public boolean hasNote() {
        return hasRecordType;
    }


    @Override
    public String getOther() {
        return recordType;
    }

    @Override
    public void setRecordTimeText(String value) {
        timeText = value;
    }

    @Override
    public String getTemppalSn() {
        return note;
    }

    @Override
    public void setHighTempAlertEnable(boolean value) {
        this.active = value;
    }

    @Override
    public double getHighTempInCentigrade() {
        return distance;
    }

    @Override
    public void setHighTempInCentigrade(double value) {
        this.distance = value;
    }

    @Override
    public void setDownloadFromAws(boolean value) {
        this.saved = value;
    }

    @Override
    public boolean isLowTempAlertEnable() {
        return paused;
    }

    @Override
    public double getLowTempInCentigrade() {
        return altitude;
    }

    @Override
    public void setLocationLatitude(double value) {
        latitude = value;
    }

    @Override
    public String getRecordTimeText() {
        return timeText;
    }

    @Override
    public void setDeviceType(int value) {
        this.index = value;
    }

    @Override
    public void setVoltage(double value) {
        this.speed = value;
    }

    @Override
    public boolean isHighTempAlertEnable() {
        return active;
    }

    @Override
    public Date getSessionStartTime() {
        return startTime;
    }

    @Override
    public void setTemppalSn(String value) {
        this.note = value;
    }

    @Override
    public void setLowTempInCentigrade(double value) {
        this.altitude = value;
    }

    @Override
    public void setLowTempAlertEnable(boolean value) {
        this.paused = value;
    }

    // The same columns under the names other classes use.
    public void setLabel(String id) { setId(id); }
    public void setType(String loginName) { setLoginName(loginName); }
    public void setStartTime(Date time) { setSessionStartTime(time); }
    public Date getCreateTime() { return getSessionStartTime(); }
    public Date getFrontTime() { return getRecordTime(); }
    public String getDateText() { return getRecordDate(); }
    public String getRecordDateText() { return getRecordDate(); }
    public String getTimeText() { return getRecordTimeText(); }
    public long getRecordTimeMillis() { return getRecordTimeMilli(); }
    public int getSecondOfDay() { return getRecordForOneDay(); }
    public double getTempValue() { return getTemperature(); }
    public void setSpeed(double voltage) { setVoltage(voltage); }
    public double getHighTemp() { return getHighTempInCentigrade(); }
    public double getHighTemperature() { return getHighTempInCentigrade(); }
    public double getLowTemp() { return getLowTempInCentigrade(); }
    public double getLowTemperature() { return getLowTempInCentigrade(); }
    public void setAltitude(double lowTemp) { setLowTempInCentigrade(lowTemp); }
    public boolean isHighAlarmOn() { return isHighTempAlertEnable(); }
    public boolean isLowAlarmOn() { return isLowTempAlertEnable(); }
    public double getLatitude() { return getLocationLatitude(); }
    public double getLongitude() { return getLocationLongitude(); }
    public void setRecording(boolean connected) { setConnect(connected); }
    public boolean isConnected() { return isConnect(); }
    public boolean isUploaded() { return isUploadAws(); }
    public void setUploaded(boolean uploaded) { setUploadAws(uploaded); }
    public boolean isUploading() { return isUploadAws(); }
    public void setUploading(boolean uploaded) { setUploadAws(uploaded); }
    public void setNote(String serial) { setTemppalSn(serial); }
    public String getDeviceId() { return getTemppalSn(); }
    public void setIndex(int deviceType) { setDeviceType(deviceType); }
}
