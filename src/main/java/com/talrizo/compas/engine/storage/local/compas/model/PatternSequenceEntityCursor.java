/*
 * Writes PatternSequenceEntity objects through an ObjectBox cursor. The Factory creates one cursor
 * per transaction and cursor handle. put stores the row, writes the assigned id back to the
 * entity, and then syncs its patterns to-many list. The entity has no data properties besides its
 * id, so only the id reaches the row.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "PatternSequenceEntity". Should usually not be used directly.
 */
public final class PatternSequenceEntityCursor extends Cursor<PatternSequenceEntity> {

    private final static PatternSequenceEntity_.PatternSequenceEntityIdGetter ID_GETTER = PatternSequenceEntity_.__ID_GETTER;

    static final class Factory implements CursorFactory<PatternSequenceEntity> {
        @Override
        public Cursor<PatternSequenceEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PatternSequenceEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public PatternSequenceEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PatternSequenceEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PatternSequenceEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(PatternSequenceEntity entity) {
        // Every property id slot is 0, so nothing beyond the id is written. The returned value is
        // the id the store assigned or kept.
        long __assignedId = collect004000(cursor, entity.getId(), 3, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);

        // apply to-many relations
        attachEntity(entity);
        // Runs after setId and attachEntity, so pending PatternRefEntity links are stored against
        // the final id.
        checkApplyToManyToDb(entity.patterns, PatternRefEntity.class);
        return  __assignedId;
    }

    private void attachEntity(PatternSequenceEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
