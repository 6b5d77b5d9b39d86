package e.a;

import java.util.Date;

/**
 * Accessors for the seven SRealmNote fields, implemented by the l0 proxy.
 */
public interface m0
{
    void n1(int id);

    int u0();

    void a(String loginName);

    String b();

    void d0(String noteContent);

    String P0();

    void m(String medicineName);

    String i();

    void d(Date recordTime);

    Date e();

    void f(String recordDate);

    String h();

    void j(String recordTimeText);

    String r();
}
