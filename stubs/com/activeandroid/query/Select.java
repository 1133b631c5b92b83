// Stand-in for ActiveAndroid (com.activeandroid), which no registry serves: the start of a query,
// new Select().from(table).where(...).
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
