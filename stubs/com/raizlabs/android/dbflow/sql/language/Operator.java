// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: "column = value".
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

/**
 * Writes a ? into the query and collects the value in args, where DBFlow's Operator writes the
 * value itself into the SQL text.
 */
public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final T value;

    Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    public static <T> Operator<T> op(String columnName, T value) {
        return new Operator<>(columnName, value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(QueryBuilder.quoteIfNeeded(columnName));
        if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append("=?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
    }
}
