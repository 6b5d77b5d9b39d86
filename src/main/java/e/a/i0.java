package e.a;

import java.util.Date;

/**
 * Accessors of the LoginRecord columns: z0/G login time, T0/H status, X/j0 attempts, a/b token,
 * c/g login name, f/h remark.
 */
public interface i0 {
    Date G();

    int H();

    void T0(int status);

    void X(int attempts);

    void a(String token);

    String b();

    void c(String loginName);

    void f(String remark);

    String g();

    String h();

    int j0();

    void z0(Date loginTime);
}
