/*
 * Stores a user's profile, device link and alarm preferences as a Realm object keyed by user name.
 * The constructor injects the Realm context on proxy instances, then seeds alert defaults through
 * the setters. The update, check and read helpers forward to the proxy accessors, and
 * getDisplayTitle maps the city for display. isAlarmEnabled keeps per-key alarm flags as JSON text
 * in bellFlags, reading and rewriting it in one call. Every remaining method is a one-line
 * accessor from the Realm proxy interface.
 */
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
 * accessors, including from the constructor and helpers, so a Realm proxy subclass could redirect
 * them.
 */
public class UserSettings extends RealmObject implements UserSettingsRealmProxyInterface {
    public boolean weightInKg;
    public boolean connectFailAlert;
    public String phone;
    public boolean highAlert;
    public String area;
    public int bloodIndex;
    public String city;
    /**
     * Read and written through the highAlarmTemp and lowAlarmTemp accessors as plain doubles. This
     * class applies no range check or unit conversion to them.
     */
    public double highAlarmTemp;
    public boolean pinned;
    /**
     * Realm persists this field under the internal name given in RealmField, not under the Java
     * field name, so stored data is matched by that name.
     */
    @RealmField("m_lLoginTime")
    public long lastLoginTime;
    public boolean lowAlert;
    public double lowAlarmTemp;
    public boolean online;
    public String deviceName;
    public String key;
    public boolean vibrateEnabled;
    public String name;
    public boolean uploadEnabled;
    public String ringtone;
    /**
     * JSON object text mapping alarm keys to booleans, maintained by isAlarmEnabled. Null or empty
     * means no keys have been recorded yet.
     */
    public String bellFlags;
    public String token;
    public String userId;
    public String bloodType;
    public int deviceType;
    /**
     * As primary key, userName identifies one object per value in the Realm, and it is stored
     * under the internal name m_strLoginName.
     */
    @PrimaryKey
    @RealmField("m_strLoginName")
    public String userName;
    public String birthday;
    public boolean soundEnabled;
    public String height;
    public String email;
    public String weight;
    public boolean heightInCm;
    public String deviceSn;
    public int gender;
    public String photoUrl;
    public String language;
    public int tempUnit;


    public UserSettings() {
        // Injection comes before the default setters, so a proxy instance has its context before
        // its overriding setters run. A plain instance skips the call.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are gender -1, deviceType and tempUnit 0, and highAlarmTemp 39.5, lowAlarmTemp
        // 34.5. uploadEnabled, connectFailAlert, highAlert, lowAlert, vibrateEnabled and
        // soundEnabled are true, bellFlags is empty and lastLoginTime is 0. Other fields keep Java
        // defaults, false, 0 or null.
        setGender(-1);
        setDeviceType(0);
        setTempUnit(0);
        setUploadEnabled(true);
        setConnectFailAlert(true);
        setHighAlert(true);
        setHighAlarmTemp(39.5);
        setLowAlert(true);
        setLowAlarmTemp(34.5);
        setVibrateEnabled(true);
        setSoundEnabled(true);
        setBellFlags("");
        setLastLoginTime(0);
    }

    /**
     * This method and the five update methods below each forward one boolean to the matching
     * setter. Flag changes therefore take the same path a proxy overrides.
     */
    public void updateUploadEnabled(boolean status) {
        setUploadEnabled(status);
    }

    public void updateConnectFailAlert(boolean status) {
        setConnectFailAlert(status);
    }

    public void updateHighAlert(boolean status) {
        setHighAlert(status);
    }

    public void updateSoundEnabled(boolean status) {
        setSoundEnabled(status);
    }

    public void updateVibrateEnabled(boolean status) {
        setVibrateEnabled(status);
    }

    public void updateLowAlert(boolean status) {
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


    /**
     * checkHighAlert, readToken, readUserId and checkLowAlert each return the accessor's value
     * unchanged.
     */
    public boolean checkHighAlert() {
        return isHighAlert();
    }

    public String readToken() {
        return getToken();
    }

    public String readUserId() {
        return getUserId();
    }

    public boolean checkLowAlert() {
        return isLowAlert();
    }

    /**
     * 设置 JSON 中尚无该键时记为 true 并返回 true，否则返回已存的值
     */
    public boolean isAlarmEnabled(String key) {
        // Starts as true, so both a missing key and a failure while parsing or storing report the
        // alarm as enabled.
        boolean value = true;
        try {
            JSONObject json;
            // TextUtils.isEmpty covers both null and zero-length text, and the constructor seeds
            // bellFlags as empty. Any other text must parse as a JSON object, or the constructor
            // below throws.
            if (TextUtils.isEmpty(getBellFlags())) {
                json = new JSONObject();
            } else {
                json = new JSONObject(getBellFlags());
            }
            // Presence is a key lookup, so key "12" is not found in {"123":false}.
            if (json.has(key)) {
                // optBoolean returns a stored boolean or a true/false string as a boolean. A
                // number such as 1, JSON null or any other value reads as false.
                value = json.optBoolean(key);
            } else {
                // The first query for a key records it as true, so empty bellFlags with key "a"
                // becomes {"a":true}, and later calls read that entry back.
                json.put(key, true);
            }
            // Runs on both branches, so even a pure read rewrites bellFlags with the re-serialised
            // JSON text.
            setBellFlags(json.toString());
        } catch (Exception e) {
            // For malformed bellFlags the JSONObject constructor throws, the write above is
            // skipped, bellFlags keeps its old text and the method returns true.
            e.printStackTrace();
        }
        return value;
    }


    // 以下方法实现 Realm 生成的代理接口
    @Override
    public void setRingtone(String value) {
        this.ringtone = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setPhotoUrl(String value) {
        this.photoUrl = value;
    }

    /**
     * Raw setter with no JSON check. Text stored here is first parsed by the next isAlarmEnabled
     * call.
     */
    @Override
    public void setBellFlags(String value) {
        this.bellFlags = value;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setSoundEnabled(boolean value) {
        this.soundEnabled = value;
    }

    @Override
    public boolean isHeightInCm() {
        return heightInCm;
    }

    /**
     * Writes the field that Realm stores under the internal name m_lLoginTime. The constructor
     * seeds it with 0.
     */
    @Override
    public void setLastLoginTime(long value) {
        this.lastLoginTime = value;
    }

    @Override
    public void setHeightInCm(boolean value) {
        this.heightInCm = value;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String getHeight() {
        return height;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setWeight(String value) {
        this.weight = value;
    }

    @Override
    public void setGender(int value) {
        this.gender = value;
    }

    @Override
    public void setBloodType(String value) {
        this.bloodType = value;
    }

    @Override
    public boolean isWeightInKg() {
        return weightInKg;
    }

    @Override
    public void setWeightInKg(boolean value) {
        this.weightInKg = value;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }

    @Override
    public String getRingtone() {
        return ringtone;
    }

    /**
     * Returns the raw JSON text. To read one flag, use isAlarmEnabled, which also adds missing
     * keys.
     */
    @Override
    public String getBellFlags() {
        return bellFlags;
    }

    @Override
    public void setDeviceName(String value) {
        this.deviceName = value;
    }

    @Override
    public void setHeight(String value) {
        this.height = value;
    }

    @Override
    public void setVibrateEnabled(boolean value) {
        this.vibrateEnabled = value;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /**
     * getDisplayTitle calls this getter up to three times and turns null or "0", compared ignoring
     * case, into an empty title.
     */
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
        return area;
    }

    @Override
    public void setUserName(String value) {
        // Writes the primary key field that Realm stores as m_strLoginName.
        this.userName = value;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUploadEnabled(boolean value) {
        this.uploadEnabled = value;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setToken(String value) {
        this.token = value;
    }

    @Override
    public void setTempUnit(int value) {
        // Stores the unit code only. Thresholds and other values are not converted when it
        // changes.
        this.tempUnit = value;
    }

    @Override
    public void setBirthday(String value) {
        this.birthday = value;
    }

    @Override
    public void setLanguage(String value) {
        this.language = value;
    }

    @Override
    public void setUserId(String value) {
        this.userId = value;
    }

    @Override
    public int getTempUnit() {
        return tempUnit;
    }

    @Override
    public void setEmail(String value) {
        this.email = value;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * updateHighAlert forwards here, and checkHighAlert reads the value back through isHighAlert.
     */
    @Override
    public void setHighAlert(boolean value) {
        this.highAlert = value;
    }

    @Override
    public void setBloodIndex(int value) {
        this.bloodIndex = value;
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
        return highAlarmTemp;
    }

    @Override
    public void setArea(String value) {
        this.area = value;
    }

    @Override
    public void setHighAlarmTemp(double value) {
        this.highAlarmTemp = value;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public boolean isLowAlert() {
        return lowAlert;
    }

    @Override
    public boolean isConnectFailAlert() {
        return connectFailAlert;
    }

    @Override
    public int getBloodIndex() {
        return bloodIndex;
    }

    @Override
    public double getLowAlarmTemp() {
        return lowAlarmTemp;
    }

    @Override
    public void setKey(String value) {
        this.key = value;
    }

    @Override
    public boolean isHighAlert() {
        return highAlert;
    }

    @Override
    public void setDeviceSn(String value) {
        this.deviceSn = value;
    }

    @Override
    public String getWeight() {
        return weight;
    }

    @Override
    public void setLowAlarmTemp(double value) {
        this.lowAlarmTemp = value;
    }

    /**
     * updateLowAlert forwards here, and checkLowAlert reads the value back through isLowAlert.
     */
    @Override
    public void setLowAlert(boolean value) {
        this.lowAlert = value;
    }

    /**
     * readToken returns this value unchanged. readUserId does the same with getUserId.
     */
    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setDeviceType(int value) {
        this.deviceType = value;
    }

    @Override
    public String getBloodType() {
        return bloodType;
    }

    @Override
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    @Override
    public void setOnline(boolean value) {
        this.online = value;
    }

    /**
     * updateConnectFailAlert forwards here. The constructor sets true through this same setter.
     */
    @Override
    public void setConnectFailAlert(boolean value) {
        this.connectFailAlert = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setPhone(String value) {
        this.phone = value;
    }
}
