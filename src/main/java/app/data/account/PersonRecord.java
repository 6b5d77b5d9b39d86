/*
 * Realm model for a person's note or medicine entry, identified by an int id and a login name.
 * Plain accessors store each field as given. fillDateParts is the one method that derives values:
 * it sets recordTime, recordDate and recordTimeText together from a single Date.
 */
package app.data.account;

import io.realm.PersonRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stored person model (a note or medicine entry). Fields: id, loginName, medicineName,
 * note, recordDate, recordTime, recordTimeText.
 */
public class PersonRecord
        extends RealmObject
        implements PersonRecordRealmProxyInterface
{
    public int id;
    public String loginName;
    public String medicineName;
    public String note;
    public String recordDate;
    public Date recordTime;
    public String recordTimeText;

    public PersonRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    /**
     * The id accessors are named setNoteId and getNoteId but read and write the id field.
     */
    @Override
    public void setNoteId(int id) {
        this.id = id;
    }

    @Override
    public int getNoteId() {
        return id;
    }

    @Override
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public String getLoginName() {
        return loginName;
    }

    @Override
    public void setMedicineName(String label) {
        this.medicineName = label;
    }

    @Override
    public String getMedicineName() {
        return medicineName;
    }

    @Override
    public void setNoteContent(String note) {
        this.note = note;
    }

    @Override
    public String getNoteContent() {
        return note;
    }

    @Override
    public String getRecordDate() {
        return recordDate;
    }

    @Override
    public void setRecordDate(String date){
        this.recordDate = date;
    }

    @Override
    public void setRecordTime(Date date) {
        this.recordTime= date;
    }

    @Override
    public Date getRecordTime() { return recordTime; }

    @Override
    public void setRecordTimeText(String strTime) {
        this.recordTimeText = strTime;
    }

    @Override
    public String getRecordTimeText() {
        return recordTimeText;
    }

    /**
     * Sets recordTime to the given Date and derives both text fields from it, which keeps the
     * three fields in step. Both formats use the default time zone and HH is the 24-hour field, so
     * a time of 9:05:03 in the evening gives recordTimeText 21:05:03.
     */
    public void fillDateParts(Date date) {
        setRecordTime(date);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = sdf.format(date);
        setRecordDate(strDate);
        sdf = new SimpleDateFormat("HH:mm:ss");
        String strTime = sdf.format(date);
        setRecordTimeText(strTime);
    }
}
