/*
 * Writes EQPreset objects into an ObjectBox store within a transaction. put first saves a pending
 * EQSettings target through that entity's own cursor, so that a target id exists. It then passes
 * the preset's name, isChangeable flag and target id in one native collect call, and writes the
 * assigned id back. Factory lets the library build this cursor from EQPreset_.
 */
package com.talrizo.compas.engine.storage.local.config;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class EQPresetCursor extends Cursor<EQPreset> {
    private static final EQPreset_.EQPresetIdGetter ID_GETTER = EQPreset_.__ID_GETTER;

    /**
     * These property ids are cached from EQPreset_ and resolve to 2, 3 and 4. They tag each value
     * in the collect call.
     */
    private final static int __ID_name = EQPreset_.name.id;
    private final static int __ID_isChangeable = EQPreset_.isChangeable.id;
    private final static int __ID_settingId = EQPreset_.settingId.id;

    public EQPresetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EQPreset_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EQPreset entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(EQPreset entity) {
        ToOne<EQSettings> setting = entity.setting;
        if (setting != null && setting.internalRequiresPutTarget()) {
            Cursor<EQSettings> targetCursor = getRelationTargetCursor(EQSettings.class);
            // finally closes the target cursor even if setting.internalPutTarget throws.
            try {
                setting.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String name = entity.getName();
        // A zero property id makes the collect call skip that slot, so a null name is not written.
        int __id1 = name != null ? __ID_name : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, name, 0, null, 0, null, 0, null, __ID_settingId, entity.setting.getTargetId(), __ID_isChangeable, entity.isChangeable() ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // A new preset passed in with id 0 receives the id the store assigned.
        entity.setId(__assignedId);

        attachEntity(entity);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<EQPreset> {
        @Override
        public Cursor<EQPreset> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EQPresetCursor(tx, cursor, boxStore);
        }
    }

    private void attachEntity(EQPreset entity) {
        // Gives the entity the store, so that its setting relation can later resolve its target.
        entity.__boxStore = boxStoreForEntities;
    }
}
