// Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: a query on one model's table,
// its where clauses joined by AND, their values bound as parameters. The tables live in one SQLite
// database in memory (nothing in the app hands ActiveAndroid a Context to open a file with); a
// table is created from its model's annotations when first queried.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class From {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    private final Class<? extends Model> type;
    private final List<String> clauses = new ArrayList<>();
    private final List<String> args = new ArrayList<>();

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        clauses.add("(" + clause + ")");
        for (Object arg : args) {
            this.args.add(String.valueOf(arg));
        }
        return this;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T extends Model> List<T> execute() {
        return query("");
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        String sql = "SELECT * FROM " + table(type).name()
                + (clauses.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", clauses)) + limit;
        List<T> rows = new ArrayList<>();
        Cursor cursor = database(type).rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = (T) type.newInstance();
                model.loadFromCursor(cursor);
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Table table(Class<?> type) {
        return type.getAnnotation(Table.class);
    }

    /** The database, with the model's table created: text columns, and integer ids for references. */
    private static synchronized SQLiteDatabase database(Class<?> type) {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.create(null);
            created.clear();
        }
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type).name())
                    .append(" (").append(table(type).id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : type.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    sql.append(", ").append(column.name())
                            .append(Model.class.isAssignableFrom(field.getType()) ? " INTEGER" : " TEXT");
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }
}
