// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a typed column of a model's
// table, from which conditions are made.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    public Operator<T> eq(T value) {
        return Operator.op(columnName, value);
    }
}
