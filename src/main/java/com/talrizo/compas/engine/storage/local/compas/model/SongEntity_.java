package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.e_2;
import io.objectbox.i;
import io.objectbox.j.a;
import io.objectbox.j.f_2;
import io.objectbox.relation.b_2;

import java.util.List;

/**
 * Properties for entity "SongEntity".
 */
public final class SongEntity_ implements e_2<SongEntity> {

    public static final String __DB_NAME = "SongEntity";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "SongEntity";

    public static final Class<SongEntity> __ENTITY_CLASS = SongEntity.class;

    public static final a<SongEntity> __CURSOR_FACTORY = new SongEntityCursor.Factory();

    static final SongEntityIdGetter __ID_GETTER = new SongEntityIdGetter();

    /**
     * Declared ahead of the properties and songLoopElementList, which all take it; moving it lower
     * would pass them null.
     */
    public final static SongEntity_ __INSTANCE = new SongEntity_();

    /**
     * Second arguments count 0 to 5 in declaration order, the same order as __ALL_PROPERTIES.
     */
    public static final i<SongEntity> cloudId = new i<>(__INSTANCE, 0, 4, String.class, "cloudId");

    public static final i<SongEntity> timestamp = new i<>(__INSTANCE, 1, 5, Long.class, "timestamp");

    public static final i<SongEntity> userId = new i<>(__INSTANCE, 2, 6, String.class, "userId");

    public static final i<SongEntity> id = new i<>(__INSTANCE, 3, 1, long.class, "id", true, "id");

    public static final i<SongEntity> name = new i<>(__INSTANCE, 4, 2, String.class, "name");

    public static final i<SongEntity> songId = new i<>(__INSTANCE, 5, 3, String.class, "songId");

    /**
     * Must follow all six fields; an entry declared later would be null here.
     */
    @SuppressWarnings("unchecked")
    public static final i<SongEntity>[] __ALL_PROPERTIES = new i[]{
        cloudId,
        timestamp,
        userId,
        id,
        name,
        songId
    };

    public static final i<SongEntity> __ID_PROPERTY = id;

    /**
     * Reads entity.songLoopElementList, the list SongEntityCursor.put applies after assigning the
     * id.
     */
    public static final b_2<SongEntity, SongLoopElementEntity> songLoopElementList = new b_2<>(__INSTANCE,
            SongLoopElementEntity_.__INSTANCE, new f_2<SongEntity>() {
        @Override
        public List<SongLoopElementEntity> getToMany(SongEntity entity) {
            return entity.songLoopElementList;
        }
    }, 4);

    @Override
    public i<SongEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public i<SongEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.j.b_2<SongEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public a<SongEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Same text as __DB_NAME; keep them equal.
        return "SongEntity";
    }

    @Override
    public Class<SongEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID; keep them equal.
        return 11;
    }

    public String getEntityName() {
        return "SongEntity";
    }

    static final class SongEntityIdGetter implements io.objectbox.j.b_2<SongEntity> {
        @Override
        public long getId(SongEntity object) {
            // A null object throws NullPointerException.
            return object.getId();
        }
    }

}
