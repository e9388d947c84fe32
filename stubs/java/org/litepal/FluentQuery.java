/* Stand-in for LitePal (org.litepal, not served by the registry): a query built by chained calls and run by find/findFirst. */
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    private String[] mColumns;
    private String[] mConditions;
    private String mOrderBy;
    private String mLimit;

    public FluentQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    /** A where clause with '?' placeholders, followed by the values for them. */
    public FluentQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    /** An ORDER BY clause, e.g. "id desc". */
    public FluentQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.find(modelClass, mColumns, mConditions, mOrderBy, mLimit);
    }

    /** The first match in the query's order, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.find(modelClass, mColumns, mConditions, mOrderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
