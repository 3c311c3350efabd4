/*
 * Writes NoteEntity objects into the store with one native collect call per put, and supplies the
 * factory the library uses to create this cursor. The static block copies the property ids from
 * NoteEntity_ once, and put pairs each id with its getter value.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class NoteEntityCursor extends Cursor<NoteEntity> {
    private static final NoteEntity_.NoteEntityIdGetter ID_GETTER;
    private static final int __ID_instrument;
    private static final int __ID_velocity;
    private static final int __ID_position;

    public NoteEntityCursor(Transaction transaction, long cursorHandle, BoxStore store) {
        super(transaction, cursorHandle, NoteEntity_.__INSTANCE, store);
    }

    @Override
    public final long getId(NoteEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(NoteEntity entity) {
        String instrument = entity.getInstrument();
        // A null instrument is passed under id 0 rather than under the instrument property's id.
        int instrumentId = instrument != null ? __ID_instrument : 0;
        // After the flag 3, the arguments come in id/value pairs, and a pair with id 0 carries
        // nothing. Only the instrument, position and velocity pairs are filled, with ids 2, 4 and
        // 3 from NoteEntity_.
        long id = collect313311(this.cursor, entity.getId(), 3, instrumentId, instrument, 0, null, 0, null, 0, null, __ID_position, entity.getPosition(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, __ID_velocity, entity.getVelocity());
        // The id returned by the call is written back, so the caller's object carries its stored
        // id after put.
        entity.setId(id);
        return id;
    }

    static {
        ID_GETTER = NoteEntity_.__ID_GETTER;
        __ID_instrument = NoteEntity_.instrument.id;
        __ID_velocity = NoteEntity_.velocity.id;
        __ID_position = NoteEntity_.position.id;
    }

    static final class Factory implements CursorFactory<NoteEntity> {
        Factory() {
        }

        @Override
        public Cursor<NoteEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore store) {
            return new NoteEntityCursor(transaction, cursorHandle, store);
        }
    }
}
