// Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: a row of the table its
// class names (@Table), with its fields in the columns they name (@Column): text, or another
// model kept by its id. Queries run through com.activeandroid.query.
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {
    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /** Fills the id and the column fields from the cursor's current row. */
    @SuppressWarnings("unchecked")
    public void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(getClass().getAnnotation(Table.class).id()));
        try {
            for (Field field : getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                int index = cursor.getColumnIndexOrThrow(column.name());
                Class<?> type = field.getType();
                Object value = null;
                if (!cursor.isNull(index) && Model.class.isAssignableFrom(type)) {
                    value = new Select().from((Class<? extends Model>) type)
                            .where(type.getAnnotation(Table.class).id() + " = ?", cursor.getLong(index))
                            .executeSingle();
                } else if (!cursor.isNull(index)) {
                    value = cursor.getString(index);
                }
                field.setAccessible(true);
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of another model whose foreignKey column holds this model's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }
}
