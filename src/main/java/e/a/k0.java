package e.a;

import java.util.Date;

/**
 * Accessors of the DeviceRecord columns: c/g device id, a/b device type, d/e last seen, m/i
 * location.
 */
public interface k0 {
    void a(String deviceType);

    String b();

    void c(String deviceId);

    void d(Date lastSeen);

    Date e();

    String g();

    String i();

    void m(String location);
}
