/*
 * Realm model for one device row. The constructor hooks a generated proxy into its Realm context,
 * and each accessor only reads or assigns its field, with no checks or conversion.
 */
package app.data.account;

import io.realm.DeviceRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Stored device model: deviceId, deviceType, lastSeen and location, reached through the
 * DeviceRecordRealmProxyInterface accessors. Nothing sets defaults, so every field starts null.
 */
public class DeviceRecord
        extends RealmObject
        implements DeviceRecordRealmProxyInterface
{
    public String deviceId;
    public String deviceType;
    public Date lastSeen;

    /**
     * Realm builds generated proxy subclasses of this class, and only for those does the
     * constructor call realm$injectObjectContext. A plain new DeviceRecord() stays an unmanaged
     * object with no Realm context.
     */
    public DeviceRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    @Override
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public Date getLastSeen() {
        return lastSeen;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }
    public String location;
    @Override
    public String getLocation(){
        return location;
    }

    @Override
    public void setLocation(String location){
        this.location=location;
    }
}
