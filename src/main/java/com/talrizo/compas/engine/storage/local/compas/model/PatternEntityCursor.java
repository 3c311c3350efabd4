/*
 * Writes PatternEntity objects into the store and supplies the factory the library uses to create
 * this cursor. put reads the entity's ten fields. It sends four strings in a first collect call,
 * then the other strings and numbers plus the entity id in a second. It writes the returned id
 * back, sets the store on the entity and passes its noteList on. The static block copies the
 * property ids from PatternEntity_.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PatternEntityCursor extends Cursor<PatternEntity> {
    private static final PatternEntity_.PatternEntityIdGetter ID_GETTER;
    private static final int __ID_cloudId;
    private static final int __ID_timestamp;
    private static final int __ID_userId;
    private static final int __ID_patternId;
    private static final int __ID_name;
    private static final int __ID_type;
    private static final int __ID_size;
    private static final int __ID_instrumentType;
    private static final int __ID_paloName;

    public PatternEntityCursor(Transaction transaction, long cursorHandle, BoxStore store) {
        super(transaction, cursorHandle, PatternEntity_.__INSTANCE, store);
    }

    /**
     * Copies the cursor's boxStoreForEntities into the entity's __boxStore field; put calls it for
     * every entity it writes.
     */
    private void attachEntity(PatternEntity entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Override
    public final long getId(PatternEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PatternEntity entity) {
        String cloudId = entity.getCloudId();
        int cloudIdId = cloudId != null ? __ID_cloudId : 0;
        String userId = entity.getUserId();
        int userIdId = userId != null ? __ID_userId : 0;
        String patternId = entity.getPatternId();
        int patternIdId = patternId != null ? __ID_patternId : 0;
        String name = entity.getName();
        int nameId = name != null ? __ID_name : 0;
        // The strings that don't fit into the final call are collected first
        collect400000(this.cursor, 0L, 1, cloudIdId, cloudId, userIdId, userId, patternIdId, patternId, nameId, name);
        String type = entity.getType();
        int typeId = type != null ? __ID_type : 0;
        String paloName = entity.getPaloName();
        int paloNameId = paloName != null ? __ID_paloName : 0;
        Long timestamp = entity.getTimestamp();
        // timestamp is a boxed Long, so a null timestamp gets id 0 like a null string.
        int timestampId = timestamp != null ? __ID_timestamp : 0;
        // The ternary unboxes timestamp only when it is non-null; unboxing a null Long would throw
        // NullPointerException. size and instrumentType are ints passed in the long pairs after
        // timestamp.
        long id = collect313311(this.cursor, entity.getId(), 2, typeId, type, paloNameId, paloName, 0, null, 0, null, timestampId, timestampId != 0 ? timestamp : 0L, __ID_size, entity.getSize(), __ID_instrumentType, entity.getInstrumentType(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        entity.setId(id);
        // Runs after setId, so the entity already carries its stored id when the store is set on
        // it.
        this.attachEntity(entity);
        // noteList is passed on with NoteEntity.class last, after the entity has both its id and
        // its store.
        this.checkApplyToManyToDb(entity.noteList, NoteEntity.class);
        return id;
    }

    static {
        ID_GETTER = PatternEntity_.__ID_GETTER;
        __ID_cloudId = PatternEntity_.cloudId.id;
        __ID_timestamp = PatternEntity_.timestamp.id;
        __ID_userId = PatternEntity_.userId.id;
        __ID_patternId = PatternEntity_.patternId.id;
        __ID_name = PatternEntity_.name.id;
        __ID_type = PatternEntity_.type.id;
        __ID_size = PatternEntity_.size.id;
        __ID_instrumentType = PatternEntity_.instrumentType.id;
        __ID_paloName = PatternEntity_.paloName.id;
    }

    static final class Factory implements CursorFactory<PatternEntity> {
        Factory() {
        }

        @Override
        public Cursor<PatternEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore store) {
            return new PatternEntityCursor(transaction, cursorHandle, store);
        }
    }
}
