package app.data.account;

import app.json.AppUtils;

import app.realm.o0;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Realm model for one record. Fields are read and written through the single-letter o0 methods,
 * even inside this class, so a Realm proxy subclass can override them.
 */
public class RecordEntry extends RealmObject implements o0 {
    public String type;
    public double weight;
    public Date startTime;
    public String label;
    public boolean saved;
    public long durationMillis;
    public Date endTime;
    public String dateText;
    public boolean finished;
    public String code;
    public String timeText;
    public String note;
    public double speed;
    public boolean active;
    public double distance;
    public boolean paused;
    public double altitude;
    public double temperature;
    public double calories;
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
        // Defaults are temperature and calories 0, finished, saved and uploaded false, note and
        // code empty, and index 0. Every other field keeps its Java default.
        q0(0);
        G0(0);
        D0(false);
        o1(false);
        H0(false);
        t("");
        R("");
        r0(0);
    }


    /**
     * 记录结束时间及其日期、时间文本和时间戳，并按日期文本换算已过秒数。
     */
    public void applyDate(Date date) {
        // date must not be null. format would throw after endTime has already been replaced.
        d(date);
        // Both formatters use the default locale and time zone, so the texts follow the device
        // settings.
        f(new SimpleDateFormat("yyyy-MM-dd").format(date));
        j(new SimpleDateFormat("HH:mm:ss").format(date));
        // durationMillis receives the absolute epoch milliseconds of date, not a span.
        h1(date.getTime());
        // Parses the date text written just above, so the span is measured from whatever parseDate
        // makes of this day's yyyy-MM-dd string. On null, elapsedSeconds keeps its previous value.
        Date start = AppUtils.parseDate(h());
        if (start != null) {
            // Holds milliseconds only until the next line divides by 1000; for example, a
            // difference of 52,205,000 ms becomes 52205 s. The int cast keeps differences intact
            // only up to 2,147,483,647 ms, about 24.8 days.
            F0((int) (date.getTime() - start.getTime()));
            F0(A0() / 1000);
        }
    }

    // 以下单字母方法实现 Realm 生成的代理接口
    @Override
    public int A0() {
        return elapsedSeconds;
    }

    @Override
    public int B0() {
        return index;
    }

    @Override
    public double C0() {
        return temperature;
    }

    @Override
    public void D0(boolean value) {
        this.finished = value;
    }

    @Override
    public void E(boolean value) {
        this.recording = value;
    }

    @Override
    public double F() {
        return calories;
    }

    @Override
    public void F0(int value) {
        this.elapsedSeconds = value;
    }

    @Override
    public void G0(double value) {
        this.calories = value;
    }

    @Override
    public void H0(boolean value) {
        this.uploaded = value;
    }

    @Override
    public boolean L0() {
        return uploaded;
    }

    @Override
    public void Q0(int value) {
        this.state = value;
    }

    @Override
    public void R(String value) {
        this.code = value;
    }

    @Override
    public double U() {
        return weight;
    }

    @Override
    public double W() {
        return speed;
    }

    @Override
    public int W0() {
        return state;
    }

    @Override
    public void a(String value) {
        this.type = value;
    }

    @Override
    public void a0(double value) {
        this.weight = value;
    }

    @Override
    public boolean a1() {
        return recording;
    }

    @Override
    public String b() {
        return type;
    }

    @Override
    public void b1(Date value) {
        this.startTime = value;
    }

    @Override
    public void c(String value) {
        this.label = value;
    }

    @Override
    public boolean c0() {
        return saved;
    }

    @Override
    public long c1() {
        return durationMillis;
    }

    @Override
    public void d(Date value) {
        this.endTime = value;
    }

    @Override
    public Date e() {
        return endTime;
    }

    @Override
    public void f(String value) {
        this.dateText = value;
    }

    @Override
    public String g() {
        return label;
    }

    @Override
    public String h() {
        return dateText;
    }

    @Override
    public void h1(long value) {
        this.durationMillis = value;
    }

    @Override
    public boolean i0() {
        return finished;
    }


    @Override
    public String i1() {
        return code;
    }

    @Override
    public void j(String value) {
        timeText = value;
    }

    @Override
    public String k() {
        return note;
    }

    @Override
    public void l(boolean value) {
        this.active = value;
    }

    @Override
    public double n() {
        return distance;
    }

    @Override
    public void o(double value) {
        this.distance = value;
    }

    @Override
    public void o1(boolean value) {
        this.saved = value;
    }

    @Override
    public boolean p() {
        return paused;
    }

    @Override
    public double q() {
        return altitude;
    }

    @Override
    public void q0(double value) {
        temperature = value;
    }

    @Override
    public String r() {
        return timeText;
    }

    @Override
    public void r0(int value) {
        this.index = value;
    }

    @Override
    public void r1(double value) {
        this.speed = value;
    }

    @Override
    public boolean s() {
        return active;
    }

    @Override
    public Date s0() {
        return startTime;
    }

    @Override
    public void t(String value) {
        this.note = value;
    }

    @Override
    public void u(double value) {
        this.altitude = value;
    }

    @Override
    public void v(boolean value) {
        this.paused = value;
    }
}
