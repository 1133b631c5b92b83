// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: the app's one SQLite
// database, opened on the platform's SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.io.File;

/**
 * Opens the file at once with openOrCreateDatabase, with no open helper, version or migration
 * step, unlike DBFlow, whose database definition opens through an SQLiteOpenHelper that creates
 * tables and runs migrations.
 */
public class DatabaseDefinition {
    private final DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, String databaseName) {
        File file = context.getDatabasePath(databaseName);
        file.getParentFile().mkdirs();
        final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        wrapper = new DatabaseWrapper() {
            @Override
            public void execSQL(String query) {
                database.execSQL(query);
            }

            @Override
            public DatabaseStatement compileStatement(String rawQuery) {
                return new Statement(database.compileStatement(rawQuery));
            }

            @Override
            public FlowCursor rawQuery(String query, String[] selectionArgs) {
                return new FlowCursor(database.rawQuery(query, selectionArgs));
            }
        };
    }

    public DatabaseWrapper getWritableDatabase() {
        return wrapper;
    }

    private static final class Statement implements DatabaseStatement {
        private final SQLiteStatement statement;

        Statement(SQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindStringOrNull(int index, String value) {
            if (value == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, value);
            }
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public long executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public void close() {
            statement.close();
        }
    }
}
