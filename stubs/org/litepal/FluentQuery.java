// Stand-in for LitePal's org.litepal.FluentQuery (LitePal is not served): the query object that
// LitePal.where(...) and LitePal.order(...) return.
package org.litepal;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelStore;

import java.util.List;

/**
 * A query being built: its conditions and order, run by {@link #find} or {@link #findFirst}.
 */
public class FluentQuery {

    /**
     * Only LitePal.where fills this; unlike LitePal's FluentQuery, this one has no where, limit or
     * offset calls of its own.
     */
    String[] conditions;
    private String orderBy;

    FluentQuery() {
    }

    /** Sets the ORDER BY text, e.g. {@code "create_time desc"}. */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    /** The matching rows as model objects. */
    public <T extends LitePalSupport> List<T> find(Class<T> modelClass) {
        return ModelStore.query(modelClass, conditions, orderBy, null);
    }

    /** The first matching row, or null when none matches. */
    public <T extends LitePalSupport> T findFirst(Class<T> modelClass) {
        List<T> rows = ModelStore.query(modelClass, conditions, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
