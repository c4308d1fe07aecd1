// Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served): the base class
// of the app's database models, with the save(), updateAll(...) and delete() calls the app makes.
package org.litepal.crud;

/**
 * Base of a stored model. Its table is named after the model class, one column per declared field,
 * plus the {@code id} row key kept in {@link #baseObjId} (0 while the object is not stored).
 */
public class LitePalSupport {

    /** Row key of this object in its table; 0 until it is saved or when it was read without one. */
    protected long baseObjId;

    /**
     * Inserts this object as a new row, or rewrites every column of its row when it is already
     * stored. The new row's key is kept in {@link #baseObjId}.
     */
    public boolean save() {
        // A failed save throws LitePalSupportException here; LitePal's save() catches the failure
        // and returns false, so this one never returns false.
        ModelStore.save(this);
        return true;
    }

    /**
     * Writes the fields that hold a value other than a new instance's to every row that matches the
     * conditions: the first string is the WHERE clause with {@code ?} marks, the rest its values.
     * With no conditions, every row is updated. Returns the number of rows changed.
     */
    public int updateAll(String... conditions) {
        return ModelStore.updateAll(this, conditions);
    }

    /**
     * Deletes the row of this object, if it is stored, and returns the number of rows removed.
     */
    public int delete() {
        return ModelStore.delete(this);
    }
}
