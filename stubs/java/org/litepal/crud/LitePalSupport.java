/* Stand-in for LitePal (org.litepal, not served by the registry): base class of stored models; a saved object knows its row id. */
package org.litepal.crud;

public class LitePalSupport {

    long baseObjId;

    /** Inserts the object, or updates its row if it was saved before. */
    public boolean save() {
        return DataHandler.save(this);
    }

    /**
     * Updates every row matching conditions (a where clause with '?' placeholders, then its
     * values) with this object's fields, or inserts it when no row matches or no conditions are
     * given.
     */
    public boolean saveOrUpdate(String... conditions) {
        return DataHandler.saveOrUpdate(this, conditions);
    }

    /** Deletes the saved row; returns the number of rows deleted. */
    public int delete() {
        return DataHandler.delete(this);
    }

    /** The row id once saved or loaded, else 0. */
    protected long getBaseObjId() {
        return baseObjId;
    }
}
