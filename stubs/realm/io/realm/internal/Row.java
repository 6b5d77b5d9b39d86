// Stand-in for Realm's Row; not the real library.
package io.realm.internal;

import java.util.Date;

/** One row, read and written by column key. */
public interface Row {
    String getString(long column);

    void setString(long column, String value);

    void setNull(long column);

    double getDouble(long column);

    void setDouble(long column, double value);

    boolean getBoolean(long column);

    void setBoolean(long column, boolean value);

    boolean isNull(long column);

    Date getDate(long column);

    void setDate(long column, Date value);

    long getLong(long column);

    void setLong(long column, long value);

    Table getTable();

    long getObjectKey();

    /** False once the row has been deleted. */
    boolean isValid();
}
