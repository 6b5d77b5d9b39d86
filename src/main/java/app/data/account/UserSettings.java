package app.data.account;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.UserSettingsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONObject;

/**
 * Realm model of user settings. Fields are reached through the UserSettingsRealmProxyInterface
 * accessors, including from the constructor and helpers, so a Realm proxy subclass could redirect them.
 */
public class UserSettings extends RealmObject implements UserSettingsRealmProxyInterface {
    // The accessors name each column; several fields keep the guessed names they came with:
    // remark holds the patch serial (getDeviceSn), level the device type, count the unit, scale and
    // threshold the alarm limits, gpsEnabled and ready the alarm switches, autoLogin the upload
    // switch, volume the gender, nickname the birthday, region the area, subtitle and address the
    // height and weight, theme the blood type, fontSize its index, loggedIn and notifyEnabled the
    // cm and kg units, backupUrl the login key, serverUrl the login token the requests carry;
    // deviceId (getDeviceName) is read by nothing.
    public boolean notifyEnabled;
    public boolean wifiOnly;
    public String phone;
    public boolean gpsEnabled;
    public String region;
    public int fontSize;
    public String city;
    public double scale;
    public boolean pinned;
    @RealmField("m_lLoginTime")
    public long lastUpdateMillis;
    public boolean ready;
    public double threshold;
    public boolean online;
    public String deviceId;
    public String backupUrl;
    public boolean soundEnabled;
    public String name;
    public boolean autoLogin;
    public String token;
    public String settingsJson;
    public String serverUrl;
    public String sessionId;
    public String theme;
    public int level;
    @PrimaryKey
    @RealmField("m_strLoginName")
    public String userName;
    public String nickname;
    public boolean vibrationEnabled;
    public String subtitle;
    public String mail;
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
        setGender(-1);
        setDeviceType(0);
        setTempUnit(0);
        setUploadEnabled(true);
        setWifiOnly(true);
        setHighAlert(true);
        setHighAlarmTemp(39.5);
        setLowAlert(true);
        setLowAlarmTemp(34.5);
        setSoundEnabled(true);
        setVibrationEnabled(true);
        setBellFlags("");
        setLastLoginTime(0);
    }

    /**
     * These update, check and read helpers only wrap the interface accessors, so the field is
     * never touched directly.
     */
    public void updateAutoLogin(boolean status) {
        setUploadEnabled(status);
    }

    public void updateWifiOnly(boolean status) {
        setWifiOnly(status);
    }

    public void updateGpsEnabled(boolean status) {
        setHighAlert(status);
    }

    public void updateVibrationEnabled(boolean status) {
        setVibrationEnabled(status);
    }

    public void updateSoundEnabled(boolean status) {
        setSoundEnabled(status);
    }

    public void updateReady(boolean status) {
        setLowAlert(status);
    }

    /**
     * 城市为 "0" 时返回空串。
     */
    public String getDisplayTitle() {
        // A city never set (null) and the text "0" map to an empty string; any other value,
        // including an empty one, is returned unchanged.
        return getCity() == null || getCity().equalsIgnoreCase("0") ? "" : getCity();
    }


    public boolean checkGpsEnabled() {
        return isHighAlert();
    }

    public String readServerUrl() {
        return getServerUrl();
    }

    public String readSessionId() {
        return getSessionId();
    }

    public boolean checkReady() {
        return isLowAlert();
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
            if (TextUtils.isEmpty(getBellFlags())) {
                json = new JSONObject();
            } else {
                json = new JSONObject(getBellFlags());
            }
            // Presence is a key lookup, so key "12" is not found in {"123":false}.
            if (json.has(key)) {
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
            setBellFlags(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    // 以下方法实现 Realm 生成的代理接口
    @Override
    public void setToken(String value) {
        this.token = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setPhotoUrl(String value) {
        this.avatarUrl = value;
    }

    @Override
    public void setBellFlags(String value) {
        this.settingsJson = value;
    }

    @Override
    public String getMail() {
        return mail;
    }

    @Override
    public void setVibrationEnabled(boolean value) {
        this.vibrationEnabled = value;
    }

    @Override
    public boolean isHeightInCm() {
        return loggedIn;
    }

    @Override
    public void setLastLoginTime(long value) {
        this.lastUpdateMillis = value;
    }

    @Override
    public void setHeightInCm(boolean value) {
        this.loggedIn = value;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public int getDeviceType() {
        return level;
    }

    @Override
    public String getHeight() {
        return subtitle;
    }

    @Override
    public String getDeviceName() {
        return deviceId;
    }

    @Override
    public void setWeight(String value) {
        this.address = value;
    }

    @Override
    public void setGender(int value) {
        this.volume = value;
    }

    @Override
    public void setBloodType(String value) {
        this.theme = value;
    }

    @Override
    public boolean isWeightInKg() {
        return notifyEnabled;
    }

    @Override
    public void setWeightInKg(boolean value) {
        this.notifyEnabled = value;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getBellFlags() {
        return settingsJson;
    }

    @Override
    public void setDeviceName(String value) {
        this.deviceId = value;
    }

    @Override
    public void setHeight(String value) {
        this.subtitle = value;
    }

    @Override
    public void setSoundEnabled(boolean value) {
        this.soundEnabled = value;
    }

    @Override
    public String getBirthday() {
        return nickname;
    }

    @Override
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    @Override
    public int getGender() {
        return volume;
    }

    @Override
    public boolean isUploadEnabled() {
        return autoLogin;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String value) {
        this.city = value;
    }

    @Override
    public String getArea() {
        return region;
    }

    @Override
    public void setUserName(String value) {
        this.userName = value;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUploadEnabled(boolean value) {
        this.autoLogin = value;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setServerUrl(String value) {
        this.serverUrl = value;
    }

    @Override
    public void setTempUnit(int value) {
        this.count = value;
    }

    @Override
    public void setBirthday(String value) {
        this.nickname = value;
    }

    @Override
    public void setLanguage(String value) {
        this.language = value;
    }

    @Override
    public void setSessionId(String value) {
        this.sessionId = value;
    }

    @Override
    public int getTempUnit() {
        return count;
    }

    @Override
    public void setEmail(String value) {
        this.mail = value;
    }

    @Override
    public String getDeviceSn() {
        return remark;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public long getLastLoginTime() {
        return lastUpdateMillis;
    }

    @Override
    public void setHighAlert(boolean value) {
        this.gpsEnabled = value;
    }

    @Override
    public void setBloodIndex(int value) {
        this.fontSize = value;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public void setPinned(boolean value) {
        this.pinned = value;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public double getHighAlarmTemp() {
        return scale;
    }

    @Override
    public void setArea(String value) {
        this.region = value;
    }

    @Override
    public void setHighAlarmTemp(double value) {
        this.scale = value;
    }

    @Override
    public String getPhotoUrl() {
        return avatarUrl;
    }

    @Override
    public boolean isLowAlert() {
        return ready;
    }

    @Override
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    @Override
    public int getBloodIndex() {
        return fontSize;
    }

    @Override
    public double getLowAlarmTemp() {
        return threshold;
    }

    @Override
    public void setKey(String value) {
        this.backupUrl = value;
    }

    @Override
    public boolean isHighAlert() {
        return gpsEnabled;
    }

    @Override
    public void setDeviceSn(String value) {
        this.remark = value;
    }

    @Override
    public String getWeight() {
        return address;
    }

    @Override
    public void setLowAlarmTemp(double value) {
        this.threshold = value;
    }

    @Override
    public void setLowAlert(boolean value) {
        this.ready = value;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void setDeviceType(int value) {
        this.level = value;
    }

    @Override
    public String getBloodType() {
        return theme;
    }

    @Override
    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    @Override
    public void setOnline(boolean value) {
        this.online = value;
    }

    @Override
    public void setWifiOnly(boolean value) {
        this.wifiOnly = value;
    }

    @Override
    public String getKey() {
        return backupUrl;
    }

    @Override
    public void setPhone(String value) {
        this.phone = value;
    }

    // The same columns under the names other classes use.
    public String getLoginName() { return getUserName(); }
    public String getAccount() { return getUserName(); }
    public String getUserId() { return getSessionId(); }
    public String getId() { return getSessionId(); }
    public String getRingtone() { return getToken(); }
    public String getBackupUrl() { return getKey(); }
    public String getEmail() { return getName(); }
    public String getUserEmail() { return getMail(); }
    public String getNickname() { return getBirthday(); }
    public int getVolume() { return getGender(); }
    public String getAvatarUrl() { return getPhotoUrl(); }
    public String getRemark() { return getDeviceSn(); }
    public void setRemark(String serial) { setDeviceSn(serial); }
    public String getDeviceId() { return getDeviceSn(); }
    public void setDeviceId(String serial) { setDeviceSn(serial); }
    public int getLevel() { return getDeviceType(); }
    public void setLevel(int type) { setDeviceType(type); }
    public int getProductType() { return getDeviceType(); }
    public int getCount() { return getTempUnit(); }
    public void setCount(int unit) { setTempUnit(unit); }
    public double getScale() { return getHighAlarmTemp(); }
    public void setScale(double limit) { setHighAlarmTemp(limit); }
    public double getHighAlertTemp() { return getHighAlarmTemp(); }
    public double getHighTempLimit() { return getHighAlarmTemp(); }
    public double getThreshold() { return getLowAlarmTemp(); }
    public void setThreshold(double limit) { setLowAlarmTemp(limit); }
    public double getLowAlertTemp() { return getLowAlarmTemp(); }
    public double getLowTempLimit() { return getLowAlarmTemp(); }
    public boolean isGpsEnabled() { return isHighAlert(); }
    public boolean isHighAlarmOn() { return isHighAlert(); }
    public boolean isHighAlertOn() { return isHighAlert(); }
    public boolean isHighTempAlertOn() { return isHighAlert(); }
    public boolean isReady() { return isLowAlert(); }
    public boolean isLowAlarmOn() { return isLowAlert(); }
    public boolean isLowAlertOn() { return isLowAlert(); }
    public boolean isLowTempAlertOn() { return isLowAlert(); }
    // soundEnabled is the column of the vibrate switch (BellTypeFragment's sbBellVibrate).
    public boolean isVibrateEnabled() { return isSoundEnabled(); }
    public boolean isAutoLogin() { return isUploadEnabled(); }
    public void setLastUpdateMillis(long time) { setLastLoginTime(time); }
    public void setHeightUnit(boolean cm) { setHeightInCm(cm); }
    public void setWeightUnit(boolean kg) { setWeightInKg(kg); }
    public void setBloodTypeIndex(int index) { setBloodIndex(index); }
    public boolean isAlarmEnabled(String friendId) { return readOnceFlag(friendId); }
}
