/*
 * Describes the PatternRefEntity type to ObjectBox: entity id 6, a long id property and a String
 * patternId property, an id getter, and PatternRefEntityCursor.Factory as the cursor factory.
 * Every getter returns one of the shared static constants, so one EntityInfo instance serves all
 * callers. Static fields initialise from top to bottom, so __INSTANCE is created before the
 * Property fields that pass it to their constructors. PatternSequenceEntity_ uses __INSTANCE as
 * the target of its patterns relation.
 */
package com.talrizo.compas.engine.storage.local.compas.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PatternRefEntity".
 */
public final class PatternRefEntity_ implements EntityInfo<PatternRefEntity> {

    public static final String __DB_NAME = "PatternRefEntity";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "PatternRefEntity";

    public static final Class<PatternRefEntity> __ENTITY_CLASS = PatternRefEntity.class;

    public static final CursorFactory<PatternRefEntity> __CURSOR_FACTORY = new PatternRefEntityCursor.Factory();

    static final PatternRefEntityIdGetter __ID_GETTER = new PatternRefEntityIdGetter();

    public final static PatternRefEntity_ __INSTANCE = new PatternRefEntity_();

    /**
     * Ordinal 0 and property id 1; the true flag marks it as the entity's id, which __ID_PROPERTY
     * reuses.
     */
    public static final Property<PatternRefEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<PatternRefEntity> patternId = new Property<>(__INSTANCE, 1, 2, String.class, "patternId");

    @SuppressWarnings("unchecked")
    public static final Property<PatternRefEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        patternId
    };

    public static final Property<PatternRefEntity> __ID_PROPERTY = id;

    @Override
    public Property<PatternRefEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PatternRefEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PatternRefEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PatternRefEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PatternRefEntity";
    }

    @Override
    public Class<PatternRefEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 6;
    }

    public String getEntityName() {
        return "PatternRefEntity";
    }

    static final class PatternRefEntityIdGetter implements IdGetter<PatternRefEntity> {
        @Override
        public long getId(PatternRefEntity object) {
            // Reads the id straight from the entity with no null check, so a null object throws
            // NullPointerException.
            return object.getId();
        }
    }

}
