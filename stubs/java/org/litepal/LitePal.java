/*
 * Stand-in for LitePal (org.litepal, not served by the registry): a small object store over
 * android.database.sqlite. No assets/litepal.xml is needed: the database is "litepal.db" and each
 * model class gets its table the first time it is used (see crud.DataHandler).
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;

public class LitePal {

    public static void initialize(Context context) {
        DataHandler.init(context);
    }

    /** Starts a query; no columns means all of them. */
    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    /**
     * Deletes the rows of modelClass's table that match conditions (a where clause with '?'
     * placeholders, then its values), or all of them when none are given. Returns the count.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.deleteAll(modelClass, conditions);
    }
}
