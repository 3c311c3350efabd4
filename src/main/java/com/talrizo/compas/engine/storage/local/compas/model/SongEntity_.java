/*
 * Describes SongEntity to ObjectBox: entity id 11, six properties, the songLoopElementList to-many
 * relation to SongLoopElementEntity, the id getter, and SongEntityCursor.Factory. SongEntityCursor
 * copies the property ids from these fields into its constants and applies the relation after each
 * put. Static fields initialise in declaration order, so __INSTANCE must come before the Property
 * and relation fields that take it. SongLoopElementEntity_.__INSTANCE is read while this class
 * initialises.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "SongEntity".
 */
public final class SongEntity_ implements EntityInfo<SongEntity> {

    public static final String __DB_NAME = "SongEntity";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "SongEntity";

    public static final Class<SongEntity> __ENTITY_CLASS = SongEntity.class;

    public static final CursorFactory<SongEntity> __CURSOR_FACTORY = new SongEntityCursor.Factory();

    static final SongEntityIdGetter __ID_GETTER = new SongEntityIdGetter();

    public final static SongEntity_ __INSTANCE = new SongEntity_();

    /**
     * Ordinal 0 and property id 4. The ordinal is the position in __ALL_PROPERTIES, and the id is
     * what SongEntityCursor writes cloudId under.
     */
    public static final Property<SongEntity> cloudId = new Property<>(__INSTANCE, 0, 4, String.class, "cloudId");

    /**
     * A boxed Long, so a song may have no timestamp; in that case SongEntityCursor leaves it out.
     */
    public static final Property<SongEntity> timestamp = new Property<>(__INSTANCE, 1, 5, Long.class, "timestamp");

    public static final Property<SongEntity> userId = new Property<>(__INSTANCE, 2, 6, String.class, "userId");

    /**
     * Id property at ordinal 3 with property id 1, also exposed as __ID_PROPERTY.
     */
    public static final Property<SongEntity> id = new Property<>(__INSTANCE, 3, 1, long.class, "id", true, "id");

    public static final Property<SongEntity> name = new Property<>(__INSTANCE, 4, 2, String.class, "name");

    public static final Property<SongEntity> songId = new Property<>(__INSTANCE, 5, 3, String.class, "songId");

    @SuppressWarnings("unchecked")
    public static final Property<SongEntity>[] __ALL_PROPERTIES = new Property[]{
        cloudId,
        timestamp,
        userId,
        id,
        name,
        songId
    };

    public static final Property<SongEntity> __ID_PROPERTY = id;

    /**
     * Relation id 4. The getter hands back the entity's songLoopElementList field itself.
     */
    public static final RelationInfo<SongEntity, SongLoopElementEntity> songLoopElementList = new RelationInfo<>(__INSTANCE,
            SongLoopElementEntity_.__INSTANCE, new ToManyGetter<SongEntity, SongLoopElementEntity>() {
        @Override
        public List<SongLoopElementEntity> getToMany(SongEntity entity) {
            return entity.songLoopElementList;
        }
    }, 4);

    @Override
    public Property<SongEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<SongEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<SongEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SongEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "SongEntity";
    }

    @Override
    public Class<SongEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 11;
    }

    public String getEntityName() {
        return "SongEntity";
    }

    static final class SongEntityIdGetter implements io.objectbox.internal.IdGetter<SongEntity> {
        @Override
        public long getId(SongEntity object) {
            // Throws NullPointerException for a null song, since nothing checks it.
            return object.getId();
        }
    }

}
