package app.data.account;

import android.text.TextUtils;

import app.realm.q0;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONObject;

/**
 * Realm model of user settings. Fields are reached through the single-letter q0 methods, including
 * from the constructor and helpers, so a Realm proxy subclass can redirect them.
 */
public class UserSettings extends RealmObject implements q0 {
    public boolean notifyEnabled;
    public boolean wifiOnly;
    public String phone;
    public boolean gpsEnabled;
    public String region;
    public int fontSize;
    public String city;
    public double scale;
    public boolean pinned;
    public long lastUpdateMillis;
    public boolean ready;
    public double threshold;
    public boolean online;
    public String deviceId;
    public String backupUrl;
    public boolean soundEnabled;
    public String email;
    public boolean autoLogin;
    public String token;
    public String settingsJson;
    public String serverUrl;
    public String sessionId;
    public String theme;
    public int level;
    public String userName;
    public String nickname;
    public boolean vibrationEnabled;
    public String subtitle;
    public String title;
    public String address;
    public boolean loggedIn;
    public String remark;
    public int volume;
    public String avatarUrl;
    public String language;
    public int count;


    public UserSettings() {
        // Context injection has to come before the default setters so they write through the
        // proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are volume -1, level and count 0, and scale 39.5, threshold 34.5. autoLogin,
        // wifiOnly, gpsEnabled, ready, soundEnabled and vibrationEnabled are true, settingsJson is
        // empty and lastUpdateMillis is 0. Other fields keep Java defaults, false, 0 or null.
        N0(-1);
        w(0);
        e1(0);
        b0(true);
        y(true);
        l(true);
        o(39.5);
        v(true);
        u(34.5);
        U0(true);
        I(true);
        D("");
        J(0);
    }

    /**
     * These update, check and read helpers only wrap the interface accessors, so the field is
     * never touched directly.
     */
    public void updateAutoLogin(boolean status) {
        b0(status);
    }

    public void updateWifiOnly(boolean status) {
        y(status);
    }

    public void updateGpsEnabled(boolean status) {
        l(status);
    }

    public void updateVibrationEnabled(boolean status) {
        I(status);
    }

    public void updateSoundEnabled(boolean status) {
        U0(status);
    }

    public void updateReady(boolean status) {
        v(status);
    }

    /**
     * 城市为 "0" 时返回空串。
     */
    public String getDisplayTitle() {
        // Throws NullPointerException when city is null. Only the text "0" maps to an empty
        // string; any other value, including an empty one, is returned unchanged.
        return Y0().equalsIgnoreCase("0") ? "" : Y0();
    }


    public boolean checkGpsEnabled() {
        return s();
    }

    public String readServerUrl() {
        return v0();
    }

    public String readSessionId() {
        return d1();
    }

    public boolean checkReady() {
        return p();
    }

    /**
     * 设置 JSON 中尚无该键时记为 true 并返回 true，否则返回已存的值
     */
    public boolean readOnceFlag(String key) {
        // The result stays true when parsing or writing fails, since the catch leaves value
        // untouched.
        boolean value = true;
        try {
            JSONObject json;
            // Null or empty text starts a fresh object. Malformed text makes the constructor
            // throw, and the stored text is then left as it was.
            if (TextUtils.isEmpty(S())) {
                json = new JSONObject();
            } else {
                json = new JSONObject(S());
            }
            // Presence is a substring test on the raw JSON text, not a key lookup. For example,
            // key "sound" counts as present in {"soundOff":true}, and optBoolean then returns
            // false because that exact key is absent. An empty key counts as present whenever
            // settingsJson is non-null.
            if (S() != null && S().contains(key)) {
                // optBoolean yields false for a missing key and also accepts the strings "true"
                // and "false".
                value = json.optBoolean(key);
            } else {
                // The first call for a key records true, so later calls return true until
                // something else stores false.
                json.put(key, true);
            }
            // Written back on every successful call, even when nothing changed, so the stored text
            // is replaced by JSONObject's own serialization.
            D(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    // 以下单字母方法实现 Realm 生成的代理接口
    @Override
    public void A(String value) {
        this.token = value;
    }

    @Override
    public String B() {
        return email;
    }

    @Override
    public void C(String value) {
        this.avatarUrl = value;
    }

    @Override
    public void D(String value) {
        this.settingsJson = value;
    }

    @Override
    public String E0() {
        return title;
    }

    @Override
    public void I(boolean value) {
        this.vibrationEnabled = value;
    }

    @Override
    public boolean I0() {
        return loggedIn;
    }

    @Override
    public void J(long value) {
        this.lastUpdateMillis = value;
    }

    @Override
    public void K(boolean value) {
        this.loggedIn = value;
    }

    @Override
    public String K0() {
        return language;
    }

    @Override
    public int L() {
        return level;
    }

    @Override
    public String M() {
        return subtitle;
    }

    @Override
    public String M0() {
        return deviceId;
    }

    @Override
    public void N(String value) {
        this.address = value;
    }

    @Override
    public void N0(int value) {
        this.volume = value;
    }

    @Override
    public void O(String value) {
        this.theme = value;
    }

    @Override
    public boolean O0() {
        return notifyEnabled;
    }

    @Override
    public void Q(boolean value) {
        this.notifyEnabled = value;
    }

    @Override
    public boolean P() {
        return pinned;
    }

    @Override
    public String R0() {
        return token;
    }

    @Override
    public String S() {
        return settingsJson;
    }

    @Override
    public void S0(String value) {
        this.deviceId = value;
    }

    @Override
    public void T(String value) {
        this.subtitle = value;
    }

    @Override
    public void U0(boolean value) {
        this.soundEnabled = value;
    }

    @Override
    public String V() {
        return nickname;
    }

    @Override
    public boolean V0() {
        return soundEnabled;
    }

    @Override
    public int X0() {
        return volume;
    }

    @Override
    public boolean Y() {
        return autoLogin;
    }

    @Override
    public String Y0() {
        return city;
    }

    @Override
    public void Z(String value) {
        this.city = value;
    }

    @Override
    public String Z0() {
        return region;
    }

    @Override
    public void a(String value) {
        this.userName = value;
    }

    @Override
    public String b() {
        return userName;
    }

    @Override
    public void b0(boolean value) {
        this.autoLogin = value;
    }

    @Override
    public String d1() {
        return sessionId;
    }

    @Override
    public void e0(String value) {
        this.serverUrl = value;
    }

    @Override
    public void e1(int value) {
        this.count = value;
    }

    @Override
    public void f0(String value) {
        this.nickname = value;
    }

    @Override
    public void f1(String value) {
        this.language = value;
    }

    @Override
    public void g0(String value) {
        this.sessionId = value;
    }

    @Override
    public int g1() {
        return count;
    }

    @Override
    public void h0(String value) {
        this.title = value;
    }

    @Override
    public String k() {
        return remark;
    }

    @Override
    public String k0() {
        return phone;
    }

    @Override
    public long k1() {
        return lastUpdateMillis;
    }

    @Override
    public void l(boolean value) {
        this.gpsEnabled = value;
    }

    @Override
    public void l0(int value) {
        this.fontSize = value;
    }

    @Override
    public void l1(String value) {
        this.email = value;
    }

    @Override
    public void m0(boolean value) {
        this.pinned = value;
    }

    @Override
    public boolean m1() {
        return online;
    }

    @Override
    public double n() {
        return scale;
    }

    @Override
    public void n0(String value) {
        this.region = value;
    }

    @Override
    public void o(double value) {
        this.scale = value;
    }

    @Override
    public String o0() {
        return avatarUrl;
    }

    @Override
    public boolean p() {
        return ready;
    }

    @Override
    public boolean p0() {
        return wifiOnly;
    }

    @Override
    public int p1() {
        return fontSize;
    }

    @Override
    public double q() {
        return threshold;
    }

    @Override
    public void q1(String value) {
        this.backupUrl = value;
    }

    @Override
    public boolean s() {
        return gpsEnabled;
    }

    @Override
    public void t(String value) {
        this.remark = value;
    }

    @Override
    public String t0() {
        return address;
    }

    @Override
    public void u(double value) {
        this.threshold = value;
    }

    @Override
    public void v(boolean value) {
        this.ready = value;
    }

    @Override
    public String v0() {
        return serverUrl;
    }

    @Override
    public void w(int value) {
        this.level = value;
    }

    @Override
    public String w0() {
        return theme;
    }

    @Override
    public boolean x() {
        return vibrationEnabled;
    }

    @Override
    public void x0(boolean value) {
        this.online = value;
    }

    @Override
    public void y(boolean value) {
        this.wifiOnly = value;
    }

    @Override
    public String y0() {
        return backupUrl;
    }

    @Override
    public void z(String value) {
        this.phone = value;
    }
}
