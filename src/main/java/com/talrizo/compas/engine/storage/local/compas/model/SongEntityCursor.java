/*
 * Writes SongEntity objects through an ObjectBox cursor. put sends the four string fields in a
 * first collect call, then the nullable timestamp in a second call that returns the assigned id.
 * The id is set on the entity, the store is attached, and the songLoopElementList to-many list is
 * synced. The Factory builds a cursor per transaction and native cursor handle.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for entity "SongEntity". Should usually not be used directly.
 */
public final class SongEntityCursor extends Cursor<SongEntity> {

    private final static SongEntity_.SongEntityIdGetter ID_GETTER = SongEntity_.__ID_GETTER;

    private final static int __ID_cloudId = SongEntity_.cloudId.id;
    private final static int __ID_timestamp = SongEntity_.timestamp.id;
    private final static int __ID_userId = SongEntity_.userId.id;
    private final static int __ID_name = SongEntity_.name.id;
    private final static int __ID_songId = SongEntity_.songId.id;

    static final class Factory implements CursorFactory<SongEntity> {
        @Override
        public Cursor<SongEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SongEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public SongEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SongEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SongEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SongEntity entity) {
        String cloudId = entity.getCloudId();
        // Null strings are sent with property id 0, so those slots are skipped.
        int __id1 = cloudId != null ? __ID_cloudId : 0;
        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String songId = entity.getSongId();
        int __id4 = songId != null ? __ID_songId : 0;

        collect400000(cursor, 0, 1,
                __id1, cloudId, __id2, userId, __id3, name, __id4, songId);

        Long timestamp = entity.getTimestamp();
        int __id5 = timestamp != null ? __ID_timestamp : 0;
        // Uses the long-only collect variant because timestamp is the only value left. A null
        // timestamp gives id 0 and 0L, and the guard keeps timestamp.longValue() off null.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __id5, __id5 != 0 ? timestamp.longValue() : 0L, 0, 0L, 0, 0L, 0, 0L);
        entity.setId(__assignedId);

        // apply to-many relations
        attachEntity(entity);
        // Needs the final id from setId, so it must stay after it.
        checkApplyToManyToDb(entity.songLoopElementList, SongLoopElementEntity.class);
        return  __assignedId;
    }

    private void attachEntity(SongEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
