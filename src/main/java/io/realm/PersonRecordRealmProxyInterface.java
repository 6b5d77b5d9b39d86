/*
 * Declares matching getter and setter pairs for a note record: an int id, a login name, note
 * content and a medicine name, plus a record time held as a Date and as two strings.
 */
package io.realm;

import java.util.Date;

/**
 * Accessors for the seven SRealmNote fields, implemented by PersonRecordRealmProxy.
 */
public interface PersonRecordRealmProxyInterface
{
    void setNoteId(int id);

    int getNoteId();

    void setLoginName(String loginName);

    String getLoginName();

    void setNoteContent(String noteContent);

    String getNoteContent();

    void setMedicineName(String medicineName);

    String getMedicineName();

    void setRecordTime(Date recordTime);

    Date getRecordTime();

    void setRecordDate(String recordDate);

    String getRecordDate();

    void setRecordTimeText(String recordTimeText);

    String getRecordTimeText();
}
