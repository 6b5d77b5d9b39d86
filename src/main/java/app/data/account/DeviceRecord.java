package app.data.account;

import e.a.k0;
import e.a.s0.n;
import app.realm.z;

import java.util.Date;

/**
 * Stored device model. k0 accessor pairs: g/c deviceId, b/a deviceType, e/d lastSeen, i/m
 * location. Nothing sets defaults, so every field starts null.
 */
public class DeviceRecord
        extends z
        implements k0
{
    public String deviceId;
    public String deviceType;
    public Date lastSeen;

    public DeviceRecord() {
        if (this instanceof n) {
            ((n)this).j1();
        }
    }

    @Override
    public void a(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String b() {
        return deviceType;
    }

    @Override
    public void c(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void d(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public Date e() {
        return lastSeen;
    }

    @Override
    public String g() {
        return deviceId;
    }
    public String location;
    @Override
    public String i(){
        return location;
    }

    @Override
    public void m(String location){
        this.location=location;
    }
}
