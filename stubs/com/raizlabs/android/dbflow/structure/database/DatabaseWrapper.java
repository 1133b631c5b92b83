// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: the database that
// models are read from and written to.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {
    void execSQL(String query);

    DatabaseStatement compileStatement(String rawQuery);

    FlowCursor rawQuery(String query, String[] selectionArgs);
}
