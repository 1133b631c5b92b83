// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a condition of a WHERE
// clause, written with "?" for its values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends this condition's SQL to query and its values, in order, to args. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
