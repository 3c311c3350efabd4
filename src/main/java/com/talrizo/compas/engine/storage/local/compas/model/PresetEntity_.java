/*
 * Describes PresetEntity to ObjectBox: entity id 4, seven properties, the patternSequence to-many
 * relation to PatternSequenceEntity, the id getter, and PresetEntityCursor.Factory.
 * PresetEntityCursor reads the property ids from these Property fields when it writes rows, and
 * its put applies the relation declared here. All getters return shared static constants.
 * __INSTANCE is declared before the Property and relation fields because static initialisers run
 * in textual order.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "PresetEntity".
 */
public final class PresetEntity_ implements EntityInfo<PresetEntity> {

    public static final String __DB_NAME = "PresetEntity";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "PresetEntity";

    public static final Class<PresetEntity> __ENTITY_CLASS = PresetEntity.class;

    public static final CursorFactory<PresetEntity> __CURSOR_FACTORY = new PresetEntityCursor.Factory();

    static final PresetEntityIdGetter __ID_GETTER = new PresetEntityIdGetter();

    public final static PresetEntity_ __INSTANCE = new PresetEntity_();

    /**
     * Ordinal 0 is the position in __ALL_PROPERTIES, while property id 11 is the value
     * PresetEntityCursor tags cloudId with.
     */
    public static final Property<PresetEntity> cloudId = new Property<>(__INSTANCE, 0, 11, String.class, "cloudId");

    /**
     * A boxed Long, so timestamp may be null; PresetEntityCursor then leaves it out of the row.
     */
    public static final Property<PresetEntity> timestamp = new Property<>(__INSTANCE, 1, 12, Long.class, "timestamp");

    public static final Property<PresetEntity> userId = new Property<>(__INSTANCE, 2, 13, String.class, "userId");

    /**
     * The id property sits at ordinal 3 yet keeps property id 1; __ID_PROPERTY points here.
     */
    public static final Property<PresetEntity> id = new Property<>(__INSTANCE, 3, 1, long.class, "id", true, "id");

    public static final Property<PresetEntity> name = new Property<>(__INSTANCE, 4, 2, String.class, "name");

    public static final Property<PresetEntity> presetId = new Property<>(__INSTANCE, 5, 9, String.class, "presetId");

    public static final Property<PresetEntity> paloName = new Property<>(__INSTANCE, 6, 3, String.class, "paloName");

    @SuppressWarnings("unchecked")
    public static final Property<PresetEntity>[] __ALL_PROPERTIES = new Property[]{
        cloudId,
        timestamp,
        userId,
        id,
        name,
        presetId,
        paloName
    };

    public static final Property<PresetEntity> __ID_PROPERTY = id;

    /**
     * Relation id 1. The getter returns the entity's own patternSequence list, which
     * PresetEntityCursor.put passes to checkApplyToManyToDb.
     */
    public static final RelationInfo<PresetEntity, PatternSequenceEntity> patternSequence = new RelationInfo<>(__INSTANCE,
            PatternSequenceEntity_.__INSTANCE, new ToManyGetter<PresetEntity, PatternSequenceEntity>() {
        @Override
        public List<PatternSequenceEntity> getToMany(PresetEntity entity) {
            return entity.patternSequence;
        }
    }, 1);

    @Override
    public Property<PresetEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PresetEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<PresetEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PresetEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PresetEntity";
    }

    @Override
    public Class<PresetEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    public String getEntityName() {
        return "PresetEntity";
    }

    static final class PresetEntityIdGetter implements io.objectbox.internal.IdGetter<PresetEntity> {
        @Override
        public long getId(PresetEntity object) {
            return object.getId();
        }
    }

}
