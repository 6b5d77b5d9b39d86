package app.data.account;

import app.realm.m0;
import e.a.s0.n;
import app.realm.z;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stored person model. m0 accessor pairs: u0/n1 id, b/a loginName, i/m label, P0/d0 note, h/f
 * recordDate, e/d recordTime, r/j recordTimeText.
 */
public class PersonRecord
        extends z
        implements m0
{
    public int id;
    public String loginName;
    public String label;
    public String note;
    public String recordDate;
    public Date recordTime;
    public String recordTimeText;

    public PersonRecord() {
        if (this instanceof n) {
            ((n)this).j1();
        }
    }

    @Override
    public void n1(int id) {
        this.id = id;
    }

    @Override
    public int u0() {
        return id;
    }

    @Override
    public void a(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public String b() {
        return loginName;
    }

    @Override
    public void m(String label) {
        this.label = label;
    }

    @Override
    public String i() {
        return label;
    }

    @Override
    public void d0(String note) {
        this.note = note;
    }

    @Override
    public String P0() {
        return note;
    }

    @Override
    public String h() {
        return recordDate;
    }

    @Override
    public void f(String date){
        this.recordDate = date;
    }

    @Override
    public void d(Date date) {
        this.recordTime= date;
    }

    @Override
    public Date e() { return recordTime; }

    @Override
    public void j(String strTime) {
        this.recordTimeText = strTime;
    }

    @Override
    public String r() {
        return recordTimeText;
    }

    /**
     * Keeps recordTime, recordDate and recordTimeText in step. Both strings use the default time
     * zone and locale.
     */
    public void fillDateParts(Date date) {
        // recordTime is set before formatting. On a null date, recordTime becomes null and format
        // then throws, leaving both strings unchanged.
        d(date);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = sdf.format(date);
        f(strDate);
        // HH is 24-hour and milliseconds are dropped. For example, 2:05:09.750 PM becomes
        // "14:05:09".
        sdf = new SimpleDateFormat("HH:mm:ss");
        String strTime = sdf.format(date);
        j(strTime);
    }
}
