/*
 * Writes PatternRefEntity objects into the store with one collect call per put, and supplies the
 * factory the library uses to create this cursor. Apart from the id, the only stored field is
 * patternId, whose property id the static block copies from PatternRefEntity_.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PatternRefEntityCursor extends Cursor<PatternRefEntity> {
    private static final PatternRefEntity_.PatternRefEntityIdGetter ID_GETTER;
    private static final int __ID_patternId;

    public PatternRefEntityCursor(Transaction transaction, long cursorHandle, BoxStore store) {
        super(transaction, cursorHandle, PatternRefEntity_.__INSTANCE, store);
    }

    @Override
    public final long getId(PatternRefEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PatternRefEntity entity) {
        String patternId = entity.getPatternId();
        int patternIdId = patternId != null ? __ID_patternId : 0;
        // A null patternId is passed under id 0, and every other pair is zeroed. The flag 3 is the
        // same value NoteEntityCursor passes for its single-call write.
        long id = collect313311(this.cursor, entity.getId(), 3, patternIdId, patternId, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The returned id is written back, so the caller's object carries its stored id after put.
        entity.setId(id);
        return id;
    }

    static {
        ID_GETTER = PatternRefEntity_.__ID_GETTER;
        __ID_patternId = PatternRefEntity_.patternId.id;
    }

    static final class Factory implements CursorFactory<PatternRefEntity> {
        Factory() {
        }

        @Override
        public Cursor<PatternRefEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore store) {
            return new PatternRefEntityCursor(transaction, cursorHandle, store);
        }
    }
}
