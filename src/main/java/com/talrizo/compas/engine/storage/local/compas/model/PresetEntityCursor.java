/*
 * Writes PresetEntity objects through an ObjectBox cursor. put sends the entity's fields in two
 * native collect calls: the first carries four strings, and the second carries paloName and
 * timestamp and returns the id. That id is written back to the entity before its patternSequence
 * to-many list is synced. Property ids are read once from PresetEntity_ into static constants.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "PresetEntity". Should usually not be used directly.
 */
public final class PresetEntityCursor extends Cursor<PresetEntity> {

    private final static PresetEntity_.PresetEntityIdGetter ID_GETTER = PresetEntity_.__ID_GETTER;

    /**
     * These are property ids, not ordinals; for example cloudId is 11 and name is 2. They are the
     * values the collect calls tag each value with.
     */
    private final static int __ID_cloudId = PresetEntity_.cloudId.id;
    private final static int __ID_timestamp = PresetEntity_.timestamp.id;
    private final static int __ID_userId = PresetEntity_.userId.id;
    private final static int __ID_name = PresetEntity_.name.id;
    private final static int __ID_presetId = PresetEntity_.presetId.id;
    private final static int __ID_paloName = PresetEntity_.paloName.id;

    static final class Factory implements CursorFactory<PresetEntity> {
        @Override
        public Cursor<PresetEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PresetEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public PresetEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PresetEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PresetEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(PresetEntity entity) {
        String cloudId = entity.getCloudId();
        // A null value is sent with property id 0, which makes the call skip that slot, so null
        // fields are not written.
        int __id1 = cloudId != null ? __ID_cloudId : 0;
        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String presetId = entity.getPresetId();
        int __id4 = presetId != null ? __ID_presetId : 0;

        // Id argument 0 with flag 1 opens a multi-part put. The id is only supplied in the
        // completing call below.
        collect400000(cursor, 0, 1,
                __id1, cloudId, __id2, userId, __id3, name, __id4, presetId);

        String paloName = entity.getPaloName();
        int __id5 = paloName != null ? __ID_paloName : 0;
        Long timestamp = entity.getTimestamp();
        int __id6 = timestamp != null ? __ID_timestamp : 0;
        // Flag 2 completes the put using entity.getId(). A null timestamp sends id 0 and 0L, and
        // the __id6 guard keeps timestamp.longValue() from running on null.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                __id5, paloName, 0, null, 0, null, 0, null,
                __id6, __id6 != 0 ? timestamp.longValue() : 0L, 0, 0L, 0, 0L, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);

        // apply to-many relations
        attachEntity(entity);
        // Applied after setId so the linked PatternSequenceEntity rows attach to the final id.
        checkApplyToManyToDb(entity.patternSequence, PatternSequenceEntity.class);
        return  __assignedId;
    }

    private void attachEntity(PresetEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
