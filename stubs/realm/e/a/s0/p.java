// Stand-in for Realm's Row (obfuscated e.a.s0.p); not the real library.
package e.a.s0;

import io.realm.internal.Table;

import java.util.Date;

/** One row, read and written by column key. */
public interface p {
    String p(long column);

    void d(long column, String value);

    void h(long column);

    double l(long column);

    void x(long column, double value);

    boolean m(long column);

    void j(long column, boolean value);

    boolean u(long column);

    Date s(long column);

    void v(long column, Date value);

    long o(long column);

    void r(long column, long value);

    Table f();

    long y();

    /** False once the row has been deleted. */
    boolean isValid();
}
