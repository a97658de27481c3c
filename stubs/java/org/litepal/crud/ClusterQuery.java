// Stand-in for LitePal's ClusterQuery (small working replacement: ORM over SQLite): a query
// with a where clause, built by DataSupport.where.
package org.litepal.crud;

import java.util.Arrays;

public class ClusterQuery {
    private final String where;
    private final String[] args;

    ClusterQuery(String[] conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /** The last row, by id, that matches the clause, or null. */
    public <T> T findLast(Class<T> modelClass) {
        return DataSupport.findLast(modelClass, where, args);
    }
}
