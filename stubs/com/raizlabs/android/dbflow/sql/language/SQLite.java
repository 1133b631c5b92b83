// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: the query builder; here a
// row count of a table under conditions (selectCountOf().from(table).where(...).hasData(db)).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts all rows and takes no columns to count, while DBFlow's selectCountOf also accepts
 * properties.
 */
public class SQLite {

    public static Select selectCountOf() {
        return new Select();
    }

    public static class Select {
        public <T> From<T> from(Class<T> table) {
            return new From<>(table);
        }
    }

    public static class From<T> {
        private final Class<T> table;

        From(Class<T> table) {
            this.table = table;
        }

        public Where<T> where(SQLOperator... conditions) {
            return new Where<>(table, conditions);
        }
    }

    public static class Where<T> {
        private final Class<T> table;
        private final SQLOperator[] conditions;

        Where(Class<T> table, SQLOperator[] conditions) {
            this.table = table;
            this.conditions = conditions;
        }

        /** Counts the matching rows. */
        public long count(DatabaseWrapper database) {
            StringBuilder query = new StringBuilder("SELECT COUNT(*) FROM ")
                    .append(FlowManager.getModelAdapter(table).getTableName());
            List<Object> args = new ArrayList<>();
            for (int i = 0; i < conditions.length; i++) {
                query.append(i == 0 ? " WHERE " : " AND ");
                conditions[i].appendConditionToQuery(query, args);
            }
            String[] selectionArgs = new String[args.size()];
            for (int i = 0; i < selectionArgs.length; i++) {
                selectionArgs[i] = String.valueOf(args.get(i));
            }
            // The values reach SQLite as bound string arguments, whereas DBFlow writes them into
            // the query text.
            FlowCursor cursor = database.rawQuery(query.toString(), selectionArgs);
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        }

        public boolean hasData(DatabaseWrapper database) {
            return count(database) > 0;
        }
    }
}
