/*
 * Writes EQSettings rows for ObjectBox. put sends the low, mid and high int values in a single
 * native collect call and stores the returned id on the entity. EQPresetCursor reaches this cursor
 * when a preset's setting target must be saved first.
 */
package com.talrizo.compas.engine.storage.local.config;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EQSettingsCursor extends Cursor<EQSettings> {
    private static final EQSettings_.EQSettingsIdGetter ID_GETTER = EQSettings_.__ID_GETTER;

    private final static int __ID_low = EQSettings_.low.id;
    private final static int __ID_mid = EQSettings_.mid.id;
    private final static int __ID_high = EQSettings_.high.id;

    public EQSettingsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EQSettings_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EQSettings entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EQSettings entity) {
        // These ids resolve to 2, 3 and 4 from EQSettings_. The final 0 id leaves the unused long
        // slot empty.
        long __assignedId = collect004000(cursor, entity.getId(), 3, __ID_low, entity.getLow(), __ID_mid, entity.getMid(), __ID_high, entity.getHigh(), 0, 0L);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<EQSettings> {
        @Override
        public Cursor<EQSettings> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EQSettingsCursor(tx, cursor, boxStore);
        }
    }
}
