package e.a;

import java.util.Date;

/**
 * Shares the signatures a, b, d, e, f, h, j and r with m0. A class implementing both interfaces
 * satisfies each shared signature with a single method.
 */
public interface o0
{
    int A0();

    int B0();

    double C0();

    void D0(boolean value);

    void E(boolean value);

    double F();

    void F0(int value);

    void G0(double value);

    void H0(boolean value);

    boolean L0();

    void Q0(int value);

    void R(String value);

    double U();

    double W();

    int W0();

    void a(String value);

    void a0(double value);

    boolean a1();

    String b();

    void b1(Date value);

    void c(String value);

    boolean c0();

    long c1();

    void d(Date value);

    Date e();

    void f(String value);

    String g();

    String h();

    void h1(long value);

    boolean i0();

    String i1();

    void j(String value);

    String k();

    void l(boolean value);

    double n();

    void o(double value);

    void o1(boolean value);

    boolean p();

    double q();

    void q0(double value);

    String r();

    void r0(int value);

    void r1(double value);

    boolean s();

    Date s0();

    void t(String value);

    void u(double value);

    void v(boolean value);
}
