// Stand-in for LitePal (org.litepal), not served here: base class of the stored models. save()
// writes the model's fields to its table (see LitePal) and keeps the row id, so that a later
// save() of the same object updates that row instead of adding a new one.
package org.litepal;

import android.util.Log;

public abstract class LitePalSupport {

    /** Row id; 0 until saved or loaded. Transient so that it is neither a column nor serialized. */
    private transient long baseObjId;

    /** Inserts this object, or updates its row once saved. Returns false if it failed. */
    public boolean save() {
        try {
            long id = LitePal.store(this, baseObjId);
            if (id > 0) {
                baseObjId = id;
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed for " + getClass().getSimpleName(), e);
            return false;
        }
    }

    /** Gives an object loaded by LitePal.findAll its row id. */
    void setBaseObjId(long id) {
        baseObjId = id;
    }
}
