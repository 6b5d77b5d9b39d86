/*
 * Declares accessors for a reading record: temperature and voltage, latitude and longitude, device
 * type and serial, sync and connection flags, alert thresholds and timing held as a Date, a long
 * millisecond value and strings. Getters and setters are interleaved rather than paired. The note
 * and timing accessors repeat those of PersonRecordRealmProxyInterface with identical signatures.
 */
package io.realm;

import java.util.Date;

/**
 * Shares the note id, login name and record time, date and time-text accessors with
 * PersonRecordRealmProxyInterface. A class implementing both interfaces satisfies each shared
 * signature with a single method.
 */
public interface RecordEntryRealmProxyInterface
{
    int getRecordForOneDay();

    int getDeviceType();

    double getLocationLatitude();

    void setHasNote(boolean value);

    void setConnect(boolean value);

    double getLocationLongitude();

    void setRecordForOneDay(int value);

    void setLocationLongitude(double value);

    void setUploadAws(boolean value);

    boolean isUploadAws();

    void setNoteId(int value);

    void setOther(String value);

    double getTemperature();

    double getVoltage();

    int getNoteId();

    void setLoginName(String value);

    void setTemperature(double value);

    boolean isConnect();

    String getLoginName();

    void setSessionStartTime(Date value);

    void setId(String value);

    boolean isDownloadFromAws();

    long getRecordTimeMilli();

    void setRecordTime(Date value);

    Date getRecordTime();

    void setRecordDate(String value);

    String getId();

    String getRecordDate();

    void setRecordTimeMilli(long value);

    /**
     * Unlike the other boolean getters, this one uses the has prefix, so an implementing class
     * must declare it under exactly this name.
     */
    boolean hasNote();

    String getOther();

    void setRecordTimeText(String value);

    String getTemppalSn();

    /**
     * The high and low alert flags are declared apart from their thresholds, so turning an alert
     * on and setting its limit are separate calls.
     */
    void setHighTempAlertEnable(boolean value);

    double getHighTempInCentigrade();

    void setHighTempInCentigrade(double value);

    void setDownloadFromAws(boolean value);

    boolean isLowTempAlertEnable();

    double getLowTempInCentigrade();

    void setLocationLatitude(double value);

    String getRecordTimeText();

    void setDeviceType(int value);

    void setVoltage(double value);

    boolean isHighTempAlertEnable();

    Date getSessionStartTime();

    void setTemppalSn(String value);

    void setLowTempInCentigrade(double value);

    void setLowTempAlertEnable(boolean value);
}
