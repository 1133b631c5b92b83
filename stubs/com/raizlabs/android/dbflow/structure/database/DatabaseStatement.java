// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a compiled SQL statement
// whose values are bound as parameters.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindLong(int index, long value);

    void bindStringOrNull(int index, String value);

    /** Runs an INSERT and gives the new row id (-1 on failure). */
    long executeInsert();

    /** Runs an UPDATE or DELETE and gives the number of rows changed. */
    long executeUpdateDelete();

    void close();
}
