// Stand-in for LitePal's org.litepal.LitePal (LitePal is not served): the static entry points the
// app calls, over the SQLite store in org.litepal.crud.ModelStore.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelStore;

import java.util.List;

/**
 * Static access to the stored models. Conditions are written as the app writes them: the first
 * string is a WHERE clause with {@code ?} marks over the field names, the others are its values.
 */
public class LitePal {

    /** Must run once, from Application.onCreate, before any other call. */
    public static void initialize(Context context) {
        ModelStore.init(context);
    }

    /** Starts a query limited to the rows matching the conditions. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    /** Starts a query over all rows in the given order, e.g. {@code "id desc"}. */
    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** Every row of the model's table, in row order. */
    public static <T extends LitePalSupport> List<T> findAll(Class<T> modelClass) {
        // Takes no ids, unlike LitePal's findAll, which can also be limited to given row ids.
        return ModelStore.query(modelClass, null, null, null);
    }

    /** Deletes the rows matching the conditions (all rows with none) and returns their count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return ModelStore.deleteAll(modelClass, conditions);
    }
}
