/*
 * Plain getter and setter contract with one pair per column. It holds no state and declares no
 * other behaviour.
 */
package io.realm;

import java.util.Date;

/**
 * Accessors of the DeviceRecord columns: device id, device type, last seen and location.
 */
public interface DeviceRecordRealmProxyInterface {
    void setDeviceType(String deviceType);

    String getDeviceType();

    void setDeviceId(String deviceId);

    void setLastSeen(Date lastSeen);

    Date getLastSeen();

    String getDeviceId();

    String getLocation();

    void setLocation(String location);
}
